package belvira.annotations.engine;

import belvira.LeadLengthD;
import belvira.LeadPointD;
import belvira.LeadRectD;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class AnnPolylineObject extends AnnObject{

	/**
	 * Each subclass overrides create, so the base clone builds an instance of the right type.
	 */
	@Override
	protected AnnObject create(){
		// Create a new instance of the object
		return new AnnPolylineObject();
	}
	
	/** Use to determine whether a master style, text style, or outline style supports rendering this object with a stroke */
	@Override
	public boolean getSupportsStroke() {
		return true;
	}
	
	/** Use to determine whether a master style, text style, or outline style supports rendering this object with a fill */
	@Override
	public boolean getSupportsFill() {
		boolean returnValue = false;

		// A fill needs more than two points, since two points can only form a line.
		if (this.getPoints().size() > 2)
			returnValue = true;

		return returnValue;
	}
	
	/** Use to determine whether a master style, text style, or outline style supports rendering this object with a border style */
	@Override
	public boolean getSupportsBorderStyle() {
		return closed; // Only if closed
	}

	/** Use to determine whether a master style, text style, or outline style supports rendering this object with line endings */
	public boolean getSupportsLineEndings() {
		// Closed shapes with more than two points have no free ends, so line endings do not apply
		// to them.
		if (closed && this.getPoints().size() > 2)
			return false;

		return true;
	}
	
	private AnnFillRule fillRule = AnnFillRule.EVEN_ODD;
	private AnnLineEnding startStyle = null;
	public AnnLineEnding getStartStyle(){
		return startStyle;
	}
	
	/**
	 * Set the start style of the polyline
	 * 
	 * @param value start style to set
	 */
	public void setStartStyle(AnnLineEnding value){
		if (startStyle != value){
			AnnPropertyChangedEvent evt = new AnnPropertyChangedEvent(this, "StartStyle", PropertyChangedStatus.BEFORE, startStyle, value);
			this.onPropertyChanged(evt);
			if (evt.getCancel())
				return;

			evt.setStatus(PropertyChangedStatus.AFTER);
			startStyle = value;
			this.onPropertyChanged(evt);
		}
	}
	
	private AnnLineEnding endStyle = null;
	public AnnLineEnding getEndStyle(){
		return endStyle;
	}
	
	/**
	 * Set the end style of the polyline
	 * 
	 * @param value end style to set
	 */
	public void setEndStyle(AnnLineEnding value){
		if (endStyle != value){
			AnnPropertyChangedEvent evt = new AnnPropertyChangedEvent(this, "EndStyle", PropertyChangedStatus.BEFORE, endStyle, value);
			this.onPropertyChanged(evt);
			if (evt.getCancel())
				return;

			evt.setStatus(PropertyChangedStatus.AFTER);
			endStyle = value;
			this.onPropertyChanged(evt);
		}
	}

	public AnnFillRule getFillRule(){
		return fillRule;
	}
	
	/**
	 * Set the fill rule
	 * 
	 * @param value to set
	 */
	public void setFillRule(AnnFillRule value){
		if (fillRule != value){
			AnnPropertyChangedEvent evt = new AnnPropertyChangedEvent(this, "FillRule", PropertyChangedStatus.BEFORE, fillRule, value);
			this.onPropertyChanged(evt);
			if (evt.getCancel())
				return;

			evt.setStatus(PropertyChangedStatus.AFTER);
			fillRule = value;
			this.onPropertyChanged(evt);
		}
	}

	private boolean closed = false;
	public boolean isClosed(){
		return closed;
	}

	/**
	 * Set the closed flag
	 * 
	 * @param value to set
	 */
	public void setClosed(boolean value){
		if (closed != value){
			AnnPropertyChangedEvent evt = new AnnPropertyChangedEvent(this, "IsClosed", PropertyChangedStatus.BEFORE, closed, value);
			this.onPropertyChanged(evt);
			if (evt.getCancel())
				return;

			evt.setStatus(PropertyChangedStatus.AFTER);
			closed = value;
			this.onPropertyChanged(evt);
		}
	}
	private boolean clockwisePoints = true;

	/**
	 * 
	 * @return clockwise points flag
	 */
	public boolean isClockwisePoints(){
		return clockwisePoints;
	}
	
	/**
	 * Set clockwise points flag
	 * 
	 * @param value flag to set
	 */
	public void isClockwisePoints(boolean value){
		clockwisePoints = value;
	}
	
	public double getAngle(){
		if (getPoints().size() >= 2)
			return Utils.findAngle(getPoints().get(0), getPoints().get(1));

		return 0;
	}

	/**
	 * Default constructor
	 * 
	 *  
	 */
	public AnnPolylineObject(){

		this.startStyle = null;
		this.endStyle = null;
		this.clockwisePoints = true;
		// Subclasses set their own id after this constructor runs, which replaces this one.
		super.setId(POLYLINE_OBJECT_ID);
		this.getPoints().clear();
	}

	/**
	 * Calculate the area the object covers
	 * 
	 * @param mapper The container mapper
	 * @param objectRenderer The object renderer
	 * @return the area the object covers
	 */
	@Override
	public LeadRectD getInvalidateRect(AnnContainerMapper mapper, IAnnObjectRenderer objectRenderer){
		// let base return a union rectangle in container coordinates
		LeadRectD rcInvalid = super.getInvalidateRect(mapper, objectRenderer);
		LeadPointCollection points = this.getPoints();
		int numPoints = points.size();

		// Endings and border inflation need a segment, so fewer than two points leaves the base
		// rectangle unchanged.
		if (numPoints < 2)
			return rcInvalid;

		int fixedState = this.getFixedStateOperations();

		// inflate
		if (this.closed == false){
			LeadRectD rcEnding;

			if (startStyle != null){
				rcEnding = startStyle.getInvalidateRect(mapper, fixedState, points.get(0), points.get(1));

				if (!rcEnding.isEmpty()){
					rcInvalid = LeadRectD.unionRects(rcInvalid, rcEnding);
				}
			}

			if (endStyle != null){
				// The end ending is oriented from the last point back toward the one before it.
				rcEnding = endStyle.getInvalidateRect(mapper, fixedState, points.get(numPoints - 1), points.get(numPoints - 2));

				if (!rcEnding.isEmpty())
					rcInvalid = LeadRectD.unionRects(rcInvalid, rcEnding);
			}
		}
		else if (getBorderStyle() != AnnBorderStyle.NORMAL && closed){
			// The larger of the two radii is used for most border styles, and CLOUD uses the arc
			// radius. The distance is scaled by 7.5 before mapping, giving 8.66 × 7.5 = 64.95 for
			// the spike case.
			double spikeRadius = 8.66d;
			double arcRadius = 4.6d;
			double d = spikeRadius > arcRadius ? spikeRadius : arcRadius;

			if (getBorderStyle() == AnnBorderStyle.CLOUD)
				d = arcRadius;

			d = mapper.lengthFromContainerCoordinates(LeadLengthD.create(d * 7.5d), fixedState);
			rcInvalid = LeadRectD.inflateRect(rcInvalid, d, d);
		}

		return rcInvalid;
	}

	/**
	 * Tests whether a point hits the object
	 * 
	 * @param pointToTest The point to test
	 * @param hitTestBuffer The hit test buffer value
	 * @return boolean flag if the object is hit
	 */
	@Override
	public boolean hitTest(LeadPointD pointToTest, double hitTestBuffer){
		//Start with the base object hit test:
		boolean hit = super.hitTest(pointToTest, hitTestBuffer);

		LeadPointCollection points = this.getPoints();
		int numPoints = points.size();
		// An empty polyline never hits, even when the base hit test succeeds.
		if (numPoints < 1)
			return false;

		LeadPointD firstPoint = points.get(0);

		// interior
		if (hit && this.getHitTestInterior() && Utils.hitTestPolygon(points, pointToTest))
			return true;

		if (hit)
		{
			hit = false;
			LeadPointD p1 = firstPoint;
			LeadPointD p2 = LeadPointD.getEmpty();

			// for each line
			for (int i = 1; i < numPoints && hit == false; i++)
			{
				p2 = points.get(i);

				if (Utils.hitTestLine(p1, p2, pointToTest, hitTestBuffer, false))
					hit = true;
				else
				{
					p1 = p2;

					if (closed && i == numPoints - 1)
					{
						// test closing line
						if (Utils.hitTestLine(p2, firstPoint, pointToTest, hitTestBuffer, false))
							hit = true;
					}
				}
			}
		}

		// line endings need at least two points
		if (hit == false && null != startStyle && numPoints > 1)
		{
			hit = startStyle.hitTest(pointToTest, hitTestBuffer, firstPoint, points.get(1));
		}

		if (hit == false && endStyle != null && numPoints > 1)
			hit = endStyle.hitTest(pointToTest, hitTestBuffer, points.get(numPoints - 1), points.get(numPoints - 2));
		return hit;
	}

	/**
	 * Serializes the object to an XML document
	 * 
	 * @param options The serialize options.
	 * @param parentElement The parent XML element.
	 * @param doc The parent XML document.
	 */
	@Override
	public void serialize(AnnSerializeOptions options,Node parentElement, Document doc){
		super.serialize(options,parentElement, doc);

		AnnXmlHelper.writeBooleanElement(doc, "IsClosed", parentElement, closed);
		AnnXmlHelper.writeStringElement(doc, "FillRule", parentElement, Utils.enumToString(AnnFillRule.class, fillRule.getValue()));

		if (startStyle != null)
			startStyle.serialize(options, parentElement, doc, "StartLineStyle");

		if (endStyle != null)
			endStyle.serialize(options, parentElement, doc, "EndLineStyle");
	}
	/**
	 * Deserializes the object from an XML document
	 * 
	 * @param options The deserialize options.
	 * @param parentElement The parent XML element.
	 * @param doc The parent XML document.
	 */
	@Override
	public void deserialize(AnnDeserializeOptions options,Node parentElement, Document doc){
		super.deserialize(options, parentElement, doc);

		closed = AnnXmlHelper.readBooleanElement(doc, "IsClosed", parentElement, closed);
		fillRule = AnnFillRule.forValue(Utils.enumParse(AnnFillRule.class, AnnXmlHelper.readStringElement(doc, "FillRule", parentElement, Utils.enumToString(AnnFillRule.class, fillRule.getValue()))));

		// A missing element causes the helper's result to replace any existing ending.
		startStyle = Utils.readEndingStyle(options, this, doc, parentElement, "StartLineStyle");
		endStyle = Utils.readEndingStyle(options, this, doc, parentElement, "EndLineStyle");
	}
	@Override
	public String getFriendlyName() {
		return "Polyline";
	}
	@Override
	public AnnObject clone(){
		AnnPolylineObject polylineObject;

		Object tempVar = super.clone();
		polylineObject = (AnnPolylineObject) (tempVar instanceof AnnPolylineObject ? tempVar : null);

		if (polylineObject != null){
			polylineObject.setFillRule(this.getFillRule());
			polylineObject.setClosed(this.isClosed());
			// The original id is copied so the clone keeps it.
			polylineObject.setId(this.getId());

			if (startStyle != null)
				polylineObject.setStartStyle(startStyle.clone());

			if (endStyle != null)
				polylineObject.setEndStyle(endStyle.clone());
		}
		return polylineObject;
	}

}

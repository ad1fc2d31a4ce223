package belvira.annotations.engine;

import java.util.HashMap;

import belvira.LeadLengthD;
import belvira.LeadPointD;
import belvira.LeadRectD;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * A polyline that measures its own length along all segments and shows it in a "RulerLength"
 * label, converted to the current measurement unit and multiplied by a calibration scale.
 */
public class AnnPolyRulerObject extends AnnPolylineObject
{	

	private AnnUnit measurementUnit = AnnUnit.SMART_ENGLISH;
	
	private double dpiX;
	public double getDpiX() {
		return dpiX;
	}
	
			  
	/**
	 * Sets the calibration scale to the ratio of l2 to l1 after converting both into the same base
	 * unit; for example l1 = 2 and l2 = 5 in one unit gives a scale of 2.5. PIXEL is treated as
	 * UNIT before conversion. A zero l1 divides by zero.
	 */
	public void calibrate(LeadLengthD l1, AnnUnit u1, LeadLengthD l2, AnnUnit u2)
	{
		if (u1 == AnnUnit.PIXEL)
			u1 = AnnUnit.UNIT;

		if (u2 == AnnUnit.PIXEL)
			u2 = AnnUnit.UNIT;

		double p1 = AnnUnitConverter.convert(l1.getValue(), u1, AnnUnit.UNIT);
		double p2 = AnnUnitConverter.convert(l2.getValue(), u2, AnnUnit.UNIT);

		// No property-changed event is raised here, unlike the public setters.
		_calibrationScale = p2 / p1;
	}

	private boolean showGauge;
	private AnnStroke tickMarksStroke;
	private LeadLengthD tickMarksLength;
	private LeadLengthD gaugeLength;
	private double customUnitPerInch;
	private String customUnitAbbreviation;
	private int precision;
	private boolean showTickValue;
	private HashMap<AnnUnit, String> unitAbbreviations = null;
	private double dpiY;
	private boolean showTickMarks;
	
	public AnnPolyRulerObject()
	{
		this.dpiX = 0.0d;
		this.dpiY = 0.0d;
		this._calibrationScale = 1.0d;
		this.customUnitPerInch = 1;
		this.customUnitAbbreviation = "In";
		// The id is set after the polyline constructor has set its own id, so this value replaces
		// it.
		super.setId(POLY_RULER_OBJECT_ID);

		this.unitAbbreviations = new HashMap<AnnUnit, String>();
		this.measurementUnit = AnnUnit.SMART_ENGLISH;
		this.precision = 2;
		this.showGauge = false;
		this.showTickMarks = true;
		this.gaugeLength = new LeadLengthD(360.0d);
		this.tickMarksLength = new LeadLengthD(240.0d);
		// The tick stroke starts as the same stroke object the polyline uses, not a separate copy.
		this.tickMarksStroke = super.getStroke();

		// Replaces the empty map created above, so the abbreviations come from the converter.
		this.unitAbbreviations = AnnUnitConverter.getUnits();

		super.getLabels().put("RulerLength", new AnnLabel());
		super.getLabels().get("RulerLength").setOffsetHeight(true);

		// Length values and font size stay fixed during the listed fixed-state operations.
		super.setFixedStateOperations(AnnFixedStateOperations.LENGTH_VALUE.getValue() | AnnFixedStateOperations.FONT_SIZE.getValue() );
	}
	
	/**
	 * Whether or not to render the value near each tick mark.
	 * 
	 * @return Whether or not to render the value near each tick mark.
	 */
	public boolean getShowTickValue(){
		return showTickValue;
	}

	/**
	 * @param value Whether or not to render the value near each tick mark?
	 */
	public void setShowTickValue(boolean value){
		// Every public setter follows one pattern: it skips equal values, raises a BEFORE event
		// that may be cancelled, stores the new value, then raises an AFTER event.
		if (showTickValue != value){
			AnnPropertyChangedEvent evt = new AnnPropertyChangedEvent(this, "ShowTickValue", PropertyChangedStatus.BEFORE, showTickValue, value);
			this.onPropertyChanged(evt);
			if (evt.getCancel())
				return;

			evt.setStatus(PropertyChangedStatus.AFTER);
			showTickValue = value;
			this.onPropertyChanged(evt);
		}
	}

	/**
	 * @param value The vertical resolution used to measure the ruler
	 */
	public void setDpiY(double value){
		if (dpiY != value){
			AnnPropertyChangedEvent evt = new AnnPropertyChangedEvent(this, "DpiY", PropertyChangedStatus.BEFORE, dpiY, value);
			this.onPropertyChanged(evt);
			if (evt.getCancel())
				return;

			evt.setStatus(PropertyChangedStatus.AFTER);
			dpiY = value;
			this.onPropertyChanged(evt);
		}
	}

	/**
	 * @param value The horizontal resolution used to measure the ruler
	 */
	public void setDpiX(double value)
	{
		if (dpiX != value)
		{
			AnnPropertyChangedEvent evt = new AnnPropertyChangedEvent(this, "DpiX", PropertyChangedStatus.BEFORE, dpiX, value);
			this.onPropertyChanged(evt);
			if (evt.getCancel())
				return;

			evt.setStatus(PropertyChangedStatus.AFTER);
			dpiX = value;
			this.onPropertyChanged(evt);
		}
	}
		
	public HashMap<AnnUnit, String> getUnitsAbbreviation(){
		return unitAbbreviations;
	}
	double _calibrationScale;
	
	public double getDpiY(){
		return dpiY;
	}

	public boolean getShowTickMarks(){
		return showTickMarks;
	}
	
	/**
	 * Whether or not to draw the tick marks
	 * 
	 * @param value whether or not to draw the tick marks
	 */
	public void setShowTickMarks(boolean value){
		if (this.showTickMarks != value){
			AnnPropertyChangedEvent evt = new AnnPropertyChangedEvent(this, "ShowTickMarks", PropertyChangedStatus.BEFORE, this.showTickMarks, value);
			this.onPropertyChanged(evt);
			if (evt.getCancel())
				return;

			evt.setStatus(PropertyChangedStatus.AFTER);
			this.showTickMarks = value;
			this.onPropertyChanged(evt);
		}
	}
	
	/**
	 * Whether or not to draw the gauge
	 * 
	 * @return whether or not to draw the gauge
	 */
	public boolean getShowGauge(){
		return showGauge;
	}
	
    /**
     * Despite its name, this sets showGauge directly and raises no property-changed event.
     */
    void internalShowTickMarks(boolean value)
    {
    	showGauge = value;
    }
    
	/**
	 * Whether or not to draw the gauge
	 * 
	 * @param value whether or not to draw the gauge
	 */
	public void setShowGauge(boolean value){
		
		if (this.showGauge != value){
			AnnPropertyChangedEvent evt = new AnnPropertyChangedEvent(this, "ShowGauge", PropertyChangedStatus.BEFORE, this.showGauge, value);
			this.onPropertyChanged(evt);
			if (evt.getCancel())
				return;

			evt.setStatus(PropertyChangedStatus.AFTER);
			this.showGauge = value;
			this.onPropertyChanged(evt);
		}
	}
	
	/**
	 * The stroke of tick marks lines
	 * 
	 * @return The stroke of tick marks lines
	 */
	public AnnStroke getTickMarksStroke(){
		return tickMarksStroke;
	}
	
	/**
	 * @param value The stroke of tick marks lines
	 */
	public void setTickMarksStroke(AnnStroke value) {
		// The test compares references, so an equal but different stroke object still raises
		// events.
		if (tickMarksStroke != value) {
			AnnPropertyChangedEvent evt = new AnnPropertyChangedEvent(this, "TickMarksStroke", PropertyChangedStatus.BEFORE, tickMarksStroke, value);
			this.onPropertyChanged(evt);
			if (evt.getCancel())
				return;

			evt.setStatus(PropertyChangedStatus.AFTER);
			tickMarksStroke = value;
			this.onPropertyChanged(evt);
		}
	}
	
	/**
	 * The length of the Gauge lines
	 * 
	 * @return The length of the Gauge lines
	 */
	public LeadLengthD getGaugeLength(){
		return gaugeLength;
	}
	
	/**
	 * @param value The length of the Gauge lines
	 */
	public void setGaugeLength(LeadLengthD value) {
		// The test compares references, not length values.
		if ((gaugeLength != value)) {
			AnnPropertyChangedEvent evt = new AnnPropertyChangedEvent(this, "GaugeLength", PropertyChangedStatus.BEFORE, gaugeLength, value);
			this.onPropertyChanged(evt);
			if (evt.getCancel())
				return;
			evt.setStatus(PropertyChangedStatus.AFTER);
			gaugeLength = value;
			this.onPropertyChanged(evt);
		}
	}
	
	/**
	 * The length of the Tick Marks lines
	 * 
	 * @return The length of the Tick Marks lines
	 */
	public LeadLengthD getTickMarksLength(){
		return tickMarksLength;
	}
	
	/**
	 * @param value The length of the Tick Marks lines
	 */
	public void setTickMarksLength(LeadLengthD value) {
		if (tickMarksLength != value) {
			AnnPropertyChangedEvent evt = new AnnPropertyChangedEvent(this, "TickMarksLength", PropertyChangedStatus.BEFORE, tickMarksLength, value);
			this.onPropertyChanged(evt);
			if (evt.getCancel())
				return;

			evt.setStatus(PropertyChangedStatus.AFTER);
			tickMarksLength = value;
			this.onPropertyChanged(evt);
		}
	}
	
	/**
	 * The measurement unit to use in the ruler
	 * 
	 * @return the measurement unit to use in the ruler
	 */
	public AnnUnit getMeasurementUnit() {
		return measurementUnit;
	}
	
	/**
	 * @param value Sets the measurement unit to use in the ruler
	 */
	public void setMeasurementUnit(AnnUnit value){
		if (this.measurementUnit != value){
			AnnPropertyChangedEvent evt = new AnnPropertyChangedEvent(this, "MeasurementUnit", PropertyChangedStatus.BEFORE, this.measurementUnit, value);
			this.onPropertyChanged(evt);
			if (evt.getCancel())
				return;

			evt.setStatus(PropertyChangedStatus.AFTER);
			this.measurementUnit = value;
			this.onPropertyChanged(evt);
		}
	}
	
	/**
	 * The custom unit per inch
	 * 
	 * @return The custom unit per inch
	 */
	public double getCustomUnitPerInch(){
		return this.customUnitPerInch;
	}
	
	/**
	 * @param value Custom unit is the user defined unit per an inch
	 */
	public void setCustomUnitPerInch(double value){
		// Unlike the other setters, this raises no property-changed event.
		this.customUnitPerInch = value;
	}
	

	/**
	 * The custom unit abbreviation
	 * 
	 * @return The custom unit abbreviation
	 */
	public String getCustomUnitAbbreviation(){
		return this.customUnitAbbreviation;
	}
	
	/**
	 * @param value Sets the custom unit abbreviation
	 */
	public void setCustomUnitAbbreviation(String value){
		this.customUnitAbbreviation = value;
	}
	
	/**
	 * The number of decimal places
	 * 
	 * @return the number of decimal places
	 */
	public int getPrecision(){
		return this.precision;
	}
	
	/**
	 * @param value Sets the number of decimal places
	 */
	public void setPrecision(int value){
	
		if (precision != value){
			AnnPropertyChangedEvent evt = new AnnPropertyChangedEvent(this, "Precision", PropertyChangedStatus.BEFORE, precision, value);
			this.onPropertyChanged(evt);
			if (evt.getCancel())
				return;

			evt.setStatus(PropertyChangedStatus.AFTER);
			this.precision = value;
			this.onPropertyChanged(evt);
		}
	}
	
	/**
	 * The ruler length as a string.
	 * 
	 * @param customUnitScale The calibration scale to apply (ignored for pixel units)
	 * @return The length(value and unit) string of ruler based on the current measurement unit
	 */
	public String getRulerLengthAsString(double customUnitScale){
		// Pixel lengths ignore the custom scale, so only the calibration scale applies to them.
		double scale = customUnitScale;
		if(getMeasurementUnit() == AnnUnit.PIXEL)
			scale = 1;
		return RulerHelper.getLengthString(this.getMapper(), getRulerLength(scale), this.getPrecision(), this.getMeasurementUnit(), this.getUnitsAbbreviation());
	}
	/**
	 * Raises no events; clone uses it to copy the scale directly.
	 */
	void setCalibrationScale(double value)
	{
		_calibrationScale = value;
	}
	
	
	/**
	 * The calibration scale
	 * @return CalibrationScale
	 */
	public double getCalibrationScale()
	{
		return _calibrationScale;
	}
	
	/**
	 * The ruler length
	 * 
	 * @param customUnitScale The calibration scale to apply
	 * @return The length LeadLengthD of the ruler
	 */
	public LeadLengthD getRulerLength(double customUnitScale)
	{
		// Scales of zero or below fall back to 1 so the length is never zeroed or negated. An
		// invalid calibration scale is also reset to 1 and stored on the object.
		if (customUnitScale <= 0)
			customUnitScale = 1;
		if (_calibrationScale <= 0){
			_calibrationScale = 1.0d;
		}
		// Result = measured length × customUnitScale × calibration scale; for example 100 × 1.5 ×
		// 2 = 300.
		return new LeadLengthD(RulerHelper.getRulerLength(this.getPoints().toArray(new LeadPointD[0]), this.getMapper(), dpiX, dpiY) * customUnitScale * _calibrationScale);
	}

	
	
	@Override
	protected AnnObject create() {
		return new AnnPolyRulerObject();
	}

	@Override
	public boolean getSupportsBorderStyle(){
		return false;
	}

	@Override
	public boolean getSupportsLineEndings(){
		return false;
	}
   
	@Override
	public void serialize(AnnSerializeOptions options,Node parentElement, Document doc) {
		super.serialize(options, parentElement, doc);
		AnnXmlHelper.writeStrokeElement(doc, "TickMarksStroke", parentElement, this.tickMarksStroke);
		AnnXmlHelper.writeStringElement(doc, "MeasurementUnit", parentElement, Utils.enumToString(AnnUnit.class, this.measurementUnit.getValue()));
		// Writes only the abbreviation for the current unit, not the whole map.
		AnnXmlHelper.writeStringElement(doc, "UnitAbbreviation", parentElement, this.unitAbbreviations.get(this.measurementUnit));
		AnnXmlHelper.writeLengthElement(doc, "TickMarksLength", parentElement, this.tickMarksLength);
		AnnXmlHelper.writeBooleanElement(doc, "ShowTickMarks", parentElement, this.showTickMarks);
		AnnXmlHelper.writeBooleanElement(doc, "ShowTickValue", parentElement, this.showTickValue);
		AnnXmlHelper.writeLengthElement(doc, "GaugeLength", parentElement, gaugeLength);
		AnnXmlHelper.writeBooleanElement(doc, "ShowGauge", parentElement, this.showGauge);
		AnnXmlHelper.writeNumericElement(doc, "Precision", parentElement, this.precision);
		AnnXmlHelper.writeNumericElement(doc, "CalibrationScale", parentElement, _calibrationScale);
		AnnXmlHelper.writeNumericElement(doc, "DpiX", parentElement, this.dpiX);
		AnnXmlHelper.writeNumericElement(doc, "DpiY", parentElement, this.dpiY);
		AnnXmlHelper.writeNumericElement(doc, "CustomUnitPerInch", parentElement, this.customUnitPerInch);
		AnnXmlHelper.writeStringElement(doc, "CustomUnitAbbreviation", parentElement, this.customUnitAbbreviation);
	}

	@Override
	public void deserialize(AnnDeserializeOptions options,Node parentElement, Document doc) {
		super.deserialize(options, parentElement, doc);
		this.tickMarksStroke = AnnXmlHelper.readStrokeElement(doc, "TickMarksStroke", parentElement, this.tickMarksStroke);
		
		
		// The current unit is the fallback used when the XML has no MeasurementUnit element.
		String unitStr = Utils.enumToString(AnnUnit.class, this.measurementUnit.getValue());
		unitStr = AnnXmlHelper.readStringElement(doc, "MeasurementUnit", parentElement, unitStr);
		this.measurementUnit = AnnUnit.forValue(Utils.enumParse(AnnUnit.class, unitStr));
		
		this.tickMarksLength = AnnXmlHelper.readLengthElement(doc, "TickMarksLength", parentElement, this.tickMarksLength);
		this.showTickMarks = AnnXmlHelper.readBooleanElement(doc, "ShowTickMarks", parentElement, this.showTickMarks);
		this.showTickValue = AnnXmlHelper.readBooleanElement(doc, "ShowTickValue", parentElement, this.showTickValue);
		this.gaugeLength = AnnXmlHelper.readLengthElement(doc, "GaugeLength", parentElement, this.gaugeLength);
		this.showGauge = AnnXmlHelper.readBooleanElement(doc, "ShowGauge", parentElement, this.showGauge);
		this.precision = (int)AnnXmlHelper.readNumericElement(doc, "Precision", parentElement, this.precision);
		// Must run after the measurement unit is read, so the abbreviation is stored under the
		// deserialized unit.
		this.unitAbbreviations.put(this.measurementUnit, AnnXmlHelper.readStringElement(doc, "UnitAbbreviation", parentElement, this.unitAbbreviations.get(this.measurementUnit)));
		this._calibrationScale = AnnXmlHelper.readNumericElement(doc, "CalibrationScale", parentElement, this._calibrationScale);
		this.dpiX = AnnXmlHelper.readNumericElement(doc, "DpiX", parentElement, this.dpiX);
		this.dpiY = AnnXmlHelper.readNumericElement(doc, "DpiY", parentElement, this.dpiY);
		this.customUnitPerInch = AnnXmlHelper.readNumericElement(doc, "CustomUnitPerInch", parentElement, this.customUnitPerInch);
		this.customUnitAbbreviation = AnnXmlHelper.readStringElement(doc, "CustomUnitAbbreviation", parentElement, this.customUnitAbbreviation);
	}

	@Override
	public String getFriendlyName() {
		return "Poly Ruler";
	}

	@Override
	public AnnObject clone(){
		Object tempVar = super.clone();
		// A null result comes back when the base clone does not return this type.
		AnnPolyRulerObject polyRulerObject = (AnnPolyRulerObject) (tempVar instanceof AnnPolyRulerObject ? tempVar : null);
		if (polyRulerObject != null){
			// The stroke and lengths are cloned so the copy does not share mutable objects with
			// the original; calling the setters raises events on the copy.
			polyRulerObject.setTickMarksStroke(this.getTickMarksStroke().clone());
			polyRulerObject.setMeasurementUnit(this.getMeasurementUnit());
			polyRulerObject.setTickMarksLength(this.getTickMarksLength().clone());
			polyRulerObject.setShowTickMarks(this.getShowTickMarks());
			polyRulerObject.setShowTickValue(this.getShowTickValue());
			polyRulerObject.setGaugeLength(this.getGaugeLength().clone());
			polyRulerObject.setShowGauge(this.getShowGauge());
			polyRulerObject.setPrecision(this.getPrecision());
			polyRulerObject.setCalibrationScale(this.getCalibrationScale());
			polyRulerObject.setDpiX(this.dpiX);
			polyRulerObject.setDpiY(this.dpiY);
			polyRulerObject.setCustomUnitPerInch(this.customUnitPerInch);
			polyRulerObject.setCustomUnitAbbreviation(this.customUnitAbbreviation);
		}
		return polyRulerObject;
	}

	/**
	 * The invalidate rectangle
	 * 
	 * @param mapper The container mapper.
	 * @param objectRenderer The renderer of the annotation object.
	 * @return LeadRectD of the invalidated area 
	 */
	@Override
	public LeadRectD getInvalidateRect(AnnContainerMapper mapper, IAnnObjectRenderer objectRenderer){
		// let base return a union rectangle in container coordinates
		LeadRectD invalidateRect = super.getInvalidateRect(mapper, objectRenderer);
		// An empty base rectangle is returned as it is, before the tick and label bounds are
		// added.
		if (invalidateRect.isEmpty())
			return invalidateRect;
	
		// include the rendered bounds
		invalidateRect = LeadRectD.unionRects(invalidateRect, mapper.rectFromContainerCoordinates(this.getRenderedObjectBounds(), AnnFixedStateOperations.NONE.getValue()));
	
		LeadRectD tickPolygon = LeadRectD.getEmpty();
		for (int i = 0; i < this.getPoints().size() - 1; i++)
		{
			LeadPointD p1 = this.getPoints().get(i);
			LeadPointD p2 = this.getPoints().get(i + 1);
			if(this.getSupportsStroke() && this.getStroke() != null){   
				// For each segment the gauge points are gathered into tickPolygon, and each point
				// is given a tiny nonzero size so the union can grow. tickPolygon builds up across
				// segments, so later segments inflate it again.
				LeadPointD[] tickLines = RulerHelper.getGaugePoints(mapper, p1, p2, this.getGaugeLength(), this.getFixedStateOperations(), false);
				if (tickLines != null){
					
					for (int j = 0; j < tickLines.length; j++){
						tickPolygon = LeadRectD.unionRects(tickPolygon, new LeadRectD(tickLines[j].getX(), tickLines[j].getY(), 0.00001d, 0.00001d));
					}
				}
				if (!tickPolygon.isEmpty()){
					// Inflates by the full mapped stroke thickness plus one, rather than half of
					// it.
					double halfW = mapper.strokeFromContainerCoordinates(this.getStroke(), this.getFixedStateOperations()).getStrokeThickness().getValue() + 1;
					tickPolygon.inflate(halfW, halfW);
				}
			}
		}
		IAnnLabelRenderer lblrw = objectRenderer.getLabelRenderer();
		if (this.getLabels().containsKey("RulerLength") && lblrw != null)
		{
			AnnLabel label = this.getLabels().get("RulerLength");
			if (label != null && this.getPoints().size() > 1)
			{
				// Reads points 0 and 1, so at least two points are required here.
				LeadPointD p1 = this.getPoints().get(0);
				LeadPointD p2 = this.getPoints().get(1);
				LeadPointD deltaVec = Utils.getUnitVector(p1, p2);
				LeadPointD refPnt = this.getPoints().get(this.getPoints().size() - 1);
				// When the first segment points leftward, the direction is flipped and the label
				// anchors at the first point instead of the last.
				if (deltaVec.getX() < 0)
				{
					deltaVec = Utils.getUnitVector(p2, p1);
					refPnt = p1;
				}

				if (this.getMeasurementUnit() == AnnUnit.PIXEL){
				
					// Pixel lengths are converted back from container coordinates with scrolling
					// and zooming held fixed, so the label shows on-screen pixels.
					LeadLengthD rulerLength = this.getRulerLength(mapper.getCalibrationScale());
					double value = mapper.lengthFromContainerCoordinates(rulerLength, 
							AnnFixedStateOperations.SCROLLING.getValue() | AnnFixedStateOperations.ZOOMING.getValue());
					label.setText(String.format("%1s %2s", 
							Utils.precisionFormat(this.getPrecision(), value),
							this.getUnitsAbbreviation().get(AnnUnit.PIXEL)
						)
					);
					label.setOriginalPosition(Utils.transformPoint(deltaVec, mapper.lengthToContainerCoordinates(label.getFont().getFontHeight()), refPnt));
					// label rect in container coordinates
					if (lblrw.getRenderingEngine() != null){
						LeadRectD labelRect = lblrw.getBounds(mapper, label, this.getFixedStateOperations());
						// union the label rect with the cumulative rect
						invalidateRect = LeadRectD.unionRects(labelRect, invalidateRect);
					}
				}
				else{
					// The mapper is stored first because getRulerLengthAsString reads it through
					// getMapper.
					this.setMapper(mapper);
					// set the text
					label.setText(this.getRulerLengthAsString(mapper.getCalibrationScale()));
			
					// set the position of the label
					label.setOriginalPosition(Utils.transformPoint(deltaVec, mapper.lengthToContainerCoordinates(label.getFont().getFontHeight()), refPnt));
					// label rect in container coordinates
					if (lblrw.getRenderingEngine() != null){
						LeadRectD labelRect = lblrw.getBounds(mapper, label, this.getFixedStateOperations());
						// union the label rect with the cumulative rect
						invalidateRect = LeadRectD.unionRects(labelRect, invalidateRect);
					}
				}
			}
	
		}
		// Merged after the label so the tick bounds are always included, even when no label
		// renderer exists.
		invalidateRect = LeadRectD.unionRects(tickPolygon, invalidateRect);
		return invalidateRect;
	}
	
	@Override
	public boolean hitTest(LeadPointD pointToTest, double hitTestBuffer){
	   boolean objectHit = super.hitTest(pointToTest,hitTestBuffer);
		return objectHit;
	}
}

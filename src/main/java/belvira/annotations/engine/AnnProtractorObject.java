/*
 * Protractor built on the poly ruler. In place of the single ruler-length label it carries three
 * labels: one for the angle and one for each arm's length. It adds angle settings: the acute side,
 * the precision, the unit and its abbreviations, and the arc radius. Its three points are read by
 * index 0 to 2. A length between two points is measured through RulerHelper with the object's
 * mapper, resolution and calibration. The settings are serialized after the ruler data and copied
 * on clone.
 */
package belvira.annotations.engine;

import java.util.HashMap;

import belvira.LeadLengthD;
import belvira.LeadPointD;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * A protractor: two arms from a center point (points 0 and 2 the arm ends, point 1 the center),
 * the arc of its angle, and labels of the angle ("AngleText") and of the arm lengths
 * ("FirstRulerLength", "SecondRulerLength").
 */
public class AnnProtractorObject extends AnnPolyRulerObject
{
	private boolean acute = true;
	private double anglePrecision = 2;
	private AnnAngularUnit angularUnit = AnnAngularUnit.DEGREE;
	/**
	 * Maps each unit to its abbreviation; the constructor fills it with the degree sign and rad.
	 * The getter returns the live map, so callers can change the text.
	 */
	private final HashMap<AnnAngularUnit, String> angularUnitsAbbreviation = new HashMap<AnnAngularUnit, String>();
	private LeadLengthD arcRadius = new LeadLengthD(300);

	public AnnProtractorObject()
	{
		setId(PROTRACTOR_OBJECT_ID);
		this.angularUnitsAbbreviation.put(AnnAngularUnit.DEGREE, "\u00b0");
		this.angularUnitsAbbreviation.put(AnnAngularUnit.RADIAN, "rad");
		// The base ruler's single length label is dropped, and each of the three new labels has
		// its offset-height flag set.
		getLabels().remove("RulerLength");
		for (String key : new String[] { "AngleText", "FirstRulerLength", "SecondRulerLength" })
		{
			AnnLabel label = new AnnLabel();
			label.setOffsetHeight(true);
			getLabels().put(key, label);
		}
	}

	@Override
	protected AnnObject create()
	{
		return new AnnProtractorObject();
	}

	@Override
	public String getFriendlyName()
	{
		return "Protractor";
	}

	/** Whether the arc spans the angle under 180 degrees between the arms, or the other side. */
	public boolean getAcute()
	{
		return this.acute;
	}

	public void setAcute(boolean value)
	{
		AnnPropertyChangedEvent e = AnnPropertyChangedEvent.before(this, "Acute", this.acute, value);
		if (e == null)
			return;
		this.acute = value;
		AnnPropertyChangedEvent.after(this, e);
	}

	public double getAnglePrecision()
	{
		return this.anglePrecision;
	}

	public AnnAngularUnit getAngularUnit()
	{
		return this.angularUnit;
	}

	public HashMap<AnnAngularUnit, String> getAngularUnitsAbbreviation()
	{
		return this.angularUnitsAbbreviation;
	}

	public LeadLengthD getArcRadius()
	{
		return this.arcRadius;
	}

	public LeadPointD getFirstPoint()
	{
		return getPoints().get(0);
	}

	public LeadPointD getCenterPoint()
	{
		return getPoints().get(1);
	}

	public LeadPointD getSecondPoint()
	{
		return getPoints().get(2);
	}

	/** The length from one point to the other, measured as the ruler measures its path. */
	public LeadLengthD getRulerLengthFromPoints(LeadPointD point1, LeadPointD point2, double customUnitScale)
	{
		// A custom scale of zero or below counts as 1, and so does a calibration scale of zero or
		// below. Example: a path length of 200 with scale 0.5 and calibration 2 gives 200.
		if (customUnitScale <= 0)
			customUnitScale = 1;
		double calibrationScale = getCalibrationScale() <= 0 ? 1 : getCalibrationScale();
		double length = RulerHelper.getRulerLength(new LeadPointD[] { point1, point2 }, getMapper(), getDpiX(), getDpiY());
		return new LeadLengthD(length * customUnitScale * calibrationScale);
	}

	/** That length as text in the measurement unit; pixel lengths ignore the custom scale. */
	public String getRulerLengthAsStringFromPoints(LeadPointD point1, LeadPointD point2, double customUnitScale)
	{
		// For a pixel unit the custom scale is forced to 1, so the text shows the measured length
		// times calibration only.
		double scale = getMeasurementUnit() == AnnUnit.PIXEL ? 1 : customUnitScale;
		return RulerHelper.getLengthString(getMapper(), getRulerLengthFromPoints(point1, point2, scale), getPrecision(), getMeasurementUnit(), getUnitsAbbreviation());
	}

	@Override
	public void serialize(AnnSerializeOptions options, Node parentNode, Document document)
	{
		super.serialize(options, parentNode, document);
		AnnXmlHelper.writeBooleanElement(document, AnnXmlHelper.ACUTE, parentNode, this.acute);
		AnnXmlHelper.writeNumericElement(document, AnnXmlHelper.ANGLE_PRECISION, parentNode, this.anglePrecision);
		// The unit is stored as the string Utils.enumToString gives for its value, which
		// deserialize parses back.
		AnnXmlHelper.writeStringElement(document, AnnXmlHelper.ANGULAR_UNIT, parentNode, Utils.enumToString(AnnAngularUnit.class, this.angularUnit.getValue()));
		AnnXmlHelper.writeLengthElement(document, AnnXmlHelper.ARC_RADIUS, parentNode, this.arcRadius);
	}

	@Override
	public void deserialize(AnnDeserializeOptions options, Node parentNode, Document document)
	{
		super.deserialize(options, parentNode, document);
		this.acute = AnnXmlHelper.readBooleanElement(document, AnnXmlHelper.ACUTE, parentNode, this.acute);
		this.anglePrecision = AnnXmlHelper.readNumericElement(document, AnnXmlHelper.ANGLE_PRECISION, parentNode, this.anglePrecision);
		// The current unit's string is the default, so a missing element keeps the unit; the
		// parsed index picks the enum constant by position.
		String unit = AnnXmlHelper.readStringElement(document, AnnXmlHelper.ANGULAR_UNIT, parentNode, Utils.enumToString(AnnAngularUnit.class, this.angularUnit.getValue()));
		this.angularUnit = AnnAngularUnit.values()[Utils.enumParse(AnnAngularUnit.class, unit)];
		this.arcRadius = AnnXmlHelper.readLengthElement(document, AnnXmlHelper.ARC_RADIUS, parentNode, this.arcRadius);
	}

	@Override
	public AnnObject clone()
	{
		AnnProtractorObject copy = (AnnProtractorObject)super.clone();
		copy.acute = this.acute;
		copy.anglePrecision = this.anglePrecision;
		copy.angularUnit = this.angularUnit;
		copy.arcRadius = this.arcRadius.clone();
		return copy;
	}
}

package belvira.annotations.engine;

/**
 * A curve: a spline through the points of a polyline.
 */
public class AnnCurveObject extends AnnPolylineObject
{
	public AnnCurveObject()
	{
		// Runs after the base constructor, so this id is the one the object keeps.
		setId(CURVE_OBJECT_ID);
	}

	@Override
	protected AnnObject create()
	{
		return new AnnCurveObject();
	}

	@Override
	public String getFriendlyName()
	{
		return "Curve";
	}
}

package belvira.document.internal;

import belvira.LeadPointD;
import belvira.annotations.engine.AnnObject;

/**
 * Stands, in the annotations a document hands out for a conversion, for a redaction object whose
 * redaction is applied to the page itself: it keeps the place of its source object and is left out
 * of saved annotations.
 */
public class AnnTransientObject extends AnnObject
{
	private final AnnObject _srcObject;

	public AnnTransientObject(AnnObject srcObject)
	{
		_srcObject = srcObject;
		// The same id and copied points keep it in its source's place. The points are cloned, so
		// changing the transient's list leaves the source's alone.
		setId(srcObject.getId());
		for (LeadPointD point : srcObject.getPoints())
			getPoints().add(point.clone());
	}

	public AnnObject getSrcObject()
	{
		return _srcObject;
	}

	/**
	 * A copy made through create wraps the same source object.
	 */
	@Override
	protected AnnObject create()
	{
		return new AnnTransientObject(_srcObject);
	}

	@Override
	public String getFriendlyName()
	{
		return "Transient";
	}
}

package belvira.annotations.engine;

import belvira.LeadEvent;
import belvira.RasterException;

/**
 * An object is about to be saved or loaded (or could not be created). The listener may skip it;
 * on load it may also hand in the object to use.
 */
public class AnnSerializeObjectEvent extends LeadEvent
{
	private static final long serialVersionUID = 1L;

	private final String typeName;
	/**
	 * Transient, unlike the other fields: the object is left out when the event itself is
	 * Java-serialized.
	 */
	private transient AnnObject annObject;
	private final RasterException error;
	private boolean skipObject;

	public AnnSerializeObjectEvent(Object source, String typeName, AnnObject annObject, RasterException error)
	{
		super(source);
		this.typeName = typeName;
		this.annObject = annObject;
		this.error = error;
	}

	public static AnnSerializeObjectEvent create(AnnObject source, String typeName, AnnObject annObject, RasterException error)
	{
		return new AnnSerializeObjectEvent(source, typeName, annObject, error);
	}

	/** The class name of the object, or the style id of a line ending. */
	public String getTypeName()
	{
		return this.typeName;
	}

	public AnnObject getAnnObject()
	{
		return this.annObject;
	}

	/**
	 * On load a listener may put in the object to use in place of the one the event carried.
	 */
	public void setAnnObject(AnnObject value)
	{
		this.annObject = value;
	}

	/**
	 * The failure, for the event that reports an object that could not be created.
	 */
	public RasterException getError()
	{
		return this.error;
	}

	public boolean getSkipObject()
	{
		return this.skipObject;
	}

	/**
	 * Set by a listener to leave this object out of the save or load.
	 */
	public void setSkipObject(boolean value)
	{
		this.skipObject = value;
	}
}

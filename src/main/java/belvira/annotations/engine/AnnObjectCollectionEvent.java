/*
 * Event whose source is the container and which carries the object added or removed; create is a
 * shorthand for the constructor.
 */
package belvira.annotations.engine;

import belvira.LeadEvent;

/**
 * An object was added to a container or removed from it.
 */
public class AnnObjectCollectionEvent extends LeadEvent
{
	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so a serialized copy of the event comes back with a null object.
	 */
	private final transient AnnObject annObject;

	public AnnObjectCollectionEvent(AnnContainer container, AnnObject annObject)
	{
		super(container);
		this.annObject = annObject;
	}

	public static AnnObjectCollectionEvent create(AnnContainer container, AnnObject annObject)
	{
		return new AnnObjectCollectionEvent(container, annObject);
	}

	public AnnObject getObject()
	{
		return this.annObject;
	}
}

package belvira.annotations.engine;

import belvira.LeadEvent;

/**
 * An operation a container is about to do on an object, for AnnGroupsRoles to allow or not.
 */
public class AnnOperationInfoEvent extends LeadEvent
{
	private static final long serialVersionUID = 1L;

	private final AnnOperationType operationType;
	/**
	 * This field is transient; only the operation type survives Java serialization.
	 */
	private final transient AnnObject annObject;

	public AnnOperationInfoEvent(AnnContainer container, AnnOperationType operationType, AnnObject annObject)
	{
		super(container);
		this.operationType = operationType;
		this.annObject = annObject;
	}

	public AnnOperationType getOperationType()
	{
		return this.operationType;
	}

	public AnnObject getAnnObject()
	{
		return this.annObject;
	}
}

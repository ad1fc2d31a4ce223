package belvira.annotations.engine;

import java.util.Objects;

import belvira.LeadEvent;

/**
 * A property of an object changes: raised once BEFORE the change, when a listener may cancel it,
 * and once AFTER it.
 */
public class AnnPropertyChangedEvent extends LeadEvent
{
	private static final long serialVersionUID = 1L;

	private final String propertyName;
	/**
	 * The status is mutable so that after() can raise the same event again as AFTER.
	 */
	private PropertyChangedStatus status;
	/**
	 * The values are transient, so Java serialization keeps only the name, the status and the
	 * cancel flag.
	 */
	private final transient Object oldValue;
	private final transient Object newValue;
	private boolean cancel;

	public AnnPropertyChangedEvent(Object source, String propertyName, PropertyChangedStatus status, Object oldValue, Object newValue)
	{
		super(source);
		this.propertyName = propertyName;
		this.status = status;
		this.oldValue = oldValue;
		this.newValue = newValue;
	}

	public String getPropertyName()
	{
		return this.propertyName;
	}

	public PropertyChangedStatus getStatus()
	{
		return this.status;
	}

	public void setStatus(PropertyChangedStatus value)
	{
		this.status = value;
	}

	public Object getOldValue()
	{
		return this.oldValue;
	}

	public Object getNewValue()
	{
		return this.newValue;
	}

	public boolean getCancel()
	{
		return this.cancel;
	}

	public void setCancel(boolean value)
	{
		this.cancel = value;
	}

	/**
	 * Raises the BEFORE event of a change on the object. Returns null when the value is the same
	 * or a listener cancelled the change; otherwise the event that after() raises again.
	 */
	static AnnPropertyChangedEvent before(AnnObject obj, String propertyName, Object oldValue, Object newValue)
	{
		// Equal values, both null included, raise nothing; boxed primitives compare by value.
		if (Objects.equals(oldValue, newValue))
			return null;
		AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(obj, propertyName, PropertyChangedStatus.BEFORE, oldValue, newValue);
		// Listeners may call setCancel(true) here; the object then keeps its old value.
		obj.onPropertyChanged(e);
		return e.getCancel() ? null : e;
	}

	/** Raises the AFTER event of a change that before() let through. */
	static void after(AnnObject obj, AnnPropertyChangedEvent e)
	{
		// The event is reused, so a listener that kept it sees its status turn to AFTER.
		e.setStatus(PropertyChangedStatus.AFTER);
		obj.onPropertyChanged(e);
	}
}

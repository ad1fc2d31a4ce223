package belvira.annotations.engine;

/**
 * Receives the property-changed events of objects and containers.
 */
public interface AnnPropertyChangedListener
{
	/**
	 * A change arrives as a BEFORE event, then as an AFTER event unless cancelled; getStatus tells
	 * which one this is.
	 */
	void propertyChanged(AnnPropertyChangedEvent e);
}

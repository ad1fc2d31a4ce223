package belvira.annotations.engine;

/**
 * Receives the serialize-object events of AnnCodecs.
 */
public interface AnnSerializeObjectListener
{
	/**
	 * Called for each object event; the listener may set the skip flag or change the object on the
	 * event.
	 */
	void serializeObject(AnnSerializeObjectEvent e);
}

package belvira.annotations.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * Options of a load: the listeners told of each object before it is created, and of each object
 * whose type could not be created.
 */
public class AnnDeserializeOptions
{
	private final List<AnnSerializeObjectListener> deserializeObjectListeners = new ArrayList<AnnSerializeObjectListener>();
	private final List<AnnSerializeObjectListener> deserializeObjectErrorListeners = new ArrayList<AnnSerializeObjectListener>();

	public void addDeserializeObjectListener(AnnSerializeObjectListener listener)
	{
		this.deserializeObjectListeners.add(listener);
	}

	public void addDeserializeObjectErrorListener(AnnSerializeObjectListener listener)
	{
		this.deserializeObjectErrorListeners.add(listener);
	}

	public void onDeserializeObject(AnnSerializeObjectEvent e)
	{
		// Listeners run in the order they were added; an exception from one stops the rest.
		for (AnnSerializeObjectListener listener : this.deserializeObjectListeners)
			listener.serializeObject(e);
	}

	public void onDeserializeObjectError(AnnSerializeObjectEvent e)
	{
		// Error listeners receive the same event type, through the same serializeObject method.
		for (AnnSerializeObjectListener listener : this.deserializeObjectErrorListeners)
			listener.serializeObject(e);
	}
}

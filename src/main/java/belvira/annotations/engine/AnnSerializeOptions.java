package belvira.annotations.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * Options of a save: whether locked objects keep their password, and the listeners told of each
 * object before it is written.
 */
public class AnnSerializeOptions
{
	/**
	 * True by default: locked objects keep their password unless this is turned off.
	 */
	private boolean saveLockPassword = true;
	private final List<AnnSerializeObjectListener> serializeObjectListeners = new ArrayList<AnnSerializeObjectListener>();

	public boolean getSaveLockPassword()
	{
		return this.saveLockPassword;
	}

	public void setSaveLockPassword(boolean value)
	{
		this.saveLockPassword = value;
	}

	public void addSerializeObjectListener(AnnSerializeObjectListener listener)
	{
		this.serializeObjectListeners.add(listener);
	}

	/**
	 * Listeners run in the order added, all on the same event, so a later one sees and may
	 * override what an earlier one set.
	 */
	public void onSerializeObject(AnnSerializeObjectEvent e)
	{
		for (AnnSerializeObjectListener listener : this.serializeObjectListeners)
			listener.serializeObject(e);
	}
}

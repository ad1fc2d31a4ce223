package belvira.annotations.engine;

/**
 * Tells whether a modifier key is pressed; the host program registers one with
 * Utils.setCheckModifierCallback.
 */
public interface AnnCheckModifierCallback
{
	/**
	 * Returns true while the given modifier key is pressed.
	 */
	boolean CheckModifier(AnnKeys key);
}

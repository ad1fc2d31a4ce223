/*
 * Holds the load flag bits as an int, starting at DEFAULT (0), along with an element limit.
 */
package belvira.svg;

public class SvgLoadOptions {
	private int _LoadFlags = SvgLoadFlags.DEFAULT.getValue();

	public int getLoadFlags() {
		return _LoadFlags;
	}

	public void setLoadFlags(int value) {
		_LoadFlags = value;
	}

	private int _MaximumElements;
	public int getMaximumElements() {
		return _MaximumElements;
	}

	/**
	 * Negatives throw IllegalArgumentException before anything is stored, so the field stays at
	 * zero or above; zero is also its initial value.
	 */
	public void setMaximumElements(int value) {
		if (value < 0) {
			throw new IllegalArgumentException("MaximumElements must be a value greater than or equal to 0");
		}
		_MaximumElements = value;
	}
}

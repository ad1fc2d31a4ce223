package belvira.svg;

/**
 * Invoked with the element info of each element being ordered, and userData passed through
 * unchanged.
 */
public interface SvgSortElementsCallback {

	/**
	 * Callback function to handle sorting the elements.
	 * @param document Current SVG Document.
	 * @param element The current element to compare to
	 * @param userData Optional user data to be passed.
	 */
	public abstract boolean onSort(SvgDocument document, SvgElementInfo element, Object userData);
}

package belvira.svg;

/**
 * Invoked for each candidate node, with userData passed through unchanged.
 */
public interface SvgFilterElementsCallback {

	/**
	 * Callback function to handle filtering the elements.
	 * 
	 * @param svgDocument
	 *            - Current SVG Document.
	 * @param node
	 *            - SVG Node
	 * @param userData
	 *            - Optional user data.
	 */
	public abstract boolean onFilter(SvgDocument svgDocument, SvgNodeHandle node, Object userData);
}

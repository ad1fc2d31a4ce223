/*
 * Declares the per-element enumeration callback, which receives the document, a node handle and
 * caller data.
 */
package belvira.svg;

public interface SvgEnumerateElementsCallback {
	public abstract boolean onEnumerateElement(SvgDocument svgDocument, SvgNodeHandle node, Object userData);
}

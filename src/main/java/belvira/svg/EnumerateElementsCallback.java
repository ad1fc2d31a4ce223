/*
 * Callback taking a long element handle and user data, returning int.
 */
package belvira.svg;

interface EnumerateElementsCallback
{
	 public int enumerateElements(long svgElement, Object userData);
}

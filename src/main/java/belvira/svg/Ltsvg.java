/*
 * Static native entry points into the SVG engine. Every member except the private constructor is
 * declared native, and documents, elements, graphics and thunks are passed as long handles. Most
 * calls return an int; where an array such as long[], int[] or boolean[] is passed, the native
 * side can write a result into it, because Java passes primitive arguments by value. A few methods
 * return a String, byte[], boolean or LeadRectD directly instead.
 */
package belvira.svg;

import belvira.LeadRectD;

class Ltsvg
{
	/**
	 * The private constructor means the class is never instantiated; it is used only through its
	 * static methods.
	 */
	private Ltsvg()
	{
	}

	/**
	 * The thunk value is written into jniThunk; the delete call takes that same kind of long
	 * handle back.
	 */
	public static native int CreateSvgJNICallbackThunk(SvgDocumentThunk thunk, long[] jniThunk);

	public static native int DeleteSvgJNICallbackThunk(long jniThunk);

	public static native int SvgFreeNode(long node);

	public static native int SvgCreateDocument (long[] document, int version);

	public static native int SvgSetMaximumElements (long document, int maximumElements);

	public static native int SvgGetMaximumElements (long document);

	public static native int SvgCopyDocument (long document, long[] copiedDocument);

	public static native int SvgFlatDocument (long document, long[] flatDocument,
		SvgFlatOptions options);

	public static native int SvgResizeDocument (long document, double newSize);

	public static native int SvgBeginUpdateDocument (long document);

	public static native int SvgEndUpdateDocument (long document);

	public static native int SvgIsFlatDocument (long document, boolean[] isFlat);

	public static native int SvgSetFlatDocument (long document, boolean isFlat);

	public static native int SvgGetDocumentVersion (long document, int[] version);

	public static native int SvgSetDocumentVersion (long document, int version);

	public static native int SvgAddElementIDs (long document);

	public static native int SvgCalculateBounds (long document, boolean fullResolution);

	/**
	 * Bounds travel through an untyped Object rather than a handle, so the native side decides
	 * what type it accepts.
	 */
	public static native int SvgGetBounds (long element, Object refObject);

	public static native int SvgSetBounds (long element, Object refObject);

	public static native int SvgOptimizeViewDocument (long[] document);

	public static native int SvgBeginRenderOptimizeDocument (long document);

	public static native int SvgEndRenderOptimizeDocument (long document);

	public static native boolean SvgIsRenderOptimizedDocument (long document);

	public static native int SvgDrawDocument (long document, long graphics, SvgRenderOptions options);

	public static native int SvgSortElements (long document, SvgSortOptions options,
		long parent, Object refObject);
	
	public static native int SvgMergeDocuments (long document, long mergeDocument,
		SvgMergeOptions options);

	public static native int SvgEnumerateElements (long document, int direction, long parent,
		Object refObject);

	public static native int SvgSetFilterElementsCallback (long document, long parent, Object refObject);

	public static native int SvgGetElementType (long element, int[] elementType);

	public static native int SvgLoadDocument (String filename, long[] document, SvgLoadOptions options);

	/**
	 * The byte count is passed separately from the array, and the load options go as a plain int
	 * here, whereas SvgLoadDocument takes an SvgLoadOptions object.
	 */
	public static native int SvgLoadDocumentMemory (byte[] data, int length, int loadOptions, long[] document,
		Object refObject);

	public static native int SvgSaveDocument (String filename, long document, SvgSaveOptions options);

	/**
	 * The byte array is returned directly, with its length also written into length.
	 */
	public static native byte[] SvgSaveDocumentMemory (long document, Object options, int[] length);

	/**
	 * String-returning calls also fill an int[] length alongside the returned text.
	 */
	public static native String SvgGetElementAttributeValue (long element, String name, int[] length);

	public static native int SvgSetElementAttributeValue (long element, String name, String value);

	public static native LeadRectD SvgGetElementBounds (long element, int[] resolution);

	public static native String SvgGetElementName (long element, int[] length);

	public static native String SvgGetElementValue (long element, int[] length);

	public static native int SvgSetElementValue (long element, String value);

	public static native int SvgRemoveElementAttribute (long element, String name);

	public static native int SvgParseDataUri (String uri, SvgDataUri dataUri);

	public static native int SvgDecodeDataUriToFile (String filename, SvgDataUri dataUri);

	public static native byte[] SvgDecodeDataUriToMemory (SvgDataUri dataUri, int[] length);

	public static native String SvgEncodeDataUriFromMemory (byte[] data, int[] length);

	public static native String SvgEncodeDataUriFromFile (String filename, int[] length);

	public static native int SvgRasterizeDocument (long document, long handle,
		Object refObject);

	public static native int SvgSetShutdownData (long document, long data, int dataLength);

	public static native int SvgApplyViewPerspective (long[] document, int elementType, boolean drawFrames);

	public static native int SvgApplyRedact (long document, Object redactOptions);
}

/*
 * Defines six page-mode choices as singleton instances carrying a name and a native int code, with
 * swigToEnum and swigValue converting in each direction. Only PAGEONLY's code comes from native
 * code and each later constant adds one, so PAGEONLY at 1 puts ATTACHMENTSANDPAGE at 6.
 */
package zenvitec;

public final class DOCWRTPAGEMODETYPE {
	public final static DOCWRTPAGEMODETYPE DOCWRTPAGEMODETYPE_PAGEONLY = new DOCWRTPAGEMODETYPE("DOCWRTPAGEMODETYPE_PAGEONLY", zenvitecJNI.DOCWRTPAGEMODETYPE_PAGEONLY_get());
	public final static DOCWRTPAGEMODETYPE DOCWRTPAGEMODETYPE_BOOKMARKSANDPAGE = new DOCWRTPAGEMODETYPE("DOCWRTPAGEMODETYPE_BOOKMARKSANDPAGE");
	public final static DOCWRTPAGEMODETYPE DOCWRTPAGEMODETYPE_THUMBNAILANDPAGE = new DOCWRTPAGEMODETYPE("DOCWRTPAGEMODETYPE_THUMBNAILANDPAGE");
	public final static DOCWRTPAGEMODETYPE DOCWRTPAGEMODETYPE_FULLSCREEN = new DOCWRTPAGEMODETYPE("DOCWRTPAGEMODETYPE_FULLSCREEN");
	public final static DOCWRTPAGEMODETYPE DOCWRTPAGEMODETYPE_LAYERANDPAGE = new DOCWRTPAGEMODETYPE("DOCWRTPAGEMODETYPE_LAYERANDPAGE");
	public final static DOCWRTPAGEMODETYPE DOCWRTPAGEMODETYPE_ATTACHMENTSANDPAGE = new DOCWRTPAGEMODETYPE("DOCWRTPAGEMODETYPE_ATTACHMENTSANDPAGE");

	public final int swigValue() {
		return swigValue;
	}

	public String toString() {
		return swigName;
	}

	/**
	 * Index and code coincide only when the run starts at 0. Otherwise the direct check fails, and
	 * the scan over all six either finds the match or the method throws.
	 */
	public static DOCWRTPAGEMODETYPE swigToEnum(int swigValue) {
		if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
			return swigValues[swigValue];
		for (int i = 0; i < swigValues.length; i++)
			if (swigValues[i].swigValue == swigValue)
				return swigValues[i];
		throw new IllegalArgumentException("No enum " + DOCWRTPAGEMODETYPE.class + " with value " + swigValue);
	}

	private DOCWRTPAGEMODETYPE(String swigName) {
		this.swigName = swigName;
		swigValue = swigNext++;
	}

	private DOCWRTPAGEMODETYPE(String swigName, int swigValue) {
		this.swigName = swigName;
		this.swigValue = swigValue;
		swigNext = swigValue+1;
	}

	/**
	 * Copies another constant's code so that two names would share it, and resumes counting after
	 * that code.
	 */
	private DOCWRTPAGEMODETYPE(String swigName, DOCWRTPAGEMODETYPE swigEnum) {
		this.swigName = swigName;
		this.swigValue = swigEnum.swigValue;
		swigNext = this.swigValue+1;
	}

	private static DOCWRTPAGEMODETYPE[] swigValues = { DOCWRTPAGEMODETYPE_PAGEONLY, DOCWRTPAGEMODETYPE_BOOKMARKSANDPAGE, DOCWRTPAGEMODETYPE_THUMBNAILANDPAGE, DOCWRTPAGEMODETYPE_FULLSCREEN, DOCWRTPAGEMODETYPE_LAYERANDPAGE, DOCWRTPAGEMODETYPE_ATTACHMENTSANDPAGE };
	private static int swigNext = 0;
	private final int swigValue;
	private final String swigName;
}

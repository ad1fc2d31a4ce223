/*
 * Represents four document kinds as singleton instances, each pairing a name with an int code
 * shared with the native side. The first constant reads its code from a native call and each later
 * one takes the next integer, so the codes are consecutive.
 */
package zenvitec;

public final class DOCWRTLTDDOCUMENTTYPE {
	public final static DOCWRTLTDDOCUMENTTYPE DOCWRTLTDDOCUMENTTYPE_OCR = new DOCWRTLTDDOCUMENTTYPE("DOCWRTLTDDOCUMENTTYPE_OCR", zenvitecJNI.DOCWRTLTDDOCUMENTTYPE_OCR_get());
	public final static DOCWRTLTDDOCUMENTTYPE DOCWRTLTDDOCUMENTTYPE_SVG = new DOCWRTLTDDOCUMENTTYPE("DOCWRTLTDDOCUMENTTYPE_SVG");
	public final static DOCWRTLTDDOCUMENTTYPE DOCWRTLTDDOCUMENTTYPE_RASTER = new DOCWRTLTDDOCUMENTTYPE("DOCWRTLTDDOCUMENTTYPE_RASTER");
	public final static DOCWRTLTDDOCUMENTTYPE DOCWRTLTDDOCUMENTTYPE_MIXED = new DOCWRTLTDDOCUMENTTYPE("DOCWRTLTDDOCUMENTTYPE_MIXED");

	public final int swigValue() {
		return swigValue;
	}

	public String toString() {
		return swigName;
	}

	/**
	 * The bounds test runs before the array access, so negative codes never index the array.
	 * Direct indexing hits only when the codes start at 0. For example, a first code of 3 gives
	 * codes 3 to 6, so 5 fails the fast path and the scan finds it at index 2.
	 */
	public static DOCWRTLTDDOCUMENTTYPE swigToEnum(int swigValue) {
		if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
			return swigValues[swigValue];
		for (int i = 0; i < swigValues.length; i++)
			if (swigValues[i].swigValue == swigValue)
				return swigValues[i];
		throw new IllegalArgumentException("No enum " + DOCWRTLTDDOCUMENTTYPE.class + " with value " + swigValue);
	}

	private DOCWRTLTDDOCUMENTTYPE(String swigName) {
		this.swigName = swigName;
		swigValue = swigNext++;
	}

	private DOCWRTLTDDOCUMENTTYPE(String swigName, int swigValue) {
		this.swigName = swigName;
		this.swigValue = swigValue;
		swigNext = swigValue+1;
	}

	private DOCWRTLTDDOCUMENTTYPE(String swigName, DOCWRTLTDDOCUMENTTYPE swigEnum) {
		this.swigName = swigName;
		this.swigValue = swigEnum.swigValue;
		swigNext = this.swigValue+1;
	}

	private static DOCWRTLTDDOCUMENTTYPE[] swigValues = { DOCWRTLTDDOCUMENTTYPE_OCR, DOCWRTLTDDOCUMENTTYPE_SVG, DOCWRTLTDDOCUMENTTYPE_RASTER, DOCWRTLTDDOCUMENTTYPE_MIXED };
	/**
	 * Its initializer runs after the constants above are built, so resetting it to 0 leaves their
	 * codes unchanged.
	 */
	private static int swigNext = 0;
	private final int swigValue;
	private final String swigName;
}

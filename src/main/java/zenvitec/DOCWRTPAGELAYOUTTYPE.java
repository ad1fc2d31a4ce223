/*
 * Represents six page-layout choices as fixed instances, each with a name and a native int code.
 * Static fields initialize in textual order. The first constant reads its code natively and sets
 * the counter one past it, the next five each take the counter and bump it, and then the lookup
 * array is filled in the same order.
 */
package zenvitec;

public final class DOCWRTPAGELAYOUTTYPE {
	public final static DOCWRTPAGELAYOUTTYPE DOCWRTPAGELAYOUTTYPE_SINGLEPAGEDISPLAY = new DOCWRTPAGELAYOUTTYPE("DOCWRTPAGELAYOUTTYPE_SINGLEPAGEDISPLAY", zenvitecJNI.DOCWRTPAGELAYOUTTYPE_SINGLEPAGEDISPLAY_get());
	public final static DOCWRTPAGELAYOUTTYPE DOCWRTPAGELAYOUTTYPE_ONECOLUMNDISPLAY = new DOCWRTPAGELAYOUTTYPE("DOCWRTPAGELAYOUTTYPE_ONECOLUMNDISPLAY");
	public final static DOCWRTPAGELAYOUTTYPE DOCWRTPAGELAYOUTTYPE_TWOCOLUMNLEFTDISPLAY = new DOCWRTPAGELAYOUTTYPE("DOCWRTPAGELAYOUTTYPE_TWOCOLUMNLEFTDISPLAY");
	public final static DOCWRTPAGELAYOUTTYPE DOCWRTPAGELAYOUTTYPE_TWOCOLUMNRIGHTDISPLAY = new DOCWRTPAGELAYOUTTYPE("DOCWRTPAGELAYOUTTYPE_TWOCOLUMNRIGHTDISPLAY");
	public final static DOCWRTPAGELAYOUTTYPE DOCWRTPAGELAYOUTTYPE_TWOPAGELEFT = new DOCWRTPAGELAYOUTTYPE("DOCWRTPAGELAYOUTTYPE_TWOPAGELEFT");
	public final static DOCWRTPAGELAYOUTTYPE DOCWRTPAGELAYOUTTYPE_TWOPAGERIGHT = new DOCWRTPAGELAYOUTTYPE("DOCWRTPAGELAYOUTTYPE_TWOPAGERIGHT");

	public final int swigValue() {
		return swigValue;
	}

	public String toString() {
		return swigName;
	}

	/**
	 * The bounds test runs before indexing, so negative or too-large codes go straight to the scan
	 * instead of throwing ArrayIndexOutOfBoundsException.
	 */
	public static DOCWRTPAGELAYOUTTYPE swigToEnum(int swigValue) {
		if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
			return swigValues[swigValue];
		for (int i = 0; i < swigValues.length; i++)
			if (swigValues[i].swigValue == swigValue)
				return swigValues[i];
		throw new IllegalArgumentException("No enum " + DOCWRTPAGELAYOUTTYPE.class + " with value " + swigValue);
	}

	private DOCWRTPAGELAYOUTTYPE(String swigName) {
		this.swigName = swigName;
		swigValue = swigNext++;
	}

	/**
	 * Fixes this instance's code and moves the counter to one past it. For example, a native code
	 * of 2 gives the following constant the code 3.
	 */
	private DOCWRTPAGELAYOUTTYPE(String swigName, int swigValue) {
		this.swigName = swigName;
		this.swigValue = swigValue;
		swigNext = swigValue+1;
	}

	private DOCWRTPAGELAYOUTTYPE(String swigName, DOCWRTPAGELAYOUTTYPE swigEnum) {
		this.swigName = swigName;
		this.swigValue = swigEnum.swigValue;
		swigNext = this.swigValue+1;
	}

	private static DOCWRTPAGELAYOUTTYPE[] swigValues = { DOCWRTPAGELAYOUTTYPE_SINGLEPAGEDISPLAY, DOCWRTPAGELAYOUTTYPE_ONECOLUMNDISPLAY, DOCWRTPAGELAYOUTTYPE_TWOCOLUMNLEFTDISPLAY, DOCWRTPAGELAYOUTTYPE_TWOCOLUMNRIGHTDISPLAY, DOCWRTPAGELAYOUTTYPE_TWOPAGELEFT, DOCWRTPAGELAYOUTTYPE_TWOPAGERIGHT };
	private static int swigNext = 0;
	private final int swigValue;
	private final String swigName;
}

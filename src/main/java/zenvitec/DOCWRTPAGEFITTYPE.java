/*
 * Lists six page-fit choices as singleton instances, each pairing its name with an int code shared
 * with the native side. DEFAULT's code is read from a native call and the five after it count up
 * from there, so the codes form one consecutive run.
 */
package zenvitec;

public final class DOCWRTPAGEFITTYPE {
	public final static DOCWRTPAGEFITTYPE DOCWRTPAGEFITTYPE_DEFAULT = new DOCWRTPAGEFITTYPE("DOCWRTPAGEFITTYPE_DEFAULT", zenvitecJNI.DOCWRTPAGEFITTYPE_DEFAULT_get());
	public final static DOCWRTPAGEFITTYPE DOCWRTPAGEFITTYPE_FITWIDTH = new DOCWRTPAGEFITTYPE("DOCWRTPAGEFITTYPE_FITWIDTH");
	public final static DOCWRTPAGEFITTYPE DOCWRTPAGEFITTYPE_FITHEIGHT = new DOCWRTPAGEFITTYPE("DOCWRTPAGEFITTYPE_FITHEIGHT");
	public final static DOCWRTPAGEFITTYPE DOCWRTPAGEFITTYPE_FITWIDTHBOUNDS = new DOCWRTPAGEFITTYPE("DOCWRTPAGEFITTYPE_FITWIDTHBOUNDS");
	public final static DOCWRTPAGEFITTYPE DOCWRTPAGEFITTYPE_FITHEIGHTBOUNDS = new DOCWRTPAGEFITTYPE("DOCWRTPAGEFITTYPE_FITHEIGHTBOUNDS");
	public final static DOCWRTPAGEFITTYPE DOCWRTPAGEFITTYPE_FITBOUNDS = new DOCWRTPAGEFITTYPE("DOCWRTPAGEFITTYPE_FITBOUNDS");

	public final int swigValue() {
		return swigValue;
	}

	public String toString() {
		return swigName;
	}

	/**
	 * With a native DEFAULT code of 0, the codes are 0 to 5 and every lookup is a direct array
	 * hit. Any other start falls through to the linear scan, and a code outside the run throws
	 * IllegalArgumentException.
	 */
	public static DOCWRTPAGEFITTYPE swigToEnum(int swigValue) {
		if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
			return swigValues[swigValue];
		for (int i = 0; i < swigValues.length; i++)
			if (swigValues[i].swigValue == swigValue)
				return swigValues[i];
		throw new IllegalArgumentException("No enum " + DOCWRTPAGEFITTYPE.class + " with value " + swigValue);
	}

	/**
	 * Takes the next free code, so reordering the constants above changes their codes.
	 */
	private DOCWRTPAGEFITTYPE(String swigName) {
		this.swigName = swigName;
		swigValue = swigNext++;
	}

	private DOCWRTPAGEFITTYPE(String swigName, int swigValue) {
		this.swigName = swigName;
		this.swigValue = swigValue;
		swigNext = swigValue+1;
	}

	private DOCWRTPAGEFITTYPE(String swigName, DOCWRTPAGEFITTYPE swigEnum) {
		this.swigName = swigName;
		this.swigValue = swigEnum.swigValue;
		swigNext = this.swigValue+1;
	}

	private static DOCWRTPAGEFITTYPE[] swigValues = { DOCWRTPAGEFITTYPE_DEFAULT, DOCWRTPAGEFITTYPE_FITWIDTH, DOCWRTPAGEFITTYPE_FITHEIGHT, DOCWRTPAGEFITTYPE_FITWIDTHBOUNDS, DOCWRTPAGEFITTYPE_FITHEIGHTBOUNDS, DOCWRTPAGEFITTYPE_FITBOUNDS };
	private static int swigNext = 0;
	private final int swigValue;
	private final String swigName;
}

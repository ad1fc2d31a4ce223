/*
 * Represents six compression choices as singleton constants. Each constant pairs a name with an
 * integer code that crosses to and from the native library through zenvitecJNI. Codes run
 * consecutively from the one the native side gives the first constant, and swigToEnum maps a code
 * back to its constant.
 */
package zenvitec;

public final class DOCWRT1BITIMGCOMP {
  /**
   * The int constructor sets the counter to this code plus one. If the native getter returns 0,
   * the five later constants get codes 1 through 5.
   */
  public static final DOCWRT1BITIMGCOMP DOCWRT1BITIMGCOMP_FLATE = new DOCWRT1BITIMGCOMP("DOCWRT1BITIMGCOMP_FLATE", zenvitecJNI.DOCWRT1BITIMGCOMP_FLATE_get());
  public static final DOCWRT1BITIMGCOMP DOCWRT1BITIMGCOMP_FAX_G31D = new DOCWRT1BITIMGCOMP("DOCWRT1BITIMGCOMP_FAX_G31D");
  public static final DOCWRT1BITIMGCOMP DOCWRT1BITIMGCOMP_FAX_G32D = new DOCWRT1BITIMGCOMP("DOCWRT1BITIMGCOMP_FAX_G32D");
  public static final DOCWRT1BITIMGCOMP DOCWRT1BITIMGCOMP_FAX_G4 = new DOCWRT1BITIMGCOMP("DOCWRT1BITIMGCOMP_FAX_G4");
  public static final DOCWRT1BITIMGCOMP DOCWRT1BITIMGCOMP_LZW = new DOCWRT1BITIMGCOMP("DOCWRT1BITIMGCOMP_LZW");
  public static final DOCWRT1BITIMGCOMP DOCWRT1BITIMGCOMP_JBIG2 = new DOCWRT1BITIMGCOMP("DOCWRT1BITIMGCOMP_JBIG2");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static DOCWRT1BITIMGCOMP swigToEnum(int swigValue) {
    // Both bounds are tested before indexing, so an out-of-range code falls through to the linear
    // scan instead of throwing. A code that matches no constant throws IllegalArgumentException.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + DOCWRT1BITIMGCOMP.class + " with value " + swigValue);
  }

  private DOCWRT1BITIMGCOMP(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private DOCWRT1BITIMGCOMP(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private DOCWRT1BITIMGCOMP(String swigName, DOCWRT1BITIMGCOMP swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static DOCWRT1BITIMGCOMP[] swigValues = { DOCWRT1BITIMGCOMP_FLATE, DOCWRT1BITIMGCOMP_FAX_G31D, DOCWRT1BITIMGCOMP_FAX_G32D, DOCWRT1BITIMGCOMP_FAX_G4, DOCWRT1BITIMGCOMP_LZW, DOCWRT1BITIMGCOMP_JBIG2 };
  /**
   * This initialiser runs after every constant above is built, so resetting the counter here
   * leaves their codes unchanged.
   */
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}

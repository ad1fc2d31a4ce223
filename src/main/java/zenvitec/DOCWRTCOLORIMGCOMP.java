/*
 * Represents eight colour-image compression choices as singleton constants, each carrying a name
 * and an integer code shared with the native library via zenvitecJNI. swigValue sends a constant's
 * code out, and swigToEnum maps a returned code back.
 */
package zenvitec;

public final class DOCWRTCOLORIMGCOMP {
  /**
   * Static fields initialise in textual order, so this constant is built first and its native code
   * seeds the counter. The next seven take consecutive codes after it; for example, a native 0
   * gives JPX the code 7.
   */
  public static final DOCWRTCOLORIMGCOMP DOCWRTCOLORIMGCOMP_FLATE_JPEG = new DOCWRTCOLORIMGCOMP("DOCWRTCOLORIMGCOMP_FLATE_JPEG", zenvitecJNI.DOCWRTCOLORIMGCOMP_FLATE_JPEG_get());
  public static final DOCWRTCOLORIMGCOMP DOCWRTCOLORIMGCOMP_LZW_JPEG = new DOCWRTCOLORIMGCOMP("DOCWRTCOLORIMGCOMP_LZW_JPEG");
  public static final DOCWRTCOLORIMGCOMP DOCWRTCOLORIMGCOMP_FLATE = new DOCWRTCOLORIMGCOMP("DOCWRTCOLORIMGCOMP_FLATE");
  public static final DOCWRTCOLORIMGCOMP DOCWRTCOLORIMGCOMP_LZW = new DOCWRTCOLORIMGCOMP("DOCWRTCOLORIMGCOMP_LZW");
  public static final DOCWRTCOLORIMGCOMP DOCWRTCOLORIMGCOMP_JPEG = new DOCWRTCOLORIMGCOMP("DOCWRTCOLORIMGCOMP_JPEG");
  public static final DOCWRTCOLORIMGCOMP DOCWRTCOLORIMGCOMP_FLATE_JPX = new DOCWRTCOLORIMGCOMP("DOCWRTCOLORIMGCOMP_FLATE_JPX");
  public static final DOCWRTCOLORIMGCOMP DOCWRTCOLORIMGCOMP_LZW_JPX = new DOCWRTCOLORIMGCOMP("DOCWRTCOLORIMGCOMP_LZW_JPX");
  public static final DOCWRTCOLORIMGCOMP DOCWRTCOLORIMGCOMP_JPX = new DOCWRTCOLORIMGCOMP("DOCWRTCOLORIMGCOMP_JPX");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static DOCWRTCOLORIMGCOMP swigToEnum(int swigValue) {
    // The direct index is correct only while codes equal positions in swigValues. Otherwise the
    // loop compares every code, and the first match wins.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + DOCWRTCOLORIMGCOMP.class + " with value " + swigValue);
  }

  private DOCWRTCOLORIMGCOMP(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private DOCWRTCOLORIMGCOMP(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private DOCWRTCOLORIMGCOMP(String swigName, DOCWRTCOLORIMGCOMP swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * Listed in declaration order, so position i holds the i-th constant built above.
   */
  private static DOCWRTCOLORIMGCOMP[] swigValues = { DOCWRTCOLORIMGCOMP_FLATE_JPEG, DOCWRTCOLORIMGCOMP_LZW_JPEG, DOCWRTCOLORIMGCOMP_FLATE, DOCWRTCOLORIMGCOMP_LZW, DOCWRTCOLORIMGCOMP_JPEG, DOCWRTCOLORIMGCOMP_FLATE_JPX, DOCWRTCOLORIMGCOMP_LZW_JPX, DOCWRTCOLORIMGCOMP_JPX };
  /**
   * Its initialiser runs after all constants, so this reset to 0 does not alter the codes already
   * assigned.
   */
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}

/*
 * Type-safe enumeration of four page types. Each uses the name-only constructor, so they are
 * numbered 0 to 3 in declaration order, and swigToEnum turns an int back into the matching
 * constant.
 */
package zenvitec;

public final class DOCWRTPAGETYPE {
  public final static DOCWRTPAGETYPE DOCWRTPAGETYPE_EMF = new DOCWRTPAGETYPE("DOCWRTPAGETYPE_EMF");
  public final static DOCWRTPAGETYPE DOCWRTPAGETYPE_SVG = new DOCWRTPAGETYPE("DOCWRTPAGETYPE_SVG");
  public final static DOCWRTPAGETYPE DOCWRTPAGETYPE_RASTER = new DOCWRTPAGETYPE("DOCWRTPAGETYPE_RASTER");
  public final static DOCWRTPAGETYPE DOCWRTPAGETYPE_EMPTY = new DOCWRTPAGETYPE("DOCWRTPAGETYPE_EMPTY");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static DOCWRTPAGETYPE swigToEnum(int swigValue) {
    // Values equal array positions here. So swigToEnum(2) returns swigValues[2], RASTER, from the
    // index check alone. swigToEnum(7) fails the bounds test, finds no match in the scan and
    // throws IllegalArgumentException.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + DOCWRTPAGETYPE.class + " with value " + swigValue);
  }

  private DOCWRTPAGETYPE(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private DOCWRTPAGETYPE(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private DOCWRTPAGETYPE(String swigName, DOCWRTPAGETYPE swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static DOCWRTPAGETYPE[] swigValues = { DOCWRTPAGETYPE_EMF, DOCWRTPAGETYPE_SVG, DOCWRTPAGETYPE_RASTER, DOCWRTPAGETYPE_EMPTY };
  /**
   * Static initializers run in textual order, so this reset to 0 happens after all four constants
   * are built and leaves their values unchanged.
   */
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}

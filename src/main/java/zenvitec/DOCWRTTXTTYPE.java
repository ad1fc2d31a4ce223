/*
 * Defines four named text-type constants whose int values are anchored to the value zenvitecJNI
 * reports for ANSI. ANSI takes that value and sets the shared counter to one more, so UNICODE,
 * UNICODE_BIGENDIAN and UTF8 follow it consecutively. swigToEnum turns an int back into its
 * constant.
 */
package zenvitec;

public final class DOCWRTTXTTYPE {
  public final static DOCWRTTXTTYPE DOCWRTTXTTYPE_ANSI = new DOCWRTTXTTYPE("DOCWRTTXTTYPE_ANSI", zenvitecJNI.DOCWRTTXTTYPE_ANSI_get());
  public final static DOCWRTTXTTYPE DOCWRTTXTTYPE_UNICODE = new DOCWRTTXTTYPE("DOCWRTTXTTYPE_UNICODE");
  public final static DOCWRTTXTTYPE DOCWRTTXTTYPE_UNICODE_BIGENDIAN = new DOCWRTTXTTYPE("DOCWRTTXTTYPE_UNICODE_BIGENDIAN");
  public final static DOCWRTTXTTYPE DOCWRTTXTTYPE_UTF8 = new DOCWRTTXTTYPE("DOCWRTTXTTYPE_UTF8");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * The index shortcut works only while values equal array positions. If ANSI were 1, the values
   * would run 1 to 4. Then 1 finds UNICODE (value 2) at index 1, misses, and falls to the scan
   * that returns ANSI, while 4 fails the length test and is also found by the scan.
   */
  public static DOCWRTTXTTYPE swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + DOCWRTTXTTYPE.class + " with value " + swigValue);
  }

  private DOCWRTTXTTYPE(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private DOCWRTTXTTYPE(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private DOCWRTTXTTYPE(String swigName, DOCWRTTXTTYPE swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static DOCWRTTXTTYPE[] swigValues = { DOCWRTTXTTYPE_ANSI, DOCWRTTXTTYPE_UNICODE, DOCWRTTXTTYPE_UNICODE_BIGENDIAN, DOCWRTTXTTYPE_UTF8 };
  /**
   * Reset to 0 only after all four constants are built, since static fields initialize in text
   * order, so it no longer affects their values.
   */
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}

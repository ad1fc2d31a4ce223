/*
 * Defines three typesafe constants: IECOMPATIBLE takes its integer from zenvitecJNI, and the next
 * two count up from it through swigNext. swigToEnum converts a native integer back to its constant
 * by direct index when the values run from zero, and otherwise by linear scan.
 */
package zenvitec;

public final class DOCWRTHTMTYPE {
  public final static DOCWRTHTMTYPE DOCWRTHTMTYPE_IECOMPATIBLE = new DOCWRTHTMTYPE("DOCWRTHTMTYPE_IECOMPATIBLE", zenvitecJNI.DOCWRTHTMTYPE_IECOMPATIBLE_get());
  /**
   * Takes IECOMPATIBLE's value plus one. Example: if that value is 0, this is 1 and the next
   * constant is 2.
   */
  public final static DOCWRTHTMTYPE DOCWRTHTMTYPE_NETSCAPEOMPATIBLE = new DOCWRTHTMTYPE("DOCWRTHTMTYPE_NETSCAPEOMPATIBLE");
  public final static DOCWRTHTMTYPE DOCWRTHTMTYPE_IENETSCAPEOMPATIBLE = new DOCWRTHTMTYPE("DOCWRTHTMTYPE_IENETSCAPEOMPATIBLE");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static DOCWRTHTMTYPE swigToEnum(int swigValue) {
    // If the values do not start at zero, the index check fails and the loop below finds the
    // constant, or the method throws for an unknown value.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + DOCWRTHTMTYPE.class + " with value " + swigValue);
  }

  private DOCWRTHTMTYPE(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private DOCWRTHTMTYPE(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private DOCWRTHTMTYPE(String swigName, DOCWRTHTMTYPE swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static DOCWRTHTMTYPE[] swigValues = { DOCWRTHTMTYPE_IECOMPATIBLE, DOCWRTHTMTYPE_NETSCAPEOMPATIBLE, DOCWRTHTMTYPE_IENETSCAPEOMPATIBLE };
  /**
   * Declared after the constants, so its initializer runs once they are built and only resets the
   * counter they already used.
   */
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}

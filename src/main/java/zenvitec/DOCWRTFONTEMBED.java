/*
 * Defines four typesafe constants whose integers start at the value zenvitecJNI returns for
 * NOEMBED and then rise by one, because the two-argument constructor sets swigNext to value plus
 * one and the one-argument constructor takes swigNext and increments it. swigToEnum maps a native
 * integer back to its constant.
 */
package zenvitec;

public final class DOCWRTFONTEMBED {
  public final static DOCWRTFONTEMBED DOCWRTFONTEMBED_NOEMBED = new DOCWRTFONTEMBED("DOCWRTFONTEMBED_NOEMBED", zenvitecJNI.DOCWRTFONTEMBED_NOEMBED_get());
  public final static DOCWRTFONTEMBED DOCWRTFONTEMBED_AUTO = new DOCWRTFONTEMBED("DOCWRTFONTEMBED_AUTO");
  public final static DOCWRTFONTEMBED DOCWRTFONTEMBED_FORCE = new DOCWRTFONTEMBED("DOCWRTFONTEMBED_FORCE");
  public final static DOCWRTFONTEMBED DOCWRTFONTEMBED_ALL = new DOCWRTFONTEMBED("DOCWRTFONTEMBED_ALL");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static DOCWRTFONTEMBED swigToEnum(int swigValue) {
    // Fast path: index the array directly when the value equals its position. Example: if NOEMBED
    // is 0, then AUTO, FORCE and ALL are 1, 2 and 3, and swigToEnum(2) returns FORCE by index.
    // Otherwise the scan below runs, and a value with no match throws.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + DOCWRTFONTEMBED.class + " with value " + swigValue);
  }

  private DOCWRTFONTEMBED(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private DOCWRTFONTEMBED(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private DOCWRTFONTEMBED(String swigName, DOCWRTFONTEMBED swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static DOCWRTFONTEMBED[] swigValues = { DOCWRTFONTEMBED_NOEMBED, DOCWRTFONTEMBED_AUTO, DOCWRTFONTEMBED_FORCE, DOCWRTFONTEMBED_ALL };
  /**
   * Static fields initialize in textual order, so the constants above saw this field's default
   * zero and this initializer only resets the counter afterward.
   */
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}

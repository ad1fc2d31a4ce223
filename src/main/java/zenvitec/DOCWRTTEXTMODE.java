/*
 * Defines a fixed set of three named text-mode constants, each paired with an int value. The
 * values come from a shared counter in declaration order, so AUTO is 0, NONFRAMED is 1 and FRAMED
 * is 2. swigToEnum maps an int back to its constant.
 */
package zenvitec;

public final class DOCWRTTEXTMODE {
  public final static DOCWRTTEXTMODE DOCWRTTEXTMODE_AUTO = new DOCWRTTEXTMODE("DOCWRTTEXTMODE_AUTO");
  public final static DOCWRTTEXTMODE DOCWRTTEXTMODE_NONFRAMED = new DOCWRTTEXTMODE("DOCWRTTEXTMODE_NONFRAMED");
  public final static DOCWRTTEXTMODE DOCWRTTEXTMODE_FRAMED = new DOCWRTTEXTMODE("DOCWRTTEXTMODE_FRAMED");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Tries the array slot equal to the value first, then scans all constants. For example, 1
   * returns NONFRAMED directly, while 7 matches none and throws IllegalArgumentException.
   */
  public static DOCWRTTEXTMODE swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + DOCWRTTEXTMODE.class + " with value " + swigValue);
  }

  private DOCWRTTEXTMODE(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private DOCWRTTEXTMODE(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private DOCWRTTEXTMODE(String swigName, DOCWRTTEXTMODE swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static DOCWRTTEXTMODE[] swigValues = { DOCWRTTEXTMODE_AUTO, DOCWRTTEXTMODE_NONFRAMED, DOCWRTTEXTMODE_FRAMED };
  /**
   * Static fields initialize in text order, so the three constructors above run while this is
   * still 0 and raise it to 3. Only then is it reset to 0, so reordering the constants changes
   * their values.
   */
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}

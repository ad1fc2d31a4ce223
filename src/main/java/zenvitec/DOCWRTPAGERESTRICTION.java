/*
 * Type-safe enumeration of page-restriction values for the native library. Each constant pairs a
 * name with an int, the first read from native code and the second numbered one above it.
 * swigToEnum maps an int back to the shared constant, so constants can be compared by identity.
 */
package zenvitec;

public final class DOCWRTPAGERESTRICTION {
  public final static DOCWRTPAGERESTRICTION DOCWRTPAGERESTRICTION_DEFAULT = new DOCWRTPAGERESTRICTION("DOCWRTPAGERESTRICTION_DEFAULT", zenvitecJNI.DOCWRTPAGERESTRICTION_DEFAULT_get());
  public final static DOCWRTPAGERESTRICTION DOCWRTPAGERESTRICTION_RELAXED = new DOCWRTPAGERESTRICTION("DOCWRTPAGERESTRICTION_RELAXED");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static DOCWRTPAGERESTRICTION swigToEnum(int swigValue) {
    // Tries the value as an array index first, then scans every constant, and throws
    // IllegalArgumentException when none matches.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + DOCWRTPAGERESTRICTION.class + " with value " + swigValue);
  }

  private DOCWRTPAGERESTRICTION(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  /**
   * Moves the counter so the next name-only constant follows this one: if DEFAULT reads v from
   * native code, RELAXED gets v+1.
   */
  private DOCWRTPAGERESTRICTION(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private DOCWRTPAGERESTRICTION(String swigName, DOCWRTPAGERESTRICTION swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static DOCWRTPAGERESTRICTION[] swigValues = { DOCWRTPAGERESTRICTION_DEFAULT, DOCWRTPAGERESTRICTION_RELAXED };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}

/*
 * Type-safe enumeration of two PDF encryption levels for the native library. RC40BIT takes its int
 * from native code, and RC128BIT is numbered one above it. swigValue and toString expose each
 * constant's int and name, and swigToEnum maps an int back to the shared constant.
 */
package zenvitec;

/**
 * PDF Encryption level
 * 
 */
public final class DOCWRTPDFENCRYPTIONMODE {
  /**
   * 40-bit encryption
   */
  public final static DOCWRTPDFENCRYPTIONMODE DOCWRTPDFENCRYPTIONMODE_RC40BIT = new DOCWRTPDFENCRYPTIONMODE("DOCWRTPDFENCRYPTIONMODE_RC40BIT", zenvitecJNI.DOCWRTPDFENCRYPTIONMODE_RC40BIT_get());
  
  /**
   * 128-bit encryption
   */
  public final static DOCWRTPDFENCRYPTIONMODE DOCWRTPDFENCRYPTIONMODE_RC128BIT = new DOCWRTPDFENCRYPTIONMODE("DOCWRTPDFENCRYPTIONMODE_RC128BIT");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static DOCWRTPDFENCRYPTIONMODE swigToEnum(int swigValue) {
    // The index shortcut only succeeds when a constant's value equals its array position, for
    // example when native code gives RC40BIT the value 0. Otherwise the loop scans both constants,
    // and an unmatched value throws IllegalArgumentException.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + DOCWRTPDFENCRYPTIONMODE.class + " with value " + swigValue);
  }

  private DOCWRTPDFENCRYPTIONMODE(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private DOCWRTPDFENCRYPTIONMODE(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  /**
   * Makes an alias carrying an existing constant's value, then continues numbering after that
   * value.
   */
  private DOCWRTPDFENCRYPTIONMODE(String swigName, DOCWRTPDFENCRYPTIONMODE swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * The array order must follow declaration order for the index shortcut in swigToEnum to find the
   * right constant.
   */
  private static DOCWRTPDFENCRYPTIONMODE[] swigValues = { DOCWRTPDFENCRYPTIONMODE_RC40BIT, DOCWRTPDFENCRYPTIONMODE_RC128BIT };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}

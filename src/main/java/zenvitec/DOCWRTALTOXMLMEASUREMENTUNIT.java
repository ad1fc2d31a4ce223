/*
 * Represents four measurement units as singleton constants, each holding a name and the integer
 * code exchanged with the native library. DOCWRTALTOXMLOPTIONS stores and reads the unit through
 * that code.
 */
package zenvitec;

public final class DOCWRTALTOXMLMEASUREMENTUNIT {
  /**
   * Only the first unit's code comes from the native side. Each later constructor takes the
   * counter and increments it, so with a native 0 the units are 0, 1, 2 and 3 in declaration
   * order.
   */
  public static final DOCWRTALTOXMLMEASUREMENTUNIT DOCWRTALTOXMLMEASUREMENTUNIT_MM10 = new DOCWRTALTOXMLMEASUREMENTUNIT("DOCWRTALTOXMLMEASUREMENTUNIT_MM10", zenvitecJNI.DOCWRTALTOXMLMEASUREMENTUNIT_MM10_get());
  public static final DOCWRTALTOXMLMEASUREMENTUNIT DOCWRTALTOXMLMEASUREMENTUNIT_INCH1200 = new DOCWRTALTOXMLMEASUREMENTUNIT("DOCWRTALTOXMLMEASUREMENTUNIT_INCH1200");
  public static final DOCWRTALTOXMLMEASUREMENTUNIT DOCWRTALTOXMLMEASUREMENTUNIT_DPI = new DOCWRTALTOXMLMEASUREMENTUNIT("DOCWRTALTOXMLMEASUREMENTUNIT_DPI");
  public static final DOCWRTALTOXMLMEASUREMENTUNIT DOCWRTALTOXMLMEASUREMENTUNIT_PIXEL = new DOCWRTALTOXMLMEASUREMENTUNIT("DOCWRTALTOXMLMEASUREMENTUNIT_PIXEL");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static DOCWRTALTOXMLMEASUREMENTUNIT swigToEnum(int swigValue) {
    // When the codes do not start at 0, the direct lookup misses. With a first code of 10,
    // swigToEnum(12) lies beyond the four-entry array, and the scan returns DPI.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + DOCWRTALTOXMLMEASUREMENTUNIT.class + " with value " + swigValue);
  }

  private DOCWRTALTOXMLMEASUREMENTUNIT(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private DOCWRTALTOXMLMEASUREMENTUNIT(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  /**
   * Gives this constant the same code as another one and continues the counter after it.
   */
  private DOCWRTALTOXMLMEASUREMENTUNIT(String swigName, DOCWRTALTOXMLMEASUREMENTUNIT swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static DOCWRTALTOXMLMEASUREMENTUNIT[] swigValues = { DOCWRTALTOXMLMEASUREMENTUNIT_MM10, DOCWRTALTOXMLMEASUREMENTUNIT_INCH1200, DOCWRTALTOXMLMEASUREMENTUNIT_DPI, DOCWRTALTOXMLMEASUREMENTUNIT_PIXEL };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}

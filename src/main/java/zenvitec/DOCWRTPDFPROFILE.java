/*
 * Emulates an enum whose constants carry ints matched to native values. The first constant's value
 * comes from zenvitecJNI, and each later constant takes the next integer. swigToEnum maps an int
 * back to its constant.
 */
package zenvitec;

public final class DOCWRTPDFPROFILE {
  /**
   * Its constructor sets swigNext to this value plus one. For example, if the native call returned
   * 0, PDFA through PDF16 would get 1 through 5.
   */
  public final static DOCWRTPDFPROFILE DOCWRTPDFPROFILE_PDF = new DOCWRTPDFPROFILE("DOCWRTPDFPROFILE_PDF", zenvitecJNI.DOCWRTPDFPROFILE_PDF_get());
  public final static DOCWRTPDFPROFILE DOCWRTPDFPROFILE_PDFA = new DOCWRTPDFPROFILE("DOCWRTPDFPROFILE_PDFA");
  public final static DOCWRTPDFPROFILE DOCWRTPDFPROFILE_PDF12 = new DOCWRTPDFPROFILE("DOCWRTPDFPROFILE_PDF12");
  public final static DOCWRTPDFPROFILE DOCWRTPDFPROFILE_PDF13 = new DOCWRTPDFPROFILE("DOCWRTPDFPROFILE_PDF13");
  public final static DOCWRTPDFPROFILE DOCWRTPDFPROFILE_PDF15 = new DOCWRTPDFPROFILE("DOCWRTPDFPROFILE_PDF15");
  public final static DOCWRTPDFPROFILE DOCWRTPDFPROFILE_PDF16 = new DOCWRTPDFPROFILE("DOCWRTPDFPROFILE_PDF16");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Tries the array index first, which works when each value equals its position; otherwise it
   * scans. For example, with values 3 to 8, input 3 lands on index 3, which holds 6, so the scan
   * runs and finds index 0.
   */
  public static DOCWRTPDFPROFILE swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + DOCWRTPDFPROFILE.class + " with value " + swigValue);
  }

  private DOCWRTPDFPROFILE(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private DOCWRTPDFPROFILE(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private DOCWRTPDFPROFILE(String swigName, DOCWRTPDFPROFILE swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static DOCWRTPDFPROFILE[] swigValues = { DOCWRTPDFPROFILE_PDF, DOCWRTPDFPROFILE_PDFA, DOCWRTPDFPROFILE_PDF12, DOCWRTPDFPROFILE_PDF13, DOCWRTPDFPROFILE_PDF15, DOCWRTPDFPROFILE_PDF16 };
  /**
   * Java runs static initializers in textual order, so this initializer runs only after all
   * constants are built and does not change their values.
   */
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}

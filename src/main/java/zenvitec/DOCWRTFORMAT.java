/*
 * Defines sixteen typesafe format constants. USER, LTD and PDF take their integers from
 * zenvitecJNI, and the thirteen after PDF number themselves from PDF's value plus one upward
 * through swigNext. swigValue sends a constant's integer to native code, and swigToEnum turns a
 * native integer back into its constant, throwing when none matches.
 */
package zenvitec;

public final class DOCWRTFORMAT {
  public final static DOCWRTFORMAT DOCUMENTFORMAT_USER = new DOCWRTFORMAT("DOCUMENTFORMAT_USER", zenvitecJNI.DOCUMENTFORMAT_USER_get());
  public final static DOCWRTFORMAT DOCUMENTFORMAT_LTD = new DOCWRTFORMAT("DOCUMENTFORMAT_LTD", zenvitecJNI.DOCUMENTFORMAT_LTD_get());
  /**
   * This constructor sets swigNext to PDF's value plus one, which is where DOC's numbering begins.
   */
  public final static DOCWRTFORMAT DOCUMENTFORMAT_PDF = new DOCWRTFORMAT("DOCUMENTFORMAT_PDF", zenvitecJNI.DOCUMENTFORMAT_PDF_get());
  /**
   * Example: if PDF were 2, DOC through XLSX would take 3 through 15 in declaration order.
   */
  public final static DOCWRTFORMAT DOCUMENTFORMAT_DOC = new DOCWRTFORMAT("DOCUMENTFORMAT_DOC");
  public final static DOCWRTFORMAT DOCUMENTFORMAT_RTF = new DOCWRTFORMAT("DOCUMENTFORMAT_RTF");
  public final static DOCWRTFORMAT DOCUMENTFORMAT_HTM = new DOCWRTFORMAT("DOCUMENTFORMAT_HTM");
  public final static DOCWRTFORMAT DOCUMENTFORMAT_TXT = new DOCWRTFORMAT("DOCUMENTFORMAT_TXT");
  public final static DOCWRTFORMAT DOCUMENTFORMAT_EMF = new DOCWRTFORMAT("DOCUMENTFORMAT_EMF");
  public final static DOCWRTFORMAT DOCUMENTFORMAT_XPS = new DOCWRTFORMAT("DOCUMENTFORMAT_XPS");
  public final static DOCWRTFORMAT DOCUMENTFORMAT_DOCX = new DOCWRTFORMAT("DOCUMENTFORMAT_DOCX");
  public final static DOCWRTFORMAT DOCUMENTFORMAT_XLS = new DOCWRTFORMAT("DOCUMENTFORMAT_XLS");
  public final static DOCWRTFORMAT DOCUMENTFORMAT_EPUB = new DOCWRTFORMAT("DOCUMENTFORMAT_EPUB");
  public final static DOCWRTFORMAT DOCUMENTFORMAT_MOBI = new DOCWRTFORMAT("DOCUMENTFORMAT_MOBI");
  public final static DOCWRTFORMAT DOCUMENTFORMAT_SVG = new DOCWRTFORMAT("DOCUMENTFORMAT_SVG");
  public final static DOCWRTFORMAT DOCUMENTFORMAT_ALTOXML = new DOCWRTFORMAT("DOCUMENTFORMAT_ALTOXML");
  public final static DOCWRTFORMAT DOCUMENTFORMAT_XLSX = new DOCWRTFORMAT("DOCUMENTFORMAT_XLSX");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static DOCWRTFORMAT swigToEnum(int swigValue) {
    // The direct index works only when a constant's value equals its array position; if USER or
    // LTD come back from native code as other numbers, lookups fall through to the linear scan.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    // Reached only when no constant carries the value, for example a negative number or one past
    // the highest.
    throw new IllegalArgumentException("No enum " + DOCWRTFORMAT.class + " with value " + swigValue);
  }

  private DOCWRTFORMAT(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private DOCWRTFORMAT(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  /**
   * Gives a second name the same integer as an existing constant and continues numbering after it.
   */
  private DOCWRTFORMAT(String swigName, DOCWRTFORMAT swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * The order here matches declaration order, which the index fast path in swigToEnum relies on.
   */
  private static DOCWRTFORMAT[] swigValues = { DOCUMENTFORMAT_USER, DOCUMENTFORMAT_LTD, DOCUMENTFORMAT_PDF, DOCUMENTFORMAT_DOC, DOCUMENTFORMAT_RTF, DOCUMENTFORMAT_HTM, DOCUMENTFORMAT_TXT, DOCUMENTFORMAT_EMF, DOCUMENTFORMAT_XPS, DOCUMENTFORMAT_DOCX, DOCUMENTFORMAT_XLS, DOCUMENTFORMAT_EPUB, DOCUMENTFORMAT_MOBI, DOCUMENTFORMAT_SVG, DOCUMENTFORMAT_ALTOXML, DOCUMENTFORMAT_XLSX };
  /**
   * Because static fields initialize in textual order, this runs after all constants are built;
   * they saw the default zero, so this only resets the counter.
   */
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}

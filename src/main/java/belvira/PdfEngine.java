package belvira;

public class PdfEngine
{
  
   /**
    * Retrieves the options used by the PDF engine.
    */
    public static PdfEngineOptions getOptions()
    {
        // The native call fills this new object, so every call returns a fresh copy.
        PdfEngineOptions result = new PdfEngineOptions();
        int ret = ltkrn_2.PdfGetEngineOptions(result);
        RasterException.checkErrorCode(ret);
        return result;
    }

    /**
     * Sets the options used by the PDF engine.
     */
    public static void setOptions(PdfEngineOptions value)
    {
        // Changes take effect only through this call; editing a returned options object alone
        // changes nothing.
        int ret = ltkrn_2.PdfSetEngineOptions(value);
        RasterException.checkErrorCode(ret);
    }
}

/*
 * Settings for writing LTD output that add nothing to the general options held by DocumentOptions.
 * Conversion builds a native DOCWRTLTDOPTIONS whose shared part the base class fills.
 * internalGetUnmanagedOptions returns that shared part, and internalFreeUnmanaged deletes the
 * structure. The XML methods are empty because there are no settings of its own to save.
 */
package belvira.document.writer;

import java.util.AbstractMap;
import java.util.List;

import zenvitec.DOCWRTLTDOPTIONS;
import zenvitec.DOCWRTOPTIONS;
import zenvitec.zenvitec_2;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class LtdDocumentOptions extends DocumentOptions {
    @Override
    public DocumentFormat getFormat()
    {
        return DocumentFormat.LTD;
    }

    @Override
    public DocumentOptions clone()
    {
        // Only the general settings need copying, since this type keeps no fields of its own.
        LtdDocumentOptions options = new LtdDocumentOptions();
        super.copyGeneralTo(options);
        return options;
    }


    //#region helper functions
    @Override
    public Object internalToUnmanagedObj(int documentWriterFlags)
    {
        DOCWRTLTDOPTIONS pLtdOptions = new DOCWRTLTDOPTIONS();
        super.fillUnmanaged(pLtdOptions.getOptions(), zenvitec_2.SIZEOF_DOCWRTLTDOPTIONS);
        pLtdOptions.setPReserved(0L);
        return pLtdOptions;
    }

    @Override
    public DOCWRTOPTIONS internalGetUnmanagedOptions(Object docWriterOptions) {
        // Null input or any other options type yields null.
        if (docWriterOptions != null && docWriterOptions instanceof DOCWRTLTDOPTIONS) {
            DOCWRTLTDOPTIONS pLtdOptions = (DOCWRTLTDOPTIONS)docWriterOptions;
            return pLtdOptions.getOptions();
        }
        return null;
    }

    @Override
    public void internalFreeUnmanaged(Object options)
    {
        // Other types and null are ignored; only a DOCWRTLTDOPTIONS is deleted.
        if (options != null && options instanceof DOCWRTLTDOPTIONS) 
        {
            DOCWRTLTDOPTIONS pLtdOptions = (DOCWRTLTDOPTIONS)options;
            pLtdOptions.delete();
        }
    }

    @Override
    void writeXml(Document document, Element valuesElement) {
        // no properties
    }

    @Override
    void readXml(Node nav, List<AbstractMap.SimpleEntry<String, String>> values) {
        // no properties
    }

    //#endregion
}

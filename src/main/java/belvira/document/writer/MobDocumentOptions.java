/*
 * Settings for writing MOB output, carrying only the general options from DocumentOptions.
 * internalToUnmanagedObj creates a native DOCWRTMOBIOPTIONS and lets the base class fill its
 * embedded DOCWRTOPTIONS. internalGetUnmanagedOptions returns that embedded part, and
 * internalFreeUnmanaged deletes the structure once the writer is done. Nothing extra is saved to
 * or read from XML.
 */
package belvira.document.writer;

import java.util.AbstractMap;
import java.util.List;

import zenvitec.DOCWRTMOBIOPTIONS;
import zenvitec.DOCWRTOPTIONS;
import zenvitec.zenvitec_2;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class MobDocumentOptions extends DocumentOptions {

    @Override
    public DocumentFormat getFormat()
    {
        return DocumentFormat.MOB;
    }

    @Override
    public DocumentOptions clone()
    {
        // The copy needs only the general settings, since no MOB-specific fields exist.
        MobDocumentOptions options = new MobDocumentOptions();
        super.copyGeneralTo(options);
        return options;
    }

    //#region helper functions
    @Override
    public Object internalToUnmanagedObj(int documentWriterFlags) {
        DOCWRTMOBIOPTIONS pMobOptions = new DOCWRTMOBIOPTIONS();
        super.fillUnmanaged(pMobOptions.getOptions(), zenvitec_2.SIZEOF_DOCWRTMOBIOPTIONS);
        pMobOptions.setPReserved(0L);
        return pMobOptions;
    }

    @Override
    public DOCWRTOPTIONS internalGetUnmanagedOptions(Object docWriterOptions) {
        // Returns null unless given a DOCWRTMOBIOPTIONS.
        if (docWriterOptions != null && docWriterOptions instanceof DOCWRTMOBIOPTIONS) {
            DOCWRTMOBIOPTIONS pMobOptions = (DOCWRTMOBIOPTIONS)docWriterOptions;
            return pMobOptions.getOptions();
        }
        return null;
    }

    @Override
    public void internalFreeUnmanaged(Object options) {
        // Only a DOCWRTMOBIOPTIONS is deleted; null or other types do nothing.
        if (options != null && options instanceof DOCWRTMOBIOPTIONS) 
        {
            DOCWRTMOBIOPTIONS pMobOptions = (DOCWRTMOBIOPTIONS)options;
            pMobOptions.delete();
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

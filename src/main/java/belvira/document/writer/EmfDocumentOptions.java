/*
 * Represents EMF output options, which add no settings of their own to the general document
 * options. The native DOCWRTEMFOPTIONS structure gets only the general fields and a zeroed
 * reserved pointer. clone copies only the general state, and nothing format-specific is written to
 * or read from XML.
 */
package belvira.document.writer;

import java.util.AbstractMap;
import java.util.List;

import zenvitec.DOCWRTEMFOPTIONS;
import zenvitec.DOCWRTOPTIONS;
import zenvitec.zenvitec_2;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class EmfDocumentOptions extends DocumentOptions {

	@Override
	public DocumentFormat getFormat() {
		return DocumentFormat.EMF;
	}

	@Override
	public DocumentOptions clone() {
		EmfDocumentOptions options = new EmfDocumentOptions();

		super.copyGeneralTo(options);
		return options;
	}

	@Override
	public Object internalToUnmanagedObj(int documentWriterFlags)
	{
		// documentWriterFlags is not used for this format.
		DOCWRTEMFOPTIONS pEmfOptions = new DOCWRTEMFOPTIONS();
		super.fillUnmanaged(pEmfOptions.getOptions(), zenvitec_2.SIZEOF_DOCWRTEMFOPTIONS);
		pEmfOptions.setPReserved(0L);

		return pEmfOptions;
	}

	@Override
	public DOCWRTOPTIONS internalGetUnmanagedOptions(Object docWriterOptions) {
		if (docWriterOptions != null && docWriterOptions instanceof DOCWRTEMFOPTIONS) {
			DOCWRTEMFOPTIONS pEmfOptions = (DOCWRTEMFOPTIONS)docWriterOptions;
			return pEmfOptions.getOptions();
		}
		else {
			return null;
		}
	}

	@Override
	public void internalFreeUnmanaged(Object options) {
		if (options != null && options instanceof DOCWRTEMFOPTIONS) {
			DOCWRTEMFOPTIONS pEmfOptions = (DOCWRTEMFOPTIONS)options;
			pEmfOptions.delete();
		}

	}

	/**
	 * No EMF-specific values exist, so nothing is added to the XML element.
	 */
	@Override
	void writeXml(Document document, Element valuesElement) {

	}

	@Override
	void readXml(Node nav, List<AbstractMap.SimpleEntry<String, String>> values) {

	}
}

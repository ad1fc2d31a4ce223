/*
 * Holds the DOCX-specific writer options, a text mode and a drop-objects mask, on top of the
 * general document options. They are copied into a native DOCWRTDOCXOPTIONS structure for writing,
 * saved as two <value> XML elements, and read back from the flattened name/value list.
 */
package belvira.document.writer;

import java.util.AbstractMap;
import java.util.List;

import zenvitec.DOCWRTDOCXOPTIONS;
import zenvitec.DOCWRTOPTIONS;
import zenvitec.zenvitec_2;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DocxDocumentOptions extends DocumentOptions {
	public DocumentFormat getFormat() {
		return DocumentFormat.DOCX;
	}
	@Override
	public DocumentOptions clone() {
		DocxDocumentOptions options = new DocxDocumentOptions();
		super.copyGeneralTo(options);
		options._textMode = _textMode;
		options._dropObjects = _dropObjects;
		return options;
	}

	@Override
	public Object internalToUnmanagedObj(int documentWriterFlags) {
		DOCWRTDOCXOPTIONS pDocxOptions = new DOCWRTDOCXOPTIONS();
		super.fillUnmanaged(pDocxOptions.getOptions(), zenvitec_2.SIZEOF_DOCWRTDOCXOPTIONS);
		pDocxOptions.setTextMode(this._textMode.value());
		// The writer flags are stored first and the drop-objects mask is ORed onto them, so both
		// survive: flags 0x1 with a mask of 0x4 give 0x5.
		pDocxOptions.setUFlags(documentWriterFlags);
		pDocxOptions.setUFlags(pDocxOptions.getUFlags() | _dropObjects);

		return pDocxOptions;
	}

	@Override
	public DOCWRTOPTIONS internalGetUnmanagedOptions(Object docWriterOptions) {
		if (docWriterOptions != null && docWriterOptions instanceof DOCWRTDOCXOPTIONS) {
			DOCWRTDOCXOPTIONS pDocxOptions = (DOCWRTDOCXOPTIONS)docWriterOptions;
			return pDocxOptions.getOptions();
		} else {
			return null;
		}
	}
	@Override
	public void internalFreeUnmanaged(Object options) {
		if (options != null && options instanceof DOCWRTDOCXOPTIONS) {
			DOCWRTDOCXOPTIONS pDocxOptions = (DOCWRTDOCXOPTIONS)options;
			pDocxOptions.delete();
		}
	}

	void writeXml(Document document, Element valuesElement) {
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "text_mode", _textMode.getName()));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "drop_objects", DocumentDropObjects.getName(_dropObjects)));
	}

	/**
	 * nav is not read. Only entries keyed text_mode or drop_objects change a field, so the
	 * element's own ("value", null) entry is skipped and a missing key keeps the current setting.
	 */
	void readXml(Node nav, List<AbstractMap.SimpleEntry<String, String>> values) {
		for (AbstractMap.SimpleEntry<String, String> value : values) {
			if ("text_mode".equals(value.getKey())) {
				_textMode = DocumentTextMode.forValue(value.getValue());
			} else if ("drop_objects".equals(value.getKey())) {
				_dropObjects = DocumentDropObjects.forValue(value.getValue());
			}
		}
	}

	private DocumentTextMode _textMode;
	public DocumentTextMode getTextMode() {
		return _textMode;
	}

	public void setTextMode(DocumentTextMode mode) {
		_textMode = mode;
	}

	/**
	 * Kept as a raw int so it can be ORed straight into the native flags.
	 */
	private int _dropObjects;
    public int getDropObjects() {
        return _dropObjects;
    }

    public void setDropObjects(int value) {
    	_dropObjects = value;
    }


	public DocxDocumentOptions() {

		_textMode = DocumentTextMode.AUTO;
		_dropObjects = DocumentDropObjects.NONE.getValue();

	}

}

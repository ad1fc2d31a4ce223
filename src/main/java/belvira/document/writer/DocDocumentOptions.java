/*
 * Holds the options for DOC output: a text mode and an integer set of drop-object flags, added to
 * the general options kept by DocumentOptions. internalToUnmanagedObj builds a native
 * DOCWRTDOCOPTIONS object from them. internalGetUnmanagedOptions returns that object's embedded
 * general options block, and internalFreeUnmanaged deletes the object, so a caller creates it,
 * uses it and then frees it. writeXml and readXml store the same two values as named text entries.
 */
package belvira.document.writer;

import java.util.AbstractMap;
import java.util.List;

import zenvitec.DOCWRTDOCOPTIONS;
import zenvitec.DOCWRTOPTIONS;
import zenvitec.zenvitec_2;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DocDocumentOptions extends DocumentOptions {
		
	@Override	
	public DocumentFormat getFormat() {
		return DocumentFormat.DOC;
	}
	
	@Override	
	public DocumentOptions clone()
	{
		// Copies the base-class settings first, then the two fields this class adds; any new field
		// must also be copied here, or clones will lose it.
		DocDocumentOptions options = new DocDocumentOptions();
		super.copyGeneralTo(options);
		options._textMode = _textMode;
		options._dropObjects = _dropObjects;
		return options;
	}

	@Override
	public Object internalToUnmanagedObj(int documentWriterFlags) {
		
		DOCWRTDOCOPTIONS pDocOptions = new DOCWRTDOCOPTIONS();
		// Fills the general options block inside the native struct, passing the size of the whole
		// DOC struct.
		super.fillUnmanaged(pDocOptions.getOptions(), zenvitec_2.SIZEOF_DOCWRTDOCOPTIONS);
		pDocOptions.setTextMode(_textMode.value());
		// The flags must be set before the drop bits are ORed in; reversing the order would let
		// documentWriterFlags overwrite those bits.
		pDocOptions.setUFlags(documentWriterFlags);
		pDocOptions.setUFlags(pDocOptions.getUFlags() | _dropObjects);			

		return pDocOptions;
	}

	@Override
	public DOCWRTOPTIONS internalGetUnmanagedOptions(
			Object docWriterOptions) {
		
		if(docWriterOptions != null && docWriterOptions instanceof DOCWRTDOCOPTIONS)
		{
			DOCWRTDOCOPTIONS pDocOptions = (DOCWRTDOCOPTIONS)docWriterOptions;
			return pDocOptions.getOptions();
		}
		
		return null;
	}

	@Override
	public void internalFreeUnmanaged(Object options) {
			
		if(options != null && options instanceof DOCWRTDOCOPTIONS)
		{
			DOCWRTDOCOPTIONS pDocOptions = (DOCWRTDOCOPTIONS)options;
			pDocOptions.delete();
		}
	}

	@Override
	void writeXml(Document document, Element valuesElement) {
		
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "text_mode", _textMode.getName()));
		// A drop value that matches no single DocumentDropObjects constant is written as its
		// decimal number, which readXml parses back to the same integer.
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "drop_objects", DocumentDropObjects.getName(_dropObjects)));
	}

	@Override
	void readXml(Node nav,
			List<AbstractMap.SimpleEntry<String, String>> values) {		
		
		// Unknown keys are ignored, so any field missing from the XML keeps its current value.
		for(AbstractMap.SimpleEntry<String, String> value : values)
		{
			if("text_mode".equals(value.getKey()))
			{
				_textMode = DocumentTextMode.forValue(value.getValue());
			}
			else if("drop_objects".equals(value.getKey()))
			{
				_dropObjects = DocumentDropObjects.forValue(value.getValue());
			}
		}
	}

	private DocumentTextMode _textMode;

	public DocDocumentOptions()
	{
		_textMode = DocumentTextMode.AUTO;
		_dropObjects = DocumentDropObjects.NONE.getValue();
	}

	/**
	 * Gets/sets the text mode used in the resulting document.
	 * 
	 * @return the text mode
	 */
	public DocumentTextMode getTextMode() {
		return _textMode;
	}

	public void setTextMode(DocumentTextMode mode) {
		_textMode = mode;
	}

	private int _dropObjects;
	
	/**
	 * Gets/sets the objects that will be dropped from the resulting document.
	 * 
	 * @return the objects to drop
	 */
	public int getDropObjects() {
		return _dropObjects;
	}

	public void setDropObjects(int dropObjects) {
		this._dropObjects = dropObjects;
	}
}

/*
 * Holds the target DocumentFormat for EditableDocumentConverter; a new instance starts with the
 * format whose value is 0.
 */
package belvira.document.converter;

import belvira.document.writer.DocumentFormat;

/** @nodoc */
public class EditableDocumentConverterOptions {
	private DocumentFormat _documentFormat;

	public EditableDocumentConverterOptions() {
	    _documentFormat = DocumentFormat.forValue(0);
	}

	public DocumentFormat getDocumentFormat() {
		return _documentFormat;
	}

	public void setDocumentFormat(DocumentFormat value) {
		_documentFormat = value;
	}
}

package belvira.document.raster;

import java.util.ArrayList;
import java.util.List;

import belvira.LeadRectD;
import belvira.document.DocumentButtonFormField;
import belvira.document.DocumentChoiceFormField;
import belvira.document.DocumentFactory;
import belvira.document.DocumentFormField;
import belvira.document.DocumentFormFieldsContainer;
import belvira.document.DocumentPage;
import belvira.document.DocumentSignatureFormField;
import belvira.document.DocumentTextFormField;
import belvira.document.internal.StreamWrapper;
import belvira.pdf.PDFDocument;
import belvira.pdf.PDFFormField;
import belvira.pdf.PDFRect;

/**
 * The document that DocumentFactory loads: a raster document, whose pages, images and SVG the
 * codecs give, that, when its data is a PDF, also holds the PDF read whole (its internal object)
 * and has the fields of the PDF's form as its form fields, a container for each page that shows
 * any.
 */
public class PdfRasterDocument extends RasterDocument
{
	/**
	 * Transient, so a document restored from serialized form has none, and getInternalObject then
	 * gives the base object.
	 */
	private transient PDFDocument _pdfDocument;

	/**
	 * The PDFDocument of a PDF, else the codecs.
	 */
	@Override
	public Object getInternalObject()
	{
		return _pdfDocument != null ? _pdfDocument : super.getInternalObject();
	}

	@Override
	public void internalEndLoad(DocumentFactory.InternalLoadData loadData)
	{
		super.internalEndLoad(loadData);
		// Anything but a PDF ends here with no PDFDocument, and this method leaves its form fields
		// untouched.
		if (!"application/pdf".equals(getMimeType()))
			return;

		// The PDF is read inside the use, because a stream opened from a file or from bytes is
		// disposed when the use closes.
		try (StreamWrapper.Use use = ((StreamWrapper)internalGetStreamWrapper()).use())
		{
			_pdfDocument = new PDFDocument(use.stream(), internalGetPassword());
		}
		List<DocumentFormFieldsContainer> containers = new ArrayList<DocumentFormFieldsContainer>();
		for (DocumentPage page : getPages())
		{
			DocumentFormFieldsContainer container = new DocumentFormFieldsContainer();
			// The container carries the page's current number, while its fields are looked up by
			// its original page. Original numbers are 1-based, so page 1 is index 0.
			container.setPageNumber(page.getPageNumber());
			for (PDFFormField field : _pdfDocument.getPages().get(page.getOriginalPageNumber() - 1).getFormFields())
				container.getChildren().add(toDocumentFormField(field));
			// Pages without fields get no container, so a PDF with no form gives an empty array.
			if (!container.getChildren().isEmpty())
				containers.add(container);
		}
		getFormFields().setFormFields(containers.toArray(new DocumentFormFieldsContainer[0]));
	}

	/**
	 * The field as the converter fills it back in: a text field's value, a button's state and on
	 * value (its label value), the indices of a choice field's selected options, a signature
	 * field's bounds in document units.
	 */
	private static DocumentFormField toDocumentFormField(PDFFormField field)
	{
		DocumentFormField documentField;
		int type = field.getFieldType();
		if (type == PDFFormField.TYPE_TEXT)
		{
			DocumentTextFormField text = new DocumentTextFormField();
			// A text field with no contents gets "". Only the first content is taken.
			text.setValue(field.getContents().isEmpty() ? "" : field.getContents().get(0));
			documentField = text;
		}
		else if (type == PDFFormField.TYPE_CHECK_BOX || type == PDFFormField.TYPE_RADIO_BUTTON)
		{
			DocumentButtonFormField button = new DocumentButtonFormField();
			button.setLabelValue(field.getContentValues().isEmpty() ? null : field.getContentValues().get(0));
			// State 1 is checked; any other state is not.
			button.setChecked(field.getState() == 1);
			documentField = button;
		}
		else if (type == PDFFormField.TYPE_SIGNATURE)
		{
			DocumentSignatureFormField signature = new DocumentSignatureFormField();
			PDFRect bounds = field.getBounds();
			// Each edge is multiplied by 10: a left of 72 becomes 720.
			signature.setBounds(LeadRectD.fromLTRB(bounds.getLeft() * 10, bounds.getTop() * 10, bounds.getRight() * 10, bounds.getBottom() * 10));
			documentField = signature;
		}
		else
		{
			// Every other field type is taken as a choice field.
			DocumentChoiceFormField choice = new DocumentChoiceFormField();
			// Each selected value becomes its position in the contents: contents [A, B, C] with C
			// selected give [2].
			choice.setSelectedIndices(field.getSelectedContents().stream().mapToInt(field.getContents()::indexOf).toArray());
			documentField = choice;
		}
		documentField.setName(field.getName());
		return documentField;
	}
}

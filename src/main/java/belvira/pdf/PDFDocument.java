/*
 * Reads a PDF from a stream once, keeps its bytes and password, and makes one page record for each
 * PDF page. The constructor fills these records in two passes. First, each terminal field of the
 * form is matched to page annotations through its widget dictionaries, which gives each page its
 * form fields, with bounds taken from the top-left corner of the crop box. Then a text stripper
 * adds each text run to the page it is drawn on. Page images are rendered later from the kept
 * bytes, so the loaded PDF is closed when the constructor ends.
 */
package belvira.pdf;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDChoice;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDRadioButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTerminalField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

import belvira.ILeadStream;
import belvira.LeadStreamFactory;
import belvira.RasterException;
import belvira.RasterImage;
import belvira.codecs.RasterCodecs;

/**
 * A PDF read whole: its pages, with the text runs drawn on them and the widgets of its form's
 * fields, and its page images.
 */
public class PDFDocument
{
	private final byte[] _data;
	private final String _password;
	private final List<PDFDocumentPage> _pages = new ArrayList<PDFDocumentPage>();

	/**
	 * Reads the PDF that the stream holds, from its start. A wrong or missing password raises
	 * PDF_INVALID_PASSWORD.
	 */
	public PDFDocument(ILeadStream stream, String password)
	{
		// The bytes are kept because the PDDocument below is closed at the end of the try block,
		// and getPageImage must load them again.
		_data = PDFFile.readAll(stream);
		_password = password;
		try (PDDocument document = PDFFile.load(_data, password))
		{
			for (int i = 0; i < document.getNumberOfPages(); i++)
			{
				PDFDocumentPage page = new PDFDocumentPage();
				// Page numbers start at 1, so PDF page i gets number i + 1.
				page._pageNumber = i + 1;
				_pages.add(page);
			}
			readFormFields(document);
			new PDFTextStripper()
			{
				@Override
				protected void writeString(String text, List<TextPosition> textPositions)
				{
					// getCurrentPageNo counts from 1, so a run on page 3 goes to _pages index 2.
					// This works because every page record already exists at this point.
					_pages.get(getCurrentPageNo() - 1)._objects.add(text);
				}
			}.getText(document);
		}
		catch (IOException ex)
		{
			throw RasterException.fromThrowable(ex);
		}
	}

	public List<PDFDocumentPage> getPages()
	{
		return _pages;
	}

	public String getPassword()
	{
		return _password;
	}

	public boolean internalHasFormFields()
	{
		for (PDFDocumentPage page : _pages)
		{
			if (!page._formFields.isEmpty())
				return true;
		}
		return false;
	}

	/**
	 * The page rendered by codecs at its PDF load resolution; with no codecs, by new ones.
	 */
	public RasterImage getPageImage(RasterCodecs codecs, int pageNumber)
	{
		if (codecs == null)
		{
			codecs = new RasterCodecs();
			// Only codecs made here get the document's password. Codecs passed in keep their own
			// load options.
			codecs.getOptions().getPdf().getLoad().setPassword(_password);
		}
		return codecs.load(LeadStreamFactory.create(_data), pageNumber);
	}

	private void readFormFields(PDDocument document)
	{
		PDAcroForm form = document.getDocumentCatalog().getAcroForm(null);
		if (form == null)
			return;
		// The map is keyed by widget dictionary so that a page annotation, which wraps the same
		// dictionary, can find its field. A field with several widgets maps each of them, so it
		// gives one PDFFormField per widget.
		Map<COSDictionary, PDTerminalField> fields = new HashMap<COSDictionary, PDTerminalField>();
		for (PDField field : form.getFieldTree())
		{
			if (field instanceof PDTerminalField)
			{
				for (PDAnnotationWidget widget : ((PDTerminalField)field).getWidgets())
					fields.put(widget.getCOSObject(), (PDTerminalField)field);
			}
		}
		for (PDFDocumentPage page : _pages)
		{
			PDPage pdfPage = document.getPage(page._pageNumber - 1);
			try
			{
				for (PDAnnotation annotation : pdfPage.getAnnotations())
				{
					// An annotation that is not a widget of a terminal field maps to null and is
					// skipped.
					PDTerminalField field = fields.get(annotation.getCOSObject());
					PDFFormField formField = field != null ? readFormField(field, annotation) : null;
					if (formField != null)
					{
						formField._bounds = PDFFile.toPage(pdfPage, annotation.getRectangle());
						page._formFields.add(formField);
					}
				}
			}
			catch (IOException ex)
			{
				throw RasterException.fromThrowable(ex);
			}
		}
	}

	/**
	 * The field as one widget shows it; null for a push button, which holds no value.
	 */
	private static PDFFormField readFormField(PDTerminalField field, PDAnnotation widget)
	{
		PDFFormField formField = new PDFFormField();
		formField._name = field.getFullyQualifiedName();
		if (field instanceof PDTextField)
		{
			formField._fieldType = PDFFormField.TYPE_TEXT;
			String value = field.getValueAsString();
			if (!value.isEmpty())
				formField.getContents().add(value);
		}
		else if (field instanceof PDCheckBox || field instanceof PDRadioButton)
		{
			formField._fieldType = field instanceof PDRadioButton ? PDFFormField.TYPE_RADIO_BUTTON : PDFFormField.TYPE_CHECK_BOX;
			// The widget's on value is the name of its normal appearance other than Off.
			PDAppearanceDictionary appearance = widget.getAppearance();
			// A normal appearance that is a single stream, not a dictionary of states, gives no on
			// value, so the state is left unset.
			if (appearance != null && appearance.getNormalAppearance().isSubDictionary())
			{
				for (COSName state : appearance.getNormalAppearance().getSubDictionary().keySet())
				{
					if (!state.equals(COSName.Off))
						formField.getContentValues().add(state.getName());
				}
			}
			// Only the first on name is compared. For example, a check box with states Yes and Off
			// and the value Yes gets state 1. In a radio group, only the widget whose on name
			// equals the group's value is set.
			if (!formField.getContentValues().isEmpty() && formField.getContentValues().get(0).equals(((PDButton)field).getValue()))
				formField.setState(1);
		}
		else if (field instanceof PDChoice)
		{
			PDChoice choice = (PDChoice)field;
			formField._fieldType = choice.isCombo() ? PDFFormField.TYPE_COMBO_BOX : PDFFormField.TYPE_LIST_BOX;
			formField.getContents().addAll(choice.getOptionsDisplayValues());
			formField.getContentValues().addAll(choice.getOptionsExportValues());
			for (String value : choice.getValue())
			{
				int index = formField.getContentValues().indexOf(value);
				// The form stores export values, and each one is shown as the display value at the
				// same index. For example, exports [a, b] with displays [Apple, Banana] turn the
				// value b into Banana. A value not found among the exports, or one whose index is
				// past the display list, is kept as it is.
				formField.getSelectedContents().add(index >= 0 && index < formField.getContents().size() ? formField.getContents().get(index) : value);
			}
		}
		else if (field instanceof PDSignatureField)
		{
			formField._fieldType = PDFFormField.TYPE_SIGNATURE;
		}
		else
		{
			return null;
		}
		return formField;
	}
}

/*
 * Loads PDFs through the document factory and PDFDocument, and checks the form fields, page text
 * and page images they expose. The form test builds a three-field AcroForm with PDFBox and reads
 * the fields both as PDF fields and as document fields. It then maps changed document values onto
 * clones of the PDF fields, fills the same stream and reloads it to see the new values. The second
 * test checks that an encrypted PDF needs its user password.
 */
package belvira.pdf;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceEntry;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDComboBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDTerminalField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.junit.jupiter.api.Test;

import belvira.ILeadStream;
import belvira.LeadStreamFactory;
import belvira.RasterException;
import belvira.RasterExceptionCode;
import belvira.document.DocumentButtonFormField;
import belvira.document.DocumentChoiceFormField;
import belvira.document.DocumentFactory;
import belvira.document.DocumentFormField;
import belvira.document.DocumentTextFormField;
import belvira.document.LEADDocument;

class PDFDocumentTest
{
	/** A page with a text field "name" (Ann), a check box "agree" (off) and a combo box "color" (Red). */
	private static byte[] form() throws Exception
	{
		// The document is closed by try-with-resources only after its bytes have been saved.
		try (PDDocument document = new PDDocument())
		{
			PDPage page = new PDPage(PDRectangle.LETTER);
			document.addPage(page);
			PDAcroForm form = new PDAcroForm(document);
			document.getDocumentCatalog().setAcroForm(form);
			PDResources resources = new PDResources();
			// The "Helv" resource is the font that each field's default appearance string names.
			resources.put(COSName.getPDFName("Helv"), new PDType1Font(Standard14Fonts.FontName.HELVETICA));
			form.setDefaultResources(resources);

			PDTextField text = new PDTextField(form);
			PDCheckBox check = new PDCheckBox(form);
			PDComboBox combo = new PDComboBox(form);
			combo.setOptions(List.of("Red", "Green", "Blue"));
			List<PDAnnotation> widgets = new ArrayList<PDAnnotation>();
			int y = 700;
			// The three widgets go at y = 700, 650 and 600, each 100 x 20 from x = 72.
			for (PDTerminalField field : new PDTerminalField[] { text, check, combo })
			{
				field.setPartialName(field == text ? "name" : field == check ? "agree" : "color");
				field.getCOSObject().setString(COSName.DA, "/Helv 10 Tf 0 g");
				PDAnnotationWidget widget = field.getWidgets().get(0);
				widget.setRectangle(new PDRectangle(72, y, 100, 20));
				widget.setPage(page);
				widgets.add(widget);
				form.getFields().add(field);
				y -= 50;
			}
			// The check box gets appearance states "Yes" and Off, and no value is set on it, so it
			// loads unchecked with "Yes" as its on value.
			COSDictionary states = new COSDictionary();
			for (COSName state : new COSName[] { COSName.getPDFName("Yes"), COSName.Off })
				states.setItem(state, new PDAppearanceStream(document));
			PDAppearanceDictionary appearance = new PDAppearanceDictionary();
			appearance.setNormalAppearance(new PDAppearanceEntry(states));
			check.getWidgets().get(0).setAppearance(appearance);
			page.setAnnotations(widgets);
			text.setValue("Ann");
			combo.setValue("Red");

			ByteArrayOutputStream output = new ByteArrayOutputStream();
			document.save(output);
			return output.toByteArray();
		}
	}

	@Test
	void aLoadedPdfHasItsFormFieldsWhoseChangedValuesFillWrites() throws Exception
	{
		ILeadStream stream = LeadStreamFactory.create(form());
		LEADDocument document = DocumentFactory.loadFromStream(stream, null);
		PDFDocument pdfDocument = (PDFDocument)document.getInternalObject();
		assertTrue(pdfDocument.internalHasFormFields());
		List<PDFFormField> fields = pdfDocument.getPages().get(0).getFormFields();
		assertEquals(List.of(PDFFormField.TYPE_TEXT, PDFFormField.TYPE_CHECK_BOX, PDFFormField.TYPE_COMBO_BOX), List.of(fields.get(0).getFieldType(), fields.get(1).getFieldType(), fields.get(2).getFieldType()));
		// The check box's on value comes from its non-Off appearance state.
		assertEquals(List.of("Yes"), fields.get(1).getContentValues());
		assertEquals(List.of("Red", "Green", "Blue"), fields.get(2).getContents());
		// Bounds are measured from the page's top: the text widget's upper edge at y = 720 on a
		// 792-point page gives 792 - 720 = 72.
		assertEquals(792 - 720, fields.get(0).getBounds().getTop(), 0.01);

		assertTrue(document.getFormFields().internalHasPDFFormFields());
		List<DocumentFormField> children = document.getPages().get(0).getFormFields().getChildren();
		assertEquals(List.of("name", "agree", "color"), List.of(children.get(0).getName(), children.get(1).getName(), children.get(2).getName()));
		DocumentTextFormField text = (DocumentTextFormField)children.get(0);
		DocumentButtonFormField check = (DocumentButtonFormField)children.get(1);
		DocumentChoiceFormField choice = (DocumentChoiceFormField)children.get(2);
		assertEquals("Ann", text.getValue());
		assertEquals("Yes", check.getLabelValue());
		assertFalse(check.isChecked());
		// "Red" is option 0 of Red, Green, Blue.
		assertArrayEquals(new int[] { 0 }, choice.getSelectedIndices());

		// The values set through the document, written as the PDF converter maps them.
		text.setValue("Bob");
		check.setChecked(true);
		choice.setSelectedIndices(new int[] { 2 });
		// Clones are changed so the fields that were read stay as loaded, as the check on "Ann"
		// below shows.
		ArrayList<PDFFormField> changed = new ArrayList<PDFFormField>();
		for (PDFFormField field : fields)
			changed.add((PDFFormField)field.clone());
		changed.get(0).getContents().set(0, text.getValue());
		// State 1 marks the box checked, 0 unchecked.
		changed.get(1).setState(check.isChecked() ? 1 : 0);
		// Selected index 2 picks "Blue" from the option list.
		changed.get(2).getSelectedContents().set(0, changed.get(2).getContents().get(choice.getSelectedIndices()[0]));
		assertEquals(List.of("Ann"), fields.get(0).getContents());
		// The fill writes into the same stream the document was loaded from, so reloading that
		// stream shows the new values.
		PDFFile.internalFillFormFields(stream, null, changed);

		fields = new PDFDocument(stream, null).getPages().get(0).getFormFields();
		assertEquals(List.of("Bob"), fields.get(0).getContents());
		assertEquals(1, fields.get(1).getState());
		assertEquals(List.of("Blue"), fields.get(2).getSelectedContents());
		document.dispose();
	}

	@Test
	void readsPageTextAndImagesAndNeedsThePassword() throws Exception
	{
		// The two-page test PDF is encrypted with user password "user".
		byte[] data = PDFFileTest.pdf(2, new org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy("owner", "user", new org.apache.pdfbox.pdmodel.encryption.AccessPermission()));
		// Opening without a password fails with PDF_INVALID_PASSWORD.
		RasterException ex = assertThrows(RasterException.class, () -> new PDFDocument(LeadStreamFactory.create(data), null));
		assertEquals(RasterExceptionCode.PDF_INVALID_PASSWORD, ex.getCode());

		PDFDocument document = new PDFDocument(LeadStreamFactory.create(data), "user");
		assertFalse(document.internalHasFormFields());
		assertEquals(2, document.getPages().get(1).getPageNumber());
		assertTrue(document.getPages().get(1).getObjects().contains("Page 2"));
		// A 612-point page width at 150 dpi is 612 * 150 / 72 = 1275 pixels.
		assertEquals(612 * 150 / 72, document.getPageImage(null, 2).getImageWidth());
	}
}

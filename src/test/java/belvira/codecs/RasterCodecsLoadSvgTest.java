/*
 * Loads SVG and PDF input as SVG documents through RasterCodecs. A small SVG must keep its circle.
 * A two-page letter PDF built with PDFBox has text only on its second page. It is loaded as page 2
 * and checked for page width and text position. Asking for a third page must fail.
 */
package belvira.codecs;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.junit.jupiter.api.Test;

import belvira.LeadStreamFactory;
import belvira.RasterException;
import belvira.svg.SvgDocument;
import belvira.svg.SvgElementType;
import belvira.svg.SvgSortOptions;
import belvira.svg.SvgTextData;

class RasterCodecsLoadSvgTest
{
    @Test
    void svgFilesAndPdfPagesLoadAsSvgDocuments() throws Exception
    {
        RasterCodecs codecs = new RasterCodecs();
        byte[] svg = "<svg xmlns='http://www.w3.org/2000/svg' width='10' height='10'><circle r='2'/></svg>".getBytes(StandardCharsets.UTF_8);
        SvgDocument fromSvg = (SvgDocument)codecs.loadSvg(LeadStreamFactory.create(svg), 1, new CodecsLoadSvgOptions());
        assertTrue(fromSvg.hasElement(SvgElementType.CIRCLE));

        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        try (PDDocument document = new PDDocument())
        {
            // The first page is left blank, so text found on page 2 shows the page number picks
            // the page.
            document.addPage(new PDPage(PDRectangle.LETTER));
            PDPage page = new PDPage(PDRectangle.LETTER);
            document.addPage(page);
            try (PDPageContentStream content = new PDPageContentStream(document, page))
            {
                content.beginText();
                content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
                content.newLineAtOffset(72, 700);
                content.showText("Hello PDF");
                content.endText();
            }
            document.save(pdf);
        }
        SvgDocument fromPdf = (SvgDocument)codecs.loadSvg(LeadStreamFactory.create(pdf.toByteArray()), 2, null);
        fromPdf.flat(null);
        fromPdf.calculateBounds(false);
        // A letter page is 612 points wide; 612 * 96 / 72 = 816.
        assertEquals(816, fromPdf.getBounds().getBounds().getWidth(), 0.01);
        List<SvgTextData> texts = new ArrayList<>();
        // The callback collects the text data of each sorted element.
        fromPdf.sortElements(new SvgSortOptions(), (d, info, u) -> texts.add(info.getTextData()), null);
        assertEquals("Hello PDF", String.join(" ", texts.stream().map(SvgTextData::getText).toList()));
        // Text starts 72 points from the left, 72 * 96 / 72 = 96.
        assertEquals(96, texts.get(0).getBounds()[0].getX(), 0.5);
        // PDF measures y up from the bottom: baseline 700 on a 792-point page is 92 points from
        // the top, about 122.67 in 96 dpi units.
        double baseline = (792 - 700) * 96.0 / 72;
        assertTrue(texts.get(0).getBounds()[0].getTop() < baseline && texts.get(0).getBounds()[0].getBottom() > baseline);
        // The document has two pages, so page 3 is rejected.
        assertThrows(RasterException.class, () -> codecs.loadSvg(LeadStreamFactory.create(pdf.toByteArray()), 3, null));
    }
}

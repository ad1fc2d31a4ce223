/*
 * Checks that the table header command, run on a white image with a black rule under one line of
 * OCR words, groups the words into columns and reports the header's layout. The gaps between the
 * words are 80, 3 and 62 pixels, and the test expects only "Unit" and "price" (3 pixels apart) to
 * share a column. That gives three columns. It also checks the column contents, capital-letter
 * flags, line count, the rule's position and the ratio base.
 */
package belvira.imageprocessing.core.internal;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import belvira.LeadRect;
import belvira.RasterImage;

class TableHeaderExtractCommandTest
{
    /**
     * Every word sits at y = 20 with height 12, so all of them share one text line, which the test
     * later expects as linesCount 1.
     */
    private static AttributeOcrWord word(String value, int x, int width)
    {
        AttributeOcrWord word = new AttributeOcrWord();
        word.Value = value;
        word.Bounds = new LeadRect(x, 20, width, 12);
        return word;
    }

    @Test
    void findsHeaderColumnsFromTheWords()
    {
        BufferedImage bitmap = new BufferedImage(300, 60, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = bitmap.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 300, 60);
        g.setColor(Color.BLACK);
        // A two-pixel rule at y = 45, below the words (which span y 20 to 32), is what the header
        // is expected to report as lowerHorizontalLine.
        g.fillRect(0, 45, 300, 2);
        g.dispose();
        RasterImage image = new RasterImage(bitmap);

        List<AttributeOcrWord> words = new ArrayList<AttributeOcrWord>();
        words.add(word("ITEM", 10, 30));
        words.add(word("Unit", 120, 25));
        words.add(word("price", 148, 30));
        words.add(word("TOTAL", 240, 40));
        // The search area is the whole 300 x 60 image, and every word is passed along with its
        // count.
        TableHeaderExtractCommand command = new TableHeaderExtractCommand(new LeadRect(0, 0, 300, 60), words, words.size(), new ArrayList<LeadRect>(), 0, 0);
        command.run(image);

        ExtractedTableHeader header = command.getTableHeader();
        assertEquals(3, header.tableColumnsCount);
        ExtractedTableColumn unitPrice = header.tableColumns.get(1);
        assertEquals(2, unitPrice.wordCount);
        assertEquals(2, unitPrice.ocrWordCount);
        assertEquals("price", unitPrice.ocrValues.get(1).Value);
        // The merged column's word box starts at the left of "Unit", x = 120.
        assertEquals(120, unitPrice.wordsBounds.getLeft());
        // "TOTAL" is all capitals, while "Unit price" mixes cases.
        assertTrue(header.tableColumns.get(2).isCapitalLetterWords);
        assertFalse(unitPrice.isCapitalLetterWords);
        assertTrue(header.singleLineHeader);
        assertEquals(1, header.linesCount);
        assertEquals(45, header.lowerHorizontalLine);
        // From the first column's right edge to the last column's left edge.
        assertEquals(header.tableColumns.get(2).bounds.getLeft() - header.tableColumns.get(0).bounds.getRight(), header.userDefinedRatioBase);
    }
}

package belvira.ocr;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import belvira.LeadRect;

/**
 * The characters that recognition found on a page, word by word, in page image pixels. Tesseract
 * gives the box of each word; a word's characters share its box in equal widths.
 */
public class OcrPageCharacters
{
	/** A recognized word: its characters, its box and the top and height of its line. */
	static final class Word
	{
		final char[] characters;
		final LeadRect bounds;
		final int lineTop;
		final int lineHeight;

		Word(String text, LeadRect bounds, int lineTop, int lineHeight)
		{
			// Each word holds its own array, so a replacement changes only this word.
			this.characters = text.toCharArray();
			this.bounds = bounds;
			this.lineTop = lineTop;
			this.lineHeight = lineHeight;
		}

		Rectangle characterBounds(int index)
		{
			// Integer division tiles the word with no gaps: a word at left 10, 100 wide, with 3
			// characters gives 10-43, 43-76 and 76-110. Words are never empty, so the length is
			// never 0.
			int left = bounds.getLeft() + bounds.getWidth() * index / characters.length;
			int right = bounds.getLeft() + bounds.getWidth() * (index + 1) / characters.length;
			return new Rectangle(left, bounds.getTop(), right - left, bounds.getHeight());
		}
	}

	final List<Word> _words = new ArrayList<Word>();

	OcrPageCharacters()
	{
	}

	/**
	 * The words of tesseract's TSV output: its rows of level 4 are lines, those of level 5 words
	 * (left, top, width and height in columns 7 to 10, the text in column 12).
	 */
	static OcrPageCharacters fromTsv(String tsv)
	{
		OcrPageCharacters result = new OcrPageCharacters();
		int lineTop = 0;
		int lineHeight = 0;
		for (String row : tsv.split("\n"))
		{
			// -1 keeps trailing empty columns, so a row with an empty text column still has 12.
			String[] columns = row.split("\t", -1);
			// The header row and the page, block and paragraph levels are skipped.
			if (columns.length < 12 || !columns[0].matches("[45]"))
				continue;
			// A column that is not a number throws, which fails the recognition.
			int left = Integer.parseInt(columns[6]);
			int top = Integer.parseInt(columns[7]);
			int width = Integer.parseInt(columns[8]);
			int height = Integer.parseInt(columns[9]);
			// trim also drops a carriage return left by splitting on "\n" alone.
			String text = columns[11].trim();
			if (columns[0].equals("4"))
			{
				// Words take the last line row before them; a word before any line gets top and
				// height 0.
				lineTop = top;
				lineHeight = height;
			}
			else if (!text.isEmpty())
			{
				result._words.add(new Word(text, new LeadRect(left, top, width, height), lineTop, lineHeight));
			}
		}
		return result;
	}

	/**
	 * Replaces with the character each character that one of the rectangles covers by at least the
	 * percentage of its box (by any part when it is 0). The sign of the percentage doesn't matter.
	 * Returns whether any character was replaced.
	 */
	public boolean replaceIntersectedCharacters(List<LeadRect> rectangles, char character, int percentage)
	{
		boolean replaced = false;
		for (Word word : _words)
		{
			for (int i = 0; i < word.characters.length; i++)
			{
				// Boxes depend only on the word's length, so replacing never moves them.
				Rectangle box = word.characterBounds(i);
				for (LeadRect rectangle : rectangles)
				{
					Rectangle covered = box.intersection(new Rectangle(rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight()));
					// Long arithmetic keeps the product in range. A 10 by 20 box covered 6 by 20
					// gives 12000 against 10000 at 50%: replaced at 50, not at 70; above 100
					// nothing is replaced. A box of zero width never counts as covered.
					if (!covered.isEmpty() && covered.width * covered.height * 100L >= (long)Math.abs(percentage) * box.width * box.height)
					{
						word.characters[i] = character;
						replaced = true;
					}
				}
			}
		}
		return replaced;
	}
}

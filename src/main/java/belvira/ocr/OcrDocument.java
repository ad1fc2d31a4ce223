package belvira.ocr;

import belvira.ILeadStream;
import belvira.document.writer.DocumentFormat;
import belvira.document.writer.DocumentWriter;
import belvira.document.writer.DocumentWriterSvgPage;

/**
 * A document of recognized pages, kept in memory and saved through the engine's document writer.
 */
public class OcrDocument
{
	private final OcrEngine _engine;
	private final OcrPageCollection _pages;

	OcrDocument(OcrEngine engine)
	{
		_engine = engine;
		_pages = new OcrPageCollection(engine);
	}

	public OcrPageCollection getPages()
	{
		return _pages;
	}

	/**
	 * Writes the pages in the format with the engine's document writer: each page as an SVG page
	 * holding its words as text over its image, so every format gets the text. No progress is
	 * reported, so the callback is not used. The engine must be started: it has no writer before.
	 */
	public void save(ILeadStream stream, DocumentFormat format, Object callback)
	{
		// Checked before locking: the writer is null until startup, and synchronizing on null
		// would throw.
		_engine.checkStarted();
		DocumentWriter writer = _engine.getDocumentWriterInstance();
		// Pages recognized in several threads share the engine's writer, which writes one
		// document at a time.
		synchronized (writer)
		{
			writer.beginDocument(stream, format);
			try
			{
				// Pages are written in list order.
				for (OcrPage page : _pages)
				{
					DocumentWriterSvgPage writerPage = page.toWriterPage();
					try
					{
						writer.addPage(writerPage);
					}
					finally
					{
						// The SVG is disposed even when addPage throws; the page image stays with
						// the page.
						writerPage.getSvgDocument().dispose();
					}
				}
			}
			finally
			{
				// endDocument always follows beginDocument, even when a page throws.
				writer.endDocument();
			}
		}
	}

	/**
	 * Disposes the pages' images and empties the document.
	 */
	public void dispose()
	{
		// Overlay images are not disposed; the document is empty, not unusable, afterwards.
		for (OcrPage page : _pages)
			page.dispose();
		_pages.clear();
	}
}

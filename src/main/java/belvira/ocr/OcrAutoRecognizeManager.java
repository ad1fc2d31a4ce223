package belvira.ocr;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import belvira.ILeadStream;
import belvira.LeadStreamFactory;
import belvira.RasterColor;
import belvira.RasterException;
import belvira.RasterImage;
import belvira.document.writer.DocumentFormat;
import belvira.imageprocessing.core.DeskewCommand;
import belvira.imageprocessing.core.DeskewCommandFlags;
import belvira.imageprocessing.core.InvertedPageCommand;
import belvira.imageprocessing.core.InvertedPageCommandFlags;

/**
 * Runs auto-recognize jobs: each page of an image is loaded, preprocessed, recognized and saved in
 * a document, which is written in the job's format. Listeners hear of each operation before and
 * after it runs.
 */
public class OcrAutoRecognizeManager
{
	private final OcrEngine _engine;
	/**
	 * Raising iterates a snapshot, so a listener may add or remove listeners, itself included,
	 * while an operation is being raised.
	 */
	private final List<OcrAutoRecognizeJobOperationListener> _listeners = new CopyOnWriteArrayList<OcrAutoRecognizeJobOperationListener>();
	/**
	 * Returned as is by getPreprocessPageCommands, so callers edit this list in place.
	 */
	private final List<OcrAutoPreprocessPageCommand> _preprocessPageCommands = new ArrayList<OcrAutoPreprocessPageCommand>();
	/**
	 * With the default, the first error stops the job.
	 */
	private OcrAutoRecognizeManagerJobErrorMode _jobErrorMode = OcrAutoRecognizeManagerJobErrorMode.ABORT;
	private int _maximumThreadsPerJob;

	OcrAutoRecognizeManager(OcrEngine engine)
	{
		_engine = engine;
	}

	public void addJobOperationListener(OcrAutoRecognizeJobOperationListener listener)
	{
		_listeners.add(listener);
	}

	public void removeJobOperationListener(OcrAutoRecognizeJobOperationListener listener)
	{
		_listeners.remove(listener);
	}

	/**
	 * The commands run on each page image before recognition, in order.
	 */
	public List<OcrAutoPreprocessPageCommand> getPreprocessPageCommands()
	{
		return _preprocessPageCommands;
	}

	public void setJobErrorMode(OcrAutoRecognizeManagerJobErrorMode value)
	{
		_jobErrorMode = value;
	}

	/**
	 * Kept for callers (0 lets the manager choose); a job's pages run one after the other in the
	 * thread that runs the job.
	 */
	public int getMaximumThreadsPerJob()
	{
		return _maximumThreadsPerJob;
	}

	public void setMaximumThreadsPerJob(int value)
	{
		_maximumThreadsPerJob = value;
	}

	public OcrAutoRecognizeJob createJob(OcrAutoRecognizeJobData jobData)
	{
		return new OcrAutoRecognizeJob(jobData);
	}

	/**
	 * Runs the job: the document is created; each page from the first to the last (0 or less: the
	 * image's page count, as set, else read from the image) is loaded (from the image the listener
	 * set before LOAD_PAGE, else from the job's image), preprocessed, zoned (tesseract finds its own
	 * zones as it recognizes), recognized and saved in the document; the document is saved as LTD
	 * and converted to the job's format and output. An error is recorded with its page and
	 * operation; the job then goes on with the next page in CONTINUE mode, and stops otherwise.
	 * Returns ABORT when the job stopped before its end.
	 */
	public OcrAutoRecognizeManagerJobStatus runJob(OcrAutoRecognizeJob job)
	{
		OcrAutoRecognizeJobData data = job.getJobData();
		OcrAutoRecognizeJobOperationEvent e = new OcrAutoRecognizeJobOperationEvent(this, job, _engine.getDocumentWriterInstance());
		// Made before the try, so a failure here leaves nothing to clean up; the finally deletes
		// the file on every later exit.
		File ltd = _engine.createTempFile(".ltd");
		try
		{
			// The work stores the document in the event, so listeners after it and the finally see
			// it.
			if (!perform(e, OcrAutoRecognizeManagerJobOperation.CREATE_DOCUMENT, () -> e._document = _engine.getDocumentManager().createDocument(null, OcrCreateDocumentOptions.IN_MEMORY.getValue())))
				return OcrAutoRecognizeManagerJobStatus.ABORT;
			// For example, with no last page and no page count set, a 3-page image gives pages 1
			// to 3. If the first page is past the last, no page runs and the empty document is
			// still saved and converted.
			int lastPageNumber = data._lastPageNumber > 0 ? data._lastPageNumber : data._imagePageCount > 0 ? data._imagePageCount : imagePageCount(data);
			for (int pageNumber = Math.max(1, data._firstPageNumber); pageNumber <= lastPageNumber; pageNumber++)
			{
				e._imagePageNumber = pageNumber;
				// perform returns false both for a listener's ABORT and for a failure; only a
				// failure adds an error, so the count tells them apart.
				int errorCount = job.getErrors().size();
				// Each step runs only if all before it succeeded; afterwards the event still holds
				// the operation and phase where the chain stopped.
				boolean saved = perform(e, OcrAutoRecognizeManagerJobOperation.LOAD_PAGE, () -> loadPage(e))
					&& perform(e, OcrAutoRecognizeManagerJobOperation.PREPROCESS_PAGE, () -> preprocess(e._page.getRasterImage(OcrPageType.ORIGINAL)))
					&& perform(e, OcrAutoRecognizeManagerJobOperation.ZONE_PAGE, () -> { })
					&& perform(e, OcrAutoRecognizeManagerJobOperation.RECOGNIZE_PAGE, () -> e._page.recognize(null))
					&& perform(e, OcrAutoRecognizeManagerJobOperation.SAVE_PAGE, () -> e._document.getPages().add(e._page));
				boolean failed = job.getErrors().size() > errorCount;
				boolean skipped = !failed && e._operation == OcrAutoRecognizeManagerJobOperation.LOAD_PAGE && !e._postOperation;
				// OcrPage holds its own copy of the image, so disposing the loaded or listener-set
				// image leaves the page intact.
				if (e._pageImage != null)
					e._pageImage.dispose();
				// A page that never reached the document is disposed here.
				if (e._page != null && !e._document.getPages().contains(e._page))
					e._page.dispose();
				// Cleared so the next page loads afresh and no image is disposed twice.
				e._pageImage = null;
				e._page = null;
				// The job goes on when the page was saved, skipped by an ABORT before LOAD_PAGE,
				// or failed in CONTINUE mode; an ABORT anywhere else, or a failure in ABORT mode,
				// stops it after the cleanup above.
				if (!saved && !skipped && (!failed || _jobErrorMode != OcrAutoRecognizeManagerJobErrorMode.CONTINUE))
					return OcrAutoRecognizeManagerJobStatus.ABORT;
			}
			// 0 marks the document operations for listeners and for the errors they record.
			e._imagePageNumber = 0;
			// Convert runs only after the save succeeded; it reads the LTD file, whose stream
			// saveDocument has already closed.
			if (!perform(e, OcrAutoRecognizeManagerJobOperation.SAVE_DOCUMENT, () -> saveDocument(e, ltd.getPath()))
				|| !perform(e, OcrAutoRecognizeManagerJobOperation.CONVERT_DOCUMENT, () -> e.getDocumentWriterInstance().convert(ltd.getPath(), null, data._documentFileName, data._documentStream, data._format)))
				return OcrAutoRecognizeManagerJobStatus.ABORT;
			return OcrAutoRecognizeManagerJobStatus.SUCCESS;
		}
		finally
		{
			// Stays null when CREATE_DOCUMENT was aborted or failed.
			if (e._document != null)
				e._document.dispose();
			ltd.delete();
		}
	}

	/**
	 * Raises the operation before and after its work. False when a listener aborts or the work or
	 * a listener fails; a failure is recorded in the job's errors.
	 */
	private boolean perform(OcrAutoRecognizeJobOperationEvent e, OcrAutoRecognizeManagerJobOperation operation, Runnable work)
	{
		try
		{
			if (!raise(e, operation, false))
				return false;
			// A listener that throws in the raise after the work turns a finished step into a
			// recorded failure.
			work.run();
			return raise(e, operation, true);
		}
		catch (RuntimeException ex)
		{
			// The page number is 0 for the document operations.
			e.getJob().getErrors().add(new OcrAutoRecognizeManagerJobError(e._imagePageNumber, operation, ex));
			return false;
		}
	}

	private boolean raise(OcrAutoRecognizeJobOperationEvent e, OcrAutoRecognizeManagerJobOperation operation, boolean postOperation)
	{
		e._operation = operation;
		e._postOperation = postOperation;
		// Reset before each raise, so an ABORT left from an earlier operation never carries over.
		e._status = OcrAutoRecognizeManagerJobStatus.SUCCESS;
		for (OcrAutoRecognizeJobOperationListener listener : _listeners)
			listener.onOperation(e);
		// Only ABORT stops; a listener that sets null or SUCCESS lets the operation go on.
		return e._status != OcrAutoRecognizeManagerJobStatus.ABORT;
	}

	/** The page count of the job's image; 1 when it can't be read, so that loading page 1 tells why. */
	private int imagePageCount(OcrAutoRecognizeJobData data)
	{
		// A stream given in the job data is used but not closed here; a file is opened only when
		// there is no stream, and closed on exit.
		try (ILeadStream file = data._imageStream == null ? LeadStreamFactory.create(data._imageFileName) : null)
		{
			return _engine.getRasterCodecs().getInformation(file != null ? file : data._imageStream, true).getTotalPages();
		}
		catch (Exception ex)
		{
			// Any failure gives 1, including an engine that is not started.
			return 1;
		}
	}

	/** Saves the event's document as LTD in the file and closes the stream before returning. */
	private void saveDocument(OcrAutoRecognizeJobOperationEvent e, String path)
	{
		try (ILeadStream stream = LeadStreamFactory.create(path))
		{
			e._document.save(stream, DocumentFormat.LTD, null);
		}
	}

	private void loadPage(OcrAutoRecognizeJobOperationEvent e)
	{
		OcrAutoRecognizeJobData data = e.getJob().getJobData();
		// An image a listener set before LOAD_PAGE takes the place of loading.
		if (e._pageImage == null)
		{
			e._pageImage = data._imageStream != null ? _engine.getRasterCodecs().load(data._imageStream, e._imagePageNumber)
				: _engine.getRasterCodecs().load(data._imageFileName, e._imagePageNumber);
		}
		// The page copies the pixels, so the job keeps owning the event's image.
		e._page = new OcrPage(_engine, e._pageImage);
	}

	private void preprocess(RasterImage image)
	{
		// Commands run in list order on the page's own image copy; a command listed twice runs
		// twice.
		for (OcrAutoPreprocessPageCommand command : _preprocessPageCommands)
		{
			// A command with no case below does nothing.
			switch (command)
			{
				case DESKEW:
					new DeskewCommand(RasterColor.fromColorRef(0xffffff), DeskewCommandFlags.USE_EXTENDED_DESKEW.getValue()).run(image);
					break;
				case INVERT:
					new InvertedPageCommand(InvertedPageCommandFlags.PROCESS.getValue()).run(image);
					break;
				case ROTATE:
					rotateUpright(image);
					break;
			}
		}
	}

	/**
	 * Turns the image by the quarter turns that tesseract's orientation detection asks for. A page
	 * whose orientation tesseract can't tell (too little text) stays as it is.
	 */
	private void rotateUpright(RasterImage image)
	{
		String osd;
		try
		{
			// Page segmentation mode 0 makes tesseract only detect orientation and script.
			osd = _engine.runTesseract(image, "--psm", "0");
		}
		catch (RasterException ex)
		{
			// Tesseract exits with an error when it can't tell the orientation; the page then
			// stays as it is.
			return;
		}
		Matcher rotate = Pattern.compile("Rotate: (\\d+)").matcher(osd);
		// No "Rotate:" line gives 0, so the page stays as it is.
		int degrees = rotate.find() ? Integer.parseInt(rotate.group(1)) : 0;
		if (degrees % 360 == 0)
			return;
		BufferedImage source = image.internalGetBitmap();
		// 90 and 270 swap the sides: a 1000 by 1500 page becomes 1500 by 1000.
		boolean quarter = degrees % 180 != 0;
		int width = quarter ? source.getHeight() : source.getWidth();
		int height = quarter ? source.getWidth() : source.getHeight();
		// The result is always opaque RGB, whatever the source type was.
		BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = result.createGraphics();
		// Rotating about the new centre and drawing the source centred on it fills the canvas
		// exactly: for 1000 by 1500 into 1500 by 1000 the source is drawn at (250, -250) and turns
		// about (750, 500).
		g.rotate(Math.toRadians(degrees), width / 2.0, height / 2.0);
		g.drawImage(source, (width - source.getWidth()) / 2, (height - source.getHeight()) / 2, null);
		g.dispose();
		// The bitmap behind the same RasterImage is swapped, so the page keeps its image object.
		RasterImage.internalSetBitmap(image.getCurrentBitmapHandle(), result);
		image.updateCurrentBitmapHandle();
	}
}

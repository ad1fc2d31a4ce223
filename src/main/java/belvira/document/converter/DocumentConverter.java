/*
 * Holds shared settings and engines for conversion jobs: an optional OCR engine, a document
 * writer, an annotation rendering engine and load options. It also holds the options, jobs and
 * preprocessor objects, each built with a reference back to this converter, plus diagnostics.
 * Changing the OCR engine or the writer calls updateOcrOptions, which pushes preprocessor flags,
 * the job error mode and writer options into the OCR auto-recognize manager. dispose releases the
 * OCR engine only when it was handed over with auto-dispose. Static helpers map job operations to
 * progress text and output formats to raster formats.
 */
package belvira.document.converter;

import belvira.RasterImageFormat;
import belvira.annotations.engine.AnnRenderingEngine;
import belvira.document.LoadDocumentOptions;
import belvira.document.writer.DocumentFormat;
import belvira.document.writer.DocumentWriter;
import belvira.ocr.OcrAutoPreprocessPageCommand;
import belvira.ocr.OcrAutoRecognizeManager;
import belvira.ocr.OcrAutoRecognizeManagerJobErrorMode;
import belvira.ocr.OcrEngine;

public class DocumentConverter {
	/**
	 * True when this converter owns the OCR engine and must dispose it.
	 */
	private boolean _disposeOcrEngineInstance;
	private OcrEngine _ocrEngineInstance;
	private DocumentWriter _documentWriterInstance;
	private AnnRenderingEngine _annRenderingEngineInstance = null;
	private LoadDocumentOptions _loadDocumentOptions;
	private DocumentConverterDiagnostics _diagnostics = new DocumentConverterDiagnostics();
	private DocumentConverterOptions _options = new DocumentConverterOptions(this);
	private DocumentConverterJobs _jobs = new DocumentConverterJobs(this);
	private DocumentConverterPreprocessor _preprocessor = new DocumentConverterPreprocessor(this);

	public void dispose() {
		dispose(true);
	}

	@Override
	protected void finalize() {
		// dispose(false) does no work, so the OCR engine is disposed only through an explicit
		// dispose().
		dispose(false);
	}

	protected void dispose(boolean disposing) {
		if (disposing) {
			if (_ocrEngineInstance != null && _disposeOcrEngineInstance) {
				_ocrEngineInstance.dispose();
				_ocrEngineInstance = null;
			}

			// The writer and load options are only dropped, not disposed, since the converter does
			// not own them.
			_documentWriterInstance = null;
			_loadDocumentOptions = null;
		}
	}

	public void setOcrEngineInstance(OcrEngine instance, boolean autoDispose) {
		// Reassigning the same engine does nothing, so an owned engine is not disposed and then
		// reused; a different engine first disposes the old owned one.
		if (_ocrEngineInstance != instance) {
			if (_ocrEngineInstance != null && _disposeOcrEngineInstance) {
				_ocrEngineInstance.dispose();
				_ocrEngineInstance = null;
			}

			_disposeOcrEngineInstance = autoDispose;
			_ocrEngineInstance = instance;
			updateOcrOptions();
		}
	}

	void updateOcrOptions() {
		if (_ocrEngineInstance != null) {
			OcrAutoRecognizeManager autoRecognizeManager = _ocrEngineInstance.getAutoRecognizeManager();

			// Clearing first keeps repeated updates from adding duplicate commands.
			autoRecognizeManager.getPreprocessPageCommands().clear();

			// Map the preprocessor options to the OCR auto-recognize manager
			if (getPreprocessor().getDeskew())
				autoRecognizeManager.getPreprocessPageCommands().add(OcrAutoPreprocessPageCommand.DESKEW);
			if (getPreprocessor().getOrient())
				autoRecognizeManager.getPreprocessPageCommands().add(OcrAutoPreprocessPageCommand.ROTATE);
			if (getPreprocessor().getInvert())
				autoRecognizeManager.getPreprocessPageCommands().add(OcrAutoPreprocessPageCommand.INVERT);

			// Every mode other than ABORT maps to CONTINUE.
			switch (getOptions().getJobErrorMode()) {
				case ABORT:
					autoRecognizeManager.setJobErrorMode(OcrAutoRecognizeManagerJobErrorMode.ABORT);
					break;

				default:
					autoRecognizeManager.setJobErrorMode(OcrAutoRecognizeManagerJobErrorMode.CONTINUE);
					break;
			}

			// Copy converter document writer to OCR engine
			if (_documentWriterInstance != null && _ocrEngineInstance.getDocumentWriterInstance() != null)
				DocumentConverterJobs.copyDocumentWriterOptions(_documentWriterInstance, _ocrEngineInstance.getDocumentWriterInstance());
		}
	}

	public OcrEngine getOcrEngineInstance() {
		return _ocrEngineInstance;
	}

	public void setDocumentWriterInstance(DocumentWriter instance) {
		if (_documentWriterInstance != instance) {
			_documentWriterInstance = instance;
			updateOcrOptions();
		}
	}
	
	public DocumentWriter getDocumentWriterInstance() {
		return _documentWriterInstance;
	}

	public void setAnnRenderingEngineInstance(AnnRenderingEngine instance) {
		// Only the first non-null engine is kept; later calls are ignored once one is set.
		if (_annRenderingEngineInstance == null)
			_annRenderingEngineInstance = instance;
	}

	public AnnRenderingEngine getAnnRenderingEngineInstance() {
		return _annRenderingEngineInstance;
	}

	public LoadDocumentOptions getLoadDocumentOptions() {
		return _loadDocumentOptions;
	}

	public void setLoadDocumentOptions(LoadDocumentOptions value) {
		_loadDocumentOptions = value;
	}

	public DocumentConverterDiagnostics getDiagnostics() {
		return _diagnostics;
	}

	public DocumentConverterOptions getOptions() {
		return _options;
	}

	public DocumentConverterJobs getJobs() {
		return _jobs;
	}

	public DocumentConverterPreprocessor getPreprocessor() {
		return _preprocessor;
	}

	// Internally used functions
	static String getJobOperationFriendlyName(DocumentConverterJobOperation value) {
		// Begin and end document-writer operations share one label, as do the two upload steps;
		// unlisted values return an empty string.
		switch (value) {
			case STARTED:
				return "Starting";
			case COMPLETED:
				return "Completing";
			case CREATE_DOCUMENT:
				return "Creating document";
			case BEGIN_DOCUMENT_WRITER:
				return "Writing document";
			case END_DOCUMENT_WRITER:
				return "Writing document";
			case OTHER:
				return "Running";
			case LOAD_RASTER_PAGE:
				return "Loading raster";
			case SAVE_RASTER_PAGE:
				return "Saving raster";
			case LOAD_SVG_PAGE:
				return "Loading SVG";
			case ADD_DOCUMENT_PAGE:
				return "Adding document";
			case PREPROCESS_PAGE:
				return "Preprocessing";
			case CREATE_OCR_DOCUMENT:
				return "Creating OCR document";
			case ADD_OCR_PAGE:
				return "Adding OCR";
			case AUTO_ZONE_OCR_PAGE:
				return "Auto-zoning OCR";
			case RECOGNIZE_OCR_PAGE:
				return "Recognizing OCR";
			case SAVE_OCR_PAGE:
				return "Saving OCR";
			case SAVE_OCR_DOCUMENT:
				return "Saving OCR document";
			case CONVERT_OCR_DOCUMENT:
				return "Converting OCR document";
			case LOAD_ANNOTATIONS:
				return "Loading annotations";
			case SAVE_ANNOTATIONS:
				return "Saving annotations";
			case EMBED_ANNOTATIONS:
				return "Embedding annotations";
			case CONVERT_DOCUMENT:
				return "Converting document";
			case OVERLAY_ANNOTATIONS:
				return "Overlaying annotations";
			case BEGIN_UPLOAD_DOCUMENT:
				return "Uploading document";
			case UPLOAD_DOCUMENT:
				return "Uploading document";
			case UPLOAD_ANNOTATIONS:
				return "Uploading annotations";
			case END_UPLOAD_DOCUMENT:
				return "Ending upload document";
			default:
				return "";
		}
	}

	/**
	 * TEXT and ALTO_XML both map to TXT; formats without a case return UNKNOWN.
	 */
	static RasterImageFormat getRasterImageFormat(DocumentFormat value) {
		switch (value) {
			case PDF:
				return RasterImageFormat.RAS_PDF;

			case DOC:
				return RasterImageFormat.DOC;

			case RTF:
				return RasterImageFormat.RTF_RASTER;

			case HTML:
				return RasterImageFormat.HTM;

			case TEXT:
				return RasterImageFormat.TXT;

			case EMF:
				return RasterImageFormat.EMF;

			case XPS:
				return RasterImageFormat.XPS;

			case DOCX:
				return RasterImageFormat.DOCX;

			case XLS:
				return RasterImageFormat.XLS;

			case PUB:
				return RasterImageFormat.PUB;

			case MOB:
				return RasterImageFormat.MOB;

			case SVG:
				return RasterImageFormat.SVG;

			case ALTO_XML:
				return RasterImageFormat.TXT;

			default:
				return RasterImageFormat.UNKNOWN;
		}

	}
}

/*
 * The event handed to listeners while a job runs. One instance can be refilled for each
 * notification: setJob resets it to a job-level state, while setValues loads the operation,
 * document, writer, OCR, image, SVG, annotation and page-number details for a specific step.
 * Besides status, only the OCR page image and the annotations mode have public setters; every
 * other property changes only through these two methods.
 */
package belvira.document.converter;

import belvira.ISvgDocument;
import belvira.LeadEvent;
import belvira.RasterImage;
import belvira.annotations.engine.AnnContainer;
import belvira.document.LEADDocument;
import belvira.document.writer.DocumentWriter;
import belvira.ocr.OcrDocument;
import belvira.ocr.OcrPage;

public class DocumentConverterJobEvent extends LeadEvent
{
	private static final long serialVersionUID = 1L;
	
	private DocumentConverterJobStatus _status;
	public DocumentConverterJobStatus getStatus()
	{
		return _status;
	}

	public void setStatus(DocumentConverterJobStatus value)
	{
		_status = value;
	}

	// Constructors
	public DocumentConverterJobEvent(Object source)
	{
		super(source);
	}

	/**
	 * Overwrites every detail field, so nothing from an earlier notification survives. The OCR
	 * page image is cleared rather than passed in; it can be set afterwards with setOcrPageImage.
	 */
	void setValues(DocumentConverterJob job, boolean isPostOperation, DocumentConverterJobOperation operation,
			LEADDocument document, DocumentWriter documentWriter, OcrDocument ocrDocument, OcrPage ocrPage,
			RasterImage rasterImage, ISvgDocument svgDocument, AnnContainer annContainer, int inputDocumentPageNumber,
			int outputDocumentPageNumber, DocumentConverterAnnotationsMode annotationsMode)
	{
		_job = job;
		_isPostOperation = isPostOperation;
		_operation = operation;

		_document = document;
		_documentWriter = documentWriter;

		_ocrDocument = ocrDocument;
		_ocrPage = ocrPage;
		_ocrPageImage = null;

		_rasterImage = rasterImage;
		_svgDocument = svgDocument;
		
		_annContainer = annContainer;
		
		_inputDocumentPageNumber = inputDocumentPageNumber;
		_outputDocumentPageNumber = outputDocumentPageNumber;

		_annotationsMode = annotationsMode;
	}

	/**
	 * Clears all document objects and marks the event as pre-operation. It sets the output page to
	 * 1 and the annotations mode to NONE. The job must not be null, because its job data is read.
	 */
	public void setJob(DocumentConverterJob job, DocumentConverterJobOperation operation)
	{
		_job = job;
		_isPostOperation = false;
		_operation = operation;

		_document = null;
		_documentWriter = null;

		_ocrDocument = null;
		_ocrPage = null;
		_ocrPageImage = null;

		_rasterImage = null;
		_svgDocument = null;
		_annContainer = null;

		// Takes the job data's first page number as-is, which is 0 if it was never set.
		_inputDocumentPageNumber = _job.getJobData().getInputDocumentFirstPageNumber();
		_outputDocumentPageNumber = 1;

		_annotationsMode = DocumentConverterAnnotationsMode.NONE;
	}

	// Public properties
	private DocumentConverterJob _job;
	public DocumentConverterJob getJob()
	{
		return _job;
	}

	private boolean _isPostOperation;
	public boolean isPostOperation()
	{
		return _isPostOperation;
	}

	private DocumentConverterJobOperation  _operation;
	public DocumentConverterJobOperation  getOperation()
	{
		return _operation;
	}

	private LEADDocument _document;
	public LEADDocument getDocument()
	{
		return _document;
	}

	private DocumentWriter _documentWriter;
	public DocumentWriter getDocumentWriter()
	{
		return _documentWriter;
	}

	private OcrDocument _ocrDocument;
	public OcrDocument getOcrDocument()
	{
		return _ocrDocument;
	}

	private OcrPage _ocrPage;
	public OcrPage getOcrPage()
	{
		return _ocrPage;
	}

	private RasterImage _ocrPageImage;
	public RasterImage getOcrPageImage()
	{
		return _ocrPageImage;
	}

	public void setOcrPageImage(RasterImage value)
	{
		_ocrPageImage = value;
	}

	private RasterImage _rasterImage;
	public RasterImage getRasterImage()
	{
		return _rasterImage;
	}

	private ISvgDocument _svgDocument;
	public ISvgDocument getSvgDocument()
	{
		return _svgDocument;
	}

	private AnnContainer _annContainer;
	public AnnContainer getAnnContainer()
	{
		return _annContainer;
	}

	private int _inputDocumentPageNumber;
	public int getInputDocumentPageNumber()
	{
		return _inputDocumentPageNumber;
	}

	private int _outputDocumentPageNumber;
	public int getOutputDocumentPageNumber()
	{
		return _outputDocumentPageNumber;
	}

	private DocumentConverterAnnotationsMode _annotationsMode;
	public DocumentConverterAnnotationsMode getAnnotationsMode()
	{
		return _annotationsMode;
	}

	public void setAnnotationsMode(DocumentConverterAnnotationsMode value)
	{
		_annotationsMode = value;
	}
}

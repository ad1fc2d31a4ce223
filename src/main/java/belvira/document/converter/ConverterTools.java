/*
 * Converts a loaded document into a destination stream by running one job on a short-lived
 * DocumentConverter. It also rebuilds a document that has form fields and is not backed by a
 * PDFDocument by sending it through such a conversion. convertDocumentWithFormFields detaches the
 * form fields, calls convertDocument into an in-memory stream and restores the fields on the
 * source. It then loads the output and reattaches the saved fields and resources. Each document's
 * read-only flag is cleared for these edits and restored in finally blocks.
 */
package belvira.document.converter;

import belvira.ILeadStream;
import belvira.LeadDynamicStream;
import belvira.RasterImageFormat;
import belvira.document.DocumentFactory;
import belvira.document.DocumentFormFieldResources;
import belvira.document.DocumentFormFieldsContainer;
import belvira.document.DocumentPage;
import belvira.document.LEADDocument;
import belvira.document.LoadDocumentOptions;
import belvira.document.writer.DocumentFormat;
import belvira.document.writer.DocumentWriter;
import belvira.pdf.PDFDocument;

class ConverterTools {
	static void convertDocument(LEADDocument srcDocument, ILeadStream dstStream, DocumentWriter documentWriterInstance, DocumentFormat dstFormat) {
		// Passing RasterImageFormat.UNKNOWN leaves the raster format open for formats that do not
		// need one.
		convertDocument(srcDocument, dstStream, documentWriterInstance, dstFormat, RasterImageFormat.UNKNOWN);
	}

	static void convertDocument(LEADDocument srcDocument, ILeadStream dstStream, DocumentWriter documentWriterInstance, DocumentFormat dstFormat, RasterImageFormat dstRasterFormat) {
		DocumentConverter documentConverter = new DocumentConverter();
		try {
			// Handle SVG pages
			documentConverter.getOptions().setSvgImagesRecognitionMode(DocumentConverterSvgImagesRecognitionMode.DISABLED);
			DocumentFormat format = dstFormat;
			// SVG support is switched on for the document and each page before the job data is
			// built from the document, matching the SVG conversion mode set on the job below.
			srcDocument.internalSetSvgSupported(true);
			for (DocumentPage page : srcDocument.getPages()) {
				page.internalSetSvgPreferred(1, 1);
			}

			// Create the job data with the output stream
			DocumentConverterJobData jobData = DocumentConverterJobs.createJobData(srcDocument, null, format);
			jobData.setRasterImageFormat(dstRasterFormat);
			jobData.setOutputDocumentStream(dstStream);
			jobData.setJobName("conversion_job_" + srcDocument.getDocumentId());

			DocumentWriter documentWriter = documentWriterInstance;
			if (documentWriter == null)
				documentWriter = new DocumentWriter();

			// Run the conversion job
			documentConverter.setDocumentWriterInstance(documentWriter);
			DocumentConverterJob job = documentConverter.getJobs().createJob(jobData);
			// The mode is stored as the SVG flag's int value (1), not as the enum.
			job.setConversionMode(DocumentConverterConversionModes.SVG.getValue());
			documentConverter.getJobs().runJob(job);
			// A non-success status becomes a RuntimeException carrying the text of the first
			// recorded error.
			if (job.getStatus() != DocumentConverterJobStatus.SUCCESS)
				throw new RuntimeException(job.getErrors().get(0).getError());
		} finally {
			// Disposing in finally releases the converter whether the job succeeds, fails or
			// throws.
			documentConverter.dispose();
		}
	}

	static LEADDocument convertDocumentWithFormFields(LEADDocument document, DocumentWriter documentWriterInstance, LoadDocumentOptions documentloadOptions) {
		// A null document, one with no form fields, or one backed by a PDFDocument is returned
		// unchanged.
		if (document != null && document.getFormFields().hasFormFields() &&
			(document.getInternalObject() == null || !(document.getInternalObject() instanceof PDFDocument))) {
			// Convert the document, without its form fields, to a stream
			LeadDynamicStream ms = new LeadDynamicStream();
			DocumentFormFieldsContainer[] formFields = document.getFormFields().getFormFields();
			DocumentFormFieldResources formFieldResources = document.getFormFields().getResources();
			// Read-only is cleared so the form fields can be swapped, and the earlier flag is kept
			// for the restore.
			boolean wasReadOnly = document.isReadOnly();
			document.setReadOnly(false);
			try {
				// One empty container per page with 1-based numbers, so a three-page document gets
				// containers 1, 2 and 3 and the conversion writes no form fields.
				DocumentFormFieldsContainer[] containers = new DocumentFormFieldsContainer[document.getPages().size()];
				for (int i = 0; i < containers.length; i++) {
					containers[i] = new DocumentFormFieldsContainer();
					containers[i].setPageNumber(i + 1);
				}
				document.getFormFields().setFormFields(containers);
				// When SVG viewing is preferred the output is PDF with no raster format; otherwise
				// it is DocumentFormat.USER with RAS_PDF_JPEG_411.
				convertDocument(document,
					ms,
					documentWriterInstance,
					document.internalGetValues().isSvgViewingPreferred() ? DocumentFormat.PDF : DocumentFormat.USER,
					document.internalGetValues().isSvgViewingPreferred() ? RasterImageFormat.UNKNOWN : RasterImageFormat.RAS_PDF_JPEG_411);
			} finally {
				// The original fields go back on the source document even if the conversion
				// throws.
				document.getFormFields().setFormFields(formFields);
				document.setReadOnly(wasReadOnly);
			}

			// Load the converted document from the stream and restore its form fields
			document = DocumentFactory.loadFromStream(ms, documentloadOptions);
			wasReadOnly = document.isReadOnly();
			document.setReadOnly(false);
			try {
				document.getFormFields().setFormFields(formFields);
				document.getFormFields().setResources(formFieldResources);
			} finally {
				document.setReadOnly(wasReadOnly);
			}
		}

		return document;
	}
}

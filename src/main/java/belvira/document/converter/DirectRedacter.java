/*
 * Decides whether a PDF-to-PDF conversion that applies redactions can skip page-by-page
 * conversion. If it can, the source PDF bytes are copied straight to the output and the redaction
 * rectangles are burned into that copy. canDirectRedact checks the job and the document, and on
 * success appends the merged annotation containers to the caller's list. directRedact takes that
 * list and raises CONVERT_DOCUMENT through the jobs object before and after the work. Any failure
 * is wrapped as a RasterException, traced and rethrown.
 */
package belvira.document.converter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import belvira.ILeadStream;
import belvira.LeadRectD;
import belvira.LeadSeekOrigin;
import belvira.RasterException;
import belvira.RasterImageFormat;
import belvira.annotations.engine.AnnContainer;
import belvira.annotations.engine.AnnObject;
import belvira.annotations.engine.AnnRedactionObject;
import belvira.annotations.engine.AnnTextRedactionObject;
import belvira.document.DocumentPage;
import belvira.document.DocumentRedactionMode;
import belvira.document.DocumentRotateFlip;
import belvira.document.LEADDocument;
import belvira.document.internal.AnnTransientObject;
import belvira.document.internal.ApplyRedactionType;
import belvira.document.internal.InternalTools;
import belvira.document.writer.DocumentFormat;
import belvira.pdf.PDFFile;
import belvira.pdf.PDFRect;
import belvira.pdf.PDFRedact;

class DirectRedacter {
	/**
	 * Returns false at the first unmet condition; the annotations list is appended to only when
	 * every check passes, so a false result leaves it untouched.
	 */
	public static boolean canDirectRedact(LEADDocument document, DocumentConverterJob job, DocumentConverterJobData jobData, ArrayList<AnnContainer> annotations) {
		// Input must be PDF
		if (document.getFormat() != RasterImageFormat.RAS_PDF)
			return false;

		// Output must be PDF
		if (jobData.getDocumentFormat() != DocumentFormat.PDF)
			return false;

		// All pages must be selected
		if (jobData.getInputDocumentFirstPageNumber() != 1 || jobData.getInputDocumentLastPageNumber() != document.getPages().size())
			return false;

		// Annotations must be embeded
		if (jobData.getAnnotationsMode() != DocumentConverterAnnotationsMode.EMBED)
			return false;

		// Redaction mode must be "Apply"
		if (document.getAnnotations().getRedactionOptions().getConvertOptions().getMode() != DocumentRedactionMode.APPLY)
			return false;

		// Document file or stream must not be null
		if (document.getDocumentFileName() == null && document.getDocumentStream() == null)
			return false;

		// Pages must not be modified in any way except annotations
		for (DocumentPage documentPage : document.getPages()) {
			// A page number that differs from its original means pages were moved or inserted, so
			// the source bytes no longer match the document.
			if (documentPage.getPageNumber() != documentPage.getOriginalPageNumber())
				return false;

			if (documentPage.isDeleted())
				return false;

			DocumentRotateFlip rotateFlip = documentPage.getRotateFlip();
			// Any flip or nonzero rotation also rules out copying the source file as is.
			if (rotateFlip.isFlipped() || rotateFlip.getRotationAngle() != 0)
				return false;
		}

		// Only transient (redaction) annotations may be present
		AnnContainer[] containers;
		containers = document.getAnnotations().internalGetAnnotations(false, ApplyRedactionType.CONVERSION);
		// Job-level overwrite annotations are merged in, so they are checked and redacted along
		// with the document's own.
		containers = job.mergeWithOverwriteAnnotations(containers);

		if (containers != null && containers.length > 0) {
			for (AnnContainer container : containers) {
				if (container != null) {
					for (AnnObject annObject : container.getChildren()) {
						// A regular, non-transient annotation would need rendering, which a byte
						// copy plus redaction cannot do.
						if (!(annObject instanceof AnnTransientObject))
							return false;
					}
				}
			}
		}

		// A document with no annotations merges to null, which adds nothing.
		if (containers != null) {
			// Null entries are added as well; convertToPDFRedactions skips them.
			for (AnnContainer container : containers)
				annotations.add(container);
		}

		return true;
	}

	/**
	 * Bundles the inputs for directRedact; owner becomes the source of the raised job events.
	 */
	public static class DirectRedactData {
		public Object owner;
		public DocumentConverterJobs jobs;
		public DocumentConverterJob job;
		public DocumentConverterJobData jobData;
		public LEADDocument document;
		public Tracer tracer;
		public boolean isRunningInThread;
	}

	public static boolean directRedact(DirectRedactData data, List<AnnContainer> redactAnnotations) {
		DocumentConverterJobs jobs = data.jobs;
		DocumentConverterJob job = data.job;
		DocumentConverterJobData jobData = data.jobData;
		LEADDocument document = data.document;
		Tracer tracer = data.tracer;
		boolean isRunningInThread = data.isRunningInThread;
		boolean aborted = false;

		try {
			// Reset the job status
			if (!aborted)
				job.setStatus(DocumentConverterJobStatus.SUCCESS);

			tracer.writeLine(jobData.getJobName(), Tracer.TraceCategory.INFO, isRunningInThread, "Redacting document");

			// Raise CONVERT_DOCUMENT
			DocumentConverterJobEvent e = new DocumentConverterJobEvent(data.owner);
			// The same event is raised twice with the second argument false here and true after
			// the work.
			e.setValues(job, false, DocumentConverterJobOperation.CONVERT_DOCUMENT, document, null, null, null, null, null, null, jobData.getInputDocumentLastPageNumber(), 0, jobData.getAnnotationsMode());
			if (!aborted)
				job.setStatus(jobs.doJobOperation(e, job.getStatus()));

			// The copy and redaction run only if the status is still SUCCESS after the handler.
			if (aborted || job.getStatus() == DocumentConverterJobStatus.SUCCESS) {
				TimeLogger.mark();

				String documentFile = null;
				ILeadStream documentStream = null;

				// Down load the document in the destination
				documentFile = document.getDocumentFileName();
				// The file name takes precedence; the stream is read only when there is no file.
				if (documentFile == null)
					documentStream = document.getDocumentStream();
				// The output is written first and then redacted in place, so the source file or
				// stream is never changed.
				downloadDocument(documentFile, documentStream, jobData.getOutputDocumentFileName(), jobData.getOutputDocumentStream());

				// Convert ann objects to pdf redactions
				List<PDFRedact> pdfRedactions = convertToPDFRedactions(document, redactAnnotations);

				//Perform the redaction
				if (pdfRedactions != null && pdfRedactions.size() > 0)
					redact(pdfRedactions, jobData.getOutputDocumentFileName(), jobData.getOutputDocumentStream());

				TimeLogger.add("PDFFile.Redact", 0);

				// Add to the document files
				job.addOutputFile(jobData.getOutputDocumentFileName());
				job.addDocumentFile(jobData.getOutputDocumentFileName());

				// Add any extra output files
				job.addExtraOutputFiles();

				// Raise CONVERT_DOCUMENT
				e.setValues(job, true, DocumentConverterJobOperation.CONVERT_DOCUMENT, document, null, null, null, null, null, null, jobData.getInputDocumentLastPageNumber(), 0, jobData.getAnnotationsMode());
				if (!aborted)
					job.setStatus(jobs.doJobOperation(e, job.getStatus()));
			}
		} catch (java.lang.Throwable t) {
			// Every Throwable, including Errors, is converted so callers see one exception type.
			RasterException ex = RasterException.fromThrowable(t);
			tracer.writeLine(jobData.getJobName(), isRunningInThread, ex);
			throw ex;
		}

		return true;
	}

	private static void downloadDocument(String documentFile, ILeadStream documentStream, String outputFile, ILeadStream outputStream) throws IOException {
		// Handles the four file/stream pairings in order; if none matches, nothing is copied.
		if (documentFile != null && outputFile != null) {
			Files.copy(Paths.get(documentFile), Paths.get(outputFile), StandardCopyOption.REPLACE_EXISTING);
			// The copy is marked writable so the redaction that follows can modify it in place.
			new File(outputFile).setWritable(true);
		}
		else if (documentFile != null && outputStream != null) {
			// Seeking by 0 from CURRENT returns the current position, and rewinding to it
			// afterwards lets the redaction step read back the bytes just written.
			long position = outputStream.seek(LeadSeekOrigin.CURRENT, 0);
			InternalTools.fileToStream(documentFile, outputStream);
			outputStream.seek(LeadSeekOrigin.BEGIN, position);
		}
		else if (documentStream != null && outputFile != null) {
			// The source stream is rewound to where it was, so later readers of the document are
			// unaffected.
			long position = documentStream.seek(LeadSeekOrigin.CURRENT, 0);
			InternalTools.streamToFile(documentStream, outputFile);
			documentStream.seek(LeadSeekOrigin.BEGIN, position);
		}
		else if (documentStream != null && outputStream != null) {
			long position1 = documentStream.seek(LeadSeekOrigin.CURRENT, 0);
			long position2 = outputStream.seek(LeadSeekOrigin.CURRENT, 0);

			// Copies in 128 KiB chunks (131072 bytes): a 300 KiB source reads 128, 128 and 44 KiB,
			// then a read of 0 ends the loop.
			int dataSize = 128 * 1024;
			byte[] data = new byte[dataSize];
			int bytes;
			do {
				bytes = documentStream.read(data, dataSize);
				if (bytes > 0)
					outputStream.write(data, bytes);
			} while (bytes > 0);
			documentStream.seek(LeadSeekOrigin.BEGIN, position1);
			outputStream.seek(LeadSeekOrigin.BEGIN, position2);
		}
	}

	/**
	 * Only transient objects whose source is a rectangle or text redaction produce entries; a text
	 * redaction yields one entry per rectangle.
	 */
	private static List<PDFRedact> convertToPDFRedactions(LEADDocument document, List<AnnContainer> redactAnnotations) {
		ArrayList<PDFRedact> pdfRedacts = new ArrayList<PDFRedact>();
		for (AnnContainer container : redactAnnotations) {
			if (container == null)
				continue;

			int pageNumber = container.getPageNumber();
			for (AnnObject annObject : container.getChildren()) {
				AnnTransientObject annTransientObject = annObject instanceof AnnTransientObject ? (AnnTransientObject)annObject : null;
				if (annTransientObject != null) {
					AnnObject srcObject = annTransientObject.getSrcObject();
					if (srcObject instanceof AnnRedactionObject) {
						AnnRedactionObject annRedactionObject = (AnnRedactionObject)srcObject;
						LeadRectD redactionRect = annRedactionObject.getRect();
						addPdfRedaction(pdfRedacts, pageNumber, redactionRect);
					}
					else if (srcObject instanceof AnnTextRedactionObject) {
						AnnTextRedactionObject annTextRedactionObject = (AnnTextRedactionObject)srcObject;
						LeadRectD[] redactionRects = annTextRedactionObject.getRectangles();
						for (LeadRectD redactionRect : redactionRects)
							addPdfRedaction(pdfRedacts, pageNumber, redactionRect);
					}
				}
			}
		}

		return pdfRedacts;
	}

	private static void addPdfRedaction(List<PDFRedact> pdfRedacts, int pageNumber, LeadRectD redactionRect) {
		// Ignore empty rectangles
		if (redactionRect.isEmpty())
			return;

		// Scale the annotation coordinates down by 10 to PDF units
		LeadRectD pdfRect = LeadRectD.fromLTRB(redactionRect.getLeft() / 10.0,
			redactionRect.getTop() / 10.0,
			redactionRect.getRight() / 10.0,
			redactionRect.getBottom() / 10.0);

		// The page comes from the container; for example, an annotation rectangle
		// 720,1440,1440,2160 becomes PDF bounds 72,144,144,216.
		PDFRedact pdfRedaction = new PDFRedact();
		pdfRedaction.setPageNumber(pageNumber);
		pdfRedaction.setBounds(new PDFRect(pdfRect.getLeft(), pdfRect.getTop(), pdfRect.getRight(), pdfRect.getBottom()));
		pdfRedacts.add(pdfRedaction);
	}

	/**
	 * The output file name is preferred over the stream, matching the order used when copying.
	 */
	private static void redact(List<PDFRedact> pdfRedactionEntry, String fileName, ILeadStream stream) {
		if (fileName != null)
			PDFFile.redact(fileName, null, pdfRedactionEntry);
		else if (stream != null)
			PDFFile.redact(stream, null, pdfRedactionEntry);
	}
}

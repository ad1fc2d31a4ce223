/*
 * Converts a PDF-backed document to PDF by copying its source bytes to the output and then editing
 * that output in place, instead of rasterizing pages. run is the only entry point and drives every
 * step in order. It checks each requested page for deletion or emptiness and collects the pages to
 * drop. It then writes the output with filled form fields and signature images, reopens that
 * output as a PDFFile to apply page rotations and delete the dropped pages, saves annotations, and
 * optionally linearizes. Job status and abort checks gate each stage, and errors are wrapped as
 * RasterException.
 */
package belvira.document.converter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import belvira.ILeadStream;
import belvira.LeadFileStream;
import belvira.LeadSeekOrigin;
import belvira.LeadStreamFactory;
import belvira.RasterDefaults;
import belvira.RasterException;
import belvira.RasterExceptionCode;
import belvira.RasterImage;
import belvira.RasterImageFormat;
import belvira.RasterViewPerspective;
import belvira.annotations.engine.AnnContainer;
import belvira.codecs.RasterCodecs;
import belvira.document.DocumentButtonFormField;
import belvira.document.DocumentChoiceFormField;
import belvira.document.DocumentFormField;
import belvira.document.DocumentFormFieldsContainer;
import belvira.document.DocumentPage;
import belvira.document.DocumentRotateFlip;
import belvira.document.DocumentSignature;
import belvira.document.DocumentSignatureFormField;
import belvira.document.DocumentTextFormField;
import belvira.document.LEADDocument;
import belvira.document.internal.ApplyRedactionType;
import belvira.document.internal.StreamWrapper;
import belvira.document.writer.DocumentFormat;
import belvira.document.writer.DocumentWriter;
import belvira.internal.StringHelper;
import belvira.internal.Tools;
import belvira.pdf.PDFDocument;
import belvira.pdf.PDFDocumentPage;
import belvira.pdf.PDFFile;
import belvira.pdf.PDFFormField;
import belvira.pdf.PDFImageData;
import belvira.pdf.PDFImagePosition;
import belvira.pdf.PDFRect;

class ConvertPdfWorker
{
	/**
	 * Set at the start of run rather than in the constructor, so the methods that read it work
	 * only after run has begun.
	 */
	private DocumentConverter _documentConverter;
	private DocumentConverterJobs _documentConverterJobs;
	private LEADDocument _document;
	private DocumentConverterJob _job;
	private DocumentConverterJobData _jobData;
	private boolean _isRunningInThread;
	/**
	 * Also assigned in run; linearize and the page loop trace through it, so they depend on run
	 * having set it first.
	 */
	private Tracer _tracer;
	/**
	 * Counts pages that passed every abort and status check, including pages later dropped as
	 * empty; run throws when it stays at zero.
	 */
	private int _completedPagesCount;
	/**
	 * Keeps the earliest error recorded under the continue error mode; setFirstError ignores any
	 * later one.
	 */
	private Throwable _firstError;
	
	/**
	 * Only stores references; the converter and tracer are read from the jobs object later, when
	 * run starts.
	 */
	public ConvertPdfWorker(DocumentConverterJobs documentConverterJobs, LEADDocument document, DocumentWriter documentWriterInstance, DocumentConverterJob job, DocumentConverterJobData jobData, boolean isRunningInThread)
	{
		_documentConverterJobs = documentConverterJobs;
		_document = document;
		_job = job;
		_jobData = jobData;
		_isRunningInThread = isRunningInThread;
	}

	public void run()
	{
		_documentConverter = _documentConverterJobs._documentConverter;
		_tracer = _documentConverter.getDiagnostics().getTracer();
		_tracer.writeLine(_jobData.getJobName(), Tracer.TraceCategory.INFO, _isRunningInThread, "Converting raster format");

		_completedPagesCount = 0;
		_firstError = null;
		// Adds the raster flag with a bitwise OR, so any conversion modes already set on the job
		// are kept.
		_job.setConversionMode(_job.getConversionModes() | DocumentConverterConversionModes.RASTER.getValue());

		AnnContainer[] annotations = null;

		DocumentConverterEmptyPageMode emptyPageMode = _documentConverter.getOptions().getEmptyPageMode();
		// Annotations are loaded only when empty pages are skipped and the job carries
		// annotations, because isEmptyPage needs them to keep annotated blank pages. In every
		// other case the array stays null.
		if (emptyPageMode == DocumentConverterEmptyPageMode.SKIP && _job.getJobData().getAnnotationsMode() != DocumentConverterAnnotationsMode.NONE)
		{
			// get document annotations because a page with annotations is not considered empty
			annotations = _document.getAnnotations().internalGetAnnotations(false, ApplyRedactionType.CONVERSION);

			// get job overwrite annotations all pages
			annotations = _job.mergeWithOverwriteAnnotations(annotations);
		}

		// do pages
		ArrayList<Integer> skippedPageNumbers = new ArrayList<Integer>();  // of pageNumbers

		// The document's internal object is used as a PDFDocument throughout, so this worker
		// assumes a PDF-backed document.
		PDFDocument pdfDocument = Tools.as(_document.getInternalObject(), PDFDocument.class);

		// Loop bounds are 1-based page numbers into the document's page list, and both ends are
		// inclusive; each page is mapped to its original PDF page below.
		for (int pageNumber = _jobData.getInputDocumentFirstPageNumber(); pageNumber <= _jobData.getInputDocumentLastPageNumber(); ++pageNumber)
		{
			boolean proceed = true;
			// The abort check and the job status are tested again before each costly step, so a
			// cancel or failure stops the work for this page as soon as possible.
			if (proceed)
				proceed = _documentConverterJobs.checkAbort() && _job.getStatus() == DocumentConverterJobStatus.SUCCESS;

			if (proceed)
			{
				// Get the PDF page
				PDFDocumentPage pdfPage = null;

				if (proceed)
					proceed = _documentConverterJobs.checkAbort() && _job.getStatus() == DocumentConverterJobStatus.SUCCESS;

				boolean skipPage = false;

				// Document pages are 1-based, so page 3 is list index 2. The PDF page is looked up
				// by the page's original number, which can differ after pages were reordered.
				DocumentPage page = _document.getPages().get(pageNumber - 1);
				if (page.isDeleted())
					skipPage = true;

				if (proceed && !skipPage)
					pdfPage = pdfDocument.getPages().get(page.getOriginalPageNumber() - 1);

				if (proceed && !skipPage)
					proceed = pdfPage != null && _documentConverterJobs.checkAbort() && _job.getStatus() == DocumentConverterJobStatus.SUCCESS;

				if (proceed && !skipPage)
					skipPage = isEmptyPage(_documentConverter, _job, _tracer, _isRunningInThread, pageNumber, pdfDocument, pdfPage, emptyPageMode, annotations);

				// Deleted and empty pages are recorded by original page number, because the PDF
				// file edited later is numbered that way.
				if (skipPage)
					skippedPageNumbers.add(page.getOriginalPageNumber());

				if (proceed)
					proceed = pdfPage != null && _documentConverterJobs.checkAbort() && _job.getStatus() == DocumentConverterJobStatus.SUCCESS;

				if (proceed)
				{
					++_completedPagesCount;
				}
			}
		}

		// An aborted job ends without an exception even when no page was completed. Any other job
		// with zero completed pages fails here.
		if (_completedPagesCount == 0 && _job.getStatus() != DocumentConverterJobStatus.ABORTED)
		{
			if (_firstError != null)
			{
				throw RasterException.fromThrowable(_firstError);
			}

			throw new RasterException(RasterExceptionCode.NO_PAGES);
		}
		
		// Collect the pages to remove from the output
		List<Integer> removePages = new ArrayList<Integer>();

		// Pages to delete from the output are gathered from three sources: skipped pages, PDF
		// pages that no document page refers to, and document pages outside the requested range.
		if (skippedPageNumbers != null && skippedPageNumbers.size() > 0)
		{
			removePages.addAll(skippedPageNumbers);
		}
		
		// A PDF page is removed when no document page has it as its original page. For example, if
		// the document kept only original pages 1 and 3 of a three-page PDF, page 2 is added here.
		for (int i = 0; i < pdfDocument.getPages().size(); i++)
		{
			boolean removePage = true;
			for (int j = 0; j < _document.getPages().size(); j++)
			{
				if (pdfDocument.getPages().get(i).getPageNumber() == _document.getPages().get(j).getOriginalPageNumber())
				{
					removePage = false;
					break;
				}
			}

			if(removePage && !removePages.contains(pdfDocument.getPages().get(i).getPageNumber()))
			{
				removePages.add(pdfDocument.getPages().get(i).getPageNumber());
			}
		}
		
		for (int i = 0; i < _document.getPages().size(); i++)
		{
			DocumentPage page = _document.getPages().get(i);
			// The range test uses the document page number, but the removed number is the original
			// one, which matches the numbering of the output file.
			if ((page.getPageNumber() < _jobData.getInputDocumentFirstPageNumber() || page.getPageNumber() > _jobData.getInputDocumentLastPageNumber()) && !removePages.contains(page.getOriginalPageNumber()))
			{
				removePages.add(page.getOriginalPageNumber());
			}
		}

		// The ascending sort lets the deletion loop below walk the list from the end.
		Collections.sort(removePages);

		_job.setStatus(DocumentConverterJobStatus.SUCCESS);
		_tracer.writeLine(_jobData.getJobName(), Tracer.TraceCategory.INFO, _isRunningInThread, "Linearizing document");

		DocumentConverterJobEvent e = new DocumentConverterJobEvent(this);
		// The fill-form-fields operation is announced through doJobOperation, and any status other
		// than SUCCESS returns before the output is written.
		e.setValues(_job, false, DocumentConverterJobOperation.FILL_FORM_FIELDS, _document, null, null, null, null, null, null, 0, 0, _jobData.getAnnotationsMode());
		_job.setStatus(_documentConverterJobs.doJobOperation(e, _job.getStatus()));
		if (_job.getStatus() != DocumentConverterJobStatus.SUCCESS)
		{
			return;
		}

		// Writes the whole output document: source bytes copied, then changed form fields and
		// signature images applied to it.
		fillDocumentFormFields(_document, _jobData.getOutputDocumentStream(), _jobData.getOutputDocumentFileName());

		if (_documentConverterJobs.checkAbort() && _job.getStatus() == DocumentConverterJobStatus.SUCCESS)
		{
			// reload pdf document
			String fileName = _jobData.getOutputDocumentFileName();

			try
			{
				// Stream output cannot be reopened as a PDFFile, so the written stream is copied
				// to a temporary file, the page edits are done on that file, and it is copied
				// back.
				if (_jobData.getOutputDocumentStream() != null)
				{
					// Stream output cannot be reopened as a PDFFile, so the written stream is
					// copied to a temporary file, the page edits are done on that file, and it is
					// copied back.
					fileName = RasterDefaults.getTemporaryFileName();

					ILeadStream fileStream = LeadStreamFactory.create(fileName);
					try
					{
						copyStream(_jobData.getOutputDocumentStream(), fileStream);
					}
					finally
					{
						fileStream.dispose();
					}
				}

				PDFFile pdfFile = new PDFFile(fileName, _document.internalGetPassword());

				for (int j = 0; j < _document.getPages().size(); j++)
				{
					// Only pages whose view perspective differs from top-left need a rotation in
					// the output file.
					if (_document.getPages().get(j).getViewPerspective() != RasterViewPerspective.TOP_LEFT)
					{
						int pageNumber = _document.getPages().get(j).getOriginalPageNumber();

						DocumentRotateFlip rotateFlip = LEADDocument.getRotateFlip(_document.getPages().get(j).getViewPerspective());

						// A flipped perspective is written as a 180-degree rotation, then any
						// rotation angle is applied as a second call on the same page.
						if (rotateFlip.isFlipped())
						{
							pdfFile.rotatepages(new int[] { 180 }, pageNumber, pageNumber, null);
						}

						if (rotateFlip.getRotationAngle() != 0)
						{
							pdfFile.rotatepages(new int[] { rotateFlip.getRotationAngle() }, pageNumber, pageNumber, null);
						}
					}
				}

				
				// All annotations are cleared from the output file; annotations are written again
				// afterwards by saveAnnotations when the job asks for them.
				pdfFile.clearAnnotations(null);

				if (removePages.size() > 0)
				{
					// Deleting from the highest number down keeps the lower numbers valid. For
					// example, with pages 2 and 5 queued, page 5 goes first; deleting 2 first
					// would shift the old page 5 to 4.
					for (int j = removePages.size() - 1; j >= 0; j--)
					{
						int pageNumber = removePages.get(j);
						pdfFile.deletePages(pageNumber, pageNumber, fileName);
					}
				}

				// The two values differ only when the temporary file name was assigned above, that
				// is, when the output is a stream and the edited file must be copied back into it.
				if (fileName != _jobData.getOutputDocumentFileName())
				{
					ILeadStream tempStream = LeadStreamFactory.create(fileName);
					try
					{
						copyStream(tempStream, _jobData.getOutputDocumentStream());
					}
					finally
					{
						tempStream.dispose();
					}
				}

				// Only file output is registered as output and document files; stream output adds
				// nothing here.
				if (!StringHelper.isNullOrEmpty(_jobData.getOutputDocumentFileName()))
				{
					_job.addOutputFile(_jobData.getOutputDocumentFileName());
					_job.addDocumentFile(_jobData.getOutputDocumentFileName());
				}

			}
			finally
			{
				// The temporary file is deleted even when an edit throws; the caller's output file
				// is never deleted.
				if (fileName != _jobData.getOutputDocumentFileName())
				{
					new File(fileName).delete();
				}
			}

			// Receives original page numbers, so annotations of skipped pages can be left out.
			saveAnnotations(skippedPageNumbers);
		}

		if (_documentConverterJobs.checkAbort() && _job.getStatus() == DocumentConverterJobStatus.SUCCESS)
		{
			// Runs last, after all page edits and annotations have been written.
			linearize();
		}
	}

	private static long copyStream(ILeadStream from, ILeadStream to)
	{
    	// Both streams must support seeking, because the finally block rewinds them; otherwise the
    	// copy fails before any byte is read.
    	if (!from.canSeek() || !to.canSeek())
            throw new RasterException(RasterExceptionCode.FILE_SEEK);

        long total = 0;
        boolean closeOutputStream = false;
        try
        {
        	// Optimize the common case where input and output are file streams
        	if (from instanceof LeadFileStream)
        	{
        		// A file input is read wholly into memory and read from there, so large inputs are
        		// held in memory for the copy.
        		byte[] data = Files.readAllBytes(Paths.get(from.getFileName()));
        		from = LeadStreamFactory.create(data);
        	}
        	
        	if (to instanceof LeadFileStream)
        	{
        		// A file output is reopened through FileOutputStream, which truncates it, and is
        		// closed afterwards instead of rewound.
        		to = LeadStreamFactory.create(new FileOutputStream(new File(to.getFileName())), true);
        		closeOutputStream = true;
        	}
        	
            byte[] buf = new byte[1024]; 

			while (true)
			{
				// Copies in 1024-byte chunks until a read returns zero or less; the return value
				// is the total bytes written, e.g. 2500 bytes take three reads of 1024, 1024 and
				// 452.
				int r = from.read(buf, buf.length);
				if (r <= 0)
					break;
				to.write(buf, r);
				total += (long)r;
			}

			return total;
        }
        catch (Throwable t)
        {
        	// Any failure, including I/O errors from the file handling above, is rethrown as a
        	// RasterException.
        	throw RasterException.fromThrowable(t);
        }
        finally
        {
        	// A caller-owned output is rewound to its start so the next reader sees the whole
        	// content; the input is always rewound as well.
        	if (closeOutputStream)
        		to.dispose();
        	else
        		to.seek(LeadSeekOrigin.BEGIN, 0);
        	
        	from.seek(LeadSeekOrigin.BEGIN, 0);
        }
    }

	// Fill form fields
	public static void fillDocumentFormFields(LEADDocument document, ILeadStream outputDocumentStream, String outputDocumentFileName)
	{
		// The source is the document's wrapped stream when it has one; otherwise the file is
		// opened by name and disposed after the copy.
		ILeadStream documentStream = ((StreamWrapper)document.internalGetStreamWrapper()).getStream();

		boolean closeDocumentStream = false;
		if (documentStream == null)
		{
			documentStream = LeadStreamFactory.create(((StreamWrapper)document.internalGetStreamWrapper()).getFileName());
			closeDocumentStream = true;
		}

		ILeadStream outputStream = outputDocumentStream;
		// With no output stream, the output file is opened by name and disposed at the end; a
		// caller's stream is left open.
		if (outputStream == null)
		{
			outputStream = LeadStreamFactory.create(outputDocumentFileName);
		}

		copyStream(documentStream, outputStream);
		
		if (closeDocumentStream)
		{
			documentStream.dispose();
		}	

		// Form fields are applied after the copy, so the output already holds the unchanged source
		// document.
		doFillFormFields(document, outputStream);
		
		if (outputStream != outputDocumentStream)
		{
			outputStream.dispose();
		}
	}
		
	private void setFirstError(Throwable t)
	{
		if (_firstError == null)
			_firstError = t;
	}

	// Check if the page is empty
	public static boolean isEmptyPage(DocumentConverter documentConverter, DocumentConverterJob job, Tracer tracer, boolean isRunningInThread, int pageNumber, PDFDocument pdfDocument, PDFDocumentPage pdfPage, DocumentConverterEmptyPageMode emptyPageMode, AnnContainer[] annotations)
	{
		// NONE never skips a page, so no page objects are read and no image is rendered.
		if (emptyPageMode == DocumentConverterEmptyPageMode.NONE)
			return false;

		boolean skipPage = false;
		DocumentConverterJobData jobData = job.getJobData();

		try
		{
			tracer.writeLine(jobData.getJobName(), Tracer.TraceCategory.INFO, isRunningInThread, String.format("Check empty page %1$s", pageNumber));

			// A page with any content object is never empty. With no objects, SKIP mode still
			// renders the page and lets the preprocessor decide, for instance for content it finds
			// as image.
			boolean isEmpty = (pdfPage.getObjects() == null || pdfPage.getObjects().size() == 0);
			if (isEmpty && emptyPageMode == DocumentConverterEmptyPageMode.SKIP)
			{
				RasterImage image = pdfDocument.getPageImage(null, pdfPage.getPageNumber());
				try
				{
					if (image != null)
					{
						isEmpty = documentConverter.getPreprocessor().isEmptyPage(image);
					}
				}
				finally
				{
					if (image != null)
					{
						image.dispose();
					}
				}

				if (isEmpty)
				{
					// don't skip the page if it has annotations on it
					boolean isAnnotationsEmpty = AnnotationsWorker.isEmptyOrNullContainer(annotations, pageNumber);
					if (!isAnnotationsEmpty)
					{
						isEmpty = false;
					}
				}
			}

			skipPage = isEmpty;
			if (skipPage)
			{
				tracer.writeLine(jobData.getJobName(), Tracer.TraceCategory.INFO, isRunningInThread, String.format("Skipping empty page %1$s", pageNumber) );
			}
		}
		catch (Throwable t)
		{
			RasterException ex = RasterException.fromThrowable(t);
			tracer.writeLine(jobData.getJobName(), isRunningInThread, ex);
			// Under the continue error mode the error is recorded against the page as a
			// load-raster-page failure and the method returns the skip flag as it stood, usually
			// false.
			if (documentConverter.getOptions().getJobErrorMode() != DocumentConverterJobErrorMode.CONTINUE)
			{
				throw ex;
			}

			job.getErrors().add(DocumentConverterJobs.createError(pageNumber, DocumentConverterJobOperation.LOAD_RASTER_PAGE, ex));
		}

		return skipPage;
	}

	private static void doFillFormFields(LEADDocument document, ILeadStream outputStream)
	{
		PDFDocument pdfDocument = Tools.as(document.getInternalObject(), PDFDocument.class);

		ArrayList<PDFFormField> updatePdfFormFields = new ArrayList<PDFFormField>();

		// Form fields are written back only when both the PDF and the document report PDF form
		// fields.
		if (pdfDocument.internalHasFormFields() && document.getFormFields().internalHasPDFFormFields())
		{
			for(DocumentPage documentPage : document.getPages())
			{
				// Get the old PDF Fields
				List<PDFFormField> originalPdfFormFields = pdfDocument.getPages().get((documentPage.getOriginalPageNumber() - 1)).getFormFields();

				// Get the new DocumentFormFields
				DocumentFormFieldsContainer documentFormFields = documentPage.getFormFields();
				if (documentFormFields == null)
				{
					continue;
				}

				for (DocumentFormField documentField : documentFormFields.getChildren())
				{
					boolean updated = false;

					DocumentButtonFormField buttonFormField = Tools.as(documentField, DocumentButtonFormField.class);

					PDFFormField pdfFormField = null;
					for (PDFFormField x : originalPdfFormFields)
					{
						// Buttons that carry a label are matched by name and by their first
						// content value, so buttons sharing one name are told apart by label; they
						// must have field type 0 or 1 and at least one content value. Other fields
						// match on name alone, and the first match wins.
						if (buttonFormField != null && buttonFormField.getLabelValue() != null)
						{
							if ((x.getFieldType() == 1 || x.getFieldType() == 0) && x.getContentValues() != null && x.getContentValues().size() > 0 && StringHelper.compareStrings(x.getName(), documentField.getName()) && StringHelper.compareStrings(x.getContentValues().get(0), buttonFormField.getLabelValue()))
							{
								pdfFormField = x;
								break;
							}
						}
						else
						{
							if (StringHelper.compareStrings(x.getName(), documentField.getName()))
							{
								pdfFormField = x;
								break;
							}
						}
					}

					if (pdfFormField != null)
					{
						// The match is cloned so the edits below do not change the loaded PDF
						// document's own field list.
						pdfFormField = (PDFFormField)pdfFormField.clone();

						// We found it, so check if the value is updated
						if (documentField instanceof DocumentTextFormField)
						{
							DocumentTextFormField field = (DocumentTextFormField)documentField;

							// Check if this is a text field and if the text was modified
							String originalFormFieldValue = "";
							// A missing content list counts as an empty string, so an empty text
							// value against a field with no contents is not an update.
							if (pdfFormField.getContents() != null && pdfFormField.getContents().size() > 0)
							{
								originalFormFieldValue = pdfFormField.getContents().get(0);
							}

							if (!StringHelper.compareStrings(field.getValue(), originalFormFieldValue))
							{
								pdfFormField.getContents().clear();
								updated = true;
								// A changed value that is null or empty leaves the contents
								// cleared rather than adding an empty entry.
								if (field.getValue() != null && field.getValue().length() > 0)
								{
									pdfFormField.getContents().add(field.getValue());
								}
							}
						}
						else if (documentField instanceof DocumentButtonFormField)
						{
							DocumentButtonFormField field = (DocumentButtonFormField)documentField;

							// Check if this is a checkbox field and if the checked value was modified
							boolean originalFormFieldValue = pdfFormField.getState() == 1;
							if (field.isChecked() != originalFormFieldValue)
							{
								// Do not update when unchecking a field whose original state is already unchecked
								boolean ignoreUpdate = (!field.isChecked() && pdfFormField.getState() == 0);
								if (!ignoreUpdate)
								{
									// The state was modified
									updated = true;
									pdfFormField.setState(field.isChecked() ? 1 : 0);
								}
							}
						}
						else if (documentField instanceof DocumentChoiceFormField)
						{
							DocumentChoiceFormField field = (DocumentChoiceFormField)documentField;

							// Check if this is a listbox field and if the selected item was modified
							List<String> originalFormFieldValue = pdfFormField.getSelectedContents();
							if (originalFormFieldValue == null)
							{
								originalFormFieldValue = new ArrayList<String>();
							}

							ArrayList<String> documentFormFieldValue = new ArrayList<String>();
							if (field.getSelectedIndices() != null && pdfFormField.getContents() != null)
							{
								// Selected indices are turned into content strings; indices
								// outside the content list are dropped, so with contents A, B and
								// C and indices 1 and 5 the new selection is just B.
								for(int selectedIndex : field.getSelectedIndices())
								{
									if (selectedIndex >= 0 && selectedIndex < pdfFormField.getContents().size())
									{
										documentFormFieldValue.add(pdfFormField.getContents().get(selectedIndex));
									}
								}
							}

							// The list comparison depends on order, so the same items in another
							// order also count as a change.
							if (!originalFormFieldValue.equals(documentFormFieldValue))
							{
								updated = true;
								pdfFormField.getSelectedContents().clear();
								for(String selectedValue : documentFormFieldValue)
								{
									pdfFormField.getSelectedContents().add(selectedValue);
								}
							}
						}

						if (updated)
						{
							updatePdfFormFields.add(pdfFormField);
						}
					}
				}
			}

			if (updatePdfFormFields.size() > 0)
			{
				// All changed fields are written in one call on the output stream; unchanged
				// fields are never passed.
				PDFFile.internalFillFormFields(outputStream, pdfDocument.getPassword(), updatePdfFormFields);
			}
		}

		// Now fill the signatures
		if (document.getFormFields().getResources().getSignatures().size() > 0)
		{
			DocumentFormFieldsContainer[] containers = document.getFormFields().getFormFields();
			ArrayList<PDFImageData> pdfImages = new ArrayList<PDFImageData>();
			ArrayList<RasterImage> images = new ArrayList<RasterImage>();

			for (DocumentSignature signature : document.getFormFields().getResources().getSignatures())
			{
				// Each signature gets separate image data for its signature image and its initials
				// image, each with its own list of placements.
				PDFImageData pdfSignatureImageData = new PDFImageData();
				pdfSignatureImageData.setImage(signature.getSignatureImage());
				pdfSignatureImageData.setImagePosition(new ArrayList<PDFImagePosition>());

				PDFImageData pdfInitialsImageData = new PDFImageData();
				pdfInitialsImageData.setImage(signature.getInitialsImage());
				pdfInitialsImageData.setImagePosition(new ArrayList<PDFImagePosition>());

				if (signature.getSignatureImage() != null)
				{
					images.add(signature.getSignatureImage());
				}

				if (signature.getInitialsImage() != null)
				{
					images.add(signature.getInitialsImage());
				}

				for (DocumentFormFieldsContainer container : containers)
				{
					if (container != null)
					{
						for (DocumentFormField formFields : container.getChildren())
						{
							DocumentSignatureFormField signatureFormField = Tools.as(formFields, DocumentSignatureFormField.class);
							// Only signed fields whose signer ID equals this signature's are
							// placed; signature type 0 takes the signature image, type 1 the
							// initials image, and any other type places nothing.
							if (signatureFormField != null && signatureFormField.getSignerID() == signature.getSignerID())
							{
								if (signatureFormField.getSigned())
								{
									PDFImagePosition pdfImagePosition = new PDFImagePosition();
									pdfImagePosition.setPageNumber(container.getPageNumber());
									// Each bound is divided by ten, so a field with left 720 and
									// top 1440 is placed at 72.0 and 144.0.
									pdfImagePosition.setBounds(new PDFRect(signatureFormField.getBounds().getLeft() / 10.0, signatureFormField.getBounds().getTop() / 10.0, signatureFormField.getBounds().getRight() / 10.0, signatureFormField.getBounds().getBottom() / 10.0));

									if (signatureFormField.getSignatureType() == 0)
									{
										pdfSignatureImageData.getImagePosition().add(pdfImagePosition);
									}
									else if (signatureFormField.getSignatureType() == 1)
									{
										pdfInitialsImageData.getImagePosition().add(pdfImagePosition);
									}
								}
							}
						}
					}
				}

				// Image data with no placements is not passed on, so an image never used by a
				// signed field is not written.
				if (pdfSignatureImageData.getImagePosition().size() > 0)
				{
					pdfImages.add(pdfSignatureImageData);
				}

				if (pdfInitialsImageData.getImagePosition().size() > 0)
				{
					pdfImages.add(pdfInitialsImageData);
				}
			}

			if (pdfImages.size() > 0)
			{
				PDFFile.internalAddImages(outputStream, pdfDocument.getPassword(), pdfImages);
			}

			// All collected signature and initials images are disposed after writing, including
			// those that were never placed.
			for (RasterImage img : images)
			{
				img.dispose();
			}
		}
	}
	
	private void linearize()
	{
		// Linearizing happens only for a PDF raster format whose PDF save options ask for
		// linearized output.
		boolean doLinearize = (RasterCodecs.isPdf(_jobData.getRasterImageFormat()) && _document.getRasterCodecs().getOptions().getPdf().getSave().getLinearized());
		if (!doLinearize)
		{
			return;
		}

		try
		{
			// The operation is announced before the work with a false flag and after it with a
			// true flag; a non-SUCCESS status from the first call skips the linearizing.
			_job.setStatus(DocumentConverterJobStatus.SUCCESS);
			_tracer.writeLine(_jobData.getJobName(), Tracer.TraceCategory.INFO, _isRunningInThread, "Linearizing document");
			DocumentConverterJobEvent e = new DocumentConverterJobEvent(this);
			e.setValues(_job, false, DocumentConverterJobOperation.LINEARIZE_DOCUMENT, _document, null, null, null, null, null, null, 0, 0, _jobData.getAnnotationsMode());
			_job.setStatus(_documentConverterJobs.doJobOperation(e, _job.getStatus()));
			if (_job.getStatus() == DocumentConverterJobStatus.SUCCESS)
			{
				ILeadStream documentStream = _jobData.getOutputDocumentStream();
				if (documentStream != null)
				{
					// A seekable output stream is rewound first, since earlier writes may have
					// left it positioned at its end.
					if (documentStream.canSeek())
					{
						documentStream.seek(LeadSeekOrigin.BEGIN, 0);
					}

					PDFFile.internalLinearize(documentStream, null);
				}
				else
				{
					PDFFile.internalLinearize(_jobData.getOutputDocumentFileName(), null);
				}


				e.setValues(_job, true, DocumentConverterJobOperation.LINEARIZE_DOCUMENT, _document, null, null, null, null, null, null, 0, 0, _jobData.getAnnotationsMode());
				_job.setStatus(_documentConverterJobs.doJobOperation(e, _job.getStatus()));
			}
		}
		catch (Throwable t)
		{

			RasterException ex = RasterException.fromThrowable(t);
			_tracer.writeLine(_jobData.getJobName(), _isRunningInThread, ex);
			// Under the continue error mode the failure is kept as the first error and recorded
			// against page 0, so the job goes on.
			if (_documentConverter.getOptions().getJobErrorMode() != DocumentConverterJobErrorMode.CONTINUE)
			{
				throw ex;
			}

			setFirstError(t);
			_job.getErrors().add(DocumentConverterJobs.createError(0, DocumentConverterJobOperation.LINEARIZE_DOCUMENT, ex));
		}
	}

	private void saveAnnotations(List<Integer> skippedPageNumbers)
	{
		boolean exportAnnotations = false;
		boolean embedAnnotations = false;
		RasterImageFormat embedImageFormat = RasterImageFormat.UNKNOWN;

		// check annotations
		switch (_jobData.getAnnotationsMode())
		{
			case EXTERNAL:
			{
				// External export needs an annotations file name or stream; without either,
				// nothing is saved.
				exportAnnotations = (!StringHelper.isNullOrEmpty(_jobData.getOutputAnnotationsFileName()) || _jobData.getOutputAnnotationsStream() != null);
			}
			break;
			case EMBED:
			{
				// Embedding is supported only when the output document format is PDF; any other
				// format leaves the format unknown and turns embedding off.
				if (_jobData.getDocumentFormat() == DocumentFormat.PDF)
				{
					embedImageFormat = RasterImageFormat.RAS_PDF;
				}

				embedAnnotations = (embedImageFormat != RasterImageFormat.UNKNOWN);
			}
			break;
		}

		// nothing to do
		if (!exportAnnotations && !embedAnnotations)
		{
			return;
		}

		// Save the annotations
		AnnotationsWorker annotationsWorker = new AnnotationsWorker(_documentConverterJobs, _document, _job, _jobData, _isRunningInThread, false, exportAnnotations, embedAnnotations, embedImageFormat, skippedPageNumbers);
		annotationsWorker.run();
	}
}

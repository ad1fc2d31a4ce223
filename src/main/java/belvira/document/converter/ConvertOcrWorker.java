/*
 * Converts a document through the OCR auto-recognize manager, unless the job can be handled by
 * direct redaction, in which case that path is taken instead. run builds an OCR job description
 * with the input, page range and output target, and attaches a MyUserData object to it. It
 * registers a static listener, runs the job, then removes the listener and restores the thread
 * setting. Because the listener is shared, it reads per-job state back from that user data. On
 * each page load it skips deleted or empty pages and may load the image at a lower resolution to
 * fit the engine's memory limit; after recognition it applies redactions. Each operation is
 * forwarded to the converter's job listeners, and after the run run records errors, registers
 * outputs, fails if no pages completed, and saves annotations.
 */
package belvira.document.converter;

import java.util.List;

import belvira.ILeadStream;
import belvira.LeadRect;
import belvira.RasterException;
import belvira.RasterExceptionCode;
import belvira.RasterImage;
import belvira.RasterImageFormat;
import belvira.RasterRegionCombineMode;
import belvira.RasterViewPerspective;
import belvira.annotations.engine.AnnContainer;
import belvira.document.DocumentPage;
import belvira.document.internal.ApplyRedactionType;
import belvira.document.internal.DocumentRedactionHelper;
import belvira.imageprocessing.FillCommand;
import belvira.internal.StringHelper;

/**
 * Each instance holds the collaborators of a single conversion job; run does the work and the
 * static members below are helpers it and the listener call.
 */
class ConvertOcrWorker
{
	private DocumentConverterJobs _documentConverterJobs;
	private belvira.document.LEADDocument _document;
	private belvira.document.writer.DocumentWriter _documentWriterInstance;
	private DocumentConverterJob _job;
	private DocumentConverterJobData _jobData;
	/**
	 * Passed on to every tracer call, to DirectRedacter, to the listener through MyUserData and to
	 * AnnotationsWorker.
	 */
	private boolean _isRunningInThread;

	public ConvertOcrWorker(DocumentConverterJobs documentConverterJobs, 
	                belvira.document.LEADDocument document, 
			belvira.document.writer.DocumentWriter documentWriterInstance, 
			DocumentConverterJob job, 
			DocumentConverterJobData jobData, 
			boolean isRunningInThread)
	{
		_documentConverterJobs = documentConverterJobs;
		_document = document;
		_documentWriterInstance = documentWriterInstance;
		_job = job;
		_jobData = jobData;
		_isRunningInThread = isRunningInThread;
	}
	
	/**
	 * Per-job state carried in the OCR job's user data, since the static listener has no other way
	 * to reach it; the listener reads it and updates SkippedPageNumbers and CompletedPagesCount,
	 * and run inspects them after the job finishes.
	 */
	private static class MyUserData
	{
		public belvira.ocr.OcrEngine OcrEngine;
		public DocumentConverterJob Job;
		public belvira.document.LEADDocument Document;
		public boolean IsRunningInThread;
		public belvira.annotations.engine.AnnContainer []Annotations;
		/**
		 * The same list object as run's skippedPageNumbers, so pages added by the listener reach
		 * saveAnnotations.
		 */
		public List<Integer> SkippedPageNumbers;
		public DocumentConverterEmptyPageMode EmptyPageMode;
		/**
		 * Starts at 0 for the LEAD engine and 1 for others; the post CONVERT_OCR_DOCUMENT event
		 * overwrites it with the output document's page count, and run throws when it is still 0
		 * for a job that was not aborted.
		 */
		public int CompletedPagesCount;
		/**
		 * Set only by run, from the first OCR job error, and used as the exception thrown when no
		 * pages completed.
		 */
		public Throwable FirstError;
	}
	
	public void run()
	{
		DocumentConverter documentConverter = _documentConverterJobs._documentConverter;
		belvira.ocr.OcrEngine ocrEngine = documentConverter.getOcrEngineInstance();		
		belvira.ocr.OcrAutoRecognizeManager autoRecognizeManager = ocrEngine.getAutoRecognizeManager();		
		Tracer tracer = documentConverter.getDiagnostics().getTracer();		
		tracer.writeLine(_jobData.getJobName(), Tracer.TraceCategory.INFO, _isRunningInThread, "Converting document format (OCR)");		
		// ORs the OCR bit into the existing conversion modes so modes already set on the job are
		// kept.
		_job.setConversionMode(_job.getConversionModes() | DocumentConverterConversionModes.OCR.getValue());

		java.util.ArrayList<AnnContainer> redactAnnotations = new java.util.ArrayList<AnnContainer>();
		// When direct redaction applies, the list is passed on to directRedact and run returns at
		// once, so none of the OCR steps, error handling, output registration or annotation saving
		// below happen here.
		if (DirectRedacter.canDirectRedact(_document, _job, _jobData, redactAnnotations))
		{
			DirectRedacter.DirectRedactData directRedactData = new DirectRedacter.DirectRedactData();
			directRedactData.owner = this;
			directRedactData.jobs = _documentConverterJobs;
			directRedactData.job = _job;
			directRedactData.jobData = _jobData;
			directRedactData.document = _document;
			directRedactData.tracer = tracer;
			directRedactData.isRunningInThread = _isRunningInThread;
			DirectRedacter.directRedact(directRedactData, redactAnnotations);
			return;
		}

		// Stays null unless empty pages are skipped and annotations are used; isEmptyPage later
		// receives this value as is.
		AnnContainer []annotations = null;
		DocumentConverterEmptyPageMode emptyPageMode = documentConverter.getOptions().getEmptyPageMode();
		// We need a list of annotations to determine which pages are empty in order to skip them
		if (emptyPageMode == DocumentConverterEmptyPageMode.SKIP && _job.getJobData().getAnnotationsMode() != DocumentConverterAnnotationsMode.NONE)
		{
			// Annotations are taken with conversion redaction applied, then merged with the job's
			// overwrite annotations.
			annotations = _document.getAnnotations().internalGetAnnotations(false, ApplyRedactionType.CONVERSION);
			annotations = _job.mergeWithOverwriteAnnotations(annotations);
		}

		// The list of pages that were not saved
		java.util.ArrayList<Integer> skippedPageNumbers = new java.util.ArrayList<Integer>();

		// Fill the job for the AutoRecognizeManager
		belvira.ocr.OcrAutoRecognizeJobData ocrJobData = new belvira.ocr.OcrAutoRecognizeJobData();		
		// Initialize page data
		if (_document.hasStream())
		{
			// A document backed by a stream is read from the stream; only otherwise is its file
			// name used.
			ocrJobData.setImageStream(_document.getDocumentStream());
		}
		else
		{
			ocrJobData.setImageFileName(_document.getDocumentFileName());				
		}
		// The image page count is the whole document, while the first and last page numbers limit
		// which pages are processed.
		ocrJobData.setImagePageCount(_document.getPages().size());
		ocrJobData.setFirstPageNumber(_jobData.getInputDocumentFirstPageNumber());
		ocrJobData.setLastPageNumber(_jobData.getInputDocumentLastPageNumber());
		// Initialize output
		ocrJobData.setFormat(_jobData.getDocumentFormat());		
		// Output goes to the file name only when no output stream was supplied.
		if (_jobData.getOutputDocumentStream() == null)
		{
			ocrJobData.setDocumentFileName(_jobData.getOutputDocumentFileName());				
		}
		else
		{
			ocrJobData.setDocumentStream(_jobData.getOutputDocumentStream());				
		}
		ocrJobData.setJobName(_jobData.getJobName());		
		// Create a user data object
		MyUserData userData = new MyUserData();
		userData.OcrEngine = ocrEngine;
		userData.Job = _job;
		userData.Document = _document;
		userData.IsRunningInThread = _isRunningInThread;
		userData.Annotations = annotations;
		userData.SkippedPageNumbers = skippedPageNumbers;
		userData.EmptyPageMode = emptyPageMode;
		// With the non-LEAD starting value of 1, the no-pages check after the run can only fail if
		// a completed conversion event reports an empty document.
		if (ocrEngine.getEngineType() == belvira.ocr.OcrEngineType.LEAD)
		{
			userData.CompletedPagesCount = 0;
		}
		else
		{
			userData.CompletedPagesCount = 1;
		}
		userData.FirstError = null;
		// This is the only link between this run and the shared static listener.
		ocrJobData.setUserData(userData);

		// Add the event listener
		autoRecognizeManager.addJobOperationListener(autoRecognizeManager_JobOperation);
		// Saved so the finally block can restore the manager's value after this job changes it.
		int saveMaximumThreadsPerJob = autoRecognizeManager.getMaximumThreadsPerJob();
		if (documentConverter.getOptions().getUseThreads())
		{
			// 0 when the converter allows threads, 1 when it does not.
			autoRecognizeManager.setMaximumThreadsPerJob(0);
		}
		else
		{
			autoRecognizeManager.setMaximumThreadsPerJob(1);
		}

		// Create a new job		
		belvira.ocr.OcrAutoRecognizeJob ocrJob = autoRecognizeManager.createJob(ocrJobData);
		try
		{
			try
			{
				// Run the job
				belvira.ocr.OcrAutoRecognizeManagerJobStatus status = autoRecognizeManager.runJob(ocrJob);
				// Any status other than ABORT counts as success here, overwriting whatever status
				// the listener set during the run.
				switch (status)
				{
					case ABORT:
						_job.setStatus(DocumentConverterJobStatus.ABORTED);
						break;

					default:
						_job.setStatus(DocumentConverterJobStatus.SUCCESS);
						break;
				}
			}
			finally
			{
				// Clean up
				autoRecognizeManager.removeJobOperationListener(autoRecognizeManager_JobOperation);
				// The listener is removed and the thread count restored even if runJob throws; the
				// error handling below runs only when it did not.
				autoRecognizeManager.setMaximumThreadsPerJob(saveMaximumThreadsPerJob);
			}

			// Errors only downgrade SUCCESS to SUCCESS_WITH_ERRORS, so an ABORTED status is kept;
			// every error is still traced and added to the job's errors.
			if (ocrJob.getErrors() != null && ocrJob.getErrors().size() > 0)
			{
				// We have errors
				if (_job.getStatus() == DocumentConverterJobStatus.SUCCESS)
				{
					_job.setStatus(DocumentConverterJobStatus.SUCCESS_WITH_ERRORS);
				}

				for (belvira.ocr.OcrAutoRecognizeManagerJobError error : ocrJob.getErrors())
				{
					tracer.writeLine(_jobData.getJobName(), _isRunningInThread, error.getException());
					// Each error keeps its image page number and has its OCR operation mapped to
					// the converter's operation type.
					_job.getErrors().add(DocumentConverterJobs.createError(error.getImagePageNumber(), 
					        convertOcrOperation(error.getOperation()), error.getException()));
				}
				if (userData.FirstError == null)
				{
					userData.FirstError = ocrJob.getErrors().get(0).getException();
				}
			}
		}
		finally
		{
			// Disposed whether or not the run or the error handling threw.
			ocrJob.dispose();
		}
		// Reached only when no exception escaped above, and runs for aborted jobs as well.
		_job.addOutputFile(_jobData.getOutputDocumentFileName());
		_job.addExtraOutputFiles();

		// For example, a LEAD engine run where no CONVERT_OCR_DOCUMENT post event carried a
		// document leaves the count at 0; it then throws the first OCR error if there was one, or
		// NO_PAGES otherwise.
		if (userData.CompletedPagesCount == 0 && _job.getStatus() != DocumentConverterJobStatus.ABORTED)
		{
			if (userData.FirstError != null)
			{
				throw RasterException.fromThrowable(userData.FirstError);
			}
			throw new RasterException(RasterExceptionCode.NO_PAGES);
		}		
		// Skipped pages are passed so the annotations step knows which pages were not written.
		saveAnnotations(skippedPageNumbers);
	}
	
	/**
	 * A single static instance shared by every job and every worker thread, with all per-job state
	 * coming from the event's user data.
	 */
	private static belvira.ocr.OcrAutoRecognizeJobOperationListener autoRecognizeManager_JobOperation = new belvira.ocr.OcrAutoRecognizeJobOperationListener()
	{
		public void onOperation(belvira.ocr.OcrAutoRecognizeJobOperationEvent args)
		{
			if (!args.isPostOperation())
			{
				// The pre event starts a timing mark, and the post event records it as "OCR:" plus
				// the operation name for this page.
				TimeLogger.mark();
			}
			else
			{
				TimeLogger.add("OCR:" + args.getOperation().toString(), args.getImagePageNumber());
			}			
			try
			{
				MyUserData userData = (MyUserData)args.getJob().getJobData().getUserData();				
				DocumentConverterJob job = userData.Job;
				DocumentConverterJobData jobData = job.getJobData();				
				Tracer tracer = job.getDocumentConverter().getDiagnostics().getTracer();
				boolean isRunningInThread = userData.IsRunningInThread;				
				// The job status follows each event: SUCCESS stays SUCCESS and any other status
				// becomes ABORTED.
				if (args.getStatus() == belvira.ocr.OcrAutoRecognizeManagerJobStatus.SUCCESS)
				{
					job.setStatus(DocumentConverterJobStatus.SUCCESS);
				}
				else
				{
					job.setStatus(DocumentConverterJobStatus.ABORTED);
				}

				DocumentConverterJobOperation operation = convertOcrOperation(args.getOperation());
				if (args.isPostOperation())
				{
					// Image page number 0 marks a document-level operation, so the trace line
					// omits the page.
					if (args.getImagePageNumber() != 0)
					{
						tracer.writeLine(jobData.getJobName(), Tracer.TraceCategory.INFO, isRunningInThread, String.format("%s page %d", operation.toString(), args.getImagePageNumber()));
					}
					else
					{
						tracer.writeLine(jobData.getJobName(), Tracer.TraceCategory.INFO, isRunningInThread, String.format("%s", operation.toString()));
					}
				}
				
				if (args.isPostOperation() && operation == DocumentConverterJobOperation.CONVERT_OCR_DOCUMENT)
				{
					if (args.getDocument() != null)
					{
						// Only the post event of the conversion operation updates this, and only
						// when it carries a document.
						userData.CompletedPagesCount = args.getDocument().getPages().size();
					}
				}
				
				// Both page numbers of the converter event are the OCR image page number, and the
				// annotations mode is always NONE for OCR events.
				DocumentConverterJobEvent e = new DocumentConverterJobEvent(args.getSource());
				e.setValues(job, 
				        args.isPostOperation(), 
						operation, 
						userData.Document, 
						args.getDocumentWriterInstance(), 
						args.getDocument(), 
						args.getPage(), 
						null,
						null,
						null,
						args.getImagePageNumber(), 
						args.getImagePageNumber(), 
						DocumentConverterAnnotationsMode.NONE);
				
				// Skip deleted pages
				if (!args.isPostOperation() && args.getOperation() == belvira.ocr.OcrAutoRecognizeManagerJobOperation.LOAD_PAGE)
				{
					// Image page numbers are 1-based, hence the -1 when indexing the document's
					// pages.
					int pageNumber = args.getImagePageNumber();
					DocumentPage docPage = userData.Document.getPages().get(pageNumber - 1);
					if (docPage.isDeleted())
					{
						// This page is deleted, skip it
						userData.SkippedPageNumbers.add(pageNumber);						
						// Abort this current page
						args.setStatus(belvira.ocr.OcrAutoRecognizeManagerJobStatus.ABORT);
					}
				}
				
				// Page images are loaded here before the manager loads them itself, so size and
				// view perspective can be controlled.
				if (!args.isPostOperation() && args.getOperation() == belvira.ocr.OcrAutoRecognizeManagerJobOperation.LOAD_PAGE && e.getOcrPageImage() == null)
				{
					// Load the page image, at a lower resolution if it does not fit in the engine's memory
					RasterImage image = null;
					
					// The original source is reread only for pages whose image the user has not
					// modified, whose document has a file or stream, and whose original page
					// number is known.
					String documentFile = userData.Document.getDocumentFileName();
					DocumentPage docPage = userData.Document.getPages().get(args.getImagePageNumber() - 1);					
					// See if the user has changed this page
					if (!docPage.isImageModified())
					{
						// Not modified by the user, see if we can get the image from the file
						if (documentFile != null || userData.Document.getDocumentStream() != null)
						{
							int pageNumber = docPage.getOriginalPageNumber();
							if (pageNumber != -1)
							{
								// Get the engine maximum memory
								long maximumMemorySize = 0;								
								// If the setting is unsupported or not positive, maximumMemorySize
								// stays 0, the memory-limited load is skipped and the page image
								// is taken as is.
								if (userData.OcrEngine.getSettingManager().isSettingNameSupported("Recognition.MaximumPageConventionalMemorySize"))
								{
									int maximumConventionalMemorySize = userData.OcrEngine.getSettingManager().getIntegerValue("Recognition.MaximumPageConventionalMemorySize");
									// The setting value is scaled by 1024 to give the limit
									// compared against the image size.
									maximumMemorySize = maximumConventionalMemorySize * 1024;
								}

								if (maximumMemorySize > 0)
								{
									// This codecs instance starts from a clone of the document's
									// codec options, so the resolution and load changes below
									// affect only this load.
									belvira.codecs.RasterCodecs rasterCodecs = new belvira.codecs.RasterCodecs();
									try
									{										
										if (userData.Document.getRasterCodecs() != null)
										{
											rasterCodecs.setOptions(userData.Document.getRasterCodecs().getOptions().clone());
										}
										
										// OK, load info based on maximum memory size
										long size = 0;
										// The larger of the X and Y rasterization resolutions is
										// the starting resolution.
										int resolution = Math.max(rasterCodecs.getOptions().getRasterizeDocument().getLoad().getXResolution(), rasterCodecs.getOptions().getRasterizeDocument().getLoad().getYResolution());
										int newResolution = resolution;										
										belvira.codecs.CodecsImageInfo info = null;
										// Get some info to figure out the size to load for the maximum memory size we have
										if (documentFile != null)
										{
											ILeadStream stream = belvira.LeadStreamFactory.create(documentFile);
											// Only information for the requested page is read,
											// without loading pixels, to estimate its memory size.
											info = rasterCodecs.getInformation(stream, false, pageNumber);
											stream.dispose();
										}
										else
										{
											// The document's shared stream is accessed only while
											// locked, and unlocked even if reading fails.
											userData.Document.lockStreams();
											try
											{
												info = rasterCodecs.getInformation(userData.Document.getDocumentStream(), false, pageNumber);
											}
											finally
											{
												userData.Document.unlockStreams();
											}
										}
										size = info.getSizeMemory();
										// Raster files over the limit keep their resolution and
										// fall through to the disk-memory check; only document
										// files can be rasterized at a lower resolution.
										if (size > maximumMemorySize)
										{
											// Compute the size
											if (info.getDocument().isDocumentFile())
											{
												// Uncompressed size in bytes, width times height
												// times bits per pixel divided by 8.
												size = (info.getImageWidth() * info.getImageHeight() * info.getBitsPerPixel()) / 8;
												// Memory grows with the square of the resolution, so
												// scaling by the square root of the ratio aims at
												// the limit; for example 300 with a size four times
												// the limit gives 300 * 0.5 = 150.
												newResolution = (int)((double)resolution * Math.sqrt((double)(maximumMemorySize) / size));
												int []validResolutions = new int[] { 200, 150, 96, 72 };
												int validIndex = -1;
												// Picks the first allowed value strictly below the
												// target: 150 is not above 200 or 150, so 96 is
												// chosen; a target of 250 gives 200.
												for (int i = 0; i < validResolutions.length && validIndex == -1; i++)
												{
													if (newResolution > validResolutions[i])
													{
														validIndex = i;
													}
												}
												if (validIndex == -1)
												{
													// A target of 72 or less matches no entry and falls
													// back to the last, 72.
													validIndex = validResolutions.length - 1;
												}
												double widthInInches = (double)info.getImageWidth() / (double)info.getXResolution();
												double heightInInches = (double)info.getImageHeight() / (double)info.getYResolution();
												newResolution = validResolutions[validIndex];
												// The size is recomputed from the page's size in
												// inches at the chosen resolution; an 8.5 by 11 inch
												// page at 200 with 24 bits per pixel gives 1700 *
												// 2200 * 3 = 11,220,000 bytes.
												size = (long)(widthInInches * (double)(newResolution) * (heightInInches * (double)(newResolution)) * (double)info.getBitsPerPixel() / 8.0);
											}
										}
										
										// Use the new resolution if it changed
										if (newResolution != resolution)
										{
											// Both axes get the same reduced resolution.
											rasterCodecs.getOptions().getRasterizeDocument().getLoad().setXResolution(newResolution);
											rasterCodecs.getOptions().getRasterizeDocument().getLoad().setYResolution(newResolution);
										}										
										// If even the estimate at the new resolution exceeds the
										// limit, the image is loaded into disk memory without
										// compression or super compression.
										if (size > maximumMemorySize)
										{
											// Still too large, force disk memory
											rasterCodecs.getOptions().getLoad().setDiskMemory(true);
											rasterCodecs.getOptions().getLoad().setCompressed(false);
											rasterCodecs.getOptions().getLoad().setSuperCompressed(false);
										}
										
										// OK, load the image now
										if (documentFile != null)
										{
											// The original page number is used, since it addresses
											// the page in the source file or stream.
											image = rasterCodecs.load(documentFile, pageNumber);
										}
										else
										{
											userData.Document.lockStreams();
											try
											{
												image = rasterCodecs.load(userData.Document.getDocumentStream(), pageNumber);
											}
											finally
											{
												userData.Document.unlockStreams();
											}
										}
									}
									finally
									{
										// The codecs instance is disposed even when information or
										// loading fails.
										rasterCodecs.dispose();
									}
								}
							}
						}
					}
					// Taken when the memory-limited load did not apply or did not produce an
					// image.
					if (image == null)
					{
						// Get the image as is
						image = docPage.internalGetImageOriginalSize();
					}
					// A page viewed in any perspective other than TOP_LEFT has its perspective
					// applied to the image before recognition, timed separately.
					if (image != null && docPage.getViewPerspective() != RasterViewPerspective.TOP_LEFT)
					{
						TimeLogger.mark();
						docPage.applyImageViewPerspective(image, true);
						TimeLogger.add("DocumentPage.ApplyImageViewPerspective", args.getImagePageNumber());
					}	
					// May set null when no image could be obtained; the empty-page check below
					// then does not run.
					args.setPageImage(image);
				}
				if (!args.isPostOperation() && args.getOperation() == belvira.ocr.OcrAutoRecognizeManagerJobOperation.LOAD_PAGE && args.getPageImage() != null)
				{
					// Check if need to skip this page
					int pageNumber = args.getImagePageNumber();			
					// The empty-page decision uses the converter's empty page mode and the
					// annotations gathered in run, which are null unless skip mode and annotations
					// are both active.
					boolean skipPage = ConvertRasterWorker.isEmptyPage(job.getDocumentConverter(), job, tracer, isRunningInThread, pageNumber, args.getPageImage(), userData.EmptyPageMode, userData.Annotations);
					if (skipPage)
					{
						// Remember the skipped page
						userData.SkippedPageNumbers.add(pageNumber);									
						// Abort this current page
						args.setStatus(belvira.ocr.OcrAutoRecognizeManagerJobStatus.ABORT);
					}
				}

				// After recognition, apply the redactions
				if (args.isPostOperation() && args.getOperation() == belvira.ocr.OcrAutoRecognizeManagerJobOperation.RECOGNIZE_PAGE)
				{
					// Add redaction
					belvira.ocr.OcrPage ocrPage = args.getPage();
					// Looks up the same 1-based page as the image page number.
					DocumentPage docPage = userData.Document.getPages().get(args.getImagePageNumber() - 1);					
					if (AnnotationsWorker.needsRedact(userData.Document, docPage))
					{
						RasterImage image = ocrPage.getRasterImage(belvira.ocr.OcrPageType.ORIGINAL);
						
						// Redaction rectangles are computed against the original OCR page image.
						LeadRect []redactionBounds = DocumentRedactionHelper.getImageRedactionsBounds(docPage, image);
						
						if (redactionBounds != null && redactionBounds.length > 0)
						{
							// Replace characters
							belvira.ocr.OcrPageCharacters recognizedCharacters = ocrPage.getRecognizedCharacters();
							char replaceCharacter = AnnotationsWorker.getRedactReplaceCharacter(userData.Document, docPage);
							// The configured percentage is negated before being passed; the
							// changed characters are set back on the page only when the replace
							// call reports a change.
							int intersectionPercentage = -AnnotationsWorker.getRedactionIntersectionPercentage(userData.Document, docPage);
							if (recognizedCharacters.replaceIntersectedCharacters(java.util.Arrays.asList(redactionBounds), replaceCharacter, intersectionPercentage))
							{
								ocrPage.setRecognizedCharacters(recognizedCharacters);
							}
							
							// Add overlay zones
							addRedactionZones(ocrPage, redactionBounds);
							
							// Apply the ImageRedaction on the image
							if (image != null)
							{
								TimeLogger.mark();
								// Fills the redactions in the page's original image and makes it
								// the page's overlay image.
								applyRedactionOnImage(ocrPage, redactionBounds, image);
								TimeLogger.add("DocumentPage.ApplyImageRedaction", args.getImagePageNumber());								
							}
							
							// Also redact the loaded page image if it is a different object
							if (args.getPageImage() != null && args.getPageImage() != image)
							{
								// The loaded page image is redacted too when it is a separate
								// object; because applyRedactionOnImage also sets the overlay,
								// this second call replaces the overlay set just above.
								applyRedactionOnImage(ocrPage, redactionBounds, args.getPageImage());
							}
						}
					}					
				}
				// A listener may change the status, for example to abort, and that result becomes
				// the job status; an abort is handed back to the OCR manager.
				job.setStatus(job.getDocumentConverter().getJobs().doJobOperation(e, job.getStatus()));
				if (job.getStatus() == DocumentConverterJobStatus.ABORTED)
					args.setStatus(belvira.ocr.OcrAutoRecognizeManagerJobStatus.ABORT);
			}
			catch (Throwable t)
			{
				// Any failure inside the listener is rethrown as a RasterException.
				throw RasterException.fromThrowable(t);
			}
		}
	};

	/**
	 * Builds one region from all rectangles, the first replacing any existing region and each
	 * later one ORed in, each converted from TOP_LEFT coordinates into the image's own
	 * perspective; the region is then filled with the redaction color, cleared, and the image set
	 * as the page's overlay image.
	 */
	private static void applyRedactionOnImage(belvira.ocr.OcrPage ocrPage, LeadRect []redactions, RasterImage image)
	{
		// Set the region to the redaction rectangles
		RasterRegionCombineMode combineMode = RasterRegionCombineMode.SET;
		// Callers pass only non-empty arrays.
		for (LeadRect redaction : redactions)
		{
			LeadRect region = image.rectangleToImage(RasterViewPerspective.TOP_LEFT, redaction);
			image.addRectangleToRegion(null, region, combineMode);
			combineMode = RasterRegionCombineMode.OR;
		}
		
		// Fill the region
		if (image != null)
		{
			FillCommand fill = new FillCommand();
			fill.setColor(DocumentRedactionHelper.REDACTION_COLOR);
			fill.run(image);
			image.makeRegionEmpty();				
			ocrPage.setOverlayImage(image);
		}						
	}

	/**
	 * Adds one GRAPHIC zone per redaction rectangle, named "OVERLAY" followed by a random UUID
	 * with its dashes removed, so each zone name is unique.
	 */
	private static void addRedactionZones(belvira.ocr.OcrPage ocrPage, LeadRect []redactions)
	{
		for (LeadRect redaction : redactions)
		{
			belvira.ocr.OcrZone ocrZone = new belvira.ocr.OcrZone();
			ocrZone.setZoneType(belvira.ocr.OcrZoneType.GRAPHIC);
			ocrZone.setBounds(redaction);
			ocrZone.setName("OVERLAY" + java.util.UUID.randomUUID().toString().replace("-", ""));			
			ocrPage.getZones().add(ocrZone);
		}
	}

	/**
	 * Exports annotations in EXTERNAL mode only when an output annotations file name or stream is
	 * set, and embeds them in EMBED mode only for PDF output, as RAS_PDF; in every other case it
	 * returns without creating an AnnotationsWorker.
	 */
	private void saveAnnotations(List<Integer> skippedPageNumbers)
	{
		boolean exportAnnotations = false;
		boolean embedAnnotations = false;
		RasterImageFormat embedImageFormat = RasterImageFormat.UNKNOWN;
		switch (_jobData.getAnnotationsMode())
		{
			case EXTERNAL:
				exportAnnotations = !StringHelper.isNullOrEmpty(_jobData.getOutputAnnotationsFileName()) || _jobData.getOutputAnnotationsStream() != null;
				break;

			case EMBED:
				if (_jobData.getDocumentFormat() == belvira.document.writer.DocumentFormat.PDF)
				{
					embedImageFormat = RasterImageFormat.RAS_PDF;
				}
				embedAnnotations = (embedImageFormat != RasterImageFormat.UNKNOWN);
				break;

			default:
				break;
		}

		if (!exportAnnotations && !embedAnnotations)
		{
			// No annotations
			return;
		}
		
		AnnotationsWorker annotationsWorker = new AnnotationsWorker(_documentConverterJobs, _document, _job, 
				_jobData, _isRunningInThread, false, exportAnnotations, embedAnnotations, embedImageFormat, skippedPageNumbers);
		annotationsWorker.run();		
	}

	/**
	 * Maps each OCR manager operation to the matching converter operation, and any operation not
	 * listed to OTHER.
	 */
	private static DocumentConverterJobOperation convertOcrOperation(belvira.ocr.OcrAutoRecognizeManagerJobOperation value)
	{
        switch (value)
        {
            case CREATE_DOCUMENT:
                return DocumentConverterJobOperation.CREATE_OCR_DOCUMENT;

            case LOAD_PAGE:
                return DocumentConverterJobOperation.LOAD_RASTER_PAGE;

            case PREPROCESS_PAGE:
                return DocumentConverterJobOperation.PREPROCESS_PAGE;

            case ZONE_PAGE:
                return DocumentConverterJobOperation.AUTO_ZONE_OCR_PAGE;

            case RECOGNIZE_PAGE:
                return DocumentConverterJobOperation.RECOGNIZE_OCR_PAGE;

            case SAVE_PAGE:
                return DocumentConverterJobOperation.SAVE_OCR_PAGE;

            case APPEND_LTD:
                return DocumentConverterJobOperation.ADD_OCR_PAGE;

            case SAVE_DOCUMENT:
                return DocumentConverterJobOperation.SAVE_OCR_DOCUMENT;

            case CONVERT_DOCUMENT:
                return DocumentConverterJobOperation.CONVERT_OCR_DOCUMENT;

            default:
                return DocumentConverterJobOperation.OTHER;
        }
	}
	
}

/*
 * Converts a range of document pages into an output document. For each page it chooses between an
 * SVG rendering and a raster rendering, can run OCR so that image content gains text, and writes
 * the result either through a DocumentWriter or straight to SVG files or a stream. run drives the
 * whole job: it sets up the output, calls workOnPage for each page either in a loop or in batches
 * on an executor, and then ends, converts and annotates the output. workOnPage chains the load,
 * empty-page, OCR, overlay and addPage steps, and rechecks abort and job status between them.
 * Worker threads share the job, the writer, the completed-page count and the first error, which
 * are guarded by a write lock that exists only during threaded runs.
 */
package belvira.document.converter;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import belvira.ILeadStream;
import belvira.ISvgDocument;
import belvira.LeadDynamicStream;
import belvira.LeadSeekOrigin;
import belvira.LeadStreamFactory;
import belvira.LeadTempFileMode;
import belvira.RasterDefaults;
import belvira.RasterException;
import belvira.RasterExceptionCode;
import belvira.RasterImage;
import belvira.RasterImageFormat;
import belvira.RasterViewPerspective;
import belvira.annotations.engine.AnnContainer;
import belvira.codecs.CodecsLoadSvgOptions;
import belvira.codecs.RasterCodecs;
import belvira.document.DocumentImages;
import belvira.document.DocumentPage;
import belvira.document.DocumentText;
import belvira.document.LEADDocument;
import belvira.document.internal.ApplyRedactionType;
import belvira.document.writer.DocumentFormat;
import belvira.document.writer.DocumentWriter;
import belvira.document.writer.DocumentWriterPage;
import belvira.document.writer.DocumentWriterRasterPage;
import belvira.document.writer.DocumentWriterSvgPage;
import belvira.document.writer.PdfDocumentOptions;
import belvira.internal.AutoResetEvent;
import belvira.internal.StringHelper;
import belvira.ocr.OcrCreateDocumentOptions;
import belvira.ocr.OcrDocument;
import belvira.ocr.OcrEngine;
import belvira.ocr.OcrPage;
import belvira.svg.SvgDataUri;
import belvira.svg.SvgDocument;
import belvira.svg.SvgDropFlags;
import belvira.svg.SvgEnumerateDirection;
import belvira.svg.SvgEnumerateElementsCallback;
import belvira.svg.SvgEnumerateOptions;
import belvira.svg.SvgLoadFlags;
import belvira.svg.SvgLoadOptions;
import belvira.svg.SvgMergeOptions;
import belvira.svg.SvgNodeHandle;
import belvira.svg.SvgSaveOptions;

class ConvertSvgWorker {

	/**
	 * Taken from the jobs object at the start of run rather than in the constructor, so it stays
	 * null until run is called.
	 */
	private DocumentConverter _documentConverter;
	private DocumentConverterJobs _documentConverterJobs;
	private LEADDocument _document;
	private DocumentWriter _documentWriterInstance;
	private DocumentConverterJob _job;
	private DocumentConverterJobData _jobData;
	private boolean _isRunningInThread;
	private Tracer _tracer;

	/**
	 * False until run. run sets it true and clears it again only for SVG output, where pages are
	 * saved directly as SVG instead of going through the writer.
	 */
	private boolean _useDocumentWriter;
	/**
	 * Set by beginDocumentWriter once the writer has begun a document. run ends and converts the
	 * output only when this is true.
	 */
	private boolean _documentCreated;
	/**
	 * Created only for a threaded run and nulled again in run's finally block. While _lock is
	 * null, every lock site skips locking.
	 */
	private ReentrantReadWriteLock _reentrantLock;
	private Lock _lock;
	/**
	 * Memory limit passed to SVG rasterizing. It keeps its prior value, zero for a new worker,
	 * unless the OCR engine supports the conventional memory setting.
	 */
	private long _maximumMemorySize;

	/**
	 * Counts pages actually written. run throws when the count ends at zero, unless the job was
	 * aborted.
	 */
	private int _completedPagesCount;
	/**
	 * First error recorded in CONTINUE error mode. run rethrows it only if no page was written.
	 */
	private Throwable _firstError;

	public ConvertSvgWorker(
		DocumentConverterJobs documentConverterJobs,
		LEADDocument document,
		DocumentWriter documentWriterInstance,
		DocumentConverterJob job,
		DocumentConverterJobData jobData,
		boolean isRunningInThread
	)
	{
		_documentConverterJobs = documentConverterJobs;
		_document = document;
		_documentWriterInstance = documentWriterInstance;
		_job = job;
		_jobData = jobData;
		_isRunningInThread = isRunningInThread;

		_useDocumentWriter = false;
	}	
	
	/**
	 * Keeps only the earliest error. The lock guards against concurrent workers; without a lock,
	 * as in a non-threaded run, the check runs unguarded.
	 */
	private void setFirstError(Throwable t) {
		if(_lock != null)
			_lock.lock();
		try {
			if(_firstError == null)
				_firstError = t;
		} finally {
			if(_lock != null)
				_lock.unlock();
		}
	}

	/**
	 * Returns true on completion, and failures surface as exceptions, mostly wrapped as
	 * RasterException. When direct redaction is possible it replaces the whole page pipeline, and
	 * its result is returned as is.
	 */
	public boolean run() {
		ExecutorService service = RasterDefaults.getExecutorService();

		HashMap<String, Object> settings = null;
		boolean imageOverText;
		_documentConverter = _documentConverterJobs._documentConverter;
		_tracer = _documentConverter.getDiagnostics().getTracer();

		_tracer.writeLine(_jobData.getJobName(), Tracer.TraceCategory.INFO, _isRunningInThread, "Converting document format (SVG)");

		_documentCreated = false;
		_useDocumentWriter = true;
		imageOverText = false;

		// Adds the SVG flag to the job's conversion modes. ocrAndMergeContainedImage adds the OCR
		// flag later when recognition actually runs.
		_job.setConversionMode(_job.getConversionModes() | DocumentConverterConversionModes.SVG.getValue());

		ArrayList<AnnContainer> redactAnnotations = new ArrayList<AnnContainer>();

		// Direct redaction is tried before the output arguments are validated, so that path
		// returns without reaching the null-output check below.
		if (DirectRedacter.canDirectRedact(_document, _job, _jobData, redactAnnotations)) {
			DirectRedacter.DirectRedactData directRedactData = new DirectRedacter.DirectRedactData();
			directRedactData.owner = this;
			directRedactData.jobs = _documentConverterJobs;
			directRedactData.job = _job;
			directRedactData.jobData = _jobData;
			directRedactData.document = _document;
			directRedactData.tracer = _tracer;
			directRedactData.isRunningInThread = _isRunningInThread;

			return DirectRedacter.directRedact(directRedactData, redactAnnotations);
		}

		boolean useMultipageTemplate = DocumentConverterJobs.useMultipageTemplate(false, _jobData);

		boolean proceed = true;

		// Inclusive range: first page 3 and last page 7 give 5 pages.
		int pageCount = _jobData.getInputDocumentLastPageNumber() - _jobData.getInputDocumentFirstPageNumber() + 1;

		_completedPagesCount = 0;
		_firstError = null;

		// SVG output bypasses the writer, and addPage then saves each page as SVG itself.
		if (_jobData.getDocumentFormat() == DocumentFormat.SVG)
			_useDocumentWriter = false;

		// imageOverText later decides whether workOnPage loads an overlay raster. PDF takes it
		// from the writer's PDF options and LTD always uses it. Other formats, including SVG,
		// leave it false.
		if (_useDocumentWriter) {
			if (_jobData.getDocumentFormat() == DocumentFormat.PDF) {
				PdfDocumentOptions pdfOptions = (PdfDocumentOptions) _documentWriterInstance
						.getOptions(DocumentFormat.PDF);
				imageOverText = pdfOptions.getImageOverText();
			} else if (_jobData.getDocumentFormat() == DocumentFormat.LTD) {
				imageOverText = true;
			}
		}

		DocumentFormat documentWriterFormat = _jobData.getDocumentFormat();

		// Checked before any output is created, so a job without a destination fails before pages
		// are loaded.
		if (_jobData.getOutputDocumentFileName() == null && _jobData.getOutputDocumentStream() == null) {
			throw new IllegalArgumentException("OutputDocumentFileName or OutputDocumentStream must be non-null");
		}

		String documentWriterFileName = null;
		ILeadStream documentWriterStream = null;
		boolean isTempDocumentWriter = false;

		ArrayList<Integer> skippedPageNumbers = new ArrayList<Integer>();

		try {
			// OCR setup runs only when SVG image recognition is not disabled and an OCR engine
			// exists. Otherwise settings stay null and _maximumMemorySize keeps its value.
			if (_documentConverter.getOptions().getSvgImagesRecognitionMode() != DocumentConverterSvgImagesRecognitionMode.DISABLED
					&& _documentConverter.getOcrEngineInstance() != null) {
				// Save the current OCR engine recognition settings.
				OcrEngine ocrEngine = _documentConverter.getOcrEngineInstance();

				if (_useDocumentWriter) {
					// User can only set embedded images OCR settings if he intends to create document
					// writer output
					settings = DocumentText.internalSetRecognizeOptions(_document, ocrEngine,
							_jobData.getDocumentFormat(), true);
				}

				// Get the maximum available memory
				String maximumPageConventionalMemorySizeSettingName = "Recognition.MaximumPageConventionalMemorySize";
				if (ocrEngine != null && ocrEngine.getSettingManager()
						.isSettingNameSupported(maximumPageConventionalMemorySizeSettingName)) {
					_maximumMemorySize = 0;
					int maximumConventionalMemorySize = ocrEngine.getSettingManager()
							.getIntegerValue(maximumPageConventionalMemorySizeSettingName);
					// The setting value is multiplied by 1024, so a setting of 65536 gives
					// 67108864. The long cast keeps the product from overflowing int arithmetic.
					_maximumMemorySize = ((long) maximumConventionalMemorySize) * 1024;
				}
			}

			// Threads are used only when the option is on, there is more than one page, and there
			// are at least two processors. For example, 4 processors give batches of up to 4
			// pages, while 16 processors are capped at 8.
			int maxThreadCount = Math.min(8, Runtime.getRuntime().availableProcessors());
			boolean isThreaded = _documentConverter.getOptions().getUseThreads();
			int workCount = pageCount;

			if (isThreaded)
				isThreaded = workCount > 1;

			if (isThreaded && maxThreadCount == 1)
				isThreaded = false;

			// The executor is required only when threading is actually chosen, so a single page or
			// a single processor works without one.
			if (isThreaded && service == null) {
				throw new NullPointerException(
						"'ExecutorService' cannot be null, Call RasterDefaults.setExecutorService before invoking this method");
			}

			if (isThreaded) {
				_tracer.writeLine(_jobData.getJobName(), Tracer.TraceCategory.INFO, _isRunningInThread, "Using threads");
				_tracer.writeLine(_jobData.getJobName(), Tracer.TraceCategory.INFO, _isRunningInThread,
						String.format("Main thread id is %1$s", Thread.currentThread().getId()));
			} else
				_tracer.writeLine(_jobData.getJobName(), Tracer.TraceCategory.INFO, _isRunningInThread, "Not using threads");

			// If threaded is used, we use a temp doc file instead, and then convert to the final format on the last step
			if (isThreaded && _useDocumentWriter) {
				// LTD is the intermediate format that convertDocument later turns into the
				// requested one.
				documentWriterFormat = DocumentFormat.LTD;

				// A caller stream always gets an in-memory temp. For file output, the temp lives
				// in memory or in a temporary file depending on the global temp file mode.
				if (_jobData.getOutputDocumentStream() == null) {
					if (RasterDefaults.getTempFileMode() == LeadTempFileMode.MEMORY) {
						documentWriterStream = LeadStreamFactory.create();
						documentWriterFileName = null;
					} else {
						documentWriterFileName = RasterDefaults.getTemporaryFileName();
					}
				} else {
					documentWriterStream = LeadStreamFactory.create();
					documentWriterFileName = null;
				}

				isTempDocumentWriter = true;
			} else {
				// Without threads, the writer targets the final output directly, and the caller's
				// stream takes precedence over the file name.
				if (_jobData.getOutputDocumentStream() == null)
					documentWriterFileName = _jobData.getOutputDocumentFileName();
				else
					documentWriterStream = _jobData.getOutputDocumentStream();

				isTempDocumentWriter = false;
			}

			// The writer is begun once, before any page; pages are then inserted into it by output
			// page number.
			if (_useDocumentWriter) {
				beginDocumentWriter(0, isTempDocumentWriter, documentWriterFileName, documentWriterStream,
						documentWriterFormat);
			}

			AnnContainer[] annotations = null;
			DocumentConverterEmptyPageMode emptyPageMode = _documentConverter.getOptions().getEmptyPageMode();

			// Annotations are fetched only when empty pages are skipped and annotations are in
			// use, so checkEmptyPage can keep a blank page that carries annotations. In every
			// other case null is passed.
			if (emptyPageMode == DocumentConverterEmptyPageMode.SKIP && _job
					.getJobData().getAnnotationsMode() != DocumentConverterAnnotationsMode.NONE) {
				annotations = _document.getAnnotations().internalGetAnnotations(false, ApplyRedactionType.CONVERSION);
				annotations = _job.mergeWithOverwriteAnnotations(annotations);
			}

			// Sequential path: abort and status are checked before and after each page, and the
			// loop stops as soon as either check fails.
			if (!isThreaded) {
				for (int workIndex = 0; (workIndex < pageCount) && proceed; workIndex++) {
					int pageNumber = _jobData.getInputDocumentFirstPageNumber() + workIndex;

					if (proceed) {
						proceed = _documentConverterJobs.checkAbort()
								&& _job.getStatus() == DocumentConverterJobStatus.SUCCESS;
					}

					if (proceed) {
						// Output page numbers count from 1 in processing order, so input pages 3
						// to 7 become output pages 1 to 5.
						boolean skipPage = workOnPage(pageNumber, workIndex + 1, imageOverText, useMultipageTemplate,
								emptyPageMode, annotations);
						if (skipPage) {
							skippedPageNumbers.add(pageNumber);
						}
					}

					if (proceed) {
						proceed = _documentConverterJobs.checkAbort()
								&& _job.getStatus() == DocumentConverterJobStatus.SUCCESS;
					}
				}
			} else {
				// One lock per threaded run. addPage, setFirstError and the skipped-page list all
				// use this same write lock.
				_reentrantLock = new ReentrantReadWriteLock();
				_lock = _reentrantLock.writeLock();

				int workIndex = 0;
				int workLeft = pageCount;

				// Pages are worked in batches of at most maxThreadCount. With 20 pages and 8
				// threads the batches are 8, 8 and 4, and the main thread waits for each batch
				// before queuing the next.
				while (workLeft > 0 && proceed) {
					int batchCount = Math.min(maxThreadCount, workLeft);

					// Each batch has its own counter and error slot, both guarded by synchronizing
					// on that batch's event object.
					final WorkOnPageData data = new WorkOnPageData();
					data.WorkItemCount = batchCount;

					final AutoResetEvent batchFinishedEvent = new AutoResetEvent();

					for (int i = 0; i < batchCount; i++) {
						// Copied into finals so the anonymous Runnable can capture the per-page
						// values.
						final int thisIndex = i + workIndex;
						final boolean thisImageOverText = imageOverText;
						final boolean thisUseMultipageTemplate = useMultipageTemplate;
						final DocumentConverterEmptyPageMode thisEmptyPageMode = emptyPageMode;
						final AnnContainer[] thisAnnotations = annotations;

						_tracer.writeLine(_jobData.getJobName(), Tracer.TraceCategory.INFO, _isRunningInThread,
								String.format("Queuing page %1$s", _jobData.getInputDocumentFirstPageNumber() + thisIndex));

						service.submit(new Runnable() {
							public void run() {
								int pageNumber = _jobData.getInputDocumentFirstPageNumber() + thisIndex;

								try {
									boolean skipPage = workOnPage(pageNumber, thisIndex + 1, thisImageOverText,
											thisUseMultipageTemplate, thisEmptyPageMode, thisAnnotations);
									if (skipPage) {
										// The shared skipped list is a plain ArrayList, so workers
										// add to it under the lock.
										_lock.lock();
										try {
											skippedPageNumbers.add(pageNumber);
										} finally {
											_lock.unlock();
										}
									}
								} catch (Throwable t) {
									// Only the first failure in a batch is kept, and later ones
									// are dropped.
									synchronized (batchFinishedEvent) {
										if (data.Error == null)
											data.Error = t;
									}
								} finally {
									// The decrement runs in finally so the event is set even when
									// a page throws. The last worker to finish releases the main
									// thread.
									synchronized (batchFinishedEvent) {
										data.WorkItemCount--;

										if (data.WorkItemCount == 0)
											batchFinishedEvent.set();
									}
								}
							}
						});
					}

					_tracer.writeLine(_jobData.getJobName(), Tracer.TraceCategory.INFO, _isRunningInThread,
							"Main thread waiting for threads");

					// Blocks until the last worker of this batch has finished.
					batchFinishedEvent.waitOne();

					// A worker failure ends the whole run once its batch completes. Pages of that
					// batch that succeeded have already been written by then.
					if (data.Error != null)
						throw RasterException.fromThrowable(data.Error);

					if (proceed) {
						proceed = _documentConverterJobs.checkAbort()
								&& _job.getStatus() == DocumentConverterJobStatus.SUCCESS;
					}

					// Offsets advance only while proceeding; otherwise the while condition ends
					// the loop.
					if (proceed) {
						workIndex += batchCount;
						workLeft -= batchCount;
					}
				}
			}
		} catch (Throwable t) {
			// Cleanup temp doc on error
			if (isTempDocumentWriter) {
				// On failure only the temporary intermediate output is removed here, as a file or
				// as a stream.
				if (documentWriterFileName != null) {
					RasterDefaults.deleteTemporaryFile(documentWriterFileName);
					documentWriterFileName = null;
				} else if (documentWriterStream != null) {
					documentWriterStream.dispose();
					try {
						documentWriterStream.close();
					} catch (Throwable t2) {
					}

					documentWriterStream = null;
				}
			}

			throw RasterException.fromThrowable(t);
		} finally {
			// Restores the OCR settings saved above, even when none were saved. It also clears the
			// lock fields, so a later call starts unlocked unless it builds new ones.
			DocumentText.internalRestoreRecognizeOptions(_documentConverter.getOcrEngineInstance(), settings);

			if (_lock != null)
				_lock = null;

			if (_reentrantLock != null)
				_reentrantLock = null;
		}

		// The writer is ended even when the run was aborted; in that case endDocumentWriter skips
		// its job events.
		if (_useDocumentWriter && _documentCreated) {
			endDocumentWriter(!proceed, isTempDocumentWriter);
		}

		// A run that wrote nothing fails with the first recorded error, or with NO_PAGES, unless
		// the job was aborted. This includes a run where every page was skipped as empty or
		// deleted.
		if (_completedPagesCount == 0 && _job.getStatus() != DocumentConverterJobStatus.ABORTED) {
			if (_firstError != null) {
				throw RasterException.fromThrowable(_firstError);
			} else {
				throw new RasterException(RasterExceptionCode.NO_PAGES);
			}
		}

		// With a temp writer, the LTD file or stream is converted to the requested format and
		// output. The temp is then removed whether or not the conversion succeeded.
		if (_useDocumentWriter && _documentCreated) {
			if (isTempDocumentWriter) {
				try {
					convertDocument(!proceed, documentWriterFileName, documentWriterStream);
				} finally {
					if (documentWriterFileName != null) {
						RasterDefaults.deleteTemporaryFile(documentWriterFileName);
						documentWriterFileName = null;
					} else if (documentWriterStream != null) {
						documentWriterStream.dispose();
						try {
							documentWriterStream.close();
						} catch (Throwable t2) {
						}

						documentWriterStream = null;
					}
				}
			}

		}

		// Annotations are saved only for runs that were not aborted, and the skipped page numbers
		// are handed on to AnnotationsWorker.
		if (proceed) {
			saveAnnotations(skippedPageNumbers);
		}

		// Handles temp output that the conversion step above did not touch, such as when no
		// document was begun. After a conversion both references are already null, so nothing
		// happens here.
		if (isTempDocumentWriter) {
			if (documentWriterFileName != null) {
				RasterDefaults.deleteTemporaryFile(documentWriterFileName);
				documentWriterFileName = null;
			} else if (documentWriterStream != null) {
				documentWriterStream.dispose();
				try {
					documentWriterStream.close();
				} catch (Throwable t2) {
				}

				documentWriterStream = null;
			}
		}

		return true;
	}

	/**
	 * Per-batch state shared between the main thread and the workers of one batch.
	 */
	private class WorkOnPageData {
		public int WorkItemCount;
		public Throwable Error;
	}

	/**
	 * Returns true when the page is deleted or judged empty, so the caller records it as skipped.
	 * A page that fails to load in CONTINUE mode returns false and is left out of the output.
	 * Every image and SVG created here is disposed in the finally block, including those handed to
	 * addPage.
	 */
	private boolean workOnPage(int pageNumber, int outputPageNumber, boolean imageOverText, boolean useMultipageTemplate,
			DocumentConverterEmptyPageMode emptyPageMode, AnnContainer[] annotations) {
		SvgDocument svg = null;
		RasterImage overlayImage = null;
		RasterImage rasterImage = null;
		boolean skipPage = false;

		try {
			boolean proceed = true;

			if (proceed) {
				proceed = _documentConverterJobs.checkAbort()
						&& _job.getStatus() == DocumentConverterJobStatus.SUCCESS;
			}

			// Pages are fetched by zero-based index, so pageNumber must be at least 1.
			DocumentPage page = _document.getPages().get(pageNumber - 1);

			if (page.isDeleted()) {
				skipPage = true;
			}

			if (proceed && !skipPage) {
				// A page that supports SVG still falls back to raster when recognition mode is
				// AUTO, or when no OCR engine exists, unless the page prefers SVG conversion.
				boolean tryLoadSvg = page.isSvgSupported();

				if (tryLoadSvg) {
					if (_documentConverter
							.getOptions().getSvgImagesRecognitionMode() == DocumentConverterSvgImagesRecognitionMode.AUTO
							&& !page.isSvgConversionPreferred()) {
						tryLoadSvg = false;
					} else if (_documentConverter.getOcrEngineInstance() == null
							&& !page.isSvgConversionPreferred()) {
						tryLoadSvg = false;
					}
				}

				if (tryLoadSvg) {
					svg = loadSvgPage(pageNumber, outputPageNumber);
				} else {
					rasterImage = loadRasterPage(pageNumber, outputPageNumber);
				}
			}

			boolean mustOcrImage = false;

			// In ALWAYS mode for non-PDF output, an SVG with no text elements is replaced by the
			// raster page and flagged for OCR, so its text comes from recognition.
			if (svg != null && _documentConverter
					.getOptions().getSvgImagesRecognitionMode() == DocumentConverterSvgImagesRecognitionMode.ALWAYS &&
					_jobData.getDocumentFormat() != DocumentFormat.PDF) {
				if (isSvgWithImagesOnly(svg)) {
					svg.dispose();
					svg = null;

					rasterImage = loadRasterPage(pageNumber, outputPageNumber);
					mustOcrImage = true;
				}
			}

			if (proceed && !skipPage) {
				// Both being null means the load failed in CONTINUE mode. The page stops here
				// without being marked skipped.
				proceed = (svg != null || rasterImage != null)
						&& _documentConverterJobs.checkAbort()
						&& _job.getStatus() == DocumentConverterJobStatus.SUCCESS;
			}

			if (proceed && !skipPage) {
				if (svg != null) {
					// SVG pages use the preprocessor check, while raster pages use
					// ConvertRasterWorker's shared empty-page test.
					skipPage = checkEmptyPage(svg, pageNumber, outputPageNumber, emptyPageMode, annotations);
				} else {
					skipPage = ConvertRasterWorker.isEmptyPage(_documentConverter, _job, _tracer, _isRunningInThread, outputPageNumber, rasterImage, emptyPageMode, annotations);
				}
			}

			if (proceed && !skipPage) {
				proceed = (svg != null || rasterImage != null)
						&& _documentConverterJobs.checkAbort()
						&& _job.getStatus() == DocumentConverterJobStatus.SUCCESS;
			}

			if (proceed && !skipPage) {
				// ocrPage may replace svg with a recognized and merged document. For a recognized
				// raster page, svg becomes the OCR result while rasterImage is kept.
				svg = ocrPage(svg, rasterImage, mustOcrImage, pageNumber, outputPageNumber);
			}

			if (proceed && !skipPage) {
				proceed = (svg != null || rasterImage != null)
						&& _documentConverterJobs.checkAbort()
						&& _job.getStatus() == DocumentConverterJobStatus.SUCCESS;
			}

			if (proceed && !skipPage) {
				// The overlay image is loaded only for image-over-text output, which means PDF
				// with that option or any LTD, and only when no raster image will reach addPage.
				if (imageOverText && (rasterImage == null || mustOcrImage)) {
					overlayImage = loadOverlayImage(pageNumber, outputPageNumber);
				}
			}

			// After forced OCR the raster only served recognition. Dropping it makes addPage build
			// an SVG page over the overlay image instead.
			if (mustOcrImage && rasterImage != null) {
				rasterImage.dispose();
				rasterImage = null;
			}

			if (proceed && !skipPage) {
				proceed = (svg != null || rasterImage != null)
						&& _documentConverterJobs.checkAbort()
						&& _job.getStatus() == DocumentConverterJobStatus.SUCCESS;
			}

			if (proceed && !skipPage) {
				addPage(svg, overlayImage, rasterImage, pageNumber, outputPageNumber, useMultipageTemplate);
			}
		} finally {
			if (svg != null)
				svg.dispose();

			if (overlayImage != null)
				overlayImage.dispose();

			if (rasterImage != null)
				rasterImage.dispose();
		}

		return skipPage;
	}

	/**
	 * OCR of a whole raster page is allowed in AUTO mode, or in ALWAYS mode only when workOnPage
	 * forced it through mustOcrImage; DISABLED never allows it. An OCR engine must also exist, and
	 * pages that prefer raster for conversion are left as images. rasterImage and pageNumber are
	 * not read.
	 */
	private boolean needAndCanOcrImages(DocumentPage page, RasterImage rasterImage, boolean mustOcrImage, int pageNumber) {
		if (_documentConverter
				.getOptions().getSvgImagesRecognitionMode() != DocumentConverterSvgImagesRecognitionMode.AUTO &&
				(_documentConverter.getOptions().getSvgImagesRecognitionMode() != DocumentConverterSvgImagesRecognitionMode.ALWAYS
				|| !mustOcrImage)) {
			return false;
		}

		if (_documentConverter.getOcrEngineInstance() == null)
			return false;

		if (page.internalIsRasterPreferred(ApplyRedactionType.CONVERSION))
			return false;

		return true;
	}

	/**
	 * Only ALWAYS mode recognizes images embedded in an SVG. It also requires an engine, a page
	 * that is not already image-over-text, and an SVG that holds images or path-text elements;
	 * that last test is timed.
	 */
	private boolean needAndCanOcrEmeddedImage(DocumentPage page, SvgDocument svgDocument, int pageNumber) {
		if (_documentConverter
				.getOptions().getSvgImagesRecognitionMode() != DocumentConverterSvgImagesRecognitionMode.ALWAYS)
			return false;

		if (_documentConverter.getOcrEngineInstance() == null)
			return false;

		if (DocumentImages.internalIsSvgImageOverText(page))
			return false;

		TimeLogger.mark();
		boolean hasImagesOrPathTextElement = DocumentImages.internalHasImagesOrPathTextElements(svgDocument);
		TimeLogger.add("HasImagesOrPathTextElements", pageNumber);

		return hasImagesOrPathTextElement;
	}

	/**
	 * Tallies element kinds during enumeration, but only the text count is read. The callback
	 * returns true for every element.
	 */
	private static class IsSvgWithImagesOnlyCallback implements SvgEnumerateElementsCallback {
		private int _imagesCount;
		private int _textCount;
		private int _shapesCount;
		private int _otherCount;

		public int getTextCount() {
			return _textCount;
		}

		public boolean onEnumerateElement(SvgDocument document, SvgNodeHandle node, Object userData) {
			switch (node.getElementType()) {
			case UNKNOWN:
			case DOC:
			case SVG:
			case G:
			case DEFS:
			case DESC:
			case TITLE:
			case SYMBOL:
			case USE:
			case SWITCH:
			case STYLE:
			case MARKER:
			case COLOR_PROFILE:
			case STOP:
			case PATTERN:
			case CLIP_PATH:
			case FONT:
			case H_KERN:
			case V_KERN:
			case FONT_FACE:
			case FONT_FACE_SRC:
			case FONT_FACE_URI:
			case FONT_FACE_FORMAT:
			case FONT_FACE_NAME:
			case DEFINITION_SRC:
			case ANCHOR:
				_otherCount++;
				break;

			case IMAGE:
				_imagesCount++;
				break;

			case PATH:
			case RECT:
			case CIRCLE:
			case ELLIPSE:
			case LINE:
			case POLYLINE:
			case POLYGON:
			case ALT_GLYPH:
			case ALT_GLYPH_DEF:
			case ALT_GLYPH_ITEM:
			case GLYPH_REF:
			case LINEAR_GRADIENT:
			case RADIAL_GRADIENT:
			case GLYPH:
			case MISSING_GLYPH:
				_shapesCount++;
				break;

			case TEXT:
			case T_SPAN:
			case TEXT_PATH:
			case T_REF:
				_textCount++;
				break;
			}

			return true;
		}
	}

	/**
	 * Returns true when the top-to-bottom enumeration finds no TEXT, T_SPAN, TEXT_PATH or T_REF
	 * element, whatever else the SVG holds. An SVG of shapes alone also counts.
	 */
	private static boolean isSvgWithImagesOnly(SvgDocument svg) {
		IsSvgWithImagesOnlyCallback callback = new IsSvgWithImagesOnlyCallback ();

		SvgEnumerateOptions options = new SvgEnumerateOptions();

		options.setEnumerateDirection(SvgEnumerateDirection.TOP_TO_BOTTOM);
		svg.enumerateElements(options, callback, null);

		if (callback.getTextCount() > 0) {
			return false;
		}

		return true;
	}

	/**
	 * Round-trips the SVG through a memory stream and reloads it with text dropped, then
	 * rasterizes what remains within _maximumMemorySize, leaving the original SVG untouched. The
	 * reloaded copy is disposed here, and the returned image belongs to the caller.
	 */
	private RasterImage getRasterEmbeddedInsideSvg(SvgDocument svgDocument, int pageNumber) {
		LeadDynamicStream ms = new LeadDynamicStream();
		TimeLogger.mark();
		svgDocument.save(ms, new SvgSaveOptions());
		TimeLogger.add("svgDocument.SaveToStream", pageNumber);
		ms.seek(LeadSeekOrigin.BEGIN, 0);

		TimeLogger.mark();
		SvgLoadOptions loadOptions = new SvgLoadOptions();
		loadOptions.setLoadFlags(SvgLoadFlags.DROP_TEXT.getValue());
		SvgDocument rasterOnlySvg = SvgDocument.load(ms, loadOptions);
		try {
			TimeLogger.add("svgDocument.LoadFromStream", pageNumber);
			TimeLogger.mark();
			RasterImage rasterImage = DocumentImages.internalSvgToRaster(rasterOnlySvg, _maximumMemorySize);
			TimeLogger.add("SvgToRaster", pageNumber);
			return rasterImage;
		} finally {
			rasterOnlySvg.dispose();
		}
	}

	/**
	 * Works in two modes. Given an SVG, it rasterizes the non-text content and OCRs it, reloads
	 * the recognized text as SVG with shapes and images dropped, and merges the original into
	 * that. Given only a raster, it OCRs it and returns the whole OCR SVG. Passing both returns
	 * null. On success the input SVG is disposed after merging, and the caller must use the
	 * returned document.
	 */
	private SvgDocument ocrAndMergeContainedImage(SvgDocument svgDocument, RasterImage rasterImage, int pageNumber) {
		if (rasterImage != null && svgDocument != null) {
			return null;
		}

		RasterImage svgImages = null;
		SvgDocument svg = null;

		// By default only recognized text is kept from the OCR output. The drop flags strip the
		// input's LEAD_TEXT_PATH_TEXT and LEAD_TEXT_PATH_PATH elements during the merge.
		int loadFlags = SvgLoadFlags.DROP_SHAPES.getValue() | SvgLoadFlags.DROP_IMAGES.getValue();
		int dropFlags = SvgDropFlags.LEAD_TEXT_PATH_TEXT.getValue() | SvgDropFlags.LEAD_TEXT_PATH_PATH.getValue();

		// Raster input has no source SVG to merge, so the OCR output is loaded whole and nothing
		// is dropped.
		if (rasterImage != null) {
			loadFlags = SvgLoadFlags.DEFAULT.getValue();
			dropFlags = SvgDropFlags.NONE.getValue();
		}

		try {
			if (svgDocument != null) {
				_tracer.writeLine(
					_jobData.getJobName(),
					Tracer.TraceCategory.INFO,
					_isRunningInThread,
					String.format("Getting SVG images page %1$s", pageNumber));

				svgImages = getRasterEmbeddedInsideSvg(svgDocument, pageNumber);

				// If rasterizing yields no image, the input SVG is returned unchanged and no OCR
				// runs.
				if (svgImages == null) {
					return svgDocument;
				}
			}

			_job.setConversionMode(_job.getConversionModes() | DocumentConverterConversionModes.OCR.getValue());

			if (svgDocument != null) {
				_tracer.writeLine(
					_jobData.getJobName(), 
					Tracer.TraceCategory.INFO, 
					_isRunningInThread, 
					String.format("Recognize SVG images page %1$s", pageNumber));
			} else {
				_tracer.writeLine(
					_jobData.getJobName(),
					Tracer.TraceCategory.INFO,
					_isRunningInThread,
					String.format("Recognize image page %1$s", pageNumber));
			}

			OcrDocument ocrDocument = _documentConverter.getOcrEngineInstance().getDocumentManager()
					.createDocument(null, OcrCreateDocumentOptions.IN_MEMORY.getValue());

			try {
				TimeLogger.mark();
				// The OCR page receives the rasterized SVG content in SVG mode, and the page
				// raster otherwise.
				OcrPage ocrPage = ocrDocument.getPages().addPage(
									svgDocument != null ? svgImages : rasterImage,
									null);
				TimeLogger.add("IOcrDocument.AddPage", pageNumber);

				// The rasterized copy is disposed right after it is added, before recognition
				// runs.
				if (svgImages != null) {
					svgImages.dispose();
					svgImages = null;
				}

				TimeLogger.mark();
				ocrPage.recognize(null);
				TimeLogger.add("IOcrPage.Recognize", pageNumber);

				LeadDynamicStream ms = new LeadDynamicStream();
				try {
					TimeLogger.mark();
					ocrDocument.save(ms, DocumentFormat.SVG, null);
					TimeLogger.add("IOcrDocument.Save", pageNumber);
					ms.seek(LeadSeekOrigin.BEGIN, 0);

					TimeLogger.mark();
					SvgLoadOptions loadOptions = new SvgLoadOptions();
					loadOptions.setLoadFlags(loadFlags);
					svg = SvgDocument.load(ms, loadOptions);
					TimeLogger.add("SvgDocument.LoadFromStream", pageNumber);
					TimeLogger.mark();
					DocumentPage.internalFlatAndCalculateBounds(svg);
					TimeLogger.add("FlatAndCalculateBounds", pageNumber);
				} finally {
					ms.close();
				}

				TimeLogger.mark();
				if(svgDocument != null)
				{
					SvgMergeOptions svgMergeOptions = new SvgMergeOptions();
					svgMergeOptions.setSourceDropFlags(dropFlags);
					svgMergeOptions.setDestinationDropFlags(SvgDropFlags.NONE.getValue());
					// The merge leaves the OCR SVG carrying the recognized text plus the original
					// content, minus the dropped elements.
					svg.mergeWith(svgDocument, svgMergeOptions);
					TimeLogger.add("SvgDocument.MergeWith", pageNumber);

					// The input is disposed only after a successful merge. On an error before that
					// point it stays with the caller.
					svgDocument.dispose();
				}

				return svg;
			} finally {
				ocrDocument.dispose();
			}
		} catch (Throwable t) {
			// On failure only the objects created here are released; the input SVG stays with the
			// caller.
			if (svgImages != null) {
				svgImages.dispose();
			}

			if(svg != null)
				svg.dispose();
			throw RasterException.fromThrowable(t);
		}
	}

	/**
	 * Loads the page SVG at original size, applies redaction and view perspective as needed, and
	 * flattens it, between a before-event and an after-event that can change the job status.
	 * Returns null if an event stops the load. On error in CONTINUE mode it records the error
	 * under LOAD_SVG_PAGE and returns null; other error modes rethrow.
	 */
	private SvgDocument loadSvgPage(int pageNumber, int outputPageNumber) {
		SvgDocument svg = null;

		try {
			// Status is reset so that the before-event starts from SUCCESS regardless of earlier
			// steps.
			_job.setStatus(DocumentConverterJobStatus.SUCCESS);

			_tracer.writeLine(
				_jobData.getJobName(),
				Tracer.TraceCategory.INFO,
				_isRunningInThread,
				String.format("Load page %1$s", pageNumber));

			DocumentConverterJobEvent e = new DocumentConverterJobEvent(this);
			e.setValues(
				_job,
				false,
				DocumentConverterJobOperation.LOAD_SVG_PAGE,
				_document,
				null,
				null,
				null,
				null,
				null,
				null,
				pageNumber,
				outputPageNumber,
				_jobData.getAnnotationsMode());

			_job.setStatus(_documentConverterJobs.doJobOperation(e, _job.getStatus()));

			if (_job.getStatus() == DocumentConverterJobStatus.SUCCESS) {
				DocumentPage page = _document.getPages().get(pageNumber - 1);

				CodecsLoadSvgOptions svgOptions = new CodecsLoadSvgOptions();
				svgOptions.setForConversion(true);

				TimeLogger.mark();
				svg = page.internalGetSvgOriginalSize(svgOptions);
				TimeLogger.add("Document.GetSvgOriginalSize", pageNumber);

				if (AnnotationsWorker.needsRedact(_document, page)) {
					TimeLogger.mark();
					page.internalApplySvgRedaction(svg, ApplyRedactionType.CONVERSION);
					TimeLogger.add("DocumentPage.ApplySvgRedaction", pageNumber);
				}

				if (page.getViewPerspective() != RasterViewPerspective.TOP_LEFT) {
					TimeLogger.mark();
					page.applySvgViewPerspective(svg, true);
					TimeLogger.add("DocumentPage.ApplySvgViewPerspective", pageNumber);
				}
				
				TimeLogger.mark();
				DocumentPage.internalFlatAndCalculateBounds(svg);
				TimeLogger.add("FlatAndCalculateBounds", pageNumber);

				e.setValues(
					_job,
					true,
					DocumentConverterJobOperation.LOAD_SVG_PAGE,
					_document,
					null,
					null,
					null,
					null,
					svg,
					null,
					pageNumber,
					outputPageNumber,
					_jobData.getAnnotationsMode());

				_job.setStatus(_documentConverterJobs.doJobOperation(e, _job.getStatus()));
			}
		} catch (Throwable t) {
			RasterException ex = RasterException.fromThrowable(t);

			if (svg != null) {
				svg.dispose();
				svg = null;
			}

			_tracer.writeLine(
				_jobData.getJobName(),
				_isRunningInThread,
				ex);

			if (_documentConverter.getOptions().getJobErrorMode() != DocumentConverterJobErrorMode.CONTINUE) {
				throw ex;
			} else {
				setFirstError(t);

				_job.getErrors().add(
					DocumentConverterJobs.createError(pageNumber, DocumentConverterJobOperation.LOAD_SVG_PAGE, ex));
			}
		}

		return svg;
	}

	/**
	 * Mirrors loadSvgPage for the page's raster image, using LOAD_RASTER_PAGE events, with the
	 * same null-return and error rules.
	 */
	private RasterImage loadRasterPage(int pageNumber, int outputPageNumber) {
		RasterImage rasterImage = null;

		try {
			_job.setStatus(DocumentConverterJobStatus.SUCCESS);

			_tracer.writeLine(
				_jobData.getJobName(),
				Tracer.TraceCategory.INFO,
				_isRunningInThread,
				String.format("Load page %1$s", pageNumber));

			DocumentConverterJobEvent e = new DocumentConverterJobEvent(this);
			e.setValues(
				_job,
				false,
				DocumentConverterJobOperation.LOAD_RASTER_PAGE,
				_document,
				null,
				null,
				null,
				null,
				null,
				null,
				pageNumber,
				outputPageNumber,
				_jobData.getAnnotationsMode());

			_job.setStatus(_documentConverterJobs.doJobOperation(e, _job.getStatus()));

			if (_job.getStatus() == DocumentConverterJobStatus.SUCCESS) {
				DocumentPage page = _document.getPages().get(pageNumber - 1);

				TimeLogger.mark();
				rasterImage = page.internalGetImageOriginalSize();
				TimeLogger.add("Document.GetImageOriginalSize", pageNumber);

				if (AnnotationsWorker.needsRedact(_document, page)) {
					TimeLogger.mark();
					page.internalApplyImageRedaction(rasterImage, ApplyRedactionType.CONVERSION);
					TimeLogger.add("DocumentPage.ApplyImageRedaction", pageNumber);
				}

				if (page.getViewPerspective() != RasterViewPerspective.TOP_LEFT) {
					TimeLogger.mark();
					page.applyImageViewPerspective(rasterImage, true);
					TimeLogger.add("DocumentPage.ApplySvgViewPerspective", pageNumber);
				}

				e.setValues(
					_job,
					true,
					DocumentConverterJobOperation.LOAD_RASTER_PAGE,
					_document,
					null,
					null,
					null,
					rasterImage,
					null,
					null,
					pageNumber,
					outputPageNumber,
					_jobData.getAnnotationsMode());

				_job.setStatus(_documentConverterJobs.doJobOperation(e, _job.getStatus()));
			}
		} catch (Throwable t) {
			RasterException ex = RasterException.fromThrowable(t);

			if (rasterImage != null) {
				rasterImage.dispose();
				rasterImage = null;
			}

			_tracer.writeLine(
				_jobData.getJobName(),
				_isRunningInThread,
				ex);

			if (_documentConverter.getOptions().getJobErrorMode() != DocumentConverterJobErrorMode.CONTINUE) {
				throw ex;
			} else {
				setFirstError(t);

				_job.getErrors()
						.add(DocumentConverterJobs.createError(pageNumber, DocumentConverterJobOperation.LOAD_RASTER_PAGE,
								ex));
			}
		}

		return rasterImage;
	}

	/**
	 * Any mode other than NONE skips an empty page, and SKIP additionally keeps an empty page
	 * whose annotations are not empty. In CONTINUE mode an error is recorded under LOAD_SVG_PAGE
	 * and the page is not skipped.
	 */
	private boolean checkEmptyPage(SvgDocument svg, int pageNumber, int outputPageNumber, DocumentConverterEmptyPageMode emptyPageMode, AnnContainer[] annotations) {
		if (emptyPageMode == DocumentConverterEmptyPageMode.NONE)
			return false;

		boolean skipPage = false;

		try {
			_tracer.writeLine(
				_jobData.getJobName(),
				Tracer.TraceCategory.INFO,
				_isRunningInThread,
				 String.format("Check empty page %1$s", pageNumber));

			boolean isEmpty = DocumentConverterPreprocessor.isEmptyPage(svg);

			if (isEmpty && emptyPageMode == DocumentConverterEmptyPageMode.SKIP) {
				boolean isAnnotationsEmpty = AnnotationsWorker.isEmptyOrNullContainer(annotations, pageNumber);

				if (!isAnnotationsEmpty) {
					isEmpty = false;
				}
			}

			skipPage = isEmpty;

			if (skipPage) {
				_tracer.writeLine(
					_jobData.getJobName(),
					Tracer.TraceCategory.INFO,
					_isRunningInThread,
					String.format("Skipping empty page %1$s", pageNumber));
			}
		} catch (Throwable t) {
			RasterException ex = RasterException.fromThrowable(t);
			_tracer.writeLine(_jobData.getJobName(), _isRunningInThread, ex);

			if (_documentConverter.getOptions().getJobErrorMode() != DocumentConverterJobErrorMode.CONTINUE) {
				throw ex;
			} else {
				setFirstError(t);

				_job.getErrors().add(
					DocumentConverterJobs.createError(pageNumber, DocumentConverterJobOperation.LOAD_SVG_PAGE, ex));
			}
		}

		return skipPage;
	}

	/**
	 * Decides whether OCR applies, raises RECOGNIZE_OCR_PAGE events around
	 * ocrAndMergeContainedImage, and returns the SVG to use. That is the input SVG when no OCR is
	 * needed, or null for a raster page that is not recognized. On error in CONTINUE mode it
	 * returns whatever svg holds at that point.
	 */
	private SvgDocument ocrPage(SvgDocument svg, RasterImage rasterImage, boolean mustOcrImage, int pageNumber, int outputPageNumber) {
		try {
			DocumentPage page = _document.getPages().get(pageNumber - 1);

			if (svg != null) {
				if (!needAndCanOcrEmeddedImage(page, svg, pageNumber)) {
					return svg;
				}
			} else {
				if (!needAndCanOcrImages(page, rasterImage, mustOcrImage, pageNumber)) {
					// Returning null keeps the raster-only route, where addPage writes the raster
					// as a raster page.
					return null;
				}
			}

			_job.setStatus(DocumentConverterJobStatus.SUCCESS);

			_tracer.writeLine(
				_jobData.getJobName(),
				Tracer.TraceCategory.INFO,
				_isRunningInThread,
				String.format("OCR page %1$s", pageNumber));

			DocumentConverterJobEvent e = new DocumentConverterJobEvent(this);
			e.setValues(
				_job,
				false,
				DocumentConverterJobOperation.RECOGNIZE_OCR_PAGE,
				_document,
				null,
				null,
				null,
				rasterImage,
				svg,
				null,
				pageNumber,
				outputPageNumber,
				_jobData.getAnnotationsMode());
			_job.setStatus(_documentConverterJobs.doJobOperation(e, _job.getStatus()));

			if (_job.getStatus() == DocumentConverterJobStatus.SUCCESS) {
				svg = ocrAndMergeContainedImage(svg, rasterImage, pageNumber);

				e.setValues(
					_job,
					true,
					DocumentConverterJobOperation.RECOGNIZE_OCR_PAGE,
					_document,
					null,
					null,
					null,
					rasterImage,
					svg,
					null,
					pageNumber,
					outputPageNumber,
					_jobData.getAnnotationsMode());
				_job.setStatus(_documentConverterJobs.doJobOperation(e, _job.getStatus()));
			}
		} catch (Throwable t) {
			RasterException ex = RasterException.fromThrowable(t);
			_tracer.writeLine(_jobData.getJobName(), _isRunningInThread, ex);

			if (_documentConverter.getOptions().getJobErrorMode() != DocumentConverterJobErrorMode.CONTINUE) {
				throw ex;
			} else {
				setFirstError(t);

				_job.getErrors().add(
					DocumentConverterJobs.createError(pageNumber, DocumentConverterJobOperation.RECOGNIZE_OCR_PAGE, ex));
			}
		}

		return svg;
	}

	/**
	 * Follows the same load, redaction and perspective steps as loadRasterPage under
	 * LOAD_RASTER_PAGE. addPage places the resulting image under the SVG page.
	 */
	private RasterImage loadOverlayImage(int pageNumber, int outputPageNumber) {
		RasterImage overlayImage = null;

		try {
			_job.setStatus(DocumentConverterJobStatus.SUCCESS);

			_tracer.writeLine(
				_jobData.getJobName(),
				Tracer.TraceCategory.INFO,
				_isRunningInThread,
				String.format("Load overlay image page %1$s", pageNumber));

			DocumentConverterJobEvent e = new DocumentConverterJobEvent(this);
			e.setValues(
				_job,
				false,
				DocumentConverterJobOperation.LOAD_RASTER_PAGE,
				_document,
				null,
				null,
				null,
				null,
				null,
				null,
				pageNumber,
				outputPageNumber,
				_jobData.getAnnotationsMode());

			_job.setStatus(_documentConverterJobs.doJobOperation(e, _job.getStatus()));

			if (_job.getStatus() == DocumentConverterJobStatus.SUCCESS) {
				DocumentPage page = _document.getPages().get(pageNumber - 1);

				TimeLogger.mark();
				overlayImage = page.internalGetImageOriginalSize();
				TimeLogger.add("DocumentPage.GetImageOriginalSize", pageNumber);

				if (AnnotationsWorker.needsRedact(_document, page)) {
					TimeLogger.mark();
					page.internalApplyImageRedaction(overlayImage, ApplyRedactionType.CONVERSION);
					TimeLogger.add("DocumentPage.ApplyRedaction", pageNumber);
				}

				if (page.getViewPerspective() != RasterViewPerspective.TOP_LEFT) {
					TimeLogger.mark();
					page.applyImageViewPerspective(overlayImage, true);
					TimeLogger.add("DocumentPage.ApplyImageViewPerspective", pageNumber);
				}

				e.setValues(
					_job,
					true,
					DocumentConverterJobOperation.LOAD_RASTER_PAGE,
					_document,
					null,
					null,
					null,
					overlayImage,
					null,
					null,
					pageNumber,
					outputPageNumber,
					_jobData.getAnnotationsMode());

				_job.setStatus(_documentConverterJobs.doJobOperation(e, _job.getStatus()));
			}
		} catch (Throwable t) {
			RasterException ex = RasterException.fromThrowable(t);

			_tracer.writeLine(
				_jobData.getJobName(),
				_isRunningInThread,
				ex);

			if (_documentConverter.getOptions().getJobErrorMode() != DocumentConverterJobErrorMode.CONTINUE) {
				throw ex;
			} else {
				setFirstError(t);

				_job.getErrors()
						.add(DocumentConverterJobs.createError(pageNumber, DocumentConverterJobOperation.LOAD_RASTER_PAGE,
								ex));

				// In CONTINUE mode a half-built overlay is disposed here, and the page goes on
				// without it.
				if (overlayImage != null) {
					overlayImage.dispose();
					overlayImage = null;
				}

			}
		}

		return overlayImage;
	}

	/**
	 * Begins the writer on the caller's stream if one is given, otherwise on the file name; its
	 * events carry page 0 and output page 1. Only non-temp output registers the final file name
	 * here, since convertDocument registers it for temp output. Any failure ends a begun document
	 * and rethrows, whatever the error mode.
	 */
	private void beginDocumentWriter(int pageNumber, boolean isTempDocumentWriter, String documentWriterFileName,
			ILeadStream documentWriterStream, DocumentFormat documentWriterFormat) {
		try {
			_job.setStatus(DocumentConverterJobStatus.SUCCESS);

			_tracer.writeLine(
				_jobData.getJobName(),
				Tracer.TraceCategory.INFO,
				_isRunningInThread,
				"Beginning document writer");

			DocumentConverterJobEvent e = new DocumentConverterJobEvent(this);
			e.setValues(
				_job,
				false,
				DocumentConverterJobOperation.BEGIN_DOCUMENT_WRITER,
				_document,
				null,
				null,
				null,
				null,
				null,
				null,
				pageNumber,
				1,
				_jobData.getAnnotationsMode());

			_job.setStatus(_documentConverterJobs.doJobOperation(e, _job.getStatus()));

			if (_job.getStatus() == DocumentConverterJobStatus.SUCCESS) {
				TimeLogger.mark();
				if (documentWriterStream != null) {
					_documentWriterInstance.beginDocument(documentWriterStream, documentWriterFormat);
				} else {
					_documentWriterInstance.beginDocument(documentWriterFileName, documentWriterFormat);
				}
				TimeLogger.add("DocumentWriter.BeginDocument", 0);

				_documentCreated = true;

				if (!isTempDocumentWriter) {
					_job.addOutputFile(_jobData.getOutputDocumentFileName());
					_job.addDocumentFile(_jobData.getOutputDocumentFileName());
				}

				e.setValues(
					_job,
					true,
					DocumentConverterJobOperation.BEGIN_DOCUMENT_WRITER,
					_document,
					_documentWriterInstance,
					null,
					null,
					null,
					null,
					null,
					pageNumber,
					1,
					_jobData.getAnnotationsMode());

				_job.setStatus(_documentConverterJobs.doJobOperation(e, _job.getStatus()));
			}
		} catch (Throwable t) {
			RasterException ex = RasterException.fromThrowable(t);

			// A document begun before the failure is ended, and any error from ending it is
			// swallowed so the original error is the one thrown.
			if (_documentCreated) {
				try {
					_documentWriterInstance.endDocument();
				} catch (Throwable t2) {
				}
			}

			_tracer.writeLine(_jobData.getJobName(), _isRunningInThread, ex);

			throw ex;
		}
	}
	
	/**
	 * Builds the output page and writes it: the writer path inserts at outputPageNumber, and the
	 * SVG path saves the page itself. In CONTINUE mode errors are recorded under ADD_DOCUMENT_PAGE
	 * and the page is dropped.
	 */
	private void addPage(ISvgDocument svg, RasterImage overlayImage, RasterImage rasterImage, int pageNumber, int outputPageNumber, boolean useMultipageTemplate) {
		try {
			_job.setStatus(DocumentConverterJobStatus.SUCCESS);

			DocumentConverterJobEvent e = new DocumentConverterJobEvent(this);
			e.setValues(
				_job,
				false,
				DocumentConverterJobOperation.ADD_DOCUMENT_PAGE,
				_document,
				_useDocumentWriter ? _documentWriterInstance : null,
				null,
				null,
				rasterImage,
				svg,
				null,
				pageNumber,
				outputPageNumber,
				_jobData.getAnnotationsMode());

			_job.setStatus(_documentConverterJobs.doJobOperation(e, _job.getStatus()));

			if (_job.getStatus() == DocumentConverterJobStatus.SUCCESS) {
				if (_useDocumentWriter) {
					DocumentWriterPage page;

					// A raster image without SVG is added as a raster page, otherwise an SVG page is added
					if (rasterImage != null && svg == null) {
						DocumentWriterRasterPage rasterPage = new DocumentWriterRasterPage();
						rasterPage.setImage(rasterImage);
						page = rasterPage;
					} else {
						DocumentWriterSvgPage svgPage = new DocumentWriterSvgPage();
						svgPage.setSvgDocument(svg);
						// An OCRed raster page supplies both its recognized SVG and its raster;
						// otherwise the overlay, which may be null, sits under the SVG.
						svgPage.setImage(rasterImage != null ? rasterImage : overlayImage);
						page = svgPage;
					}

					TimeLogger.mark();
					try {
						// Insertion and the counter update run under the lock, because worker
						// threads share the writer and the count.
						if (_lock != null)
							_lock.lock();
						_documentWriterInstance.insertPage(page, outputPageNumber);
						_completedPagesCount += 1;
					} finally {
						if (_lock != null)
							_lock.unlock();
					}
					TimeLogger.add("DocumentWriter.AddPage", pageNumber);
				} else {
					String outputDocumentFileName = null;

					if (_jobData.getDocumentFormat() == DocumentFormat.SVG) {
						if (_jobData.getOutputDocumentStream() == null) {
							// With the multipage template, each output page gets its own file name
							// built from outputPageNumber; without it, the configured name is used
							// as is. With a stream, no file name is built.
							if (useMultipageTemplate) {
								outputDocumentFileName = _documentConverter.getOptions().buildOutputDocumentFileName(outputPageNumber, _jobData.getOutputDocumentFileName(), false);
							} else {
								outputDocumentFileName = _jobData.getOutputDocumentFileName();
							}
						}

						SvgDocument svgDocument = null;

						try {
							if (rasterImage != null) {
								// A raster page is first wrapped into an SVG. The wrapper is
								// disposed in the finally below, while the svg passed in is left
								// for workOnPage to dispose.
								svgDocument = imageToSvg(rasterImage);
							} else {
								svgDocument = (SvgDocument) svg;
							}

							TimeLogger.mark();
							if (_lock != null)
								_lock.lock();
							try {
								// Each page's SVG follows the earlier pages in the caller's stream.
								if(_jobData.getOutputDocumentStream() != null) {
									svgDocument.save(_jobData.getOutputDocumentStream(), null);
								}
								else {
									svgDocument.saveToFile(outputDocumentFileName, null);
								}
								_completedPagesCount += 1;
							} finally {
								if (_lock != null)
									_lock.unlock();
							}
							TimeLogger.add("SvgDocument.SaveToFile", pageNumber);
						} finally {
							if (svgDocument != null && svgDocument != svg) {
								svgDocument.dispose();
							}
						}

						_job.addOutputFile(outputDocumentFileName);
						_job.addDocumentFile(outputDocumentFileName);
					}
				}

				e.setValues(
					_job,
					true,
					DocumentConverterJobOperation.ADD_DOCUMENT_PAGE,
					_document,
					_useDocumentWriter ? _documentWriterInstance : null,
					null,
					null,
					null,
					null,
					null,
					pageNumber,
					outputPageNumber,
					_jobData.getAnnotationsMode());

				_job.setStatus(_documentConverterJobs.doJobOperation(e, _job.getStatus()));
			}
		} catch (Throwable t) {
			RasterException ex = RasterException.fromThrowable(t);

			_tracer.writeLine(
				_jobData.getJobName(),
				_isRunningInThread,
				ex);

			if (_documentConverter.getOptions().getJobErrorMode() != DocumentConverterJobErrorMode.CONTINUE) {
				throw ex;
			} else {
				setFirstError(t);

				_job.getErrors().add(
					DocumentConverterJobs.createError(pageNumber, DocumentConverterJobOperation.ADD_DOCUMENT_PAGE, ex));
			}
		}
	}

	/**
	 * Ends the writer's document. When aborted, the job status is left alone and both events are
	 * skipped, but the document is still ended. Extra output files are registered only for
	 * non-temp output, and errors always rethrow.
	 */
	private void endDocumentWriter(boolean aborted, boolean isTempDocumentWriter) {
		try {
			if (!aborted) {
				_job.setStatus(DocumentConverterJobStatus.SUCCESS);
			}

			_tracer.writeLine(
				_jobData.getJobName(),
				Tracer.TraceCategory.INFO,
				_isRunningInThread,
				"Ending document writer");

			DocumentConverterJobEvent e = new DocumentConverterJobEvent(this);
			e.setValues(
				_job,
				false,
				DocumentConverterJobOperation.END_DOCUMENT_WRITER,
				_document,
				_documentWriterInstance,
				null,
				null,
				null,
				null,
				null,
				_jobData.getInputDocumentLastPageNumber(), 0,
				_jobData.getAnnotationsMode());

			if (!aborted) {
				_job.setStatus(_documentConverterJobs.doJobOperation(e, _job.getStatus()));
			}

			if (aborted || _job.getStatus() == DocumentConverterJobStatus.SUCCESS) {
				TimeLogger.mark();
				_documentWriterInstance.endDocument();
				TimeLogger.add("DocumentWriter.EndDocument", 0);

				_documentCreated = true;

				if (!isTempDocumentWriter) {
					_job.addExtraOutputFiles();
				}

				e.setValues(
					_job,
					true,
					DocumentConverterJobOperation.END_DOCUMENT_WRITER,
					_document,
					_documentWriterInstance,
					null,
					null,
					null,
					null,
					null,
					_jobData.getInputDocumentLastPageNumber(),
					0,
					_jobData.getAnnotationsMode());

				if (!aborted) {
					_job.setStatus(_documentConverterJobs.doJobOperation(e, _job.getStatus()));
				}
			}
		} catch (Throwable t) {
			RasterException ex = RasterException.fromThrowable(t);

			_tracer.writeLine(_jobData.getJobName(), _isRunningInThread, ex);

			throw ex;
		}
	}

	/**
	 * Converts the temp LTD file or stream into the requested format at the final file or stream,
	 * then registers the outputs. Aborted runs skip the events but still convert.
	 */
	private void convertDocument(boolean aborted, String documentWriterFileName, ILeadStream documentWriterStream) {
		try {
			if (!aborted) {
				_job.setStatus(DocumentConverterJobStatus.SUCCESS);
			}

			_tracer.writeLine(
				_jobData.getJobName(),
				Tracer.TraceCategory.INFO,
				_isRunningInThread,
				"Converting document");

			DocumentConverterJobEvent e = new DocumentConverterJobEvent(this);
			e.setValues(
				_job,
				false,
				DocumentConverterJobOperation.CONVERT_DOCUMENT,
				_document,
				_documentWriterInstance,
				null,
				null,
				null,
				null,
				null,
				_jobData.getInputDocumentLastPageNumber(), 0,
				_jobData.getAnnotationsMode());

			if (!aborted) {
				_job.setStatus(_documentConverterJobs.doJobOperation(e, _job.getStatus()));
			}

			if (aborted || _job.getStatus() == DocumentConverterJobStatus.SUCCESS) {
				TimeLogger.mark();
				_documentWriterInstance.convert(
						documentWriterFileName,
						documentWriterStream,
						_jobData.getOutputDocumentFileName(),
						_jobData.getOutputDocumentStream(),
						_jobData.getDocumentFormat());
				TimeLogger.add("DocumentWriter.Convert", 0);

				_job.addOutputFile(_jobData.getOutputDocumentFileName());
				_job.addDocumentFile(_jobData.getOutputDocumentFileName());

				_job.addExtraOutputFiles();

				e.setValues(
					_job,
					true,
					DocumentConverterJobOperation.CONVERT_DOCUMENT,
					_document,
					_documentWriterInstance,
					null,
					null,
					null,
					null,
					null,
					_jobData.getInputDocumentLastPageNumber(),
					0,
					_jobData.getAnnotationsMode());

				if (!aborted) {
					_job.setStatus(_documentConverterJobs.doJobOperation(e, _job.getStatus()));
				}
			}
		} catch (Throwable t) {

			RasterException ex = RasterException.fromThrowable(t);

			_tracer.writeLine(_jobData.getJobName(), _isRunningInThread, ex);

			throw ex;
		}
	}

	/**
	 * Only EXTERNAL mode with an annotations file name or stream exports, and EMBED embeds only
	 * for PDF output, as RAS_PDF. Every other case returns without doing any work.
	 */
	private void saveAnnotations(List<Integer> skippedPageNumbers) {
		boolean exportAnnotations = false;
		boolean embedAnnotations = false;
		RasterImageFormat embedImageFormat = RasterImageFormat.UNKNOWN;

		// Export or embed the annotations
		switch (_jobData.getAnnotationsMode()) {
		case EXTERNAL:
			exportAnnotations = !StringHelper.isNullOrEmpty(_jobData.getOutputAnnotationsFileName())
					|| _jobData.getOutputAnnotationsStream() != null;
			break;

		case EMBED:
			if (_jobData.getDocumentFormat() == DocumentFormat.PDF)
				embedImageFormat = RasterImageFormat.RAS_PDF;

			embedAnnotations = embedImageFormat != RasterImageFormat.UNKNOWN;
			break;
		}

		if (!exportAnnotations && !embedAnnotations)
			return;

		AnnotationsWorker annotationsWorker = new AnnotationsWorker(
				_documentConverterJobs,
				_document,
				_job,
				_jobData,
				_isRunningInThread,
				false,
				exportAnnotations,
				embedAnnotations,
				embedImageFormat,
				skippedPageNumbers);

		annotationsWorker.run();
	}

	/**
	 * Placeholders in order: image width, height, horizontal and vertical resolution, the data
	 * URI, then width and height again for the image element.
	 */
	private static final String _imageSVGTemplate =
			"<?xml version=\"1.0\"?>" +
			"<svg xmlns:xlink=\"http://www.w3.org/1999/xlink\" xmlns=\"http://www.w3.org/2000/svg\" width=\"%d\" height=\"%d\" DpiX=\"%d\" DpiY=\"%d\">" +
			"<image xlink:href=\"%s\" x=\"0\" y=\"0\" width=\"%d\" height=\"%d\" />" +
			"</svg>";

	/**
	 * Wraps a raster as a one-image SVG: it PNG-encodes the image into a memory stream, turns that
	 * into a data URI, fills the template and loads the UTF-8 bytes. For example, a 2550 by 3300
	 * image at 300 DPI gives an svg and an image element both 2550 by 3300, with DpiX and DpiY of
	 * 300.
	 */
	private static SvgDocument imageToSvg(RasterImage image) {
		try {
			String svgDataUri = null;

			LeadDynamicStream ms = null;
			InputStream is = null;
			RasterCodecs rasterCodecs = new RasterCodecs();
			try {
				ms = new LeadDynamicStream();
				rasterCodecs.save(image, ms, RasterImageFormat.PNG, 0);

				ms.seek(LeadSeekOrigin.BEGIN, 0);

				is = ms.toInputStream();

				svgDataUri = SvgDataUri.encodeFromStream(is);

			} finally {
				if (is != null)
					is.close();

				if (ms != null)
					ms.close();

				rasterCodecs.dispose();
			}

			String svgString = String.format(
					_imageSVGTemplate,
					image.getImageWidth(),
					image.getImageHeight(),
					image.getXResolution(),
					image.getYResolution(),
					svgDataUri,
					image.getImageWidth(),
					image.getImageHeight());

			byte svgData[] = svgString.getBytes("UTF-8");

			return SvgDocument.loadFromMemory(svgData, 0, svgData.length, null);
		} catch (Throwable t) {
			throw RasterException.fromThrowable(t);
		}
	}
}

/*
 * Validates conversion job settings and runs each job: it loads or reuses the input document,
 * picks a conversion path, optionally uploads the result into a cache, and raises started,
 * operation and completed events around the work. Jobs run on the caller's thread through runJob,
 * or on the executor from RasterDefaults through runJobAsync. Both routes end in doRunJob, which
 * walks through PDF, SVG and OCR workers until one handles the document. A shared abort flag is
 * polled between steps, and listeners can replace the job status at each event. The job error mode
 * decides whether a failure is rethrown or recorded on the job and the run continues.
 */
package belvira.document.converter;

import java.io.File;
import java.io.FileInputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import belvira.ILeadStream;
import belvira.InvalidOperationException;
import belvira.LeadDynamicStream;
import belvira.LeadSeekOrigin;
import belvira.LeadStreamFactory;
import belvira.LeadTempFileMode;
import belvira.RasterDefaults;
import belvira.RasterException;
import belvira.RasterImageFormat;
import belvira.annotations.engine.AnnCodecs;
import belvira.annotations.engine.AnnContainer;
import belvira.caching.ObjectCache;
import belvira.codecs.RasterCodecs;
import belvira.document.DocumentDataType;
import belvira.document.DocumentFactory;
import belvira.document.DocumentPage;
import belvira.document.LEADDocument;
import belvira.document.LoadDocumentOptions;
import belvira.document.LoadFromCacheOptions;
import belvira.document.writer.DocumentFormat;
import belvira.document.writer.DocumentOptions;
import belvira.document.writer.DocumentWriter;
import belvira.internal.InternalKernelTools;
import belvira.internal.StringHelper;
import belvira.internal.Tools;
import belvira.pdf.PDFDocument;

/**
 * Contains the methods to manipulate document converter jobs. Use the jobs member of the DocumentConverter class to access
 * this object.
 * 
 * See Also: DocumentConverter, DocumentConverterJob
 */
public class DocumentConverterJobs {
	/**
	 * Owning converter; doRunJob and the upload steps read its tracer, options, writer, load
	 * options and engine instances through it.
	 */
	DocumentConverter _documentConverter;

	/**
	 * Package-private, so instances come only from code in this package that hands over the owning
	 * converter.
	 */
	DocumentConverterJobs(DocumentConverter documentConverter) {
		_documentConverter = documentConverter;
	}

	/**
	 * Creates a job object with the given parameters.
	 * 
	 * Params:
	 * inputDocumentFileName – The file name of the input document. inputDocumentFileName and document cannot be specified
	 * on the same job. outputDocumentFileName – The file name of the output document. If
	 * outputDocumentFileName and outputDocumentStream are specified on the same job, the job will fail.
	 * documentFormat – Format of the output document. Cannot be User if rasterImageFormat is unknown.
	 * Returns: A DocumentConverterJobData object
	 */
	public static DocumentConverterJobData createJobData(String inputDocumentFileName,
			String outputDocumentFileName, DocumentFormat documentFormat) {
		// Defaults shared by all four factories: pages 1 to -1, which doRunJob later turns into
		// the last page, and no annotations. The DocumentFormat/RasterImageFormat pair is set so
		// that exactly one of them is "real", as verifyJobData demands.
		DocumentConverterJobData result = new DocumentConverterJobData();

		result.setDocument(null);
		result.setInputDocumentFileName(inputDocumentFileName);
		result.setOutputDocumentFileName(outputDocumentFileName);
		result.setDocumentFormat(documentFormat);
		result.setRasterImageFormat(RasterImageFormat.UNKNOWN);
		result.setInputDocumentFirstPageNumber(1);
		result.setInputDocumentLastPageNumber(-1);
		result.setAnnotationsMode(DocumentConverterAnnotationsMode.NONE);

		return result;
	}

	/**
	 * Creates a job object with the given parameters.
	 * 
	 * Params:
	 * inputDocumentFileName – The file name of the input document. inputDocumentFileName and document cannot be specified
	 * on the same job. outputDocumentFileName – The file name of the output document. If
	 * outputDocumentFileName and outputDocumentStream are specified on the same job, the job will fail.
	 * rasterImageFormat – Specifies the output document will be in the provided format.
	 * Returns: A DocumentConverterJobData object
	 */
	public static DocumentConverterJobData createJobData(String inputDocumentFileName,
			String outputDocumentFileName, RasterImageFormat rasterImageFormat) {
		// With a raster target the document format is forced to USER, which is the pairing
		// verifyJobData accepts alongside a known RasterImageFormat.
		DocumentConverterJobData result = new DocumentConverterJobData();

		result.setDocument(null);
		result.setInputDocumentFileName(inputDocumentFileName);
		result.setOutputDocumentFileName(outputDocumentFileName);
		result.setDocumentFormat(DocumentFormat.USER);
		result.setRasterImageFormat(rasterImageFormat);
		result.setInputDocumentFirstPageNumber(1);
		result.setInputDocumentLastPageNumber(-1);
		result.setAnnotationsMode(DocumentConverterAnnotationsMode.NONE);

		return result;
	}

	/**
	 * Creates a job object with the given parameters.
	 * 
	 * Params:
	 * document – The input document to be converted. document and inputDocumentFileName cannot be specified on the same
	 * job. outputDocumentFileName – The file name of the output document. If outputDocumentFileName
	 * and outputDocumentStream are specified on the same job, the job will fail. documentFormat – Format of the output
	 * document. Cannot be User if rasterImageFormat is unknown.
	 * Returns: A DocumentConverterJobData object
	 */
	public static DocumentConverterJobData createJobData(LEADDocument document,
			String outputDocumentFileName, DocumentFormat documentFormat) {
		// Input is an already loaded document, so the input file name is left null; verifyJobData
		// rejects a job that has both set.
		DocumentConverterJobData result = new DocumentConverterJobData();

		result.setDocument(document);
		result.setInputDocumentFileName(null);
		result.setOutputDocumentFileName(outputDocumentFileName);
		result.setDocumentFormat(documentFormat);
		result.setRasterImageFormat(RasterImageFormat.UNKNOWN);
		result.setInputDocumentFirstPageNumber(1);
		result.setInputDocumentLastPageNumber(-1);
		result.setAnnotationsMode(DocumentConverterAnnotationsMode.NONE);

		return result;
	}

	/**
	 * Creates a job object with the given parameters.
	 * 
	 * Params:
	 * document – The input document to be converted. document and inputDocumentFileName cannot be specified on the same
	 * job. outputDocumentFileName – The file name of the output document. If outputDocumentFileName
	 * and outputDocumentStream are specified on the same job, the job will fail. rasterImageFormat – Specifies the output
	 * document will be in the provided format.
	 * Returns: A DocumentConverterJobData object
	 */
	public static DocumentConverterJobData createJobData(LEADDocument document,
			String outputDocumentFileName, RasterImageFormat rasterImageFormat) {
		// Same raster pairing as the file-based raster factory: DocumentFormat USER with the given
		// RasterImageFormat.
		DocumentConverterJobData result = new DocumentConverterJobData();

		result.setDocument(document);
		result.setInputDocumentFileName(null);
		result.setOutputDocumentFileName(outputDocumentFileName);
		result.setDocumentFormat(DocumentFormat.USER);
		result.setRasterImageFormat(rasterImageFormat);
		result.setInputDocumentFirstPageNumber(1);
		result.setInputDocumentLastPageNumber(-1);
		result.setAnnotationsMode(DocumentConverterAnnotationsMode.NONE);

		return result;
	}

	/*
	 * Throws: IllegalArgumentException
	 */
	static void verifyJobData(String paramName, DocumentConverterJobData jobData) {
		// Enforces "exactly one" among three inputs and, separately, among three outputs. For
		// example, a Document plus a DocumentId fails with the first message, and none of the
		// three fails with the second. Then it checks that upload options carry a cache policy,
		// and that exactly one of DocumentFormat USER or a known RasterImageFormat is chosen. USER
		// with UNKNOWN is rejected, and so is PDF with PNG.
		String moreThanOneInputError = "Only one of Document, InputDocumentFileName or DocumentId must be specified";
		String noInputError = "One of Document, InputDocumentFileName or DocumentId must be specified";
		String moreThanOneOutputError = "Only one of OutputDocumentFilename, OutputDocumentStream or UploadDocumentOptions must be specified";
		String noOutputError = "One of OutputDocumentFilename, OutputDocumentStream or UploadDocumentOptions must be specified";

		// No input at all is reported before the duplicate check, so an empty job never reaches
		// the multi-input message.
		if ((jobData.getDocument() == null && jobData.getInputDocumentFileName() == null && jobData
				.getDocumentId() == null)) {

			throw new IllegalArgumentException(noInputError);
		} else if ((jobData.getDocument() != null && (jobData.getInputDocumentFileName() != null || jobData
				.getDocumentId() != null))
				|| (jobData.getInputDocumentFileName() != null && (jobData.getDocument() != null || jobData
						.getDocumentId() != null))
				|| (jobData.getDocumentId() != null && (jobData.getDocument() != null || jobData
						.getInputDocumentFileName() != null))) {
			throw new IllegalArgumentException(moreThanOneInputError);
		}

		// Output sources get the same three-way exclusivity treatment as the inputs above.
		if ((jobData.getOutputDocumentFileName() == null
				&& jobData.getOutputDocumentStream() == null && jobData.getUploadDocumentOptions() == null)) {
			throw new IllegalArgumentException(noOutputError);
		} else if ((jobData.getOutputDocumentFileName() != null && (jobData
				.getOutputDocumentStream() != null || jobData.getUploadDocumentOptions() != null))
				|| (jobData.getOutputDocumentStream() != null && (jobData
						.getOutputDocumentFileName() != null || jobData
						.getUploadDocumentOptions() != null))
				|| (jobData.getUploadDocumentOptions() != null && (jobData
						.getOutputDocumentFileName() != null || jobData
						.getOutputDocumentStream() != null))) {
			throw new IllegalArgumentException(moreThanOneOutputError);
		}

		if (jobData.getUploadDocumentOptions() != null
				&& jobData.getUploadDocumentOptions().getCachePolicy() == null) {
			throw new IllegalArgumentException(
					"Must specify a cache policy for the upload document options");
		}

		if (jobData.getDocumentFormat() == DocumentFormat.USER
				&& jobData.getRasterImageFormat() == RasterImageFormat.UNKNOWN) {
			throw new IllegalArgumentException(
					"Either DocumentFormat must not be User or RasterImageFormat must not be Unknown");
		} else if (jobData.getDocumentFormat() != DocumentFormat.USER
				&& jobData.getRasterImageFormat() != RasterImageFormat.UNKNOWN) {
			throw new IllegalArgumentException(
					"Either DocumentFormat must be User or RasterImageFormat must be Unknown");
		}
	}

	/**
	 * A single monitor serialises the dispatch of started, completed and operation events, so
	 * listeners on this object never receive two events at the same time, even from parallel async
	 * jobs.
	 */
	private Object _eventsLockObject = new Object();
	/**
	 * Listener list for the started event. Adding a listener a second time is ignored because of
	 * the contains check, and removing one that is absent does nothing.
	 */
	private ArrayList<DocumentConverterJobEventListener> _jobStarted = new ArrayList<DocumentConverterJobEventListener>();

	/**
	 * Adds a listener to the job started event.
	 * 
	 * See Also: removeJobStartedListener
	 */
	public void addJobStartedListener(DocumentConverterJobEventListener listener) {

		if (!_jobStarted.contains(listener)) {

			_jobStarted.add(listener);

		}

	}

	/**
	 * Removes a listener to the job started event.
	 * 
	 * See Also: addJobStartedListener
	 */
	public void removeJobStartedListener(DocumentConverterJobEventListener listener) {

		if (_jobStarted.contains(listener)) {

			_jobStarted.remove(listener);

		}

	}

	/**
	 * Listeners receive a mutable event that is pre-filled with the current status. The status
	 * read back after all listeners have run replaces the job's status. For example, a listener
	 * that sets ABORTED makes doRunJob skip the conversion body. With no listeners the incoming
	 * status is returned untouched.
	 */
	private DocumentConverterJobStatus doJobStarted(DocumentConverterJob job,
			DocumentConverterJobStatus status) {
		if (_jobStarted != null && _jobStarted.size() >= 1) {
			synchronized (_eventsLockObject) {
				DocumentConverterJobEvent e = new DocumentConverterJobEvent(this);
				e.setJob(job, DocumentConverterJobOperation.STARTED);
				e.setStatus(status);

				for (DocumentConverterJobEventListener listener : _jobStarted) {
					listener.onEvent(e);
				}
				return e.getStatus();
			}
		} else {
			return status;
		}
	}

	/**
	 * Listener list for the completed event, with the same duplicate-free add and remove behaviour
	 * as the started list.
	 */
	private ArrayList<DocumentConverterJobEventListener> _jobCompleted = new ArrayList<DocumentConverterJobEventListener>();

	/**
	 * Adds a listener to the job completed event
	 * 
	 * See Also: removeJobCompletedListener
	 */
	public void addJobCompletedListener(DocumentConverterJobEventListener listener) {

		if (!_jobCompleted.contains(listener)) {

			_jobCompleted.add(listener);

		}

	}

	/**
	 * Removes a listener to the job completed event
	 * 
	 * See Also: addJobCompletedListener
	 */
	public void removeJobCompletedListener(DocumentConverterJobEventListener listener) {

		if (_jobCompleted.contains(listener)) {

			_jobCompleted.remove(listener);

		}

	}

	/**
	 * Mirrors doJobStarted. The status returned after the completed listeners have run is written
	 * back by doRunJob only when it differs.
	 */
	private DocumentConverterJobStatus doJobCompleted(DocumentConverterJob job,
			DocumentConverterJobStatus status) {
		if (_jobCompleted != null && _jobCompleted.size() >= 1) {
			synchronized (_eventsLockObject) {
				DocumentConverterJobEvent e = new DocumentConverterJobEvent(this);
				e.setJob(job, DocumentConverterJobOperation.COMPLETED);
				e.setStatus(status);

				for (DocumentConverterJobEventListener listener : _jobCompleted) {
					listener.onEvent(e);
				}
				return e.getStatus();
			}
		} else {
			return status;
		}
	}

	/**
	 * Listener list for per-operation events; the upload steps dispatch to it through
	 * doJobOperation.
	 */
	private ArrayList<DocumentConverterJobEventListener> _jobOperation = new ArrayList<DocumentConverterJobEventListener>();
	/**
	 * Shared abort flag read by checkAbort and checkAllJobsAborted. Writes and reads go through
	 * _abortAllJobsLockObject.
	 */
	private boolean _abortAllJobs;

	/**
	 * Adds a listener to the job operation event.
	 * 
	 * See Also: removeJobOperationListener
	 */
	public void addJobOperationListener(DocumentConverterJobEventListener listener) {

		if (!_jobOperation.contains(listener)) {

			_jobOperation.add(listener);

		}

	}

	/**
	 * Removes a listener to the job operation event.
	 * 
	 * See Also: addJobOperationListener
	 */
	public void removeJobOperationListener(DocumentConverterJobEventListener listener) {

		if (_jobOperation.contains(listener)) {

			_jobOperation.remove(listener);

		}

	}

	/**
	 * Unlike the other two dispatchers, the caller builds the event, so one event object can be
	 * reused before and after an operation. Only its status is overwritten here before the
	 * listeners run.
	 */
	DocumentConverterJobStatus doJobOperation(DocumentConverterJobEvent e,
			DocumentConverterJobStatus status) {
		if (_jobOperation != null && _jobOperation.size() >= 1) {
			synchronized (_eventsLockObject) {
				e.setStatus(status);
				for (DocumentConverterJobEventListener listener : _jobOperation) {
					listener.onEvent(e);
				}
				return e.getStatus();
			}
		} else {
			return status;
		}
	}

	/**
	 * Creates a job object.
	 * 
	 * Params: jobData – Contains values that specify or describe the particulars of the job. Returns: A DocumentConverterJob
	 * object.
	 * 
	 * See Also: runJob, runJobAsync
	 */
	public DocumentConverterJob createJob(DocumentConverterJobData jobData) {
		// Validation runs before the job object exists, so an invalid combination throws
		// IllegalArgumentException and no job is created.
		verifyJobData("jobData", jobData);
		DocumentConverterJob job = new DocumentConverterJob(_documentConverter, jobData);
		return job;
	}

	/**
	 * Carries a job together with a flag that says whether it runs on an executor thread; the flag
	 * is passed to every tracer call.
	 */
	private class RunJobData {
		private DocumentConverterJob _job;
		private boolean _isRunningInThread;

		public RunJobData(DocumentConverterJob job, boolean isRunningInThread) {

			_job = job;
			_isRunningInThread = isRunningInThread;

		}

		public DocumentConverterJob getJob() {
			return _job;
		}

		public boolean isRunningInThread() {
			return _isRunningInThread;
		}

	}

	/**
	 * Runs a job.
	 * 
	 * Params: job – The document conversion job to run.
	 */
	public void runJob(DocumentConverterJob job) {
		if (job == null) {
			throw new IllegalArgumentException("job");
		}

		// Runs on the calling thread; with a non-CONTINUE error mode, doRunJob's rethrow reaches
		// this caller directly.
		doRunJob(new RunJobData(job, false));
	}

	/**
	 * Runs a job asynchronously.
	 * 
	 * Params: job – The document conversion job to run.
	 */
	public void runJobAsync(DocumentConverterJob job) {
		if (job == null) {
			throw new IllegalArgumentException("job");
		}

		// Clears the abort flag before submitting, so an earlier abortAllJobs does not abort this
		// new job. This also clears the flag for any job already running.
		abortAllJobs(false);

		ExecutorService service = RasterDefaults.getExecutorService();
		if (service == null) {
			throw new NullPointerException(
					"'ExecutorService' cannot be null, "
							+ "Call RasterDefaults.setExecutorService before invoking this method");
		}

		// The work is handed to the global executor; this method returns without waiting for the
		// conversion.
		service.submit(new RunJobAsyncRunnable(new RunJobData(job, true)));
	}

	/**
	 * Runs doRunJob on an executor thread and wraps any Throwable it throws into a RasterException
	 * that is thrown from run().
	 */
	private class RunJobAsyncRunnable implements Runnable {
		private RunJobData _data;

		public RunJobAsyncRunnable(RunJobData data) {

			_data = data;

		}

		@Override
		public void run() {
			try {
				doRunJob(_data);
			} catch (Throwable t) {
				throw RasterException.fromThrowable(t);
			}

		}
	}

	/**
	 * Cancels all jobs.
	 */
	public void abortAllJobs() {
		// Sets the shared flag only; running jobs see it at their next checkAbort or
		// checkAllJobsAborted call.
		abortAllJobs(true);
	}

	private Object _abortAllJobsLockObject = new Object();

	private void abortAllJobs(boolean signalAbort) {
		synchronized (_abortAllJobsLockObject) {
			_abortAllJobs = signalAbort;
		}
	}

	/** A job still at SUCCESS is marked ABORTED when all jobs are aborted. */
	private void checkAllJobsAborted(DocumentConverterJob job, Tracer tracer, boolean isRunningInThread) {
		if (job.getStatus() == DocumentConverterJobStatus.SUCCESS && isAllJobsAborted()) {
			tracer.writeLine(job.getJobData().getJobName(), Tracer.TraceCategory.WARNING,
					isRunningInThread, "Aborting");
			job.setStatus(DocumentConverterJobStatus.ABORTED);
		}
	}

	/**
	 * Reads the flag under the same lock that abortAllJobs uses to write it.
	 */
	private boolean isAllJobsAborted() {
		boolean ret = false;
		synchronized (_abortAllJobsLockObject) {
			ret = _abortAllJobs;
		}

		return ret;
	}

	/**
	 * Temporary upload target. In MEMORY temp-file mode it holds in-memory streams; otherwise it
	 * holds temporary file names. The job's output is redirected to whichever is set, and the
	 * upload reads from it afterwards. The annotations member is set only for EXTERNAL annotation
	 * mode.
	 */
	static class UploadData {
		public String documentFileName;
		public ILeadStream documentStream;
		public String annotationsFileName;
		public ILeadStream annotationsStream;

		/**
		 * Deletes any temporary files and disposes any streams; each step is skipped when its
		 * member is null.
		 */
		public void dispose() {
			if (documentFileName != null) {
				RasterDefaults.deleteTemporaryFile(documentFileName);
			}
			if (annotationsFileName != null) {
				RasterDefaults.deleteTemporaryFile(annotationsFileName);
			}
			if (documentStream != null) {
				documentStream.dispose();
			}
			if (annotationsStream != null) {
				annotationsStream.dispose();
			}
		}

		@Override
		protected void finalize() throws Throwable {
			dispose();
		}
	}

	/**
	 * Drives one job from start to completion event. The status is set to SUCCESS, then checked
	 * against the abort flag and passed through the started listeners; the body runs only while
	 * the status is still SUCCESS. The body loads the input, normalises the page range, tries the
	 * conversion paths in order and optionally uploads. Any Throwable ends the body with ABORTED
	 * and is stored in error. The finally block disposes temporary data and any document this
	 * method created.
	 */
	private void doRunJob(Object state) {

		RunJobData rd = (state instanceof RunJobData ? (RunJobData) state : null);
		boolean isRunningInThread = rd.isRunningInThread();
		DocumentConverterJob job = rd.getJob();

		// Resetting to SUCCESS gives each run a clean status before the abort check and the
		// listeners can change it.
		job.setStatus(DocumentConverterJobStatus.SUCCESS);
		Exception error = null;
		Tracer tracer = _documentConverter.getDiagnostics().getTracer();
		DocumentConverterJobData jobData = job.getJobData();

		checkAllJobsAborted(job, tracer, isRunningInThread);

		if (job.getStatus() == DocumentConverterJobStatus.SUCCESS) {
			job.setStatus(doJobStarted(job, job.getStatus()));
		}

		checkAllJobsAborted(job, tracer, isRunningInThread);

		// Tracks the step in progress, so a recorded error names where it happened; it starts as
		// STARTED and moves to CREATE_DOCUMENT, LOAD_ANNOTATIONS or OTHER.
		DocumentConverterJobOperation operation = DocumentConverterJobOperation.STARTED;
		// Reset to false once conversion workers start, so errors thrown from that point are not
		// written to the tracer below, except when the missing OCR engine case sets it back to
		// true.
		boolean logError = true;
		LEADDocument document = null;
		boolean autoParseLinksValue = false;
		UploadData uploadData = null;
		if (job.getStatus() == DocumentConverterJobStatus.SUCCESS) {
			job.resetOutputFiles();

			try {
				if (tracer.isEnabled()) {
					tracer.writeLine(jobData.getJobName(), Tracer.TraceCategory.INFO,
							isRunningInThread, "Started");
					tracer.writeLine(jobData.getJobName(), Tracer.TraceCategory.INFO,
							isRunningInThread,
							String.format("Job.InputDocumentFileName:%1$s",
									jobData.getInputDocumentFileName() != null ? jobData
											.getInputDocumentFileName() : "null"));
					tracer.writeLine(jobData.getJobName(), Tracer.TraceCategory.INFO,
							isRunningInThread,
							String.format("Job.InputDocumentFirstPageNumber:%1$s",
									jobData.getInputDocumentFirstPageNumber()));
					tracer.writeLine(jobData.getJobName(), Tracer.TraceCategory.INFO,
							isRunningInThread,
							String.format("Job.InputDocumentLastPageNumber:%1$s",
									jobData.getInputDocumentLastPageNumber()));
					tracer.writeLine(jobData.getJobName(), Tracer.TraceCategory.INFO,
							isRunningInThread,
							String.format("Job.OutputDocumentFileName:%1$s",
									jobData.getOutputDocumentFileName() != null ? jobData
											.getOutputDocumentFileName() : "null"));
					tracer.writeLine(jobData.getJobName(), Tracer.TraceCategory.INFO,
							isRunningInThread,
							String.format("Job.DocumentFormat:%1$s", jobData.getDocumentFormat()));
					tracer.writeLine(jobData.getJobName(), Tracer.TraceCategory.INFO,
							isRunningInThread,
							String.format("Job.RasterImageFormat:%1$s",
									jobData.getRasterImageFormat()));
				}

				// Clearing per run keeps errors from an earlier run of the same job from turning
				// this run into SUCCESS_WITH_ERRORS.
				job.getErrors().clear();

				// delete the output if it is not LTD to get a fresh start
				if (jobData.getDocumentFormat() != DocumentFormat.LTD
						&& jobData.getOutputDocumentStream() == null) {
					job.deleteOutputFile(jobData.getDocumentFormat());

					// The annotations file is removed only in EXTERNAL mode and only when a name
					// is set.
					if (jobData.getAnnotationsMode() == DocumentConverterAnnotationsMode.EXTERNAL
							&& !StringHelper.isNullOrEmpty(jobData
									.getOutputAnnotationsFileName())) {
						if (FileHelper.fileExists(jobData.getOutputAnnotationsFileName())) {

							FileHelper
									.tryDeleteFile(jobData.getOutputAnnotationsFileName());

						}
					}
				}

				// Each job gets its own writer, filled with the converter writer's per-format
				// options when the converter has a writer.
				DocumentWriter documentWriterInstance = new DocumentWriter();
				DocumentWriter mainDocumentWriter = _documentConverter
						.getDocumentWriterInstance();
				if (mainDocumentWriter != null) {
					copyDocumentWriterOptions(mainDocumentWriter, documentWriterInstance);
				}

				document = jobData.getDocument();

				// get the loading options from the main document converter
				LoadDocumentOptions documentloadOptions = _documentConverter
						.getLoadDocumentOptions();
				// Without converter-level options, default options are built that point the
				// annotations URI at the job's input annotations file, when one is set, and
				// disable the cache.
				if (documentloadOptions == null) {
					LoadDocumentOptions loadOptions = new LoadDocumentOptions();
					if (jobData.getInputAnnotationsFileName() != null) {

						File annotationsFile = new File(jobData.getInputAnnotationsFileName());
						loadOptions.setAnnotationsUri(annotationsFile.toURI());

					} else {
						loadOptions.setAnnotationsUri(null);
					}

					loadOptions.setPassword("");
					loadOptions.setUseCache(false);
					documentloadOptions = loadOptions;

				}

				if (document == null) {

					if (jobData.getDocumentId() != null) {

						// load from cache
						ObjectCache cache = jobData.getCache();
						if (cache == null) {
							cache = DocumentFactory.getCache();
						}

						LoadFromCacheOptions loadFromCacheOptions = new LoadFromCacheOptions();
						loadFromCacheOptions.setCache(cache);
						loadFromCacheOptions.setDocumentId(jobData.getDocumentId());
						loadFromCacheOptions.setUserToken(jobData.getUserToken());

						document = DocumentFactory.loadFromCache(loadFromCacheOptions);
						if (document == null) {
							throw new InvalidOperationException(
									"Input document is not found in the cache");
						}

					} else {

						// load it
						operation = DocumentConverterJobOperation.CREATE_DOCUMENT;

						document = DocumentFactory.loadFromFile(jobData.getInputDocumentFileName(),
								documentloadOptions);

						// A document loaded here is owned by this job, which is why the finally
						// block disposes it because it differs from jobData.getDocument().
						document.setAutoDeleteFromCache(true);
					}

					if (tracer.isEnabled()) {
						tracer.writeLine(jobData.getJobName(), Tracer.TraceCategory.INFO,
								isRunningInThread,
								String.format("DocumentType:%1$s", document.getDocumentType()));
						tracer.writeLine(jobData.getJobName(), Tracer.TraceCategory.INFO,
								isRunningInThread,
								String.format("DocumentId:%1$s", document.getDocumentId()));
						tracer.writeLine(jobData.getJobName(), Tracer.TraceCategory.INFO,
								isRunningInThread,
								String.format("MimeType:%1$s", document.getMimeType()));
						tracer.writeLine(
								jobData.getJobName(),
								Tracer.TraceCategory.INFO,
								isRunningInThread,
								String.format("Pages.Count:%1$s", document.getPages().size()));
					}
				} else {
					// For a caller-supplied document, an input annotations file is read into
					// containers stored on the job as overwrite containers, rather than being
					// loaded through load options.
					if (!StringHelper.isNullOrEmpty(jobData.getInputAnnotationsFileName())) {
						// Load annotations
						operation = DocumentConverterJobOperation.LOAD_ANNOTATIONS;
						tracer.writeLine(jobData.getJobName(), Tracer.TraceCategory.INFO,
								isRunningInThread, "Loading annotations");

						File annotationsFile = new File(jobData.getInputAnnotationsFileName());
						AnnContainer[] annContainers = new AnnCodecs().loadAll(annotationsFile);
						job.setOverwriteAnnotationContainers(annContainers);
					}
				}

				// the document could have an OCR engine
				if (document != null && _documentConverter.getOcrEngineInstance() == null) {
					if (document.getText().getOcrEngine() != null) {
						if (document.getText().getOcrEngine().isStarted()) {
							_documentConverter.setOcrEngineInstance(document.getText()
									.getOcrEngine(), false);
						}
					}
				}

				if (jobData.getUploadDocumentOptions() != null) {
					// get the cache
					ObjectCache cache = getOutputCache(document, jobData
							.getUploadDocumentOptions().getCache());
					if (cache == null) {
						throw new InvalidOperationException(
								"Output cache is not specified");
					}

					uploadData = new UploadData();
					if (RasterDefaults.getTempFileMode() == LeadTempFileMode.MEMORY) {
						uploadData.documentStream = LeadStreamFactory.create();
						if (jobData.getAnnotationsMode() == DocumentConverterAnnotationsMode.EXTERNAL) {

							uploadData.annotationsStream = LeadStreamFactory.create();

						}

						// Redirecting the job outputs here means the workers write into the
						// temporary streams, or in the other branch into the temporary files, that
						// uploadDocument later reads.
						jobData.setOutputDocumentStream(uploadData.documentStream);
						jobData.setOutputAnnotationsStream(uploadData.annotationsStream);
					} else {
						uploadData.documentFileName = RasterDefaults.getTemporaryFileName();
						if (jobData.getAnnotationsMode() == DocumentConverterAnnotationsMode.EXTERNAL) {
							uploadData.annotationsFileName = RasterDefaults
									.getTemporaryFileName();
						}

						jobData.setOutputDocumentFileName(uploadData.documentFileName);
						jobData.setOutputAnnotationsFileName(uploadData.annotationsFileName);
					}
				}

				// link parsing is turned off during the conversion and restored afterwards
				autoParseLinksValue = document.getText().getAutoParseLinks();
				document.getText().setAutoParseLinks(false);

				// Page range normalisation, with a document of 10 pages as an example. First 0
				// becomes 1. Last 0 or -1 becomes 10, and last 12 is clamped to 10. First 5 with
				// last 3 fails the check below with an IllegalArgumentException.
				int pageCount = document.getPages().size();

				if (pageCount == 0)
					throw new UnsupportedOperationException(
							"Document is empty and contains no pages.");
				if (jobData.getInputDocumentFirstPageNumber() == 0) {
					jobData.setInputDocumentFirstPageNumber(1);
				}

				if (jobData.getInputDocumentLastPageNumber() == 0) {
					jobData.setInputDocumentLastPageNumber(-1);
				}

				if (jobData.getInputDocumentLastPageNumber() == -1
						|| jobData.getInputDocumentLastPageNumber() > pageCount) {
					jobData.setInputDocumentLastPageNumber(pageCount);
				}

				if (jobData.getInputDocumentLastPageNumber() < jobData
						.getInputDocumentFirstPageNumber()
						|| jobData.getInputDocumentLastPageNumber() > pageCount) {
					throw new IllegalArgumentException(
							String.format(
									"LastPageNumber must be a value equals to or greater than %1$s and equals to or less than %2$s",
									jobData.getInputDocumentFirstPageNumber(), pageCount));
				}

				if ((jobData.getInputDocumentLastPageNumber()
						- jobData.getInputDocumentFirstPageNumber() + 1) >= 1) {

					// Usage is logged with the page count of the range; pages 3 to 7 log 5.
					InternalKernelTools.logUse("DocumentConverter.Convert",
							(jobData.getInputDocumentLastPageNumber()
									- jobData.getInputDocumentFirstPageNumber() + 1), null, null);
					job.setConversionMode(DocumentConverterConversionModes.NONE.getValue());
					logError = false;

					// A one-element array serves as an out parameter, so updateAndReloadDocument
					// can report signature fields back to convertPdf.
					boolean[] hasSignatureFormFields = new boolean[1];

					// Raster targets always flatten form fields first. Other targets try the PDF
					// path on the document as loaded, then again after form fields are filled and
					// the document reloaded, then SVG (except for EMF output), and finally OCR.
					if (jobData.getDocumentFormat() == DocumentFormat.USER) {
						document = updateAndReloadDocument(jobData, document, documentloadOptions,
								hasSignatureFormFields);
						convertRaster(document, documentWriterInstance, job, jobData, isRunningInThread);
					} else {
						boolean usePDFConversion = convertPdf(document, documentWriterInstance, job,
								jobData, isRunningInThread, false);
						if (!usePDFConversion) {
							document = updateAndReloadDocument(jobData, document, documentloadOptions,
									hasSignatureFormFields);
							usePDFConversion = convertPdf(document, documentWriterInstance, job,
									jobData, isRunningInThread, hasSignatureFormFields[0]);
						}

						if (!usePDFConversion) {
							// try svg
							boolean trySvgConversion = (jobData.getDocumentFormat() != DocumentFormat.EMF);
							boolean svgConversionSuccess = false;
							if (trySvgConversion) {
								svgConversionSuccess = convertSvg(document, documentWriterInstance,
										job, jobData, isRunningInThread);
							}

							if (!svgConversionSuccess) {
								// try OCR
								if (_documentConverter.getOcrEngineInstance() == null) {
									logError = true;
									operation = DocumentConverterJobOperation.OTHER;

									throw new UnsupportedOperationException(
											"This conversion requires a valid OCR engine");
								}

								convertOcr(document, documentWriterInstance, job, jobData,
										isRunningInThread);
							}
						}
					}
				}

				// An abort of all jobs during the conversion stopped its workers: the job ends
				// aborted.
				checkAllJobsAborted(job, tracer, isRunningInThread);

				// The temporary streams are rewound so the upload reads them from the first byte
				// rather than from where writing stopped.
				if (uploadData != null && (job.getStatus() != DocumentConverterJobStatus.ABORTED)) {
					if (uploadData.documentStream != null && uploadData.documentStream.canSeek()) {
						uploadData.documentStream.seek(LeadSeekOrigin.BEGIN, 0);
					}

					if (uploadData.annotationsStream != null
							&& uploadData.annotationsStream.canSeek()) {
						uploadData.annotationsStream.seek(LeadSeekOrigin.BEGIN, 0);
					}

					uploadDocument(job, document, isRunningInThread, jobData, uploadData);
				}
			} catch (Throwable t) {
				// Whatever failed, the job ends ABORTED. The cause is kept as a RasterException
				// for the tracer and the error list below.
				error = RasterException.fromThrowable(t);
				job.setStatus(DocumentConverterJobStatus.ABORTED);
			} finally {
				if (uploadData != null) {
					uploadData.dispose();
				}
				// Runs in finally, so the job's output file list is updated even after a failure.
				job.updateOutputFiles();

				if (document != null) {
					// Link parsing is restored to its saved value. A document that differs from
					// the caller's, whether loaded, read from cache or reloaded, is owned by this
					// run and is disposed here.
					document.getText().setAutoParseLinks(autoParseLinksValue);

					if (document != jobData.getDocument()) {
						document.dispose();
					}
				}
			}
		}

		if (error != null) {
			if (logError) {

				tracer.writeLine(jobData.getJobName(), isRunningInThread, error);

			}

			// In any error mode other than CONTINUE the error is rethrown, and the completed event
			// below is skipped.
			if (_documentConverter.getOptions().getJobErrorMode() != DocumentConverterJobErrorMode.CONTINUE)
				throw RasterException.fromThrowable(error);

			// In CONTINUE mode the failure is recorded against page 1 with the last operation
			// reached, and the job keeps its ABORTED status.
			job.getErrors().add(createError(1, operation, error));
		}

		// Errors recorded during an otherwise successful run come from workers or from upload
		// steps in CONTINUE mode; they downgrade the status to SUCCESS_WITH_ERRORS.
		if (job.getStatus() == DocumentConverterJobStatus.SUCCESS
				&& job.getErrors().size() > 0) {

			job.setStatus(DocumentConverterJobStatus.SUCCESS_WITH_ERRORS);

		}

		tracer.writeLine(jobData.getJobName(), Tracer.TraceCategory.INFO, isRunningInThread,
				String.format("Completed: %1$s", job.getStatus()));

		DocumentConverterJobStatus newStatus = doJobCompleted(job, job.getStatus());
		if (job.getStatus() != newStatus) {
			job.setStatus(newStatus);
		}

		// Reached only when nothing was rethrown above.
		TimeLogger.log();
		TimeLogger.stop();

	}

	/**
	 * Returns the input unchanged when it has no form fields. Otherwise it builds a new document
	 * whose form fields are filled in. A document that is not PDF-backed is first converted
	 * through ConverterTools, the filled result is written to memory and reloaded, and then
	 * deleted-page flags, annotations and the read-only state are carried over. The previous
	 * document is disposed only when this run owns it: the job loaded it, or it is an intermediate
	 * converted copy.
	 */
	private static LEADDocument updateAndReloadDocument(DocumentConverterJobData jobData,
			LEADDocument document, LoadDocumentOptions documentloadOptions,
			boolean[] hasSignaturesFields) {
		hasSignaturesFields[0] = false;
		if (document != null && document.getFormFields().hasFormFields()) {
			hasSignaturesFields[0] = document.getFormFields().internalHasSignatureFormFields();

			// keep the annotations and recreate the document with its form fields filled in
			AnnContainer[] annotations = null;
			if (document.getAnnotations() != null) {

				annotations = document.getAnnotations().getAnnotations(false);

			}

			// The caller's own document must survive, so ownership starts as "job-loaded only" and
			// becomes true once a converted copy replaces it.
			boolean disposeDocument = (jobData.getDocument() == null);
			if (document.getInternalObject() == null
					|| !(document.getInternalObject() instanceof PDFDocument)) {
				LEADDocument convertedDocument = ConverterTools.convertDocumentWithFormFields(
						document, null, documentloadOptions);
				if (convertedDocument != document) {
					if (disposeDocument) {
						document.dispose();
					}
					disposeDocument = true;
				}
				document = convertedDocument;
			}

			LeadDynamicStream memoryStream = new LeadDynamicStream();
			ConvertPdfWorker.fillDocumentFormFields(document, memoryStream, null);
			LEADDocument newDocument = DocumentFactory.loadFromStream(
					LeadStreamFactory.create(memoryStream.toByteArray()), documentloadOptions);
			memoryStream.dispose();

			// restore page deletion
			boolean wasReadOnly = newDocument.isReadOnly();
			newDocument.setReadOnly(false);

			// Flags are copied by index, which relies on the reloaded document keeping the
			// original page order and count.
			for (int l = 0; l < document.getPages().size(); l++) {

				DocumentPage page = document.getPages().get(l);
				if (page.isDeleted()) {
					newDocument.getPages().get(l).setDeleted(true);
				}

			}

			if (disposeDocument) {
				document.dispose();
				document = null;
			}

			document = newDocument;
			// The reloaded document owns its memory-backed stream and is removed from the cache
			// when disposed.
			document.setAutoDisposeStream(true);
			document.setAutoDeleteFromCache(true);

			// restore the annotations
			if (annotations != null && annotations.length > 0) {
				document.getAnnotations().setAnnotations(annotations);
			}

			if (wasReadOnly != document.isReadOnly()) {
				document.setReadOnly(wasReadOnly);
			}
		}
		return document;
	}

	/**
	 * Precedence: the explicit cache, then the document's cache, then the factory default. For
	 * example, with a null explicit cache and a document that has its own cache, the document's
	 * cache is returned.
	 */
	private static ObjectCache getOutputCache(LEADDocument document, ObjectCache cache) {
		if (cache == null && document != null) {
			cache = document.getCache();
		}

		// as a last resort
		if (cache == null) {
			cache = DocumentFactory.getCache();
		}

		return cache;
	}

	/**
	 * Upload sequence: begin, document data, annotations, end. After each step it proceeds only if
	 * the step left the status at SUCCESS and no abort was signalled. Once a URI exists, any stop
	 * before the annotations step completes aborts the upload in the cache and clears the job's
	 * URI.
	 */
	private void uploadDocument(DocumentConverterJob job, LEADDocument document,
			boolean isRunningInThread, DocumentConverterJobData jobData,
			final UploadData uploadData) {
		Tracer tracer = _documentConverter.getDiagnostics().getTracer();

		// get the cache once so we are sure it is always the same
		ObjectCache cache = getOutputCache(document, jobData.getUploadDocumentOptions()
				.getCache());
		// Storing the resolved cache on the options makes the lookup at the start of the try block
		// below return the same cache.
		jobData.getUploadDocumentOptions().setCache(cache);

		// now begin the upload
		boolean uploadHasBegun = false;
		boolean uploadIsSuccessful = false;
		boolean proceed = false;

		URI uri = doBeginUploadDocument(tracer, isRunningInThread, cache, job, jobData, document,
				uploadData);

		// checkAbort is true when no abort is pending; a null URI means the begin step failed in
		// CONTINUE mode or was vetoed by a listener.
		proceed = (uri != null)
				&& checkAbort()
				&& (job.getStatus() == DocumentConverterJobStatus.SUCCESS);
		if (proceed) {
			uploadHasBegun = true;
			job.setUploadDocumentUri(uri);

			try {
				cache = getOutputCache(document, jobData.getUploadDocumentOptions().getCache());

				if (proceed) {
					doUploadDocument(tracer, isRunningInThread, cache, job, jobData, document, uri,
							uploadData);
					proceed = checkAbort()
							&& (job.getStatus() == DocumentConverterJobStatus.SUCCESS);
				}

				if (proceed) {
					doUploadAnnotations(tracer, isRunningInThread, cache, job, jobData, document,
							uri, uploadData);
					proceed = checkAbort()
							&& (job.getStatus() == DocumentConverterJobStatus.SUCCESS);
					if (proceed) {
						// Success is marked before the end step, so a failure in
						// doEndUploadDocument does not trigger the abort in the finally block.
						uploadIsSuccessful = true;
					}
				}

				if (proceed) {
					doEndUploadDocument(tracer, isRunningInThread, cache, job, jobData, document,
							uri);
				}
			} finally {
				if (uploadHasBegun && !uploadIsSuccessful) {
					job.setUploadDocumentUri(null);

					try {
						// Failures while aborting the upload are rethrown as RasterException and
						// replace any exception already propagating from the try block.
						DocumentFactory.abortUploadDocument(cache, uri);
					} catch (Throwable t) {
						throw RasterException.fromThrowable(t);
					}
				}
			}
		}
	}

	/**
	 * Fills the upload options with the page count, user token, MIME type and data length, fires
	 * the operation event before and after, and calls beginUpload only if listeners left the
	 * status at SUCCESS. In CONTINUE mode a failure is recorded with page 0 and null is returned.
	 */
	private URI doBeginUploadDocument(Tracer tracer, boolean isRunningInThread, ObjectCache cache,
			DocumentConverterJob job, DocumentConverterJobData jobData, LEADDocument document,
			final UploadData uploadData) {
		URI uri = null;

		try {
			// Each upload step starts again from SUCCESS, so the veto check below reflects only
			// this step's listeners.
			job.setStatus(DocumentConverterJobStatus.SUCCESS);

			// Before begin document
			if (tracer.isEnabled()) {
				tracer.writeLine(jobData.getJobName(), Tracer.TraceCategory.INFO,
						isRunningInThread, "Beginning uploading document to cache");
			}

			String mimeType = jobData.getUploadDocumentOptions().getMimeType();
			jobData.getUploadDocumentOptions().setPageCount(document.getPages().size());
			if (StringHelper.isNullOrEmpty(jobData.getUploadDocumentOptions().getUserToken())) {
				jobData.getUploadDocumentOptions().setUserToken(document.getUserToken());
			}

			// With no MIME type given, it is derived from the raster format or, when that is
			// UNKNOWN, from the raster format mapped from the document format.
			if (StringHelper.isNullOrEmpty(mimeType)) {
				RasterImageFormat rasterImageFormat = jobData.getRasterImageFormat();

				if (rasterImageFormat == RasterImageFormat.UNKNOWN) {
					rasterImageFormat = DocumentConverter.getRasterImageFormat(jobData
							.getDocumentFormat());
				}

				mimeType = RasterCodecs.getMimeType(rasterImageFormat);

				jobData.getUploadDocumentOptions().setMimeType(mimeType);
			}

			if (uploadData.documentStream != null) {
				if (uploadData.documentStream.canSeek()) {

					// Seeking to the end returns the stream length. The stream is then rewound so
					// doUploadDocument reads it from offset 0.
					jobData.getUploadDocumentOptions().setDocumentDataLength(
							uploadData.documentStream.seek(LeadSeekOrigin.END, 0));
					uploadData.documentStream.seek(LeadSeekOrigin.BEGIN, 0);
				}

			} else if (uploadData.documentFileName != null) {
				jobData.getUploadDocumentOptions().setDocumentDataLength(
						new File(uploadData.documentFileName).length());
			}

			DocumentConverterJobEvent e = new DocumentConverterJobEvent(this);
			e.setValues(job, false, DocumentConverterJobOperation.BEGIN_UPLOAD_DOCUMENT, document,
					null, null, null, null, null, null, 0, 0, jobData.getAnnotationsMode());

			job.setStatus(doJobOperation(e, job.getStatus()));

			if (job.getStatus() == DocumentConverterJobStatus.SUCCESS) {
				uri = DocumentFactory.beginUpload(jobData.getUploadDocumentOptions());

				e.setValues(job, true, DocumentConverterJobOperation.BEGIN_UPLOAD_DOCUMENT,
						document, null, null, null, null, null, null, 0, 0,
						jobData.getAnnotationsMode());
				job.setStatus(doJobOperation(e, job.getStatus()));
			}
		} catch (Throwable t) {
			RasterException ex = RasterException.fromThrowable(t);

			tracer.writeLine(jobData.getJobName(), isRunningInThread, ex);

			if (_documentConverter.getOptions().getJobErrorMode() == DocumentConverterJobErrorMode.CONTINUE) {
				job.getErrors().add(
						createError(0, DocumentConverterJobOperation.BEGIN_UPLOAD_DOCUMENT, ex));
			} else {
				throw ex;
			}
		}

		return uri;
	}

	private void doUploadDocument(Tracer tracer, boolean isRunningInThread, ObjectCache cache,
			DocumentConverterJob job, DocumentConverterJobData jobData, LEADDocument document,
			URI uri, final UploadData uploadData) {

		try {
			job.setStatus(DocumentConverterJobStatus.SUCCESS);

			if (tracer.isEnabled()) {
				tracer.writeLine(jobData.getJobName(), Tracer.TraceCategory.INFO,
						isRunningInThread, "Uploading document to cache at " + uri);
			}

			DocumentConverterJobEvent e = new DocumentConverterJobEvent(this);
			e.setValues(job, false, DocumentConverterJobOperation.UPLOAD_DOCUMENT, document, null,
					null, null, null, null, null, 0, 0, jobData.getAnnotationsMode());

			job.setStatus(doJobOperation(e, job.getStatus()));

			if (job.getStatus() == DocumentConverterJobStatus.SUCCESS) {
				// Copies the data in chunks sized by the codecs' URI buffer size. For example,
				// 150000 bytes with a 65536-byte buffer upload as 65536, 65536 and 18928 bytes,
				// and the next read returns 0, which ends the loop.
				int bytes;
				byte[] data;
				data = new byte[document.getRasterCodecs().getUriOperationBufferSize()];
				ILeadStream documentStream = null;
				FileInputStream inputStream = null;

				if (uploadData.documentStream != null) {

					documentStream = uploadData.documentStream;

				} else if (uploadData.documentFileName != null) {

					inputStream = new FileInputStream(uploadData.documentFileName);

				}

				if (documentStream != null || inputStream != null) {

					try {

						do {

							if (documentStream != null) {

								bytes = documentStream.read(data, data.length);

							} else {

								bytes = inputStream.read(data, 0, data.length);

							}

							if (bytes > 0) {

								DocumentFactory.uploadDocument(cache, uri, data, 0, bytes);

							}

						} while (bytes > 0);

					} finally {

						// The shared UploadData stream is left open for UploadData.dispose; only
						// the file stream opened here is closed.
						if (documentStream != null && documentStream != uploadData.documentStream) {

							documentStream.dispose();
							documentStream = null;

						}

						if (inputStream != null) {

							inputStream.close();
							inputStream = null;
						}

					}
				}

				e.setValues(job, true, DocumentConverterJobOperation.UPLOAD_DOCUMENT, document,
						null, null, null, null, null, null, 0, 0, jobData.getAnnotationsMode());
				job.setStatus(doJobOperation(e, job.getStatus()));
			}
		} catch (Throwable t) {
			RasterException ex = RasterException.fromThrowable(t);

			tracer.writeLine(jobData.getJobName(), isRunningInThread, ex);

			if (_documentConverter.getOptions().getJobErrorMode() == DocumentConverterJobErrorMode.CONTINUE) {
				job.getErrors().add(
						createError(0, DocumentConverterJobOperation.UPLOAD_DOCUMENT, ex));
			} else {
				throw ex;
			}
		}
	}

	private void doUploadAnnotations(Tracer tracer, boolean isRunningInThread, ObjectCache cache,
			DocumentConverterJob job, DocumentConverterJobData jobData, LEADDocument document,
			URI uri, final UploadData uploadData) {
		// Nothing to upload when the job did not produce external annotations; no events fire in
		// that case.
		if (uploadData.annotationsFileName == null && uploadData.annotationsStream == null)
			return;

		try {
			job.setStatus(DocumentConverterJobStatus.SUCCESS);

			if (tracer.isEnabled()) {
				tracer.writeLine(jobData.getJobName(), Tracer.TraceCategory.INFO,
						isRunningInThread, "Uploading annotations to cache at " + uri);
			}

			DocumentConverterJobEvent e = new DocumentConverterJobEvent(this);
			e.setValues(job, false, DocumentConverterJobOperation.UPLOAD_ANNOTATIONS, document,
					null, null, null, null, null, null, 0, 0, jobData.getAnnotationsMode());

			job.setStatus(doJobOperation(e, job.getStatus()));

			if (job.getStatus() == DocumentConverterJobStatus.SUCCESS) {
				int bytes;
				ILeadStream annotationsStream = null;
				FileInputStream inputStream = null;

				if (uploadData.annotationsStream != null) {

					annotationsStream = uploadData.annotationsStream;

				} else if (uploadData.annotationsFileName != null) {

					inputStream = new FileInputStream(uploadData.annotationsFileName);

				}

				if (annotationsStream != null || inputStream != null) {
					// Same chunked copy as the document upload, sent to the cache's annotations
					// entry for the same URI.
					byte[] data = new byte[document.getRasterCodecs()
							.getUriOperationBufferSize()];
					bytes = 0;

					try {

						do {

							if (annotationsStream != null) {

								bytes = annotationsStream.read(data, data.length);

							} else {

								bytes = inputStream.read(data, 0, data.length);

							}

							if (bytes > 0) {

								DocumentFactory.uploadAnnotations(cache, uri, data, 0, bytes);

							}

						} while (bytes > 0);

					} finally {

						if (annotationsStream != null
								&& annotationsStream != uploadData.annotationsStream) {

							annotationsStream.dispose();
							annotationsStream = null;

						}

						if (inputStream != null) {

							inputStream.close();
							inputStream = null;

						}

					}

				}

				e.setValues(job, true, DocumentConverterJobOperation.UPLOAD_ANNOTATIONS, document,
						null, null, null, null, null, null, 0, 0, jobData.getAnnotationsMode());
				job.setStatus(doJobOperation(e, job.getStatus()));
			}
		} catch (Throwable t) {
			RasterException ex = RasterException.fromThrowable(t);

			tracer.writeLine(jobData.getJobName(), isRunningInThread, ex);

			if (_documentConverter.getOptions().getJobErrorMode() == DocumentConverterJobErrorMode.CONTINUE) {
				job.getErrors().add(
						createError(0, DocumentConverterJobOperation.UPLOAD_ANNOTATIONS, ex));
			} else {
				throw ex;
			}
		}
	}

	private void doEndUploadDocument(Tracer tracer, boolean isRunningInThread, ObjectCache cache,
			DocumentConverterJob job, DocumentConverterJobData jobData, LEADDocument document,
			URI uri) {
		try {
			job.setStatus(DocumentConverterJobStatus.SUCCESS);

			if (tracer.isEnabled()) {
				tracer.writeLine(jobData.getJobName(), Tracer.TraceCategory.INFO,
						isRunningInThread, "Finishing uploading document to cache at " + uri);
			}

			DocumentConverterJobEvent e = new DocumentConverterJobEvent(this);
			e.setValues(job, false, DocumentConverterJobOperation.END_UPLOAD_DOCUMENT, document,
					null, null, null, null, null, null, 0, 0, jobData.getAnnotationsMode());

			job.setStatus(doJobOperation(e, job.getStatus()));

			// endUpload is skipped when a before-event listener changed the status, which leaves
			// the upload begun but not finished.
			if (job.getStatus() == DocumentConverterJobStatus.SUCCESS) {
				DocumentFactory.endUpload(cache, uri);

				e.setValues(job, true, DocumentConverterJobOperation.END_UPLOAD_DOCUMENT,
						document, null, null, null, null, null, null, 0, 0,
						jobData.getAnnotationsMode());
				job.setStatus(doJobOperation(e, job.getStatus()));
			}
		} catch (Throwable t) {
			RasterException ex = RasterException.fromThrowable(t);

			tracer.writeLine(jobData.getJobName(), isRunningInThread, ex);

			// Errors follow the same rule as the other upload steps: recorded with page 0 in
			// CONTINUE mode, rethrown otherwise.
			if (_documentConverter.getOptions().getJobErrorMode() == DocumentConverterJobErrorMode.CONTINUE) {
				job.getErrors().add(
						createError(0, DocumentConverterJobOperation.END_UPLOAD_DOCUMENT, ex));
			} else {
				throw ex;
			}
		}
	}

	/**
	 * Copies the options of every supported format except USER from one writer to another, using
	 * the objects returned by getOptions.
	 */
	static void copyDocumentWriterOptions(DocumentWriter src, DocumentWriter dst) {
		for (DocumentFormat df : DocumentWriter.getSupportedFormats()) {
			if (df != DocumentFormat.USER) {
				DocumentOptions options = src.getOptions(df);
				dst.setOptions(df, options);
			}
		}
	}

	/**
	 * Page 0 is used for upload failures and page 1 for failures recorded by doRunJob.
	 */
	static DocumentConverterJobError createError(int inputDocumentPageNumber,
			DocumentConverterJobOperation operation, Exception error) {
		DocumentConverterJobError result = new DocumentConverterJobError();

		result.setInputDocumentPageNumber(inputDocumentPageNumber);
		result.setOperation(operation);
		result.setError(error);

		return result;
	}

	boolean checkAbort() {
		if (isAllJobsAborted()) {
			return false;
		}
		return true;
	}

	/**
	 * With single-page output, a template is used whenever the range spans more than one page, for
	 * example pages 2 to 4 but not 3 to 3. Otherwise it is used only when the raster format cannot
	 * save multiple pages and the range spans more than one page.
	 */
	static boolean useMultipageTemplate(boolean outputSinglePages,
			DocumentConverterJobData jobData) {
		boolean useMultipageTemplate = false;

		if (outputSinglePages) {
			useMultipageTemplate = ((jobData.getInputDocumentLastPageNumber() - jobData
					.getInputDocumentFirstPageNumber()) > 0);
		} else {
			if (!RasterCodecs.formatSupportsMultipageSave(jobData.getRasterImageFormat())
					&& ((jobData.getInputDocumentLastPageNumber() - jobData
							.getInputDocumentFirstPageNumber()) > 0)) {
				useMultipageTemplate = true;
			}
		}

		return useMultipageTemplate;
	}

	private void convertRaster(LEADDocument document, DocumentWriter documentWriterInstance,
			DocumentConverterJob job, DocumentConverterJobData jobData, boolean isRunningInThread) {
		// Overlay mode needs the converter's annotation rendering engine, so the check fails
		// before the worker starts.
		if (jobData.getAnnotationsMode() == DocumentConverterAnnotationsMode.OVERLAY) {
			if (_documentConverter.getAnnRenderingEngineInstance() == null) {
				throw new UnsupportedOperationException(
						"A valid AnnRenderingEngine instance is needed to overlay annotations");
			}
		}

		ConvertRasterWorker worker = new ConvertRasterWorker(this, document,
				documentWriterInstance, job, jobData, isRunningInThread);
		worker.run();
	}

	private boolean convertSvg(LEADDocument document, DocumentWriter documentWriterInstance,
			DocumentConverterJob job, DocumentConverterJobData jobData, boolean isRunningInThread) {
		// Returns false without running a worker unless SVG conversion is enabled and the document
		// supports SVG; the worker's own result is returned otherwise.
		if (_documentConverter.getOptions().getEnableSvgConversion()) {
			if (document.getImages().isSvgSupported()) {
				ConvertSvgWorker worker = new ConvertSvgWorker(this, document,
						documentWriterInstance, job, jobData, isRunningInThread);
				return worker.run();
			}
		}

		return false;
	}

	private boolean convertPdf(LEADDocument document, DocumentWriter documentWriterInstance,
			DocumentConverterJob job, DocumentConverterJobData jobData, boolean isRunningInThread,
			boolean hasSignaturesFields) {
		PDFDocument pdfDocument = null;

		// The PDF path applies only to a non-virtual PDF input converted to PDF output and backed
		// by a PDFDocument. It also needs either signature fields, which can be known only after a
		// reload, or form fields reported by both the PDF object and the document.
		if ((document.getDataType() != DocumentDataType.VIRTUAL)
				&& StringHelper.compareStrings(document.getMimeType(), "application/pdf")
				&& (jobData.getDocumentFormat() == DocumentFormat.PDF)) {

			pdfDocument = Tools.as(document.getInternalObject(), PDFDocument.class);

			if ((pdfDocument != null)
					&& (hasSignaturesFields
							|| (pdfDocument.internalHasFormFields() && document.getFormFields()
									.hasFormFields()))) {
				ConvertPdfWorker worker = new ConvertPdfWorker(this, document,
						documentWriterInstance, job, jobData, isRunningInThread);
				worker.run();
				return true;
			}
		}

		return false;
	}

	private void convertOcr(LEADDocument document, DocumentWriter documentWriterInstance,
			DocumentConverterJob job, DocumentConverterJobData jobData, boolean isRunningInThread) {
		ConvertOcrWorker worker = new ConvertOcrWorker(this, document, documentWriterInstance, job,
				jobData, isRunningInThread);
		worker.run();
	}

}

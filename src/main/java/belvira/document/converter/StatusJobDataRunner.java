/*
 * Runs one document conversion job described by a StatusJobData and mirrors its progress into a
 * status cache entry that other callers can poll, abort or delete by job token. prepare builds the
 * caches, converter, document writer, OCR engine and converter job, and writes the first status
 * entry; run then executes the job and updates that entry from job events, and clear releases
 * whatever prepare created. The status, input and output caches share one three-slot array, and a
 * single cache can fill every slot. Each stored status is a clone with live objects and the user
 * token removed, so the abort flag travels only through the cache: abortJob sets it and the next
 * updateStatus copies it back and stops the job.
 */
package belvira.document.converter;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;

import belvira.ArgumentNullException;
import belvira.ILeadStream;
import belvira.LeadStreamFactory;
import belvira.RasterException;
import belvira.RasterImageFormat;
import belvira.annotations.engine.AnnRenderingEngine;
import belvira.annotations.engine.AnnResources;
import belvira.caching.CacheItem;
import belvira.caching.CacheItemPolicy;
import belvira.caching.ObjectCache;
import belvira.document.UploadDocumentOptions;
import belvira.document.writer.DocumentWriter;
import belvira.internal.DateTools;
import belvira.internal.StringHelper;
import belvira.ocr.OcrEngine;
import belvira.ocr.OcrEngineManager;
import belvira.ocr.OcrEngineType;

/**
 * Holds per-job state between prepare and run, so one instance serves one prepared job at a time.
 */
public class StatusJobDataRunner
{
   /**
    * Type token passed to every cache read and update of a status item.
    */
   private static final Class<?> StatusJobData_class = StatusJobData.class;

   /**
    * Copies the request fields into converter job data; the output document ID and name go into a
    * fresh UploadDocumentOptions, so the result always has non-null upload options.
    */
   public static DocumentConverterJobData toJobData(StatusJobData value)
   {
      DocumentConverterJobData result = new DocumentConverterJobData();
      result.setDocumentId(value.getInputDocumentId());
      result.setUserToken(value.getInputDocumentUserToken());
      result.setDocumentFormat(value.getDocumentFormat());
      result.setRasterImageFormat(value.getRasterImageFormat());
      result.setRasterImageBitsPerPixel(value.getRasterImageBitsPerPixel());
      result.setInputDocumentFirstPageNumber(value.getInputDocumentFirstPageNumber());
      result.setInputDocumentLastPageNumber(value.getInputDocumentLastPageNumber());

      UploadDocumentOptions uploadDocumentOptions = new UploadDocumentOptions();
      uploadDocumentOptions.setDocumentId(value.getOutputDocumentId());
      uploadDocumentOptions.setName(value.getOutputDocumentName());
      result.setUploadDocumentOptions(uploadDocumentOptions);

      result.setJobName(value.getJobName());
      result.setAnnotationsMode(value.getAnnotationsMode());
      return result;
   }

   /**
    * Inverse of toJobData; when the job data carries a loaded document, that document's ID and
    * user token win over the plain ID and token fields.
    */
   public static StatusJobData toStatusJobData(DocumentConverterJobData value)
   {
      StatusJobData result = new StatusJobData();
      result.setInputDocumentId(value.getDocument() != null ? value.getDocument().getDocumentId() : value.getDocumentId());
      result.setInputDocumentUserToken(value.getDocument() != null ? value.getDocument().getUserToken() : value.getUserToken());
      result.setInputDocumentFirstPageNumber(value.getInputDocumentFirstPageNumber());
      result.setInputDocumentLastPageNumber(value.getInputDocumentLastPageNumber());
      UploadDocumentOptions uploadDocumentOptions = value.getUploadDocumentOptions();
      if (uploadDocumentOptions != null)
      {
         result.setOutputDocumentId(uploadDocumentOptions.getDocumentId());
         result.setOutputDocumentName(uploadDocumentOptions.getName());
      }
      result.setDocumentFormat(value.getDocumentFormat());
      result.setRasterImageFormat(value.getRasterImageFormat());
      result.setRasterImageBitsPerPixel(value.getRasterImageBitsPerPixel());
      result.setJobName(value.getJobName());
      result.setAnnotationsMode(value.getAnnotationsMode());
      return result;
   }

   /**
    * Public disposal clears every resource this runner created.
    */
   public void dispose()
   {
      dispose(true);
   }

   /**
    * The finalizer passes false, so it releases nothing and leaves cleanup to an explicit dispose
    * call.
    */
   protected void finalize()
   {
      dispose(false);
   }
   
   protected void dispose(boolean disposing)
   {
      if(disposing)
      {
         clear();
      }
   }

   /**
    * An input document ID is the only field that must be present before any resource is built.
    */
   private static void checkStatusJobData(StatusJobData value, String paramName)
   {
      if (value == null)
         throw new ArgumentNullException(paramName);
      if (value.getInputDocumentId() == null)
         throw new IllegalArgumentException("Must specify an input document ID");
   }

   /**
    * When true, stored status copies also drop configuration strings, OCR settings and the output
    * document ID, keeping cache items small.
    */
   private boolean _minifyCacheItem = true;

   public boolean getMinifyCacheItem()
   {
      return _minifyCacheItem;
   }

   public void setMinifyCacheItem(boolean value)
   {
      _minifyCacheItem = value;
   }

   /**
    * Slot 0 is the status cache, slot 1 the input cache and slot 2 the output cache, matching the
    * three getters below.
    */
   private ObjectCache[] _caches = new ObjectCache[3];

   /**
    * Each dispose flag records that the matching object was created here rather than supplied by
    * the caller, so clear releases only those.
    */
   private boolean _disposeDocumentWriter;
   private DocumentWriter _documentWriter;

   private boolean _disposeOcrEngine;
   private OcrEngine _ocrEngine;

   private boolean _disposeDocumentConverter;
   private DocumentConverter _documentConverter;
   private DocumentConverterJob _job;

   /**
    * Policy used for every write of the status item; it is chosen once in prepare from the job
    * data.
    */
   private CacheItemPolicy _statusPolicy;

   /**
    * True only when the job data has a non-empty job token, since without a token there is no key
    * for a status entry.
    */
   private boolean _doUpdateStatus;
   private StatusJobData _jobData;

   public ObjectCache getStatusCache()
   {
      return _caches[0];
   }

   public ObjectCache getInputCache()
   {
      return _caches[1];
   }

   public ObjectCache getOutputCache()
   {
      return _caches[2];
   }

   public DocumentWriter getDocumentWriter()
   {
      return _documentWriter;
   }

   public OcrEngine getOcrEngine()
   {
      return _ocrEngine;
   }

   public DocumentConverter getDocumentConverter()
   {
      return _documentConverter;
   }

   public DocumentConverterJob getJob()
   {
      return _job;
   }

   public StatusJobData getJobData()
   {
      return _jobData;
   }

   /**
    * Builds everything run needs in a fixed order: caches first, then the converter, its writer
    * and OCR engine, options and annotations, then the job, and finally the status entry, because
    * the status entry needs both the status cache and its policy.
    */
   public void prepare(StatusJobData jobData)
   {
      // Clearing first drops anything left by an earlier prepare on the same instance.
      clear();
      checkStatusJobData(jobData, "jobData");

      try
      {
         jobData.setJobStatusMessage("Starting");
         createCaches(jobData);
         // createCaches copies any available cache into empty slots, so an empty status slot means
         // no cache was supplied or configured at all.
         if (null == _caches[0])
         {
            throw new IllegalStateException("Must provide at least one cache");
         }
         // A caller-supplied converter is used but never disposed here; otherwise a new one is
         // created and owned.
         if (jobData.getDocumentConverter() != null)
         {
            _disposeDocumentConverter = false;
            _documentConverter = jobData.getDocumentConverter();
         }
         else
         {
            _disposeDocumentConverter = true;
            _documentConverter = new DocumentConverter();
         }

         // A writer or OCR engine is created only when the converter has none, which keeps
         // instances already attached to a supplied converter.
         if (_documentConverter.getDocumentWriterInstance() == null)
         {
            _disposeDocumentWriter = true;
            _documentWriter = createDocumentWriter(jobData);
            _documentConverter.setDocumentWriterInstance(_documentWriter);
         }

         if (_documentConverter.getOcrEngineInstance() == null)
         {
            _disposeOcrEngine = true;
            _ocrEngine = createOcrEngine(jobData);
            // createOcrEngine returns null when no engine name is given, so this can install a
            // null OCR engine.
            _documentConverter.setOcrEngineInstance(_ocrEngine, false);
         }

         useDocumentConverterOptions(_documentConverter, jobData);
         useAnnotationsRenderingEngine(_documentConverter, jobData);

         // Converted job data reads its input from the input cache and uploads the result to the
         // output cache under the output policy.
         DocumentConverterJobData documentConverterJobData = toJobData(jobData);
         documentConverterJobData.setCache(getInputCache());
         // Upload options are never null here because toJobData always sets them.
         documentConverterJobData.getUploadDocumentOptions().setCache(getOutputCache());
         documentConverterJobData.getUploadDocumentOptions().setCachePolicy(createPolicy(jobData.getOutputCacheItemPolicy(), jobData.getOutputCachePolicy()));

         _job = _documentConverter.getJobs().createJob(documentConverterJobData);

         _statusPolicy = createPolicy(jobData.getStatusCacheItemPolicy(), jobData.getStatusCachePolicy());

         // Example: a job token of "" or null leaves status updates off, and run then adds no
         // listeners and writes no status.
         _doUpdateStatus = !StringHelper.isNullOrEmpty(jobData.getJobToken());
         if (_doUpdateStatus)
         {
            createStatus(getStatusCache(), _statusPolicy, jobData, _minifyCacheItem);
         }
         // Assigned last, so run sees a null job data and returns ABORTED unless every step above
         // succeeded.
         _jobData = jobData;
      }
      catch(Throwable t)
      {
         // Any failure undoes partial setup before rethrowing as a RasterException.
         clear();
         throw RasterException.fromThrowable(t);
      }
   }

   /**
    * Returns the final job status; ABORTED is returned when prepare did not finish, when the job
    * data was already marked aborted, or when anything throws.
    */
   public DocumentConverterJobStatus run()
   {
      DocumentConverterJobStatus status = DocumentConverterJobStatus.ABORTED;
      if (null == _jobData)
      {
         return status;
      }
      try
      {
         // The abort flag checked here is the one on the job data handed to prepare, so a job
         // aborted before running skips conversion entirely.
         if (!_jobData.getAbort())
         {

            DocumentConverterJobs jobs = _documentConverter.getJobs();

            // Each listener writes the current operation to the status entry; a false result from
            // updateStatus, caused by a missing entry or an abort flag set in the cache, sets the
            // event status to ABORTED so the converter stops.
            class JobOperation implements DocumentConverterJobEventListener
            {
               public void onEvent(DocumentConverterJobEvent args)
               {
                  try
                  {
                     String jobStatusMessage = DocumentConverter.getJobOperationFriendlyName(args.getOperation());
                     // Example: an event for page 4 gives a message of the operation's friendly
                     // name followed by " for page 4", and page 0 means the operation is not tied
                     // to a page.
                     if (args.getInputDocumentPageNumber() != 0)
                     {
                        jobStatusMessage += String.format(" for page %d", args.getInputDocumentPageNumber());
                     }

                     _jobData.setJobStatusMessage(jobStatusMessage);
                     _jobData.setJobStatusPageNumber(args.getInputDocumentPageNumber());
                     boolean success = updateStatus(getStatusCache(), _statusPolicy, _jobData, _minifyCacheItem);
                     if (!success)
                     {
                        args.setStatus(DocumentConverterJobStatus.ABORTED);
                     }
                  }
                  catch (Throwable t)
                  {
                     addError(_jobData, RasterException.fromThrowable(t));
                  }
               }
            }

            JobOperation jobOperation = null;

            class JobStarted implements DocumentConverterJobEventListener
            {
               public void onEvent(DocumentConverterJobEvent args)
               {
                  try
                  {
                     _jobData.setJobStatusMessage(DocumentConverter.getJobOperationFriendlyName(DocumentConverterJobOperation.STARTED));
                     boolean success = updateStatus(getStatusCache(), _statusPolicy, _jobData, _minifyCacheItem);
                     if (!success)
                     {
                        args.setStatus(DocumentConverterJobStatus.ABORTED);
                     }
                  }
                  catch (Throwable t)
                  {
                     addError(_jobData, RasterException.fromThrowable(t));
                  }
               }
            }

            JobStarted jobStarted = null;

            class JobCompleted implements DocumentConverterJobEventListener
            {
               public void onEvent(DocumentConverterJobEvent args)
               {
                  try
                  {
                     _jobData.setJobStatusMessage(DocumentConverter.getJobOperationFriendlyName(DocumentConverterJobOperation.COMPLETED));
                     boolean success = updateStatus(getStatusCache(), _statusPolicy, _jobData, _minifyCacheItem);
                     if (!success)
                     {
                        args.setStatus(DocumentConverterJobStatus.ABORTED);
                     }
                  }
                  catch (Throwable t)
                  {
                     addError(_jobData, RasterException.fromThrowable(t));
                  }
               }
            }

            JobCompleted jobCompleted = null;

            // Listeners are added only when there is a status entry to update, and the finally
            // block below removes them even if the job throws, so they never outlive this run.
            if (_doUpdateStatus)
            {
               jobOperation = new JobOperation();
               jobStarted = new JobStarted();
               jobCompleted = new JobCompleted();

               jobs.addJobStartedListener(jobStarted);
               jobs.addJobOperationListener(jobOperation);
               jobs.addJobCompletedListener(jobCompleted);
            }

            try
            {
               jobs.runJob(_job);
            }
            finally
            {
               if (_doUpdateStatus)
               {
                  jobs.removeJobStartedListener(jobStarted);
                  jobs.removeJobOperationListener(jobOperation);
                  jobs.removeJobCompletedListener(jobCompleted);
               }
            }

            // Status and output URI are read from the job after it finishes, and the URI is kept
            // only when the job did not abort.
            _jobData.setJobStatus(_job.getStatus());
            status = _job.getStatus();

            if (_job.getStatus() != DocumentConverterJobStatus.ABORTED) {
               _jobData.setOutputDocumentUri(_job.getUploadDocumentUri());
            }

            // Job errors do not throw; each becomes a message appended to the job data's existing
            // error messages.
            if (_job.getErrors() != null && _job.getErrors().size() > 0)
            {
               String[] messages = new String[_job.getErrors().size()];
               for (int i = 0; i < _job.getErrors().size(); i++)
               {
                  DocumentConverterJobError error = _job.getErrors().get(i);
                  // Example: an error with message "Bad header" during an operation on page 3
                  // becomes "Bad header during" plus the operation's friendly name plus " at page
                  // 3"; page 0 adds no page text.
                  String message = String.format("%s during %s", getErrorMessage(error.getError()), DocumentConverter.getJobOperationFriendlyName(error.getOperation()));
                  if (error.getInputDocumentPageNumber() > 0) {
                     message += String.format(" at page %d", error.getInputDocumentPageNumber());
                  }
                  messages[i] = message;
               }
               addErrorMessages(_jobData, messages);
            }
         } else {
            // An aborted request clears any earlier output URI so pollers see no result.
            _jobData.setOutputDocumentUri(null);
            _jobData.setJobStatus(DocumentConverterJobStatus.ABORTED);
         }
         // Marked completed before the final update so updateStatus also stamps the completed
         // timestamp.
         _jobData.setCompleted(true);
         if (_doUpdateStatus)
         {
            updateStatus(getStatusCache(), _statusPolicy, _jobData, _minifyCacheItem);
         }
      }
      catch (Throwable t)
      {
         // A failure is recorded as an error message, and the status write is attempted once more,
         // with its own failure also recorded instead of thrown.
         addError(_jobData, RasterException.fromThrowable(t));
         if (_doUpdateStatus)
         {
            try
            {
               updateStatus(getStatusCache(), _statusPolicy, _jobData, _minifyCacheItem);
            }
            catch(Throwable t2)
            {
               addError(_jobData, RasterException.fromThrowable(t2));
            }
         }
         status = DocumentConverterJobStatus.ABORTED;
      }
      finally
      {
         // Always runs, so owned resources are released after every run whatever the outcome.
         clear();
      }
      return status;
   }

   /**
    * Releases only objects created by this runner, using the dispose flags set in prepare, and
    * resets each flag so a second call does nothing more.
    */
   private void clear()
   {
      _doUpdateStatus = false;
      _statusPolicy = null;


      if (_job != null)
      {
         _job = null;
      }
      if (_disposeDocumentWriter)
      {
         // When the converter belongs to the caller, the writer and OCR engine installed here are
         // detached from it first so the caller's converter does not keep references to them.
         if (_documentConverter != null && !_disposeDocumentConverter)
         {
            _documentConverter.setDocumentWriterInstance(null);
         }
         _documentWriter = null;
         _disposeDocumentWriter = false;
      }
      if (_disposeOcrEngine)
      {
         if (_documentConverter != null && !_disposeDocumentConverter)
         {
            _documentConverter.setOcrEngineInstance(null, false);
         }
         if (_ocrEngine != null)
         {
            _ocrEngine.dispose();
         }
         _ocrEngine = null;
         _disposeOcrEngine = false;
      }
      // An owned converter is disposed last, after the writer and OCR engine have been detached or
      // released.
      if (_disposeDocumentConverter)
      {
         if (_documentConverter != null)
         {
            _documentConverter.dispose();
         }
         _documentConverter = null;
         _disposeDocumentConverter = false;
      }
      _caches = null;
   }

   /**
    * For each slot, an explicit cache object wins over one built from its configuration string.
    */
   private void createCaches(StatusJobData jobData)
   {
      _caches = new ObjectCache[3];
      ObjectCache cache = jobData.getStatusCache();
      if (cache == null)
      {
         cache = createCache(jobData.getStatusCacheConfiguration());
      }
      if (cache != null)
      {
         _caches[0] = cache;
      }

      cache = jobData.getInputCache();
      if (cache == null)
      {
         cache = createCache(jobData.getInputCacheConfiguration());
      }
      if (cache != null)
      {
         _caches[1] = cache;
      }
      cache = jobData.getOutputCache();
      if (cache == null)
      {
         cache = createCache(jobData.getOutputCacheConfiguration());
      }
      if (cache != null)
      {
         _caches[2] = cache;
      }

      // Empty slots then borrow from filled ones in order status, input, output. Example: with
      // only an output cache, status and input both point to it; with status and output caches,
      // input takes the status cache.
      if (_caches[0] != null)
      {
         if (_caches[1] == null)
         {
            _caches[1] = _caches[0];
         }
         if (_caches[2] == null)
         {
            _caches[2] = _caches[0];
         }
      }
      if (_caches[1] != null)
      {
         if (_caches[0] == null)
         {
            _caches[0] = _caches[1];
         }
         if (_caches[2] == null)
         {
            _caches[2] = _caches[1];
         }
      }
      if (_caches[2] != null)
      {
         if (_caches[0] == null)
         {
            _caches[0] = _caches[2];
         }
         if (_caches[1] == null)
         {
            _caches[1] = _caches[2];
         }
      }
   }

   /**
    * Returns null for a null or empty configuration, or when the wrapper yields neither a stream
    * nor a file name.
    */
   private static ObjectCache createCache(String cacheConfiguration)
   {
      ObjectCache cache = null;
      if (!StringHelper.isNullOrEmpty(cacheConfiguration))
      {
         OptionsStreamWrapper wrapper = new OptionsStreamWrapper(cacheConfiguration);
         try
         {
            // The wrapper exposes either an in-memory stream or a file name; the stream takes
            // precedence, and a stream opened from a file is disposed here while the wrapper is
            // disposed in every case.
            if (wrapper.Stream != null)
            {
               cache = ObjectCache.createFromConfigurations(wrapper.Stream, null);
            }
            else if (wrapper.FileName != null)
            {
               ILeadStream stream = LeadStreamFactory.create(wrapper.FileName);
               try
               {
                  cache = ObjectCache.createFromConfigurations(stream, null);
               }
               finally
               {
                  stream.dispose();
               }
            }
         }
         finally
         {
            wrapper.dispose();
         }
      }
      return cache;
   }

   /**
    * Always returns a writer; options are loaded into it only when the job data has a non-empty
    * options string.
    */
   private static DocumentWriter createDocumentWriter(StatusJobData jobData)
   {
      DocumentWriter documentWriter = new DocumentWriter();
      if (!StringHelper.isNullOrEmpty(jobData.getDocumentWriterOptions()))
      {
         OptionsStreamWrapper wrapper = new OptionsStreamWrapper(jobData.getDocumentWriterOptions());
         InputStream inputStream = null;
         try
         {
            if (wrapper.Stream != null)
            {
               inputStream = wrapper.Stream.toInputStream();
               documentWriter.loadOptions(inputStream);
            }
            else if (wrapper.FileName != null)
            {
               documentWriter.loadOptions(wrapper.FileName);
            }
         }
         finally
         {
            // Errors while closing the options stream are ignored so they cannot hide the result
            // or an earlier failure.
            if (inputStream != null)
            {
               try
               {
                  inputStream.close();
               }
               catch(Throwable t)
               {
               }
            }
            wrapper.dispose();
         }
      }
      return documentWriter;
   }

   /**
    * Returns null when no engine name is given; otherwise the engine is created and started with
    * the job's startup parameters.
    */
   private static OcrEngine createOcrEngine(StatusJobData jobData)
   {
      OcrEngine ocrEngine = null;
      if (!StringHelper.isNullOrEmpty(jobData.getOcrEngineName()))
      {
         // The name must match an OcrEngineType constant exactly, as Enum.valueOf throws
         // IllegalArgumentException for any other text.
         OcrEngineType ocrEngineType = OcrEngineType.valueOf(jobData.getOcrEngineName());
         ocrEngine = OcrEngineManager.createEngine(ocrEngineType);
         ocrEngine.startup(null, null, null, jobData.getOcrEngineStartupParameters());
      }
      return ocrEngine;
   }

   /**
    * Loads converter options from the job's options string, if any, using the same stream-or-file
    * choice as the cache and writer options, and rethrows failures as RasterException.
    */
   private static void useDocumentConverterOptions(DocumentConverter documentConverter, StatusJobData jobData)
   {
      if (!StringHelper.isNullOrEmpty(jobData.getDocumentConverterOptions()))
      {
         OptionsStreamWrapper wrapper = new OptionsStreamWrapper(jobData.getDocumentConverterOptions());
         try
         {
            if (wrapper.Stream != null)
            {
               documentConverter.getOptions().load(wrapper.Stream);
            }
            else if (wrapper.FileName != null)
            {
               ILeadStream stream = LeadStreamFactory.create(wrapper.FileName);
               try
               {
                  documentConverter.getOptions().load(stream);
               }
               finally
               {
                  stream.close();
               }
            }
         }
         catch(Throwable t)
         {
            throw RasterException.fromThrowable(t);
         }
         finally
         {
            wrapper.dispose();
         }
      }
   }

   /**
    * Shared by all runners in the process and guarded by the lock object below, so the annotation
    * classes are looked up at most once.
    */
   private static boolean _annotationsRenderingAssemblyIsTried = false;
   private static Object _annotationsRenderingAssemblyLock = new Object();
   private static Class<?> _annotationsRenderingAssembly = null;
   private static Class<?> _annotationsPlatformAssembly = null;
   private static Method _annotationsPlatformTools = null;

   /**
    * Attaches an annotation rendering engine only when annotations are overlaid onto a raster
    * output; any other mode, or an UNKNOWN raster format, returns at once.
    */
   private static void useAnnotationsRenderingEngine(DocumentConverter documentConverter, StatusJobData jobData)
   {
      if (jobData.getAnnotationsMode() != DocumentConverterAnnotationsMode.OVERLAY || jobData.getRasterImageFormat() == RasterImageFormat.UNKNOWN)
      {
         return;
      }
      try
      {
         synchronized(_annotationsRenderingAssemblyLock)
         { // Load the rendering assemblies
            // The tried flag is set before loading, so even a failed lookup is not repeated; a
            // later call then finds the engine class null and attaches nothing.
            if (!_annotationsRenderingAssemblyIsTried)
            {
               _annotationsRenderingAssemblyIsTried = true;
               String renderingTypeName = "belvira.annotations.rendering.AnnJavaRenderingEngine";
               _annotationsRenderingAssembly = Class.forName("belvira.annotations.rendering.AnnJavaRenderingEngine");

               // The platform tools class is optional, and failure to find it or its loadResources
               // method is swallowed so the engine is still attached without resources.
               try
               {
                  String platformTypeName = "belvira.annotations.java.Tools";
                  _annotationsPlatformAssembly = Class.forName("belvira.annotations.java.Tools");

                  if (_annotationsPlatformAssembly != null)
                  {
                     _annotationsPlatformTools = _annotationsPlatformAssembly.getMethod("loadResources");
                  }
               }
               catch(Throwable t)
               {
               }
            }
         }

         // A new rendering engine is created for each call, so converters do not share one
         // instance.
         if (_annotationsRenderingAssembly != null)
         {
            AnnRenderingEngine renderingEngine = (AnnRenderingEngine)_annotationsRenderingAssembly.newInstance();
            documentConverter.setAnnRenderingEngineInstance(renderingEngine);

            // loadResources is called as a static method, which is why invoke gets a null target.
            if (_annotationsPlatformTools != null)
            {
               AnnResources resources = (AnnResources)_annotationsPlatformTools.invoke(null);
               renderingEngine.setResources(resources);
            }
         }
      }
      catch(Throwable t)
      {
         throw RasterException.fromThrowable(t);
      }
   }

   /**
    * An explicit policy object wins, then a policy parsed from the string, then a default policy,
    * so the result is never null.
    */
   private static CacheItemPolicy createPolicy(CacheItemPolicy policy, String cachePolicyString)
   {
      if (policy != null)
      {
         return policy;
      }
      CacheItemPolicy outPolicy = CacheItemPolicy.tryParse(cachePolicyString);
      if (outPolicy == null)
      {
         outPolicy = new CacheItemPolicy();
      }
      return outPolicy;
   }

   /**
    * Falls back to the exception's canonical class name when it has no message, so every recorded
    * error has some text.
    */
   private static String getErrorMessage(Exception ex)
   {
      String message = ex.getMessage();
      if (message == null)
      {
         message = ex.getClass().getCanonicalName();
      }
      return message;
   }

   /**
    * Builds a new array with the message appended rather than changing the existing one, so errors
    * from earlier steps are kept in order.
    */
   private static void addError(StatusJobData jobData, Exception ex)
   {
      String[] newValue = null;
      String[] oldValue = jobData.getErrorMessages();
      if (oldValue == null)
      {
         newValue = new String[] { getErrorMessage(ex) };
      }
      else
      {
         ArrayList<String> me = new ArrayList<String>();
         for (String e : oldValue)
         {
            me.add(e);
         }
         me.add(getErrorMessage(ex));
         newValue = me.toArray(new String[me.size()]);
      }
      jobData.setErrorMessages(newValue);
   }

   /**
    * Same append rule as addError for a batch of messages; a null or empty batch leaves the job
    * data untouched.
    */
   private static void addErrorMessages(StatusJobData jobData, String[] messages)
   {
      if (messages == null || messages.length == 0)
         return;

      String[] newValue = null;
      String[] oldValue = jobData.getErrorMessages();
      if (oldValue == null)
      {
         newValue = new String[messages.length];
         for (int i = 0; i < messages.length; i++)
            newValue[i] = messages[i];
      }
      else
      {
         ArrayList<String> me = new ArrayList<String>();
         for (String e : oldValue)
         {
            me.add(e);
         }
         for (int i = 0; i < messages.length; i++)
            me.add(messages[i]);

         newValue = me.toArray(new String[me.size()]);
      }
      jobData.setErrorMessages(newValue);
   }

   /**
    * Resets the job data to a fresh started state, with SUCCESS status, not completed, a UTC start
    * and status timestamp and no errors, before storing the first entry.
    */
   private static void createStatus(ObjectCache cache, CacheItemPolicy policy, StatusJobData jobData, boolean minifyCacheItem)
   {
      jobData.setJobStatus(DocumentConverterJobStatus.SUCCESS);
      jobData.setCompleted(false);
      String timestamp = ObjectCache.dateToString(DateTools.toUniversalTime(new Date()));
      jobData.setJobStartedTimestamp(timestamp);
      jobData.setJobCompletedTimestamp(null);
      jobData.setJobStatusTimestamp(timestamp);
      jobData.setErrorMessages(null);
      // The stored value is a clone, so later changes to the job data reach the cache only through
      // updateStatus.
      StatusJobData cacheJobData = cloneAndMinify(jobData, minifyCacheItem);
      // The job token is the item's key, and the user token is passed separately to the CacheItem
      // because cloneAndMinify removes it from the stored value.
      CacheItem<StatusJobData> cacheItem = new CacheItem<StatusJobData>(jobData.getJobToken(), cacheJobData, jobData.getUserToken());
      cache.add(cacheItem, StatusJobData.class, policy);
   }

   /**
    * Writes the current job data over the stored entry and reports whether the job may continue:
    * false when the entry is missing or its abort flag is set.
    */
   private static boolean updateStatus(ObjectCache cache, CacheItemPolicy policy, StatusJobData jobData, boolean minifyCacheItem)
   {
      boolean success = true;
      CacheItem<StatusJobData> cacheItem = cache.getCacheItem(jobData.getJobToken(), StatusJobData_class, jobData.getUserToken());
      if (cacheItem != null && cacheItem.getValue() != null)
      {
         // The stored abort flag is read before the overwrite and copied onto the job data, so an
         // abort set through abortJob survives this update and also ends run's own flow.
         boolean isAborted = cacheItem.getValue().getAbort();
         if (isAborted)
            success = false;

         String timestamp = ObjectCache.dateToString(DateTools.toUniversalTime(new Date()));
         jobData.setJobStatusTimestamp(timestamp);
         if (jobData.isCompleted())
         {
            jobData.setJobCompletedTimestamp(timestamp);
         }
         jobData.setAbort(isAborted);
         StatusJobData cacheJobData = cloneAndMinify(jobData, minifyCacheItem);
         cacheItem.setValue(cacheJobData);
         cache.updateCacheItem(cacheItem, StatusJobData_class);
      }
      else
      {
         // A missing entry, for example one deleted through deleteJob, is treated like an abort
         // and nothing is written.
         success = false;
      }
      return success;
   }

   /**
    * Removes the status entry, after which any running job's next status update returns false and
    * the job is aborted.
    */
   public static void deleteJob(ObjectCache cache, String userToken, String jobToken)
   {
      cache.deleteItem(jobToken, userToken);
   }

   /**
    * Sets only the abort flag in the stored entry; the running job reacts at its next status
    * update, and a missing entry is ignored.
    */
   public static void abortJob(ObjectCache cache, String userToken, String jobToken)
   {
      CacheItem<StatusJobData> cacheItem = cache.getCacheItem(jobToken, StatusJobData_class, userToken);
      if (cacheItem != null && cacheItem.getValue() != null)
      {
         cacheItem.getValue().setAbort(true);
         cache.updateCacheItem(cacheItem, StatusJobData_class);
      }
   }

   /**
    * Returns the stored status with a fresh query timestamp, or null when there is no entry for
    * the token pair.
    */
   public static StatusJobData queryJobStatus(ObjectCache cache, String userToken, String jobToken)
   {
      CacheItem<StatusJobData> cacheItem = cache.getCacheItem(jobToken, StatusJobData_class, userToken);
      if (cacheItem != null && cacheItem.getValue() != null)
      {
         String timestamp = ObjectCache.dateToString(DateTools.toUniversalTime(new Date()));
         StatusJobData value = cacheItem.getValue();
         // The query timestamp is set on the returned value only; no cache update is made here.
         value.setQueryJobStatusTimestamp(timestamp);
         return value;
      }
      return null;
   }

   /**
    * Works on a clone so the live job data keeps its objects and settings for the rest of the run.
    */
   private static StatusJobData cloneAndMinify(StatusJobData src, boolean minifyCacheItem)
   {
      StatusJobData dest = src.clone();
      if (minifyCacheItem)
      {
         dest.setStatusCacheConfiguration(null);
         dest.setStatusCachePolicy(null);
         dest.setDocumentConverterOptions(null);
         dest.setDocumentWriterOptions(null);
         dest.setOcrEngineName(null);
         dest.setOcrEngineStartupParameters(null);
         dest.setOcrEngineSettings(null);
         dest.setInputCacheConfiguration(null);
         dest.setOutputCacheConfiguration(null);
         dest.setOutputCachePolicy(null);
         dest.setOutputDocumentId(null);
      }
      // These live objects and the user token are removed whether or not minifying is on, so
      // stored entries never carry them.
      dest.setDocumentConverter(null);
      dest.setStatusCache(null);
      dest.setStatusCacheItemPolicy(null);
      dest.setOutputCache(null);
      dest.setOutputCacheItemPolicy(null);
      dest.setInputCache(null);
      dest.setUserToken(null);
      return dest;
   }
}

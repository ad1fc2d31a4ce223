package belvira.document.converter;

import java.util.ArrayList;
import java.util.List;

import belvira.ILeadStream;
import belvira.LeadSeekOrigin;
import belvira.RasterByteOrder;
import belvira.RasterDitheringMethod;
import belvira.RasterException;
import belvira.RasterExceptionCode;
import belvira.RasterImage;
import belvira.RasterImageFormat;
import belvira.RasterViewPerspective;
import belvira.annotations.engine.AnnContainer;
import belvira.codecs.CodecsOptions;
import belvira.codecs.CodecsSavePageMode;
import belvira.codecs.RasterCodecs;
import belvira.document.DocumentPage;
import belvira.document.LEADDocument;
import belvira.document.internal.ApplyRedactionType;
import belvira.document.writer.ColoredImageCompressionType;
import belvira.document.writer.DocumentFormat;
import belvira.document.writer.DocumentWriter;
import belvira.document.writer.OneBitImageCompressionType;
import belvira.document.writer.PdfDocumentOptions;
import belvira.imageprocessing.ColorResolutionCommand;
import belvira.imageprocessing.ColorResolutionCommandMode;
import belvira.imageprocessing.ColorResolutionCommandPaletteFlags;
import belvira.internal.StringHelper;
import belvira.pdf.PDFFile;

/**
 * Converts the input document page by page into a raster output (TIFF, raster PDF and other image
 * formats) through RasterCodecs. Each page goes through load, empty check, annotation overlay,
 * preprocess and save, and each step raises before and after job events. Once the pages are done,
 * annotations are exported or embedded and PDF output may be linearized.
 */
class ConvertRasterWorker {
   private DocumentConverter _documentConverter;
   private DocumentConverterJobs _documentConverterJobs;
   private LEADDocument _document;
   private DocumentWriter _documentWriterInstance;
   private DocumentConverterJob _job;
   private DocumentConverterJobData _jobData;
   private boolean _isRunningInThread;
   private Tracer _tracer;
   private int _outputPageNumber;
   private int _completedPagesCount;
   private Throwable _firstError;

   /**
    * Only stores references. The converter, tracer and counters are read or reset in run(), so
    * nothing here depends on converter options.
    */
   public ConvertRasterWorker(DocumentConverterJobs documentConverterJobs, LEADDocument document, DocumentWriter documentWriterInstance, DocumentConverterJob job, final DocumentConverterJobData jobData, boolean isRunningInThread) {
      _documentConverterJobs = documentConverterJobs;
      _document = document;
      _documentWriterInstance = documentWriterInstance;
      _job = job;
      _jobData = jobData;
      _isRunningInThread = isRunningInThread;
   }

   public void run() {
      boolean proceed;
      // This must be set before anything else in run(), because every helper reads options and the
      // preprocessor through _documentConverter.
      _documentConverter = _documentConverterJobs._documentConverter;

      // Get the tracer object
      _tracer = _documentConverter.getDiagnostics().getTracer();

      // Trace
      _tracer.writeLine(_jobData.getJobName(), Tracer.TraceCategory.INFO, _isRunningInThread, "Converting raster format");

      // Reset the output page number and counters
      _outputPageNumber = 1;
      // The counters are reset on every run. At the end of run(), if _completedPagesCount is still
      // 0 and the job was not aborted, the first recorded error is thrown, or NO_PAGES if there
      // was none.
      _completedPagesCount = 0;
      _firstError = null;

      // Set job flag
      _job.setConversionMode(_job.getConversionModes() | DocumentConverterConversionModes.RASTER.getValue());

      // Get the empty page mode
      DocumentConverterEmptyPageMode emptyPageMode = _documentConverter.getOptions().getEmptyPageMode();

      // Get annotations
      AnnContainer[] annotations = null;
      // Annotations are only fetched in SKIP mode, where a blank page that carries annotations
      // must be kept. In every other mode the array stays null and isEmptyPage does not read it.
      if (emptyPageMode == DocumentConverterEmptyPageMode.SKIP && _job.getJobData().getAnnotationsMode() != DocumentConverterAnnotationsMode.NONE) {
         annotations = _document.getAnnotations().internalGetAnnotations(false, ApplyRedactionType.CONVERSION);
         // The merged set is what the empty check sees, so overwrite annotations also count when
         // deciding whether a page is blank.
         annotations = _job.mergeWithOverwriteAnnotations(annotations);
      }

      // Keep list of all the skipped pages
      ArrayList<Integer> skippedPageNumbers = new ArrayList<Integer>();

      // Get if we should use the multi page template
      boolean useMultipageTemplate = DocumentConverterJobs.useMultipageTemplate(_documentConverter.getOptions().getOutputSinglePages(), _jobData);

      // Loop through all the pages we have to save
      for (int pageNumber = _jobData.getInputDocumentFirstPageNumber(); pageNumber <= _jobData.getInputDocumentLastPageNumber(); pageNumber++) {
         // Proceed?
         proceed = true;

         // Proceed?
         if (proceed) {
            // checkAbort must return true and the status must still be SUCCESS for the page to be
            // processed. A status other than SUCCESS left by an event handler stops every later
            // page as well.
            proceed = _documentConverterJobs.checkAbort() && (_job.getStatus() == DocumentConverterJobStatus.SUCCESS);
         }

         if (proceed) {
            RasterImage rasterImage = null;
            try {

               // Proceed?
               if (proceed) {
                  proceed = _documentConverterJobs.checkAbort() && (_job.getStatus() == DocumentConverterJobStatus.SUCCESS);
               }

               // Check if the page is empty
               boolean skipPage = false;

               // Skip deleted pages
               DocumentPage page = _document.getPages().get(pageNumber - 1);
               // Deleted pages are never loaded or saved. They are still added to
               // skippedPageNumbers so the annotation output can leave them out.
               if (page.isDeleted()) {
                  skipPage = true;
               }

               // Load the page
               if (proceed && !skipPage) {
                  // This returns null when the load failed in CONTINUE error mode or when the
                  // before-load event set a status other than SUCCESS. The checks below then stop
                  // the page.
                  rasterImage = loadPage(pageNumber);
               }

               // RasterImage was null ?
               if (proceed && !skipPage) {
                  proceed = (rasterImage != null) && _documentConverterJobs.checkAbort() && (_job.getStatus() == DocumentConverterJobStatus.SUCCESS);
               }

               // Empty check
               if (proceed && !skipPage) {
                  // A page judged empty is not saved. Its number is recorded below so annotations
                  // are not written for it.
                  skipPage = isEmptyPage(_documentConverter, _job, _tracer, _isRunningInThread, pageNumber, rasterImage, emptyPageMode, annotations);
               }

               // Add the page index into the skipped pages array
               if (skipPage) {
                  // The list is handed to saveAnnotations. Annotation pages must match the output
                  // pages, which do not include skipped input pages.
                  skippedPageNumbers.add(pageNumber);
               }

               // RasterImage was null ?
               if (proceed) {
                  proceed = (rasterImage != null) && _documentConverterJobs.checkAbort() && (_job.getStatus() == DocumentConverterJobStatus.SUCCESS);
               }

               // Overlay annotations on the page image
               if (proceed && !skipPage && (_jobData.getAnnotationsMode() == DocumentConverterAnnotationsMode.OVERLAY)) {
                  // The overlay may return a different image object. The returned reference
                  // replaces the old one so the finally block disposes whichever image is current.
                  rasterImage = overlayAnnotations(pageNumber, rasterImage);
               }

               // RasterImage was null ?
               if (proceed) {
                  proceed = (rasterImage != null) && _documentConverterJobs.checkAbort() && (_job.getStatus() == DocumentConverterJobStatus.SUCCESS);
               }

               // Preprocess the page
               if (proceed && !skipPage) {
                  preprocessPage(rasterImage, pageNumber);
               }

               // RasterImage was null ?
               if (proceed) {
                  proceed = (rasterImage != null) && _documentConverterJobs.checkAbort() && (_job.getStatus() == DocumentConverterJobStatus.SUCCESS);
               }

               // Save the page
               if (proceed && !skipPage) {
                 // savePage advances _outputPageNumber only after a successful save. Skipped or
                 // failed pages therefore leave no gaps in output numbering.
                 savePage(rasterImage, pageNumber, useMultipageTemplate);
               }

               // RasterImage was null ?
               if (proceed) {
                  proceed = (rasterImage != null) && _documentConverterJobs.checkAbort() && (_job.getStatus() == DocumentConverterJobStatus.SUCCESS);
               }

            } finally {
               // The page image is disposed on every path, including exceptions thrown in STOP
               // error mode, so native image memory is not held across pages.
               if (rasterImage != null) {
                  rasterImage.dispose();
                  rasterImage = null;
               }
            }
         }
      }

      // Check if we completed anything
      if (_completedPagesCount == 0 && _job.getStatus() != DocumentConverterJobStatus.ABORTED) {

         // Throw the first exception for details
         if (_firstError != null) {
            // Throw the error
            throw RasterException.fromThrowable(_firstError);
         } else {
            // Raise an error
            throw new RasterException(RasterExceptionCode.NO_PAGES);
         }
      }

      // Save the annotations
      saveAnnotations(useMultipageTemplate, skippedPageNumbers);

      // Proceed?
      if (_documentConverterJobs.checkAbort() && (_job.getStatus() == DocumentConverterJobStatus.SUCCESS)) {
         // Linearize
         linearize();
      }
   }

   /**
    * Only the first failure is kept. It becomes the exception thrown by run() when no page was
    * completed.
    */
   private void setFirstError(Throwable t) {
      if (_firstError == null) {
         _firstError = t;
      }
   }

   /**
    * Returns true only when the mode is not NONE and the preprocessor reports the image as empty.
    * In SKIP mode, an empty page that has annotations on it returns false. In CONTINUE mode, a
    * failure here is recorded under LOAD_RASTER_PAGE and the value determined before the failure
    * is returned. In any other mode the failure is rethrown.
    */
   public static boolean isEmptyPage(DocumentConverter documentConverter, DocumentConverterJob job, Tracer tracer, boolean isRunningInThread, int pageNumber, RasterImage rasterImage, DocumentConverterEmptyPageMode emptyPageMode, AnnContainer[] annotations) {
      // Default
      boolean skipPage = false;

      // Mode is None ?
      if (emptyPageMode == DocumentConverterEmptyPageMode.NONE) {
         // Do not skip
         return skipPage;
      }

      // Save it locally
      DocumentConverterJobData jobData = job.getJobData();
      try {
         // Trace
         tracer.writeLine(jobData.getJobName(), Tracer.TraceCategory.INFO, isRunningInThread, String.format("Check empty page %1$s", pageNumber));

         // Skip empty pages
         skipPage = documentConverter.getPreprocessor().isEmptyPage(rasterImage);

         // We are in Skip mode and this is empty ?
         if (skipPage == true && emptyPageMode == DocumentConverterEmptyPageMode.SKIP) {
            // Check the page annotations
            boolean isAnnotationsEmpty = AnnotationsWorker.isEmptyOrNullContainer(annotations, pageNumber);

            // Annotations are not empty ?
            if (isAnnotationsEmpty == false) {
               // We will not skip this page
               skipPage = false;
            }
         }

         // Should we skip ?
         if (skipPage) {
            // Trace
            tracer.writeLine(jobData.getJobName(), Tracer.TraceCategory.INFO, isRunningInThread, String.format("Skipping empty page %1$s", pageNumber));
         }

      } catch (Throwable t) {
         // Get the error as a RasterException
         RasterException ex = RasterException.fromThrowable(t);

         // Trace
         tracer.writeLine(jobData.getJobName(), isRunningInThread, ex);

         // Should we continue
         if (documentConverter.getOptions().getJobErrorMode() == DocumentConverterJobErrorMode.CONTINUE) {

            // Add the error
            job.getErrors().add(DocumentConverterJobs.createError(pageNumber, DocumentConverterJobOperation.LOAD_RASTER_PAGE, ex));

            // Ignore job error mode is continue
         } else {
            // Throw the error
            throw ex;
         }
      }

      // This is false for NONE mode or when the check failed before the preprocessor answered.
      return skipPage;
   }

   /**
    * Returns the image to use from here on, which may be a new object from AnnotationsWorker. A
    * before-event that sets a status other than SUCCESS leaves the image untouched.
    */
   private RasterImage overlayAnnotations(int pageNumber, RasterImage rasterImage) {
      // Try
      try {
         // Trace
         _tracer.writeLine(_jobData.getJobName(), Tracer.TraceCategory.INFO, _isRunningInThread, String.format("Overlay annotations on page %1$s", pageNumber));

         // Before
         DocumentConverterJobEvent e = new DocumentConverterJobEvent(this);
         e.setValues(_job, false, DocumentConverterJobOperation.OVERLAY_ANNOTATIONS, _document, null, null, null, rasterImage, null, null, pageNumber, _outputPageNumber, _jobData.getAnnotationsMode());

         // Raise the event
         _job.setStatus(_documentConverterJobs.doJobOperation(e, _job.getStatus()));

         // Check the status
         if (_job.getStatus() == DocumentConverterJobStatus.SUCCESS) {
            // Change the color depth
            if (rasterImage.getBitsPerPixel() < _jobData.getRasterImageBitsPerPixel()) {
               // Apply the command
               ColorResolutionCommand colorres = new ColorResolutionCommand(ColorResolutionCommandMode.IN_PLACE, _jobData.getRasterImageBitsPerPixel(), RasterByteOrder.BGR, RasterDitheringMethod.NONE, ColorResolutionCommandPaletteFlags.OPTIMIZED.getValue(), null);
               // Low bit-depth images are promoted in place to the job's requested depth before
               // drawing, so annotations are rendered at the output depth. Nothing happens when
               // the requested depth is 0 or not higher than the image's depth.
               colorres.run(rasterImage);
            }

            // Get the document page
            DocumentPage page = _document.getPages().get(pageNumber - 1);

            // Overlay the annotations
            rasterImage = AnnotationsWorker.overlayAnnotations(_job, _job.getDocumentConverter().getAnnRenderingEngineInstance(), page, pageNumber, rasterImage);

            // After
            e.setValues(_job, true, DocumentConverterJobOperation.OVERLAY_ANNOTATIONS, _document, null, null, null, rasterImage, null, null, pageNumber, _outputPageNumber, _jobData.getAnnotationsMode());

            // Raise the event
            _job.setStatus(_documentConverterJobs.doJobOperation(e, _job.getStatus()));
         }

      } catch (Throwable t) {
         // Get the error as a RasterException
         RasterException ex = RasterException.fromThrowable(t);

         // Trace
         _tracer.writeLine(_jobData.getJobName(), _isRunningInThread, ex);

         // Should we continue
         if (_documentConverter.getOptions().getJobErrorMode() == DocumentConverterJobErrorMode.CONTINUE) {

            // Add the error
            setFirstError(t);
            _job.getErrors().add(DocumentConverterJobs.createError(pageNumber, DocumentConverterJobOperation.OVERLAY_ANNOTATIONS, ex));

            // Ignore job error mode is continue
         } else {
            // Throw the error
            throw ex;
         }
      }

      // In CONTINUE error mode, a failure returns the image passed in or the one last assigned, so
      // the page can still be saved without the overlay.
      return rasterImage;
   }

   /**
    * Loads the page at original size and applies redaction and view perspective, in that order.
    * Returns null on failure in CONTINUE mode or when an event cancels the load.
    */
   private RasterImage loadPage(int pageNumber) {
      // Result
      RasterImage rasterImage = null;

      // Try
      try {
         // Set the status
         _job.setStatus(DocumentConverterJobStatus.SUCCESS);

         // Trace
         _tracer.writeLine(_jobData.getJobName(), Tracer.TraceCategory.INFO, _isRunningInThread, String.format("Load page %1$s", pageNumber));

         // Before
         DocumentConverterJobEvent e = new DocumentConverterJobEvent(this);
         e.setValues(_job, false, DocumentConverterJobOperation.LOAD_RASTER_PAGE, _document, null, null, null, null, null, null, pageNumber, _outputPageNumber, _jobData.getAnnotationsMode());

         // Raise the event
         _job.setStatus(_documentConverterJobs.doJobOperation(e, _job.getStatus()));

         // Check the status
         if (_job.getStatus() == DocumentConverterJobStatus.SUCCESS) {
            // Finally get the RasterImage
            DocumentPage page = _document.getPages().get(pageNumber - 1);
            TimeLogger.mark();
            // The status is reset to SUCCESS at the start of each page step, so a value from the
            // previous page's event does not block this one.
            rasterImage = page.internalGetImageOriginalSize();
            TimeLogger.add("Document.GetImageOriginalSize", pageNumber);

            // Check if we need to redact the image
            if (AnnotationsWorker.needsRedact(_document, page)) {
               TimeLogger.mark();
               // Redact
               page.internalApplyImageRedaction(rasterImage, ApplyRedactionType.CONVERSION);
               TimeLogger.add("DocumentPage.ApplyImageRedaction", pageNumber);
            }

            // Apply the image perspective
            if (page.getViewPerspective() != RasterViewPerspective.TOP_LEFT) {
               TimeLogger.mark();
               // Perspective is applied after redaction, so redaction works on the image as stored
               // and the saved output is upright.
               page.applyImageViewPerspective(rasterImage, true);
               TimeLogger.add("DocumentPage.ApplyImageViewPerspective", pageNumber);
            }

            // After
            e.setValues(_job, true, DocumentConverterJobOperation.LOAD_RASTER_PAGE, _document, null, null, null, rasterImage, null, null, pageNumber, _outputPageNumber, _jobData.getAnnotationsMode());

            // Raise the event
            _job.setStatus(_documentConverterJobs.doJobOperation(e, _job.getStatus()));
         }

      } catch (Throwable t) {
         // Get the error as a RasterException
         RasterException ex = RasterException.fromThrowable(t);

         // Dispose the last image
         if (rasterImage != null) {
            // An image that was partly prepared is disposed here because the caller only ever
            // receives null after a failure.
            rasterImage.dispose();
            rasterImage = null;
         }

         // Trace
         _tracer.writeLine(_jobData.getJobName(), _isRunningInThread, ex);

         // Should we continue
         if (_documentConverter.getOptions().getJobErrorMode() == DocumentConverterJobErrorMode.CONTINUE) {

            // Add the error
            setFirstError(t);
            _job.getErrors().add(DocumentConverterJobs.createError(pageNumber, DocumentConverterJobOperation.LOAD_RASTER_PAGE, ex));

            // Ignore job error mode is continue
         } else {
            // Throw the error
            throw ex;
         }
      }

      return rasterImage;
   }

   /**
    * Appends one page to the output file or stream. Any RasterCodecs options that are changed for
    * PDF passwords are restored in finally, because those options are shared by the whole
    * document.
    */
   private void savePage(RasterImage rasterImage, int pageNumber, boolean useMultipageTemplate) {

      // Codec options
      CodecsOptions savedOptions = null;

      try {

         // Set the status
         _job.setStatus(DocumentConverterJobStatus.SUCCESS);

         // Trace
         _tracer.writeLine(_jobData.getJobName(), Tracer.TraceCategory.INFO, _isRunningInThread, String.format("Saving as page %1$s", _outputPageNumber));

         // Before
         DocumentConverterJobEvent e = new DocumentConverterJobEvent(this);
         e.setValues(_job, false, DocumentConverterJobOperation.SAVE_RASTER_PAGE, _document, null, null, null, rasterImage, null, null, pageNumber, _outputPageNumber, _jobData.getAnnotationsMode());

         // Raise the event
         _job.setStatus(_documentConverterJobs.doJobOperation(e, _job.getStatus()));

         // Check the status
         if (_job.getStatus() == DocumentConverterJobStatus.SUCCESS) {

            // With an output file name or stream, the file path, bit depth and format are resolved
            // below and output files are recorded.
            if (!StringHelper.isNullOrEmpty(_jobData.getOutputDocumentFileName()) || _jobData.getOutputDocumentStream() != null) {
               // The output file name
               String outputDocumentFileName = null;

               // Writing to file
               if (_jobData.getOutputDocumentStream() == null) {

                  if (useMultipageTemplate) {
                     // With the multipage template, each output page gets its own file name built
                     // from _outputPageNumber. Otherwise every page is appended to the same file.
                     outputDocumentFileName = _documentConverter.getOptions().buildOutputDocumentFileName(_outputPageNumber, _jobData.getOutputDocumentFileName(), false);
                  } else {
                     outputDocumentFileName = _jobData.getOutputDocumentFileName();
                  }
               }

               // Get the raster image saving frame options
               int outBitsPerPixel = _jobData.getRasterImageBitsPerPixel();
               RasterImageFormat outFormat = _jobData.getRasterImageFormat();
               // When the requested bit depth is 0, the real depth and compression are chosen from
               // the image's own depth.
               int imageBitsPerPixel = rasterImage.getBitsPerPixel();

               // No bit depth requested ?
               if (outBitsPerPixel == 0) {
                  // Pick the bit depth and compression from the image bit depth:
                  // 1-bit images stay 1-bit, all others are saved as 24-bit
                  switch (outFormat) {
                     case TIF:
                        // For example, an 8-bit page with format TIF and depth 0 is saved as
                        // 24-bit TIF_JPEG_411, while a 1-bit page is saved as CCITT_GROUP4.
                        if (imageBitsPerPixel == 1) {
                           outBitsPerPixel = 1;
                           outFormat = RasterImageFormat.CCITT_GROUP4;
                        } else {
                           outBitsPerPixel = 24;
                           outFormat = RasterImageFormat.TIF_JPEG_411;
                        }
                        break;
                     case RAS_PDF:
                        // Get the PDF options
                        PdfDocumentOptions documentWriterPdfOptions = (PdfDocumentOptions)_documentWriterInstance.getOptions(DocumentFormat.PDF);

                        // Raster PDF follows the compression settings of the PDF document writer,
                        // so raster and writer-based PDF output compress alike.
                        if (imageBitsPerPixel == 1) {
                           outBitsPerPixel = 1;
                           outFormat = documentWriterPDFFormatToRaster(documentWriterPdfOptions.getOneBitImageCompression());
                        } else {
                           outBitsPerPixel = 24;
                           outFormat = documentWriterPDFFormatToRaster(documentWriterPdfOptions.getColoredImageCompression());
                        }
                        
                        // The options are cloned before the passwords are set. The finally block
                        // puts the clone back, so later saves and other users of the same
                        // RasterCodecs do not keep these passwords.
                        if (!StringHelper.isNullOrEmpty(documentWriterPdfOptions.getOwnerPassword()) || !StringHelper.isNullOrEmpty(documentWriterPdfOptions.getUserPassword())) {
                           // Save the last options
                           savedOptions = _document.getRasterCodecs().getOptions().clone();

                           // Set the new options
                           _document.getRasterCodecs().getOptions().getPdf().getSave().setOwnerPassword(documentWriterPdfOptions.getOwnerPassword());
                           _document.getRasterCodecs().getOptions().getPdf().getSave().setUserPassword(documentWriterPdfOptions.getUserPassword());
                        }
                        break;
                     default:
                        // Nothing to handle
                        break;
                  }
               }

               // Save
               if (_jobData.getOutputDocumentStream() == null) {
                  // File
                  _document.getRasterCodecs().save(rasterImage, outputDocumentFileName, outFormat, outBitsPerPixel, 1, -1, -1, CodecsSavePageMode.APPEND);
               } else {
                  // Stream
                  _document.getRasterCodecs().save(rasterImage, _jobData.getOutputDocumentStream(), outFormat, outBitsPerPixel, 1, -1, -1, CodecsSavePageMode.APPEND);
               }

               // Add the output file
               _job.addOutputFile(outputDocumentFileName);

               // Check if we need to add the output document file
               if (_outputPageNumber == 1 || useMultipageTemplate) {
                  // A single output file is recorded once, on the first output page. With a
                  // template, every page is a separate document file.
                  _job.addDocumentFile(outputDocumentFileName);
               }

               // Increment the output page counter
               _outputPageNumber++;

               // Increment completed pages count
               _completedPagesCount++;

               // After
               e.setValues(_job, true, DocumentConverterJobOperation.SAVE_RASTER_PAGE, _document, null, null, null, rasterImage, null, null, pageNumber, _outputPageNumber, _jobData.getAnnotationsMode());
            } else {
               // Get the job data stream
               ILeadStream stream = _jobData.getOutputDocumentStream();

               // Save the file
               _document.getRasterCodecs().save(rasterImage, stream, _jobData.getRasterImageFormat(), _jobData.getRasterImageBitsPerPixel(), 1, -1, -1, CodecsSavePageMode.APPEND);

               if (_outputPageNumber == 1) {

               }

               // Increment the output page counter
               _outputPageNumber++;

               // Increment completed pages count
               _completedPagesCount++;

               // After
               e.setValues(_job, true, DocumentConverterJobOperation.SAVE_RASTER_PAGE, _document, null, null, null, rasterImage, null, null, pageNumber, _outputPageNumber, _jobData.getAnnotationsMode());
            }

            // Raise the event
            _job.setStatus(_documentConverterJobs.doJobOperation(e, _job.getStatus()));
         }

      } catch (Throwable t) {
         // Get the error as a RasterException
         RasterException ex = RasterException.fromThrowable(t);

         // Trace
         _tracer.writeLine(_jobData.getJobName(), _isRunningInThread, ex);

         // Should we continue
         if (_documentConverter.getOptions().getJobErrorMode() == DocumentConverterJobErrorMode.CONTINUE) {

            // Add the error
            setFirstError(t);
            _job.getErrors().add(DocumentConverterJobs.createError(pageNumber, DocumentConverterJobOperation.SAVE_RASTER_PAGE, ex));
         } else {
            // Throw the error
            throw ex;
         }
      } finally {
         // Restoring the options also runs when the save throws, because the clone was taken
         // before any option changed.
         if (savedOptions != null) {
            _document.getRasterCodecs().setOptions(savedOptions);
         }
      }
   }

   /**
    * Maps the writer's colored compression to a raster PDF format. LZW and FLATE map to
    * RAS_PDF_LZW, any JPX variant maps to RAS_PDF_JPX, and anything else falls back to
    * RAS_PDF_JPEG_411.
    */
   private static RasterImageFormat documentWriterPDFFormatToRaster(ColoredImageCompressionType format) {
      RasterImageFormat rasFormat = RasterImageFormat.RAS_PDF_JPEG_411;

      switch (format) {
         case LZW:
              case FLATE:
              rasFormat = RasterImageFormat.RAS_PDF_LZW;
                   break;

                 case FLATE_JPX:
                 case LZW_JPX:
                 case JPX:
                 rasFormat =  RasterImageFormat.RAS_PDF_JPX;
                    break;

                 default:
                   break;
      }
      return rasFormat;
   }

   /**
    * Maps the writer's one-bit compression. FLATE and LZW map to RAS_PDF_LZW, the fax types map to
    * their G3 or G4 formats, and anything else falls back to RAS_PDF_JBIG2.
    */
   private static RasterImageFormat documentWriterPDFFormatToRaster(OneBitImageCompressionType format) {
      RasterImageFormat rasFormat = RasterImageFormat.RAS_PDF_JBIG2;

      switch (format) {
         case FLATE:
         case LZW:
              rasFormat = RasterImageFormat.RAS_PDF_LZW;
              break;
              
         case FAX_G31D:
            rasFormat = RasterImageFormat.RAS_PDF_G3_1D;
            break;

         case FAX_G32D:
            rasFormat = RasterImageFormat.RAS_PDF_G3_2D;
            break;

         case FAX_G4:
            rasFormat = RasterImageFormat.RAS_PDF_G4;
            break;

         default:
            break;
      }
      return rasFormat;
   }

   /**
    * Runs the converter's preprocessor on the image in place, so the saved page reflects its
    * changes.
    */
   private void preprocessPage(RasterImage rasterImage, int pageNumber) {
      try {

         // Set the status
         _job.setStatus(DocumentConverterJobStatus.SUCCESS);

         // Trace
         _tracer.writeLine(_jobData.getJobName(), Tracer.TraceCategory.INFO, _isRunningInThread, String.format("Preprocessing page %1$s", pageNumber));

         // Before
         DocumentConverterJobEvent e = new DocumentConverterJobEvent(this);
         e.setValues(_job, false, DocumentConverterJobOperation.PREPROCESS_PAGE, _document, null, null, null, rasterImage, null, null, pageNumber, _outputPageNumber, _jobData.getAnnotationsMode());

         // Raise the event
         _job.setStatus(_documentConverterJobs.doJobOperation(e, _job.getStatus()));

         // Check the status
         if (_job.getStatus() == DocumentConverterJobStatus.SUCCESS) {
            // Preprocess the page
            _documentConverter.getPreprocessor().preprocessRasterImage(rasterImage);

            // After
            e.setValues(_job, true, DocumentConverterJobOperation.PREPROCESS_PAGE, _document, null, null, null, rasterImage, null, null, pageNumber, _outputPageNumber, _jobData.getAnnotationsMode());

            // Raise the event
            _job.setStatus(_documentConverterJobs.doJobOperation(e, _job.getStatus()));
         }

      } catch (Throwable t) {
         // Get the error as a RasterException
         RasterException ex = RasterException.fromThrowable(t);

         // Trace
         _tracer.writeLine(_jobData.getJobName(), _isRunningInThread, ex);

         // Should we continue
         if (_documentConverter.getOptions().getJobErrorMode() == DocumentConverterJobErrorMode.CONTINUE) {

            // Add the error
            setFirstError(t);
            _job.getErrors().add(DocumentConverterJobs.createError(pageNumber, DocumentConverterJobOperation.PREPROCESS_PAGE, ex));

            // Ignore job error mode is continue
         } else {
            // Throw the error
            throw ex;
         }
      }
   }

   /**
    * Runs once after all pages. It applies only when the job format is a PDF and the codecs PDF
    * save options ask for linearized output.
    */
   private void linearize() {
      // Check
      boolean doLinearize = RasterCodecs.isPdf(_jobData.getRasterImageFormat()) && _document.getRasterCodecs().getOptions().getPdf().getSave().getLinearized();
      if (!doLinearize) {
         return;
      }

      // Try
      try {
         // Set the status
         _job.setStatus(DocumentConverterJobStatus.SUCCESS);

         // Trace
         _tracer.writeLine(_jobData.getJobName(), Tracer.TraceCategory.INFO, _isRunningInThread, "Linearizing document");

         // Before
         DocumentConverterJobEvent e = new DocumentConverterJobEvent(this);
         e.setValues(_job, false, DocumentConverterJobOperation.LINEARIZE_DOCUMENT, _document, null, null, null, null, null, null, 0, 0, _jobData.getAnnotationsMode());

         // Raise the event
         _job.setStatus(_documentConverterJobs.doJobOperation(e, _job.getStatus()));

         // Check the status
         if (_job.getStatus() == DocumentConverterJobStatus.SUCCESS) {
            // Get the document stream
            ILeadStream documentStream = _jobData.getOutputDocumentStream();

            // Stream output
            if (documentStream != null) {
               // Seek to the first byte
               if (documentStream.canSeek()) {
                  // Linearizing reads the whole stream, so it is rewound first. A stream that
                  // cannot seek is passed on from its current position.
                  documentStream.seek(LeadSeekOrigin.BEGIN, 0L);
               }

               // Linearize
               PDFFile.internalLinearize(documentStream, null);
            } else {
               // Linearize
               PDFFile.internalLinearize(_jobData.getOutputDocumentFileName(), null);
            }

            // After
            e.setValues(_job, true, DocumentConverterJobOperation.LINEARIZE_DOCUMENT, _document, null, null, null, null, null, null, 0, 0, _jobData.getAnnotationsMode());

            // Raise the event
            _job.setStatus(_documentConverterJobs.doJobOperation(e, _job.getStatus()));
         }

      } catch (Throwable t) {
         // Get the error as a RasterException
         RasterException ex = RasterException.fromThrowable(t);

         // Trace
         _tracer.writeLine(_jobData.getJobName(), _isRunningInThread, ex);

         // Should we continue
         if (_documentConverter.getOptions().getJobErrorMode() == DocumentConverterJobErrorMode.CONTINUE) {

            // Add the error
            setFirstError(t);
            // Page number 0 marks this as a document-level error rather than one tied to a page.
            _job.getErrors().add(DocumentConverterJobs.createError(0, DocumentConverterJobOperation.LINEARIZE_DOCUMENT, ex));

            // Ignore job error mode is continue
         } else {
            // Throw the error
            throw ex;
         }
      }
   }

   /**
    * Hands annotation output to AnnotationsWorker, but only when it can be exported to a file or
    * stream, or embedded in a PDF or TIFF output.
    */
   private void saveAnnotations(boolean useMultipageTemplate, List<Integer> skippedPageNumbers) {
      // Keep flags
      boolean exportAnnotations = false;
      boolean embedAnnotations = false;
      RasterImageFormat embedImageFormat = RasterImageFormat.UNKNOWN;

      // Get the annotations mode
      switch (_jobData.getAnnotationsMode()) {
         // Export needs either a non-empty annotations file name or a stream. Without both,
         // nothing is written.
         case EXTERNAL:
            // Can export ?
            exportAnnotations = !StringHelper.isNullOrEmpty(_jobData.getOutputAnnotationsFileName()) || _jobData.getOutputAnnotationsStream() != null;
            break;
         // Embedding is decided by the output MIME type. Only PDF and TIFF can carry annotations,
         // and any other type leaves embedImageFormat as UNKNOWN, which turns embedding off.
         case EMBED:
            // Get the mime type
            String mimeType = RasterCodecs.getMimeType(_jobData.getRasterImageFormat());

            // Check if it's PDF ?
            if (mimeType.compareTo("application/pdf") == 0) {
               // We can embed in PDF
               embedImageFormat = RasterImageFormat.RAS_PDF;
            } else if (mimeType.compareTo("image/tiff") == 0) {
               // We can embed in TIFF
               embedImageFormat = RasterImageFormat.TIF;
            } 
               
            // Can we embed
            embedAnnotations = (embedImageFormat != RasterImageFormat.UNKNOWN);
            break;
         default:
            break;
      }

      // Save the annotations if needed
      if (exportAnnotations || embedAnnotations) {
         // Create the worker
         AnnotationsWorker annotationsWorker = new AnnotationsWorker(_documentConverterJobs, _document, _job, _jobData, _isRunningInThread, useMultipageTemplate, exportAnnotations, embedAnnotations, embedImageFormat, skippedPageNumbers);

         // Export and/or embed the annotations
         annotationsWorker.run();
      }
   }
}

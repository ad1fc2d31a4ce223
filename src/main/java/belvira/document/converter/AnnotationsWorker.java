/*
 * Applies a conversion job's annotations page by page once the document has been written. Each
 * page's container is loaded, then either saved to an annotations file or stream, or embedded into
 * the output document. For TIFF output the embed path writes a page tag at once, but PDF
 * annotations are collected and written in one pass at the end. Each step raises a before and an
 * after job event through the shared jobs object, and the status that comes back gates the next
 * step. _outputPageNumber is shared state, advanced by the save, embed and no-container paths so
 * output numbering follows the written pages; errors are traced, then rethrown or recorded per the
 * job error mode.
 */
package belvira.document.converter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import belvira.ILeadStream;
import belvira.LeadSeekOrigin;
import belvira.LeadStreamFactory;
import belvira.RasterDefaults;
import belvira.RasterException;
import belvira.RasterImage;
import belvira.RasterImageFormat;
import belvira.RasterTagMetadata;
import belvira.RasterTagMetadataDataType;
import belvira.RasterViewPerspective;
import belvira.annotations.engine.AnnCodecs;
import belvira.annotations.engine.AnnContainer;
import belvira.annotations.engine.AnnFormat;
import belvira.annotations.engine.AnnRenderingEngine;
import belvira.annotations.engine.AnnSerializeObjectEvent;
import belvira.annotations.engine.AnnSerializeObjectListener;
import belvira.annotations.engine.AnnSerializeOptions;
import belvira.codecs.CodecsPdfSaveOptions;
import belvira.document.DocumentPage;
import belvira.document.DocumentRedactionMode;
import belvira.document.LEADDocument;
import belvira.document.internal.AnnTransientObject;
import belvira.document.internal.ApplyRedactionType;
import belvira.document.internal.InternalTools;
import belvira.document.writer.DocumentFormat;
import belvira.document.writer.DocumentWriter;
import belvira.document.writer.PdfDocumentOptions;
import belvira.internal.StringHelper;
import belvira.pdf.PDFAnnotation;
import belvira.pdf.PDFFile;
import belvira.pdf.annotations.AnnPDFConvertor;

/**
 * Used through run, which must be called first because it sets _documentConverter and _tracer, and
 * every private step relies on both.
 */
class AnnotationsWorker {
   private DocumentConverter _documentConverter;
   private DocumentConverterJobs _documentConverterJobs;
   private LEADDocument _document;
   private DocumentConverterJob _job;
   private DocumentConverterJobData _jobData;
   private boolean _isRunningInThread;
   private boolean _useMultipageTemplate;
   private boolean _exportAnnotations;
   private boolean _embedAnnotations;
   private RasterImageFormat _embedImageFormat;
   private Tracer _tracer;
   /**
    * 1-based output page number, passed to job events, TIFF tag writes and per-page file names; it
    * moves on once for each page that is saved, embedded or has no container.
    */
   private int _outputPageNumber;
   /**
    * Input page numbers to leave out entirely; null means no page is skipped.
    */
   private List<Integer> _skippedPageNumbers;
   
   /**
    * True when the convert redaction mode is anything other than NONE.
    */
   public static boolean needsRedact(LEADDocument document, DocumentPage page) {
      boolean res = false;
      // Both branches give the page's own document, since the first branch only runs when the two
      // are the same object, so a page taken from another document uses that document's settings.
      LEADDocument documentToCheck = document == page.getDocument() ? document : page.getDocument();
      res = (documentToCheck.getAnnotations().getRedactionOptions().getConvertOptions().getMode() != DocumentRedactionMode.NONE);
      return res;
   }
   
   /**
    * Reads the replace character from the page's owning document, chosen as in needsRedact.
    */
   public static char getRedactReplaceCharacter(LEADDocument document, DocumentPage page) {
      char res = 0;
      LEADDocument documentToCheck = document == page.getDocument() ? document : page.getDocument();
      res = documentToCheck.getAnnotations().getRedactionOptions().getConvertOptions().getReplaceCharacter(); 
      return res;
   }
   
   /**
    * Reads the intersection percentage from the page's owning document, chosen as in needsRedact.
    */
   public static int getRedactionIntersectionPercentage(LEADDocument document, DocumentPage page) {
      int res = 0;
      LEADDocument documentToCheck = document == page.getDocument() ? document : page.getDocument();
      res = documentToCheck.getAnnotations().getRedactionOptions().getConvertOptions().getIntersectionPercentage();
      return res;
   }
   
   /**
    * Renders a page's annotations onto rasterImage and returns the image the engine gives back; a
    * container the job supplies for this page number takes priority over the page's own
    * annotations, which are fetched with conversion redaction applied.
    */
   public static RasterImage overlayAnnotations(DocumentConverterJob job, AnnRenderingEngine renderingEngine, DocumentPage page, int pageNumber, RasterImage rasterImage) {
      AnnContainer annContainer = job.getOverwriteAnnotationContainer(pageNumber);
      if (annContainer == null) {
         annContainer = page.internalGetAnnotations(false, ApplyRedactionType.CONVERSION);
      }
      // Container coordinates are moved into the page's view perspective when the page isn't
      // top-left and the two perspectives differ.
      if (page.getViewPerspective() != RasterViewPerspective.TOP_LEFT && page.getViewPerspective() != annContainer.getViewPerspective()) {
         page.applyAnnotationsViewPerspective(annContainer, true);
      }
      if (annContainer != null) {
         rasterImage = renderingEngine.renderOnImage(annContainer, rasterImage);
      }
      return rasterImage;
   }
   
   /**
    * The first non-null container whose page number matches decides, and it counts as empty when
    * it has no children; a null or empty array, or no match, also counts as empty. Example: with
    * containers for pages 1 and 3, asking for page 2 gives true.
    */
   public static boolean isEmptyOrNullContainer(AnnContainer[] annotations, int pageNumber) {
      boolean res;
      if ((annotations == null) || (annotations.length == 0)) {
         res = true;
      } else {
         res = true;
         for (AnnContainer annotation : annotations) {
            if ((annotation != null) && annotation.getPageNumber() == pageNumber) {
               res = annotation.getChildren().size() == 0;
               break;
            }
         }
      }
      return res;
   }
   
   public AnnotationsWorker(DocumentConverterJobs documentConverterJobs, LEADDocument document, DocumentConverterJob job, DocumentConverterJobData jobData, boolean isRunningInThread, boolean useMultipageTemplate, boolean exportAnnotations, boolean embedAnnotations, RasterImageFormat embedImageFormat, List<Integer> skippedPageNumbers) {
      _documentConverterJobs = documentConverterJobs;
      _document = document;
      _job = job;
      _jobData = jobData;
      _isRunningInThread = isRunningInThread;
      _useMultipageTemplate = useMultipageTemplate;
      _exportAnnotations = exportAnnotations;
      _embedAnnotations = embedAnnotations;
      _embedImageFormat = embedImageFormat;
      _skippedPageNumbers = skippedPageNumbers;
   }
   
   public void run() {
      boolean proceed;

      _documentConverter = _documentConverterJobs._documentConverter;
      _tracer = _documentConverter.getDiagnostics().getTracer();

      // Status starts as SUCCESS; once any step leaves another status, the remaining pages do no
      // work.
      _job.setStatus(DocumentConverterJobStatus.SUCCESS);
      _tracer.writeLine(_jobData.getJobName(), Tracer.TraceCategory.INFO, _isRunningInThread, "Processing annotations");

      List<PDFAnnotation> pdfAnnotations = null;
      _outputPageNumber = 1;

      // Counts pages that got past the skip and abort check, starting at 1, and becomes the page
      // number of the collected PDF annotations. Example: input pages 1 to 4 with page 2 skipped
      // put page 3's annotations on page 2.
      int curActualPageWritten = 1;
      boolean anyContainerExported = false;

      for (int pageNumber = _jobData.getInputDocumentFirstPageNumber(); pageNumber <= _jobData.getInputDocumentLastPageNumber(); pageNumber++) {

         proceed = true;

         if(proceed) {
            // Abort and status are checked again before each step, so a cancel or a handler's
            // non-SUCCESS status takes effect between steps.
            proceed = _documentConverterJobs.checkAbort() && (_job.getStatus() == DocumentConverterJobStatus.SUCCESS);
         }

         boolean skip = (_skippedPageNumbers != null) && _skippedPageNumbers.contains(pageNumber);
         // This continues rather than breaks, so after an abort the remaining pages are still
         // walked but do nothing.
         if(!proceed || skip) { continue; }

         AnnContainer annContainer = null;
         if(proceed) {
            proceed = _documentConverterJobs.checkAbort() && (_job.getStatus() == DocumentConverterJobStatus.SUCCESS);
         }
         if(proceed) {
            annContainer = loadAnnotations(pageNumber);
         }

         if(proceed) {
            proceed = _documentConverterJobs.checkAbort() && (_job.getStatus() == DocumentConverterJobStatus.SUCCESS);
         }
         if(proceed) {
            if(annContainer != null) {
               if(_exportAnnotations) {
                  // The |= keeps the flag true once any page was written, so the empty-output
                  // fallback after the loop runs only when no page exported.
                  anyContainerExported |= exportAnnotations(annContainer, pageNumber, _useMultipageTemplate);
               } else {
                  // Created lazily, so it stays null when no page is embedded and the final PDF
                  // pass is skipped.
                  if(pdfAnnotations == null) {
                     pdfAnnotations = new ArrayList<PDFAnnotation>();
                  }
                  // Each page collects into its own list first, so that only this page's
                  // annotations are renumbered to the written page.
                  List<PDFAnnotation> pdfAnnotationsTemp = new ArrayList<PDFAnnotation>();
                  embedAnnotations(annContainer, pageNumber, _embedImageFormat, pdfAnnotationsTemp);
                  for (PDFAnnotation ann : pdfAnnotationsTemp) {
                     ann.setPageNumber(curActualPageWritten);
                  }
                  pdfAnnotations.addAll(pdfAnnotationsTemp);
               }
            } else {
               // A page with no container still takes an output page, so numbering moves on just
               // as export and embed do on success.
               _outputPageNumber ++;
            }
         }
         
         if(proceed) {
            proceed = _documentConverterJobs.checkAbort() && (_job.getStatus() == DocumentConverterJobStatus.SUCCESS);
         }
         
         curActualPageWritten++;
      }

      // When no page was exported, an annotations file or stream is still written, from a single
      // null container.
      if(_exportAnnotations && !anyContainerExported) {
         anyContainerExported = exportAnnotations(null, 0, _useMultipageTemplate);
      }

      // Collected PDF annotations are written into the finished file only when embedding into a
      // raster PDF output and at least one annotation was gathered.
      if(_embedAnnotations && (_embedImageFormat == RasterImageFormat.RAS_PDF) && pdfAnnotations != null && pdfAnnotations.size() > 0) {
         embedPDFAnnotations(pdfAnnotations);
      }
   }

   /**
    * Raises a before event that may change the job status and, on SUCCESS, an after event that
    * carries the loaded container. Returns null when the status is not SUCCESS.
    */
   private AnnContainer loadAnnotations(int pageNumber) {
      AnnContainer annContainer = null;

      try {
         _job.setStatus(DocumentConverterJobStatus.SUCCESS);
         _tracer.writeLine(_jobData.getJobName(), Tracer.TraceCategory.INFO, _isRunningInThread, String.format("Load annotations %1$s", pageNumber));

         DocumentConverterJobEvent e = new DocumentConverterJobEvent(this);
         e.setValues(_job, false, DocumentConverterJobOperation.LOAD_ANNOTATIONS, _document, null, null, null, null, null, null, pageNumber, _outputPageNumber, _jobData.getAnnotationsMode());

         // The returned status replaces the job's, so a handler can stop this page by returning
         // anything other than SUCCESS.
         _job.setStatus(_documentConverterJobs.doJobOperation(e, _job.getStatus()));

         if(_job.getStatus() == DocumentConverterJobStatus.SUCCESS) {
            // A container the job supplies for this page replaces the page's own annotations.
            annContainer = _job.getOverwriteAnnotationContainer(pageNumber);
            if (annContainer == null) {
               // Pages are held 0-based, so input page N is at index N - 1.
               DocumentPage page = _document.getPages().get(pageNumber - 1);
               TimeLogger.mark();
               annContainer = page.internalGetAnnotations(false, ApplyRedactionType.CONVERSION);
               if (page.getViewPerspective() != RasterViewPerspective.TOP_LEFT && page.getViewPerspective() != annContainer.getViewPerspective()) {
                  page.applyAnnotationsViewPerspective(annContainer, true);
               }
               TimeLogger.add("DocumentPage.GetAnnotations", pageNumber);
            }

            e.setValues(_job, true, DocumentConverterJobOperation.LOAD_ANNOTATIONS, _document, null, null, null, null, null, annContainer, pageNumber, _outputPageNumber, _jobData.getAnnotationsMode());

            _job.setStatus(_documentConverterJobs.doJobOperation(e, _job.getStatus()));
         }
      } catch (Throwable t) {
         RasterException ex = RasterException.fromThrowable(t);

         _tracer.writeLine(_jobData.getJobName(), _isRunningInThread, ex);

         // Unless the error mode is CONTINUE the error is rethrown and ends the run; otherwise it
         // is recorded against the page, and any container already obtained is still returned.
         if (_documentConverter.getOptions().getJobErrorMode() != DocumentConverterJobErrorMode.CONTINUE) {
            throw ex;
         }

         _job.getErrors().add(DocumentConverterJobs.createError(pageNumber, DocumentConverterJobOperation.LOAD_ANNOTATIONS, ex));
      }

      return annContainer;
   }

   /**
    * Writes one container, or with null an empty annotations output, to the job's annotations file
    * or stream, and returns true once the data is written. With the multipage template each output
    * page gets its own file name built from _outputPageNumber; otherwise all pages go to one file.
    */
   private boolean exportAnnotations(AnnContainer annContainer, int pageNumber, boolean useMultipageTemplate) {
      boolean success = false;

      try {
         DocumentConverterJobEvent e = new DocumentConverterJobEvent(this);
         // The before event is raised only for a real container; the empty-output call keeps the
         // job's current status.
         if(annContainer != null) {
            _job.setStatus(DocumentConverterJobStatus.SUCCESS);
            _tracer.writeLine(_jobData.getJobName(), Tracer.TraceCategory.INFO, _isRunningInThread, String.format("Saving annotations page %1$s", _outputPageNumber));

            e.setValues(_job, false, DocumentConverterJobOperation.SAVE_ANNOTATIONS, _document, null, null, null, null, null, annContainer, pageNumber, _outputPageNumber, _jobData.getAnnotationsMode());

            _job.setStatus(_documentConverterJobs.doJobOperation(e, _job.getStatus()));
         }

         if(_job.getStatus() == DocumentConverterJobStatus.SUCCESS) {
            String outputAnnotationsFileName = null;
            // A file name is chosen only when no output stream is set; with a stream it stays
            // null.
            if(_jobData.getOutputAnnotationsStream() == null) {
               if(useMultipageTemplate) {
                  outputAnnotationsFileName = _documentConverter.getOptions().buildOutputDocumentFileName(_outputPageNumber, _jobData.getOutputAnnotationsFileName(), false);
               } else {
                  outputAnnotationsFileName = _jobData.getOutputAnnotationsFileName();
               }
            }

            if(annContainer != null) {
               if(outputAnnotationsFileName != null) {
                  String xmlData = null;
                  File f = new File(outputAnnotationsFileName);
                  // XML already in the file is read before the open below truncates it, and is
                  // handed to the save together with the output page number.
                  if(f.exists()) {
                     byte[] xmlDataBytes = Files.readAllBytes(f.toPath());
                     xmlData = new String(xmlDataBytes, "UTF-8");
                  }
                  FileOutputStream fos = new FileOutputStream(outputAnnotationsFileName);
                  try {
                     doSaveAnnotations(fos, null, xmlData, annContainer, _outputPageNumber);
                  } finally {
                     fos.close();
                  }
               } else {
                  ILeadStream stream = _jobData.getOutputAnnotationsStream();
                  // The stream is read in full and then rewound to be rewritten, so it must allow
                  // reading, seeking and writing.
                  if(stream.canRead() && stream.canSeek() && stream.canWrite()) {
                     stream.seek(LeadSeekOrigin.BEGIN, 0);

                     String xmlData = new String(InternalTools.streamToData(stream), "UTF-8");
                     stream.seek(LeadSeekOrigin.BEGIN, 0);

                     doSaveAnnotations(null, stream, xmlData, annContainer, _outputPageNumber);
                  } else {
                     throw new RuntimeException("Invalid LeadStream type");
                  }
               }
            } else {
               AnnCodecs annCodecs = new AnnCodecs();
               // An array holding one null entry is saved as the whole set, which gives the
               // annotations output when no page had a container.
               AnnContainer[] containers = new AnnContainer[1];
               containers[0] = null;

               if(outputAnnotationsFileName != null) {
                  FileOutputStream fos = new FileOutputStream(outputAnnotationsFileName);
                  try {
                     annCodecs.saveAll(fos, containers, AnnFormat.ANNOTATIONS);
                  } finally {
                     fos.close();
                  }
               } else {
                  ILeadStream stream = _jobData.getOutputAnnotationsStream();
                  stream.seek(LeadSeekOrigin.BEGIN, 0);
                  annCodecs.saveAll(stream, containers, AnnFormat.ANNOTATIONS);
               }
            }

            success = true;
            // With stream output the name recorded here is null.
            _job.addOutputFile(outputAnnotationsFileName);

            // A single shared file is registered once, on output page 1, while per-page template
            // files are each registered. Example: three pages without the template register the
            // file only when page 1 is saved.
            if(annContainer == null || _outputPageNumber == 1 || _useMultipageTemplate) {
               _job.addAnnotationsFile(outputAnnotationsFileName);
            }

            if(annContainer != null) {
               // Advanced before the after event, so that event sees the next output page number.
               _outputPageNumber ++;

               e.setValues(_job, true, DocumentConverterJobOperation.SAVE_ANNOTATIONS, _document, null, null, null, null, null, annContainer, pageNumber, _outputPageNumber, _jobData.getAnnotationsMode());

               _job.setStatus(_documentConverterJobs.doJobOperation(e, _job.getStatus()));
            }
         }
      } catch (Throwable t) {
         RasterException ex = RasterException.fromThrowable(t);

         _tracer.writeLine(_jobData.getJobName(), _isRunningInThread, ex);

         if (_documentConverter.getOptions().getJobErrorMode() != DocumentConverterJobErrorMode.CONTINUE) {
            throw ex;
         }

         _job.getErrors().add(DocumentConverterJobs.createError(pageNumber, DocumentConverterJobOperation.SAVE_ANNOTATIONS, ex));
      }

      return success;
   }

   /**
    * Saves annContainer to whichever target is non-null, preferring outputStream, and passes
    * xmlData and pageNumber on to the codec's save.
    */
   private void doSaveAnnotations(OutputStream outputStream, ILeadStream leadStream, String xmlData, AnnContainer annContainer, int pageNumber) {
      AnnCodecs codecs = new AnnCodecs();
      // While conversion redaction is on, transient annotation objects are left out of the
      // serialized output.
      if(_document.getAnnotations().getRedactionOptions().getConvertOptions().getMode() != DocumentRedactionMode.NONE) {
         codecs.setSerializeOptions(new AnnSerializeOptions());
         codecs.getSerializeOptions().addSerializeObjectListener(new AnnSerializeObjectListener() {
            @Override
            public void serializeObject(AnnSerializeObjectEvent event) {
               if(event.getAnnObject() instanceof AnnTransientObject) {
                  event.setSkipObject(true);
               }
            }
         });
      }

      if(outputStream != null) {
         codecs.save(outputStream, annContainer, AnnFormat.ANNOTATIONS, xmlData, pageNumber);
      } else {
         codecs.save(leadStream, annContainer, AnnFormat.ANNOTATIONS, xmlData, pageNumber);
      }

   }

   /**
    * Embeds one page's annotations. For TIFF output they are serialized and written as a tag of
    * the current output page; for any other format they are converted to PDF annotations and
    * appended to pdfAnnotations for the final pass.
    */
   private void embedAnnotations(AnnContainer annContainer, int pageNumber, RasterImageFormat embedImageFormat, List<PDFAnnotation> pdfAnnotations) {
      try {
         _job.setStatus(DocumentConverterJobStatus.SUCCESS);
         _tracer.writeLine(_jobData.getJobName(), Tracer.TraceCategory.INFO, _isRunningInThread, String.format("Embedding annotations page %1$s", _outputPageNumber));

         DocumentConverterJobEvent e = new DocumentConverterJobEvent(this);
         e.setValues(_job, false, DocumentConverterJobOperation.EMBED_ANNOTATIONS, _document, null, null, null, null, null, annContainer, pageNumber, _outputPageNumber, _jobData.getAnnotationsMode());

         _job.setStatus(_documentConverterJobs.doJobOperation(e, _job.getStatus()));

         if(_job.getStatus() == DocumentConverterJobStatus.SUCCESS) {
            if(embedImageFormat == RasterImageFormat.TIF) {
               ByteArrayOutputStream ms = new ByteArrayOutputStream();
               try {
                  TimeLogger.mark();
                  // Saved as page 1 with no existing XML, since each tag holds only this page's
                  // annotations.
                  doSaveAnnotations(ms, null, null, annContainer, 1);
                  TimeLogger.add("AnnCodecs.Save", pageNumber);

                  // Serialized annotations are stored in a TIFF tag of the output page
                  RasterTagMetadata tag = new RasterTagMetadata(0x80A4, RasterTagMetadataDataType.BYTE, ms.toByteArray());
                  TimeLogger.mark();
                  // The tag is written to the output file by name, or to the output stream when
                  // one is set, at page _outputPageNumber.
                  if(_jobData.getOutputDocumentStream() == null) {
                     _document.getRasterCodecs().writeTag(LeadStreamFactory.create(_jobData.getOutputDocumentFileName()), _outputPageNumber, tag);
                  } else {
                     _document.getRasterCodecs().writeTag(_jobData.getOutputDocumentStream(), _outputPageNumber, tag);
                  }
                  TimeLogger.add("RasterCodecs.WriteTag", pageNumber);
               } finally {
                  ms.close();
               }
            } else {
               DocumentPage documentPage = _document.getPages().get(pageNumber - 1);
               double pdfPageHeight;
               if(documentPage.isViewPerspectiveRotated()) {
                  // The page size is divided by 10 to give the height passed to the converter;
                  // when the view is rotated the sides swap, so the width is used. Example: a
                  // height of 11000 gives 1100.0.
                  pdfPageHeight = documentPage.getSize().getWidth() / 10.0;
               } else {
                  pdfPageHeight = documentPage.getSize().getHeight() / 10.0;
               }
               TimeLogger.mark();
               AnnPDFConvertor.convertToPDF(annContainer, pdfAnnotations, pdfPageHeight);
               TimeLogger.add("AnnPDFConvertor.ConvertToPDF", pageNumber);
            }
            // Advanced only on success, so a page that stops or fails leaves the output numbering
            // as it was.
            _outputPageNumber ++;

            e.setValues(_job, true, DocumentConverterJobOperation.EMBED_ANNOTATIONS, _document, null, null, null, null, null, annContainer, pageNumber, _outputPageNumber, _jobData.getAnnotationsMode());

            _job.setStatus(_documentConverterJobs.doJobOperation(e, _job.getStatus()));
         }
      } catch (Throwable t) {
         RasterException ex = RasterException.fromThrowable(t);

         _tracer.writeLine(_jobData.getJobName(), _isRunningInThread, ex);

         if (_documentConverter.getOptions().getJobErrorMode() != DocumentConverterJobErrorMode.CONTINUE) {
            throw ex;
         }

         _job.getErrors().add(DocumentConverterJobs.createError(pageNumber, DocumentConverterJobOperation.EMBED_ANNOTATIONS, ex));
      }
   }

   /**
    * Writes all collected PDF annotations into the finished output PDF, opening it with a password
    * when the PDF settings mark it protected.
    */
   private void embedPDFAnnotations(List<PDFAnnotation> pdfAnnotations) {
      try {
         _job.setStatus(DocumentConverterJobStatus.SUCCESS);
         _tracer.writeLine(_jobData.getJobName(), Tracer.TraceCategory.INFO, _isRunningInThread, "Embedding annotations");

         DocumentConverterJobEvent e = new DocumentConverterJobEvent(this);
         e.setValues(_job, false, DocumentConverterJobOperation.SAVE_ANNOTATIONS, _document, null, null, null, null, null, null, 1, 1, _jobData.getAnnotationsMode());

         _job.setStatus(_documentConverterJobs.doJobOperation(e, _job.getStatus()));
         if(_job.getStatus() == DocumentConverterJobStatus.SUCCESS) {
            TimeLogger.mark();

            PDFFile pdfFile = null;
            String tempFile = null;

            boolean isProtected = false;
            String ownerPassword = null;
            String userPassword = null;
            String password = null;

            // Protection comes from the document writer's PDF options when the job's output format
            // is PDF, and otherwise from the raster codecs' PDF save options.
            if(_jobData.getDocumentFormat() == DocumentFormat.PDF) {
               // A converter without a writer of its own writes with the default options.
               DocumentWriter writer = _documentConverter.getDocumentWriterInstance();
               PdfDocumentOptions pdfOptions = writer != null ? (PdfDocumentOptions)writer.getOptions(DocumentFormat.PDF) : new PdfDocumentOptions();
               isProtected = pdfOptions.getProtected();
               if(isProtected) {
                  ownerPassword = pdfOptions.getOwnerPassword();
                  userPassword = pdfOptions.getUserPassword();
               }
            } else {
               CodecsPdfSaveOptions pdfOptions = _document.getRasterCodecs().getOptions().getPdf().getSave();
               isProtected = pdfOptions.getUse128BitEncryption();
               if(isProtected) {
                  ownerPassword = pdfOptions.getOwnerPassword();
                  userPassword = pdfOptions.getUserPassword();
               }
            }

            if(isProtected) {
               // The owner password is preferred, with the user password as fallback; if neither
               // is set, the file is opened with a null password.
               password = ownerPassword;
               if(StringHelper.isNullOrEmpty(password)) {
                  password = userPassword;
               }
               if(StringHelper.isNullOrEmpty(password)) {
                  isProtected = false;
               }
            }

            try {
               ILeadStream documentStream = _jobData.getOutputDocumentStream();
               // A stream output is rewound and copied to a temporary file, which is opened and
               // annotated, then copied back over the stream from its start.
               if(documentStream != null) {
                  if(documentStream.canSeek()) {
                     documentStream.seek(LeadSeekOrigin.BEGIN, 0);
                  }
                  tempFile = RasterDefaults.getTemporaryFileName();
                  InternalTools.streamToFile(documentStream, tempFile);
                  pdfFile = new PDFFile(tempFile, password);
               } else {
                  pdfFile = new PDFFile(_jobData.getOutputDocumentFileName(), password);
               }
               TimeLogger.add("new PDFFile", 0);

               TimeLogger.mark();
               pdfFile.writeAnnotations(pdfAnnotations, null);
               TimeLogger.add("PDFFile.WriteAnnotations", 0);

               if(documentStream != null) {
                  if(documentStream.canSeek()) {
                     documentStream.seek(LeadSeekOrigin.BEGIN, 0);
                  }
                  InternalTools.fileToStream(tempFile, documentStream);
               }
            } finally {
               // The temporary file is deleted even when opening or writing fails.
               RasterDefaults.deleteTemporaryFile(tempFile);
            }

            // Both page numbers of the before and after events are 1, since this pass covers the
            // whole document.
            e.setValues(_job, true, DocumentConverterJobOperation.SAVE_ANNOTATIONS, _document, null, null, null, null, null, null, 1, 1, _jobData.getAnnotationsMode());
            _job.setStatus(_documentConverterJobs.doJobOperation(e, _job.getStatus()));
         }
      } catch (Throwable t) {
         RasterException ex = RasterException.fromThrowable(t);

         _tracer.writeLine(_jobData.getJobName(), _isRunningInThread, ex);

         if (_documentConverter.getOptions().getJobErrorMode() != DocumentConverterJobErrorMode.CONTINUE) {
            throw ex;
         }

         // Errors from this pass are recorded against page 1.
         _job.getErrors().add(DocumentConverterJobs.createError(1, DocumentConverterJobOperation.SAVE_ANNOTATIONS, ex));
      }
   }
}

/*
 * Converts editable document content into output files or streams, and turns a loaded document
 * back into an editable file. The public overloads check their arguments, wrap text, file names or
 * documents in streams, and pass them to the private stream-to-stream convertEditableContentData.
 * That method chooses a path by target format. XLS and XLSX go through a spreadsheet method found
 * by reflection. PDF goes through an intermediate DOCX, and every other format goes straight to
 * DocumentWriter. internalToEditableDocument first tries to pull an embedded file out of a PDF and
 * otherwise falls back to DOCX conversion.
 */
package belvira.document.converter;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import belvira.ArgumentNullException;
import belvira.ILeadStream;
import belvira.InvalidOperationException;
import belvira.LeadDynamicStream;
import belvira.LeadSeekOrigin;
import belvira.LeadStreamFactory;
import belvira.RasterException;
import belvira.RasterImageFormat;
import belvira.document.DocumentFactory;
import belvira.document.LEADDocument;
import belvira.document.LoadDocumentOptions;
import belvira.document.internal.InternalTools;
import belvira.document.writer.DocumentFormat;
import belvira.document.writer.DocumentWriter;
import belvira.pdf.PDFFile;

/** @nodoc */
public class EditableDocumentConverter {
   /**
    * Shared by the PDF branch of convertEditableContentData and the DOCX fallback of
    * internalToEditableDocument.
    */
   private static void convertDocument(LEADDocument srcDocument, ILeadStream dstStream, DocumentFormat dstFormat) {
	    ConverterTools.convertDocument(srcDocument, dstStream, null, dstFormat);
	  }

   public static void internalToEditableDocument(LEADDocument srcDocument, ILeadStream dstStream) {
      // Only documents whose MIME type is exactly "application/pdf" try extraction; every other
      // type goes straight to DOCX conversion.
      boolean isPdf = srcDocument.getMimeType().equals("application/pdf");
      if (isPdf) {
         boolean hasFile = false;

         // Uses the document's own stream when it has one; otherwise the whole file named by
         // getDocumentFileName is read into memory.
         if (srcDocument.internalGetStream() != null) {
            hasFile = PDFFile.internalExtractFromLEADPDF(srcDocument.internalGetStream(), dstStream);
         } else {
            ILeadStream ms = null;
            try {
               ms = LeadStreamFactory.create(Files.readAllBytes(Paths.get(srcDocument.getDocumentFileName())));
               hasFile = PDFFile.internalExtractFromLEADPDF(ms, dstStream);
            } catch (Throwable t) {
               // Any failure, including I/O while reading the file, surfaces as a RasterException,
               // and the temporary stream is disposed either way.
               throw RasterException.fromThrowable(t);
            } finally {
               if (ms != null) {
                  ms.dispose();
               }
            }
         }
         // A true result means extraction already filled dstStream; false falls through to DOCX
         // conversion.
         if (hasFile) {
           return;
         }
      }
      convertDocument(srcDocument, dstStream, DocumentFormat.DOCX);
	}

   /**
    * Set once by the static block below and left null when the class or method cannot be found;
    * convertEditableContentData treats null as the spreadsheet module being absent.
    */
   private static Method _leadOffice_InternalFromEditableDocument;

   static {
	  try {
	    // Looked up by name so this class still loads without the spreadsheet module; every lookup
	    // error is swallowed.
	    Class<?> editableLEADOfficeClass = Class.forName("belvira.document.leadoffice.sheet.LEADWorkbookFactory");
	    _leadOffice_InternalFromEditableDocument = editableLEADOfficeClass.getMethod("internalFromEditableDocument", ILeadStream.class, ILeadStream.class, RasterImageFormat.class);
	  } catch (Throwable e) {
	  }
	}

	/**
	 * Every public overload ends here. Callers own both streams and dispose them, and options must
	 * be non-null, which the public overloads check.
	 */
	private void convertEditableContentData(ILeadStream srcStream, ILeadStream dstStream, EditableDocumentConverterOptions options) {
		if (srcStream == null || dstStream == null) {
			throw new InvalidOperationException("Invalid Parameters");
		}

		long currentPosition = 0;
		boolean logUseHandled = false;
		// Inside this branch, DocumentFormat.XLS maps to RasterImageFormat.XLS and the only other
		// format that can reach it, XLSX, maps to RasterImageFormat.XLSX.
		if (options.getDocumentFormat() == DocumentFormat.XLS || options.getDocumentFormat() == DocumentFormat.XLSX) {
			if (_leadOffice_InternalFromEditableDocument == null) {
				throw new InvalidOperationException("'belvira.document.leadoffice' is needed to use this feature");
			}

			// Spreadsheet output skips the stream-use logging at the end of the method.
			logUseHandled = true;

			try {
				// A null target is passed because the method is invoked as static; reflection
				// wraps its errors, and all of them become a RasterException.
				_leadOffice_InternalFromEditableDocument.invoke(null, srcStream, dstStream, options.getDocumentFormat() == DocumentFormat.XLS ? RasterImageFormat.XLS : RasterImageFormat.XLSX);
			} catch (Throwable t) {
				throw RasterException.fromThrowable(t);
			}
		} else if (options.getDocumentFormat() == DocumentFormat.PDF) {
			// For PDF, the source is first converted to DOCX in a scratch stream, that DOCX is
			// loaded and rendered into dstStream as PDF, and then the same DOCX bytes are embedded
			// into the finished PDF.
			ILeadStream docxStream = LeadStreamFactory.create();
			try {
				DocumentWriter.internalConvertEditableDocument(srcStream, docxStream, DocumentFormat.DOCX);
				LEADDocument leadDocument = DocumentFactory.loadFromStream(docxStream, new LoadDocumentOptions());
				try {
					this.convertDocument(leadDocument, dstStream, DocumentFormat.PDF);
					PDFFile.internalEmbedInLEADPDF(docxStream, dstStream);
				} finally {
					// Runs before the outer finally, so the loaded document is released before the
					// stream it was loaded from.
					leadDocument.dispose();
				}
			} finally {
				docxStream.dispose();
			}
			// Returning here also skips the logging below.
			return;
		} else {
			DocumentWriter.internalConvertEditableDocument(srcStream, dstStream, options.getDocumentFormat());
		}

		// Logs from position 0, which in practice is reached only by the direct DocumentWriter
		// path.
		if (!logUseHandled) {
			InternalTools.logStreamUse(dstStream, currentPosition, null);
		}
	}

	public void convertEditableContentData(String editableContentData, String dstFileName, EditableDocumentConverterOptions options) {
		if (editableContentData == null) {
			throw new ArgumentNullException("editableContentData");
		}
		if (dstFileName == null) {
			throw new ArgumentNullException("dstFileName");
		}
		if (options == null) {
			throw new ArgumentNullException("options");
		}

		ILeadStream ms = LeadStreamFactory.create();
		try {
			// The text is encoded as UTF-8, written to a memory stream and rewound to 0 so
			// conversion reads from the start.
			byte[] data = editableContentData.getBytes(StandardCharsets.UTF_8);
			ms.write(data, data.length);
			ms.seek(LeadSeekOrigin.BEGIN, 0);

			FileOutputStream dstFileStream = null;

			// Output is buffered in memory and written to the file only after conversion returns,
			// so this method creates no file when conversion throws; the factory result must be a
			// LeadDynamicStream.
			LeadDynamicStream dstStream = (LeadDynamicStream) LeadStreamFactory.create();
			try {
				convertEditableContentData(ms, dstStream, options);
				byte[] dstData = dstStream.toByteArray();
				dstFileStream = new FileOutputStream(dstFileName);
				dstFileStream.write(dstData);
				dstFileStream.close();
			} catch (Throwable t) {
				throw RasterException.fromThrowable(t);
			} finally {
				dstStream.dispose();
			}
		} finally {
			ms.dispose();
		}
	}

	public void convertEditableContentData(String editableContentData, ILeadStream dstStream, EditableDocumentConverterOptions options) {
		if (editableContentData == null) {
			throw new ArgumentNullException("editableContentData");
		}
		if (dstStream == null) {
			throw new ArgumentNullException("dstStream");
		}
		if (options == null) {
			throw new ArgumentNullException("options");
		}

		// Output goes straight into the caller's stream, which is not disposed here.
		ILeadStream ms = LeadStreamFactory.create();

		byte[] data = editableContentData.getBytes(StandardCharsets.UTF_8);
		ms.write(data, data.length);
		ms.seek(LeadSeekOrigin.BEGIN, 0);

		convertEditableContentData(ms, dstStream, options);
	}

	public void convertEditableContent(String srcFileName, String dstFileName, EditableDocumentConverterOptions options) {
		if (srcFileName == null) {
			throw new ArgumentNullException("srcFileName");
		}
		if (dstFileName == null) {
			throw new ArgumentNullException("dstFileName");
		}
		if (options == null) {
			throw new ArgumentNullException("options");
		}

		ILeadStream srcFileStream = null;
		ILeadStream dstFileStream = null;
		try {
			// The destination is opened before conversion starts; the finally block disposes each
			// stream only if it was created.
			srcFileStream = LeadStreamFactory.create(srcFileName);
			dstFileStream = LeadStreamFactory.create(dstFileName);

			convertEditableContentData(srcFileStream, dstFileStream, options);
		} finally {
			if (dstFileStream != null) {
				dstFileStream.dispose();
			}
			if (srcFileStream != null) {
				srcFileStream.dispose();
			}
		}
	}

	public void convertEditableContent(ILeadStream srcStream, ILeadStream dstStream, EditableDocumentConverterOptions options) {
		if (srcStream == null) {
			throw new ArgumentNullException("srcStream");
		}
		if (dstStream == null) {
			throw new ArgumentNullException("dstStream");
		}
		if (options == null) {
			throw new ArgumentNullException("options");
		}

		convertEditableContentData(srcStream, dstStream, options);
	}

	/**
	 * Copies the document's editable content into a memory stream and converts that to the named
	 * file.
	 */
	void convertEditableContent(LEADDocument document, String dstFileName, EditableDocumentConverterOptions options) {
		if (document == null) {
			throw new ArgumentNullException("document");
		}
		if (dstFileName == null) {
			throw new ArgumentNullException("dstFileName");
		}
		if (options == null) {
			throw new ArgumentNullException("options");
		}

		ILeadStream ms = LeadStreamFactory.create();
		try {
			document.getEditableContent(ms);
			ILeadStream dstFileStream = LeadStreamFactory.create(dstFileName);
			try {
				convertEditableContentData(ms, dstFileStream, options);
			} finally {
				dstFileStream.dispose();
			}
		} finally {
			ms.dispose();
		}
	}

	void convertEditableContent(LEADDocument document, ILeadStream dstStream, EditableDocumentConverterOptions options) {
		if (document == null) {
			throw new ArgumentNullException("document");
		}
		if (dstStream == null) {
			throw new ArgumentNullException("dstStream");
		}
		if (options == null) {
			throw new ArgumentNullException("options");
		}

		ILeadStream ms = LeadStreamFactory.create();
		try {
			// Same as the file overload, but the result goes into the caller's stream, which stays
			// open.
			document.getEditableContent(ms);
			convertEditableContentData(ms, dstStream, options);
		} finally {
			ms.dispose();
		}
	}
}

import belvira.RasterImageFormat;
import belvira.annotations.rendering.AnnJavaRenderingEngine;
import belvira.document.converter.DocumentConverter;
import belvira.document.converter.DocumentConverterJob;
import belvira.document.converter.DocumentConverterJobData;
import belvira.document.converter.DocumentConverterJobError;
import belvira.document.converter.DocumentConverterJobs;
import belvira.document.writer.DocumentFormat;
import belvira.ocr.OcrEngine;
import belvira.ocr.OcrEngineManager;
import belvira.ocr.OcrEngineType;

/**
 * Converts a file to another format with the document converter, then prints the job's status,
 * errors and output files:
 *
 *   Convert INPUT FORMAT OUTPUT
 *
 * FORMAT is a document format (PDF, TEXT, DOCX, RTF, HTML, SVG, ...) or a raster image format
 * (TIF, PNG, JPEG, RAS_PDF, ...). Raster pages are recognized by the tesseract OCR engine, and
 * annotations overlaid on raster output are drawn by the Java rendering engine.
 */
public class Convert
{
	public static void main(String[] args)
	{
		// Exactly three arguments are needed; anything else prints the usage and converts nothing.
		if (args.length != 3)
		{
			System.out.println("Usage: Convert INPUT FORMAT OUTPUT");
			return;
		}

		OcrEngine ocrEngine = OcrEngineManager.createEngine(OcrEngineType.LEAD);
		ocrEngine.startup(null, null, null, null);

		DocumentConverter converter = new DocumentConverter();
		converter.setOcrEngineInstance(ocrEngine, true);
		converter.setAnnRenderingEngineInstance(new AnnJavaRenderingEngine());

		DocumentConverterJobData jobData;
		try
		{
			// An unknown FORMAT makes valueOf throw IllegalArgumentException, so the name is tried
			// as a document format first and as a raster format second. Enum names match
			// case-sensitively. A name that is neither makes the second valueOf throw out of main.
			jobData = DocumentConverterJobs.createJobData(args[0], args[2], DocumentFormat.valueOf(args[1]));
		}
		catch (IllegalArgumentException ex)
		{
			jobData = DocumentConverterJobs.createJobData(args[0], args[2], RasterImageFormat.valueOf(args[1]));
		}

		// The job is created and run by the same converter, so it uses the OCR and annotation
		// engines set above.
		DocumentConverterJob job = converter.getJobs().createJob(jobData);
		converter.getJobs().runJob(job);

		System.out.println("Status: " + job.getStatus());
		for (DocumentConverterJobError error : job.getErrors())
			System.out.println("Error at page " + error.getInputDocumentPageNumber() + " while " + error.getOperation() + ": " + error.getError().getMessage());
		for (String file : job.getOutputFiles())
			System.out.println("Output: " + file);

		converter.dispose();
	}
}

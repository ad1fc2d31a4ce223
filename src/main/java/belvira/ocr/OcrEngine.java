package belvira.ocr;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import belvira.InvalidOperationException;
import belvira.RasterException;
import belvira.RasterExceptionCode;
import belvira.RasterImage;
import belvira.RasterImageFormat;
import belvira.codecs.CodecsSavePageMode;
import belvira.codecs.RasterCodecs;
import belvira.document.writer.DocumentWriter;

/**
 * An OCR engine. Recognition runs Debian's tesseract program on the page image: the image is
 * written to a temporary PNG and tesseract prints what it finds. The engine's document writer
 * writes the recognized documents.
 */
public class OcrEngine
{
	private final OcrEngineType _engineType;
	private final OcrAutoRecognizeManager _autoRecognizeManager = new OcrAutoRecognizeManager(this);
	private final OcrDocumentManager _documentManager = new OcrDocumentManager(this);
	private final OcrSettingManager _settingManager = new OcrSettingManager();
	/**
	 * Non-null exactly while the engine is started.
	 */
	private String _tesseract;
	private RasterCodecs _rasterCodecs;
	/**
	 * Codecs passed in stay the caller's; dispose only disposes codecs the engine made.
	 */
	private boolean _ownsRasterCodecs;
	private DocumentWriter _documentWriter;
	private File _workDirectory;

	OcrEngine(OcrEngineType engineType)
	{
		_engineType = engineType;
	}

	/**
	 * Finds the tesseract program: in the engine directory when one is given, else on the PATH.
	 * Page images are loaded and written with the codecs, and documents with the writer, when
	 * they are given; else the engine makes its own. Temporary files go to the work directory, or
	 * to the system's when it is null.
	 */
	public void startup(RasterCodecs rasterCodecs, DocumentWriter documentWriter, String workDirectory, String engineDirectory)
	{
		// An empty engine directory counts as none; either value may list several directories.
		String path = engineDirectory != null && !engineDirectory.isEmpty() ? engineDirectory : System.getenv("PATH");
		for (String directory : (path != null ? path : "").split(File.pathSeparator))
		{
			File program = new File(directory, "tesseract");
			// The first executable match wins, and the program is only set while null, so a repeat
			// startup keeps the one found first.
			if (_tesseract == null && program.canExecute())
				_tesseract = program.getPath();
		}
		// Thrown before the codecs and writer are set, so the engine stays not started.
		if (_tesseract == null)
			throw new RasterException("The tesseract program is not found in " + path, RasterExceptionCode.FAILURE);
		_ownsRasterCodecs = rasterCodecs == null;
		_rasterCodecs = rasterCodecs != null ? rasterCodecs : new RasterCodecs();
		_documentWriter = documentWriter != null ? documentWriter : new DocumentWriter();
		// Null makes File.createTempFile use the system's temporary directory.
		_workDirectory = workDirectory != null ? new File(workDirectory) : null;
	}

	public boolean isStarted()
	{
		return _tesseract != null;
	}

	public void dispose()
	{
		if (_ownsRasterCodecs)
			_rasterCodecs.dispose();
		_ownsRasterCodecs = false;
		// After this the engine reports not started and may be started again.
		_tesseract = null;
		_rasterCodecs = null;
		_documentWriter = null;
	}

	public OcrEngineType getEngineType()
	{
		return _engineType;
	}

	/**
	 * The writer that saves this engine's documents; null until the engine is started.
	 */
	public DocumentWriter getDocumentWriterInstance()
	{
		return _documentWriter;
	}

	public OcrAutoRecognizeManager getAutoRecognizeManager()
	{
		return _autoRecognizeManager;
	}

	public OcrDocumentManager getDocumentManager()
	{
		return _documentManager;
	}

	public OcrSettingManager getSettingManager()
	{
		return _settingManager;
	}

	RasterCodecs getRasterCodecs()
	{
		checkStarted();
		return _rasterCodecs;
	}

	/**
	 * Runs tesseract with the options on the image at its resolution and returns what it prints.
	 */
	String runTesseract(RasterImage image, String... options)
	{
		checkStarted();
		File png = createTempFile(".png");
		try
		{
			_rasterCodecs.save(image, png.getPath(), RasterImageFormat.PNG, 0, 1, 1, 1, CodecsSavePageMode.OVERWRITE);
			// "stdout" as output base makes tesseract print its result; the image's X resolution
			// goes in as --dpi. Options follow, for example "tsv" or "--psm 0".
			List<String> command = new ArrayList<String>(Arrays.asList(_tesseract, png.getPath(), "stdout", "--dpi", String.valueOf(image.getXResolution())));
			command.addAll(Arrays.asList(options));
			Process process = new ProcessBuilder(command).start();
			String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			String errors = new String(process.getErrorStream().readAllBytes(), StandardCharsets.UTF_8);
			// A non-zero exit becomes a RasterException carrying tesseract's error output.
			if (process.waitFor() != 0)
				throw new RasterException("tesseract failed: " + errors.trim(), RasterExceptionCode.FAILURE);
			return output;
		}
		catch (IOException | InterruptedException ex)
		{
			// I/O failures and interruption reach callers as RasterException.
			throw RasterException.fromThrowable(ex);
		}
		finally
		{
			// The PNG is deleted on every exit.
			png.delete();
		}
	}

	File createTempFile(String suffix)
	{
		try
		{
			// The files are not deleted here; each caller deletes its own.
			return File.createTempFile("ocr", suffix, _workDirectory);
		}
		catch (IOException ex)
		{
			throw RasterException.fromThrowable(ex);
		}
	}

	void checkStarted()
	{
		// Thrown before startup and after dispose.
		if (!isStarted())
			throw new InvalidOperationException("The OCR engine is not started");
	}
}

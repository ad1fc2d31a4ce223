/*
 * Holds the state of one conversion run: the converter and job data it was built with, a status
 * that starts as SUCCESS, a list of errors and four lists of output file paths. Package-private
 * methods let the converter record files as it writes them, add HTML companion files, drop entries
 * whose files no longer exist and delete the output document. It also keeps an optional array of
 * annotation containers that take precedence, page by page, over containers supplied elsewhere,
 * plus the URI of an uploaded document. Getters hand out the live lists, so callers see later
 * changes.
 */
package belvira.document.converter;

import java.net.URI;

import belvira.annotations.engine.AnnContainer;
import belvira.document.writer.DocumentFormat;

public class DocumentConverterJob
{		
	// Constructors
	DocumentConverterJob(DocumentConverter documentConverter, DocumentConverterJobData jobData)
	{
		_documentConverter = documentConverter;
		_jobData = jobData;
		// The status changes only through setStatus; a job nobody marks otherwise reports SUCCESS.
		_status = DocumentConverterJobStatus.SUCCESS;
	}

	// Document Convert
	private DocumentConverter _documentConverter;
	public DocumentConverter getDocumentConverter()
	{
		return _documentConverter;
	}

	private DocumentConverterJobData _jobData;
	public DocumentConverterJobData getJobData()
	{
		return _jobData;
	}

	private DocumentConverterJobStatus _status;
	public DocumentConverterJobStatus getStatus()
	{
		return _status;
	}

	void setStatus(DocumentConverterJobStatus value)
	{
		_status = value;
	}

	/**
	 * getErrors returns this list itself, not a copy, so anything added through it is shared with
	 * the job.
	 */
	private java.util.List<DocumentConverterJobError> _errors = new java.util.ArrayList<DocumentConverterJobError>();
	public java.util.List<DocumentConverterJobError> getErrors()
	{
		return _errors;
	}

	/**
	 * Holds each path at most once, because addOutputFile skips duplicates; the other three lists
	 * accept repeats.
	 */
	private java.util.ArrayList<String> _outputFiles = new java.util.ArrayList<String>();
	public java.util.List<String> getOutputFiles()
	{
		return _outputFiles;
	}

	private java.util.ArrayList<String> _outputDocumentFiles = new java.util.ArrayList<String>();
	public java.util.List<String> getOutputDocumentFiles()
	{
		return _outputDocumentFiles;
	}

	private java.util.ArrayList<String> _outputDocumentExtraFiles = new java.util.ArrayList<String>();
	public java.util.List<String> getOutputDocumentExtraFiles()
	{
		return _outputDocumentExtraFiles;
	}

	private java.util.ArrayList<String> _outputAnnotationFiles = new java.util.ArrayList<String>();
	public java.util.List<String> getOutputAnnotationFiles()
	{
		return _outputAnnotationFiles;
	}
	
	/**
	 * Kept as the plain int value rather than an enum, starting at NONE's value.
	 */
	private int _conversionModes = DocumentConverterConversionModes.NONE.getValue();
	public int getConversionModes()
	{
		return _conversionModes;
	}

	void setConversionMode(int value)
	{
		_conversionModes = value;
	}

	/**
	 * Null names and names already present are ignored; contains is a linear scan over the list.
	 */
	void addOutputFile(String fileName)
	{
		if (fileName != null && !_outputFiles.contains(fileName))
		{
			_outputFiles.add(fileName);
		}
	}

	void addDocumentFile(String fileName)
	{
		if (fileName != null)
		{
			_outputDocumentFiles.add(fileName);
		}
	}

	void addAnnotationsFile(String fileName)
	{
		if (fileName != null)
		{
			_outputAnnotationFiles.add(fileName);
		}
	}

	/**
	 * For HTML output only, every file in the companion directory is recorded. For example,
	 * "out/report.html" gives "out/report_files". Each file goes into the general list, which
	 * skips duplicates, and into the extra list, which does not, so a second call repeats the
	 * extra entries.
	 */
	void addExtraOutputFiles()
	{
		if (_jobData.getDocumentFormat() == DocumentFormat.HTML)
		{
			String outputDocumentFileName = _jobData.getOutputDocumentFileName();
			if (outputDocumentFileName != null)
			{
				String htmlDir = FileHelper.pathCombine(FileHelper.getDirectoryName(outputDocumentFileName), FileHelper.getFileNameWithoutExtension(outputDocumentFileName) + "_files");
				if (FileHelper.directoryExists(htmlDir))
				{
					String[] htmlFiles = FileHelper.getFiles(htmlDir);
					for (String htmlFile : htmlFiles)
					{
						addOutputFile(htmlFile);
						_outputDocumentExtraFiles.add(htmlFile);
					}
				}
			}
		}
	}

	/**
	 * Clears only the file lists; errors and status are left as they are.
	 */
	void resetOutputFiles()
	{
		_outputFiles.clear();
		_outputDocumentFiles.clear();
		_outputDocumentExtraFiles.clear();
		_outputAnnotationFiles.clear();
	}

	/**
	 * Copies to an array first so the same list can be cleared and refilled, keeping order and
	 * keeping only non-null names whose files exist. Only _outputFiles is filtered.
	 */
	void updateOutputFiles()
	{
		String[] files = _outputFiles.toArray(new String[0]);
		_outputFiles.clear();

		for (String file : files)
		{
			if (file != null && FileHelper.fileExists(file))
			{
				_outputFiles.add(file);
			}
		}
	}

	/**
	 * Uses the parameter, not the job data's format, to decide whether the "_files" directory is
	 * also removed. The directory path is built the same way as in addExtraOutputFiles. Does
	 * nothing when no output file name is set.
	 */
	void deleteOutputFile(DocumentFormat documentFormat)
	{
		String fileName = _jobData.getOutputDocumentFileName();

		if (fileName == null)
		{
			return;
		}

		FileHelper.tryDeleteFile(fileName);

		if (documentFormat == DocumentFormat.HTML)
		{
			String dir = FileHelper.pathCombine(FileHelper.getDirectoryName(fileName), FileHelper.getFileNameWithoutExtension(fileName) + "_files");
			FileHelper.tryDeleteDir(dir);
		}
	}

	// Annotations
	private AnnContainer[] _overwriteAnnotationContainers;
	void setOverwriteAnnotationContainers(AnnContainer[] value)
	{
		_overwriteAnnotationContainers = value;
	}

	/**
	 * Returns the first non-null container with a matching page number, or null when there are no
	 * overrides or none match.
	 */
	AnnContainer getOverwriteAnnotationContainer(int pageNumber)
	{
		if (_overwriteAnnotationContainers == null || _overwriteAnnotationContainers.length == 0)
		{
			return null;
		}

		for (AnnContainer container : _overwriteAnnotationContainers)
		{
			if (container != null && container.getPageNumber() == pageNumber)
			{
				return container;
			}
		}

		return null;
	}

	/**
	 * Overrides come first, then each input container whose page was not seen yet. For example,
	 * overrides for pages 2 and 3 plus inputs for pages 1, 2 and 4 give pages 2, 3, 1, 4. Null
	 * entries are dropped. Overrides sharing a page are all kept, since they are added unchecked.
	 * With no overrides, the input array is returned unchanged, even if it is null.
	 */
	AnnContainer[] mergeWithOverwriteAnnotations(AnnContainer[] containers)
	{
		if (_overwriteAnnotationContainers == null || _overwriteAnnotationContainers.length == 0)
		{
			return containers;
		}

		java.util.List<Integer> pageNumbers = new java.util.ArrayList<Integer>();
		java.util.List<AnnContainer> merged = new java.util.ArrayList<AnnContainer>();

		for (AnnContainer container : _overwriteAnnotationContainers)
		{
			if (container != null)
			{
				merged.add(container);
				pageNumbers.add(container.getPageNumber());
			}
		}
		
		if (containers != null && containers.length > 0)
		{
			for (AnnContainer container : containers)
			{
				if (container != null && pageNumbers.indexOf(container.getPageNumber()) == -1)
				{
					merged.add(container);
					pageNumbers.add(container.getPageNumber());
				}
			}
		}

		return merged.toArray(new AnnContainer[0]);
	}
	
	// Upload Document
	private URI _uploadDocumentUri;
	/**
	 * Set only through the package-private setter below.
	 */
	public URI getUploadDocumentUri()
	{
		return _uploadDocumentUri;
	}
	
	void setUploadDocumentUri(URI value)
	{
		_uploadDocumentUri = value;
	}
}

/*
 * A serializable set of input and output settings for one conversion job. Fields carrying
 * JsonProperty and SerializedName are written under those names by Jackson and Gson. The
 * JsonAutoDetect settings make Jackson read and write fields directly, ignoring getters and
 * setters. Enum-valued settings are stored as ints and converted on every call through forValue
 * and getValue, so the serialized form holds numbers. The live document, cache and stream fields
 * carry no explicit property name.
 */
package belvira.document.converter;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import belvira.ILeadStream;
import belvira.RasterImageFormat;
import belvira.caching.ObjectCache;
import belvira.document.LEADDocument;
import belvira.document.UploadDocumentOptions;
import belvira.document.writer.DocumentFormat;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, creatorVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class DocumentConverterJobData implements java.io.Serializable 
{
	private static final long serialVersionUID = 1L;
	
	// Document Convert
	private LEADDocument _document;
	public LEADDocument getDocument()
	{
		return _document;
	}

	public void setDocument(LEADDocument value)
	{
		_document = value;
	}

	/**
	 * Stored independently of the document object above; nothing here keeps the two consistent.
	 */
	@JsonProperty("documentId")
	@SerializedName("documentId")
	private String _documentId;
	
	public String getDocumentId()
	{
		return _documentId;
	}

	public void setDocumentId(String value)
	{
		_documentId = value;
	}

	@JsonProperty("userToken")
	@SerializedName("userToken")
	private String _userToken;
	public String getUserToken()
	{
		return _userToken;
	}

	public void setUserToken(String value)
	{
		_userToken = value;
	}

	private ObjectCache _cache;
	public ObjectCache getCache()
	{
		return _cache;
	}

	public void setCache(ObjectCache value)
	{
		_cache = value;
	}

	@JsonProperty("inputDocumentFileName")
	@SerializedName("inputDocumentFileName")
	private String _inputDocumentFileName;
	public String getInputDocumentFileName()
	{
		return _inputDocumentFileName;
	}

	public void setInputDocumentFileName(String value)
	{
		_inputDocumentFileName = value;
	}

	@JsonProperty("inputAnnotationsFileName")
	@SerializedName("inputAnnotationsFileName")
	private String _inputAnnotationsFileName;
	public String getInputAnnotationsFileName()
	{
		return _inputAnnotationsFileName;
	}

	public void setInputAnnotationsFileName(String value)
	{
		_inputAnnotationsFileName = value;
	}

	/**
	 * Defaults to 0 when never set; the setter accepts any value without checking it against the
	 * last page.
	 */
	@JsonProperty("inputDocumentFirstPageNumber")
	@SerializedName("inputDocumentFirstPageNumber")
	private int _inputDocumentFirstPageNumber;	
	public int getInputDocumentFirstPageNumber()
	{
		return _inputDocumentFirstPageNumber;
	}

	public void setInputDocumentFirstPageNumber(int value)
	{
		_inputDocumentFirstPageNumber = value;
	}

	/**
	 * Like the first page number, this is unchecked; an inverted range is not rejected here.
	 */
	@JsonProperty("inputDocumentLastPageNumber")
	@SerializedName("inputDocumentLastPageNumber")
	private int _inputDocumentLastPageNumber;
	public int getInputDocumentLastPageNumber()
	{
		return _inputDocumentLastPageNumber;
	}

	public void setInputDocumentLastPageNumber(int value)
	{
		_inputDocumentLastPageNumber = value;
	}

	/**
	 * Held as the enum's int value so it serializes as a number; the getter maps it back on each
	 * call.
	 */
	@JsonProperty("documentFormat")
	@SerializedName("documentFormat")
	private int _documentFormat;
	public DocumentFormat getDocumentFormat()
	{
		return DocumentFormat.forValue(_documentFormat);
	}

	public void setDocumentFormat(DocumentFormat value)
	{
		// Passing null throws NullPointerException, because getValue is called on it.
		_documentFormat = value.getValue();
	}

	/**
	 * Same int-backed pattern as the document format; the setter likewise fails on null.
	 */
	@JsonProperty("rasterImageFormat")
	@SerializedName("rasterImageFormat")
	private int _rasterImageFormat;
	public RasterImageFormat getRasterImageFormat()
	{
		return RasterImageFormat.forValue(_rasterImageFormat);
	}

	public void setRasterImageFormat(RasterImageFormat value)
	{
		_rasterImageFormat = value.getValue();
	}

	/**
	 * Plain int with no validation; 0 is the default.
	 */
	@JsonProperty("rasterImageBitsPerPixel")
	@SerializedName("rasterImageBitsPerPixel")
	private int _rasterImageBitsPerPixel;
	public int getRasterImageBitsPerPixel()
	{
		return _rasterImageBitsPerPixel;
	}
	
	public void setRasterImageBitsPerPixel(int value)
	{
		_rasterImageBitsPerPixel = value;
	}

	@JsonProperty("jobName")
	@SerializedName("jobName")
	private String _jobName;
	public String getJobName()
	{
		return _jobName;
	}

	public void setJobName(String value)
	{
		_jobName = value;
	}

	/**
	 * Int-backed like the formats; setAnnotationsMode(null) throws NullPointerException.
	 */
	@JsonProperty("annotationsMode")
	@SerializedName("annotationsMode")
	private int _annotationsMode;
	public DocumentConverterAnnotationsMode getAnnotationsMode()
	{
		return DocumentConverterAnnotationsMode.forValue(_annotationsMode);
	}

	public void setAnnotationsMode(DocumentConverterAnnotationsMode value)
	{
		_annotationsMode = value.getValue();
	}

	@JsonProperty("outputDocumentFileName")
	@SerializedName("outputDocumentFileName")
	private String _outputDocumentFileName;
	public String getOutputDocumentFileName()
	{
		return _outputDocumentFileName;
	}

	public void setOutputDocumentFileName(String value)
	{
		_outputDocumentFileName = value;
	}

	/**
	 * Unlike the output file name, this field carries no JSON property name.
	 */
	private ILeadStream _outputDocumentStream;
	public ILeadStream getOutputDocumentStream()
	{
		return _outputDocumentStream;
	}

	public void setOutputDocumentStream(ILeadStream value)
	{
		_outputDocumentStream = value;
	}

	// Upload document options
	@JsonProperty("uploadDocumentOptions")
	@SerializedName("uploadDocumentOptions")
	private UploadDocumentOptions _uploadDocumentOptions;
	public UploadDocumentOptions getUploadDocumentOptions()
	{
		return _uploadDocumentOptions;
	}

	public void setUploadDocumentOptions(UploadDocumentOptions value)
	{
		_uploadDocumentOptions = value;
	}

	@JsonProperty("outputAnnotationsFileName")
	@SerializedName("outputAnnotationsFileName")
	private String _outputAnnotationsFileName;
	public String getOutputAnnotationsFileName()
	{
		return _outputAnnotationsFileName;
	}

	public void setOutputAnnotationsFileName(String value)
	{
		_outputAnnotationsFileName = value;
	}

	private ILeadStream _outputAnnotationsStream;
	public ILeadStream getOutputAnnotationsStream()
	{
		return _outputAnnotationsStream;
	}

	public void setOutputAnnotationsStream(ILeadStream value)
	{
		_outputAnnotationsStream = value;
	}

	// User data
	@JsonProperty("userData")
	@SerializedName("userData")
	private Object _userData;
	public Object getUserData()
	{
		return _userData;
	}

	public void setUserData(Object value)
	{
		_userData = value;
	}	
}

/*
 * Holds the state of one conversion job as a flat bean: identity tokens, status and progress,
 * timestamps, error messages, converter, writer and OCR settings, and details of the input and
 * output caches and documents. Persisted values are kept as strings, ints, booleans, a string
 * array and a URI, so that Java serialization, Jackson and Gson can all save and restore the
 * object. Live objects (caches, cache item policies and the converter) sit in transient fields,
 * which callers must set again after the object is restored. Enum-valued properties are stored as
 * their integer values and converted on every get and set, and clone copies every field into a new
 * instance.
 */
package belvira.document.converter;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.net.URI;

import belvira.RasterImageFormat;
import belvira.caching.CacheItemPolicy;
import belvira.caching.ObjectCache;
import belvira.document.writer.DocumentFormat;

/**
 * Jackson reads and writes fields directly under their JsonProperty names and ignores getters,
 * setters, is-getters and creators. The accessors below therefore do not shape the JSON, so
 * getJobStatus returning an enum still leaves "jobStatus" as a plain number.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, creatorVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class StatusJobData implements Serializable {
    /**
     * Java serialization compares this value against the one recorded in a stream, so it must
     * change whenever a field change should make older streams unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Each persisted field carries the same key for Jackson and for Gson, so both libraries
     * produce identical JSON; the key drops the leading underscore, as in _jobToken becoming
     * "jobToken".
     */
    @JsonProperty("jobToken")
    @SerializedName("jobToken") private String _jobToken;
    @JsonProperty("userToken")
    @SerializedName("userToken") private String _userToken;
    /**
     * The configuration and policy are kept as strings because the matching ObjectCache and
     * CacheItemPolicy objects below are transient and do not survive serialization.
     */
    @JsonProperty("statusCacheConfiguration")
    @SerializedName("statusCacheConfiguration") private String _statusCacheConfiguration;
    @JsonProperty("statusCachePolicy")
    @SerializedName("statusCachePolicy") private String _statusCachePolicy;
    /**
     * Transient fields are skipped by Java serialization and by Gson's default settings. After a
     * round trip this field is null until setStatusCache is called, and the same holds for every
     * other transient field in this class.
     */
    private transient ObjectCache _statusCache;
    private transient CacheItemPolicy _statusCacheItemPolicy;
    @JsonProperty("userData")
    @SerializedName("userData") private String _userData;
    @JsonProperty("jobStatus")
    @SerializedName("jobStatus") private int _jobStatus;
    @JsonProperty("jobStatusPageNumber")
    @SerializedName("jobStatusPageNumber") private int _jobStatusPageNumber;
    @JsonProperty("jobStatusMessage")
    @SerializedName("jobStatusMessage") private String _jobStatusMessage;
    @JsonProperty("isCompleted")
    @SerializedName("isCompleted") private boolean _isCompleted;
    @JsonProperty("abort")
    @SerializedName("abort") private boolean _abort;
    @JsonProperty("jobStartedTimestamp")
    @SerializedName("jobStartedTimestamp") private String _jobStartedTimestamp;
    @JsonProperty("jobCompletedTimestamp")
    @SerializedName("jobCompletedTimestamp") private String _jobCompletedTimestamp;
    @JsonProperty("jobStatusTimestamp")
    @SerializedName("jobStatusTimestamp") private String _jobStatusTimestamp;
    @JsonProperty("queryJobStatusTimestamp")
    @SerializedName("queryJobStatusTimestamp") private String _queryJobStatusTimestamp;
    @JsonProperty("errorMessages")
    @SerializedName("errorMessages") private String[] _errorMessages;
    private transient DocumentConverter _documentConverter;
    @JsonProperty("documentConverterOptions")
    @SerializedName("documentConverterOptions") private String _documentConverterOptions;
    @JsonProperty("documentWriterOptions")
    @SerializedName("documentWriterOptions") private String _documentWriterOptions;
    @JsonProperty("ocrEngineName")
    @SerializedName("ocrEngineName") private String _ocrEngineName;
    @JsonProperty("ocrEngineStartupParameters")
    @SerializedName("ocrEngineStartupParameters") private String _ocrEngineStartupParameters;
    @JsonProperty("ocrEngineSettings")
    @SerializedName("ocrEngineSettings") private String _ocrEngineSettings;
    @JsonProperty("inputCacheConfiguration")
	@SerializedName("inputCacheConfiguration") private String _inputCacheConfiguration;
    private transient ObjectCache _inputCache;
    @JsonProperty("inputDocumentId")
	@SerializedName("inputDocumentId") private String _inputDocumentId;
    @JsonProperty("inputDocumentUserToken")
	@SerializedName("inputDocumentUserToken") private String _inputDocumentUserToken;
    @JsonProperty("inputDocumentFirstPageNumber")
	@SerializedName("inputDocumentFirstPageNumber") private int _inputDocumentFirstPageNumber;
    @JsonProperty("inputDocumentLastPageNumber")
	@SerializedName("inputDocumentLastPageNumber") private int _inputDocumentLastPageNumber;
    @JsonProperty("outputCacheConfiguration")
	@SerializedName("outputCacheConfiguration") private String _outputCacheConfiguration;
    @JsonProperty("outputCachePolicy")
	@SerializedName("outputCachePolicy") private String _outputCachePolicy;
    private transient ObjectCache _outputCache;
    private transient CacheItemPolicy _outputCacheItemPolicy;
    @JsonProperty("outputDocumentId")
	@SerializedName("outputDocumentId") private String _outputDocumentId;
    @JsonProperty("outputDocumentName")
	@SerializedName("outputDocumentName") private String _outputDocumentName;    
    @JsonProperty("outputDocumentUri")
	@SerializedName("outputDocumentUri") private URI _outputDocumentUri;
     /**
      * The document format, raster image format and annotations mode are held as ints for the same
      * reason as _jobStatus and are converted by their accessors.
      */
     @JsonProperty("documentFormat")
	@SerializedName("documentFormat") private int _documentFormat;
    @JsonProperty("rasterImageFormat")
	@SerializedName("rasterImageFormat") private int _rasterImageFormat;
    @JsonProperty("rasterImageBitsPerPixel")
	@SerializedName("rasterImageBitsPerPixel") private int _rasterImageBitsPerPixel;
    @JsonProperty("jobName")
	@SerializedName("jobName") private String _jobName;
    @JsonProperty("annotationsMode")
	@SerializedName("annotationsMode") private int _annotationsMode;
	
    public String getJobToken() 
	{ 
		return _jobToken; 
	}
	
	public void setJobToken(String value){ 
		_jobToken = value; 
	}

	public String getUserToken() 
	{ 
		return _userToken; 
	}
	
	public void setUserToken(String value)
	{ 
		_userToken = value; 
	}
	
	public String getStatusCacheConfiguration() 
	{ 
		return _statusCacheConfiguration; 
	}
	
	public void setStatusCacheConfiguration(String value)
	{ 	
		_statusCacheConfiguration = value; 
	}
	
	public String getStatusCachePolicy() 
	{ 
		return _statusCachePolicy; 
	}
	
	public void setStatusCachePolicy(String value)
	{ 
		_statusCachePolicy = value; 
	}
	
	public ObjectCache getStatusCache() 
	{ 
		return _statusCache; 
	}
	
	public void setStatusCache(ObjectCache value)
	{ 
		_statusCache = value; 
	}

	public CacheItemPolicy getStatusCacheItemPolicy() 
	{ 
		return _statusCacheItemPolicy; 
	}
	
	public void setStatusCacheItemPolicy(CacheItemPolicy value)
	{ 	
		_statusCacheItemPolicy = value; 
	}

	public String getUserData() 
	{ 
		return _userData; 
	}
	
	public void setUserData(String value)
	{ 
		_userData = value; 
	}

	/**
	 * Maps the stored int through DocumentConverterJobStatus.forValue on every call, so a number
	 * restored from JSON is turned into an enum only when it is read.
	 */
	public DocumentConverterJobStatus getJobStatus() 
	{
		return DocumentConverterJobStatus.forValue(_jobStatus); 
	}
	
	/**
	 * getValue is called on the argument, so passing null throws NullPointerException and leaves
	 * the stored status unchanged.
	 */
	public void setJobStatus(DocumentConverterJobStatus value){
		_jobStatus = value.getValue(); 
	}

	public int getJobStatusPageNumber() 
	{ 
		return _jobStatusPageNumber; 
	}
	
	public void setJobStatusPageNumber(int value) { 
		_jobStatusPageNumber = value; 
	}
	
	public String getJobStatusMessage() 
	{ 
		return _jobStatusMessage; 
	}
	
	public void setJobStatusMessage(String value)
	{ 
		_jobStatusMessage = value; 
	}

	public boolean isCompleted() 
	{ 
		return _isCompleted; 
	}
	
	public void setCompleted(boolean value)
	{ 
		_isCompleted = value; 
	}

	/**
	 * Returns the abort flag exactly as stored; nothing in this class acts on it.
	 */
	public boolean getAbort() 
	{ 
		return _abort; 
	}
	
	public void setAbort(boolean value)
	{ 
		_abort = value; 
	}
	
	public String getJobStartedTimestamp() 
	{ 
		return _jobStartedTimestamp; 
	}
	
	public void setJobStartedTimestamp(String value)
	{ 
		_jobStartedTimestamp = value; 
	}
	
	public String getJobCompletedTimestamp() 
	{ 
		return _jobCompletedTimestamp; 
	}
	
	public void setJobCompletedTimestamp(String value)
	{ 
		_jobCompletedTimestamp = value; 
	}

	public String getJobStatusTimestamp() 
	{ 
		return _jobStatusTimestamp; 
	}
	
	public void setJobStatusTimestamp(String value)
	{ 
		_jobStatusTimestamp = value; 
	}
	
	public String getQueryJobStatusTimestamp() 
	{ 
		return _queryJobStatusTimestamp; 
	}
	
	public void setQueryJobStatusTimestamp(String value)
	{ 
		_queryJobStatusTimestamp = value; 
	}

	/**
	 * Returns the stored array itself, so if a caller replaces an element, this object's state
	 * changes too.
	 */
	public String[] getErrorMessages() 
	{ 
		return _errorMessages; 
	}	

	public void setErrorMessages(String[] value)
	{ 
		_errorMessages = value; 
	}

	public DocumentConverter getDocumentConverter() 
	{
		return _documentConverter; 
	}	

	public void setDocumentConverter(DocumentConverter value)
	{ 
		_documentConverter = value; 
	}
	
	public String getDocumentConverterOptions() 
	{
		return _documentConverterOptions; 
	}	

	public void setDocumentConverterOptions(String value)
	{ 
		_documentConverterOptions = value; 
	}
	
	public String getDocumentWriterOptions() 
	{
		return _documentWriterOptions; 
	}	

	public void setDocumentWriterOptions(String value)
	{ 
		_documentWriterOptions = value; 
	}
	
	public String getOcrEngineName() 
	{ 
		return _ocrEngineName; 
	}
	
	public void setOcrEngineName(String value)
	{ 
		_ocrEngineName = value; 
	}
	
	public String getOcrEngineStartupParameters() 
	{ 
		return _ocrEngineStartupParameters; 
	}
	
	public void setOcrEngineStartupParameters(String value)
	{ 
		_ocrEngineStartupParameters = value; 
	}
	
	public String getOcrEngineSettings() 
	{ 
		return _ocrEngineSettings; 
	}
	
	public void setOcrEngineSettings(String value)
	{ 
		_ocrEngineSettings = value; 
	}
	
	public String getInputCacheConfiguration() 
	{ 
		return _inputCacheConfiguration; 
	}
	
	public void setInputCacheConfiguration(String value)
	{ 
		_inputCacheConfiguration = value; 
	}
	
	public ObjectCache getInputCache() 
	{ 
		return _inputCache; 
	}
	
	public void setInputCache(ObjectCache value)
	{ 
		_inputCache = value; 
	}	
	
	public String getInputDocumentId() 
	{ 
		return _inputDocumentId; 
	}
	
	public void setInputDocumentId(String value)
	{ 
		_inputDocumentId = value; 
	}
	
	public String getInputDocumentUserToken() 
	{ 
		return _inputDocumentUserToken; 
	}
	
	public void setInputDocumentUserToken(String value)
	{ 
		_inputDocumentUserToken = value; 
	}
	
	public int getInputDocumentFirstPageNumber() 
	{ 
		return _inputDocumentFirstPageNumber; 
	}
	
	public void setInputDocumentFirstPageNumber(int value)
	{ 
		_inputDocumentFirstPageNumber = value; 
	}
	
	public int getInputDocumentLastPageNumber() 
	{ 
		return _inputDocumentLastPageNumber; 
	}
	
	public void setInputDocumentLastPageNumber(int value)
	{ 
		_inputDocumentLastPageNumber = value; 
	}
	
	public String getOutputCacheConfiguration() 
	{ 
		return _outputCacheConfiguration; 
	}
	
	public void setOutputCacheConfiguration(String value)
	{ 
		_outputCacheConfiguration = value; 
	}

	public String getOutputCachePolicy() 
	{ 
		return _outputCachePolicy; 
	}
	
	public void setOutputCachePolicy(String value)
	{ 
		_outputCachePolicy = value; 
	}
	
	public ObjectCache getOutputCache() 
	{ 
		return _outputCache; 
	}
	
	public void setOutputCache(ObjectCache value)
	{ 
		_outputCache = value; 
	}
	
	public CacheItemPolicy getOutputCacheItemPolicy() 
	{ 
		return _outputCacheItemPolicy; 
	}
	
	public void setOutputCacheItemPolicy(CacheItemPolicy value)
	{ 
		_outputCacheItemPolicy = value; 
	}

	public String getOutputDocumentId() 
	{ 
		return _outputDocumentId; 
	}
	
	public void setOutputDocumentId(String value)
	{ 
		_outputDocumentId = value; 
	}

    public String getOutputDocumentName() {
    	return _outputDocumentName;
    }

    public void setOutputDocumentName(String value) {
    	_outputDocumentName = value;
    }
    

	public URI getOutputDocumentUri() 
	{ 
		return _outputDocumentUri; 
	}
	
	public void setOutputDocumentUri(URI value)
	{ 
		_outputDocumentUri = value; 
	}

	/**
	 * Converted through DocumentFormat.forValue on each read, just as the job status is.
	 */
	public DocumentFormat getDocumentFormat() { 
		return DocumentFormat.forValue(_documentFormat);
	}

	/**
	 * A null argument throws NullPointerException because getValue is called on it; the raster
	 * format and annotations mode setters behave the same way.
	 */
	public void setDocumentFormat(DocumentFormat value){ 
			_documentFormat = value.getValue();
	}

	/**
	 * Converted from the stored int through RasterImageFormat.forValue on each call.
	 */
	public RasterImageFormat getRasterImageFormat() { 
		return RasterImageFormat.forValue(_rasterImageFormat); 
	}
	
	public void setRasterImageFormat(RasterImageFormat value)
	{ 
		_rasterImageFormat = value.getValue(); 
	}

	public int getRasterImageBitsPerPixel() 
	{ 
		return _rasterImageBitsPerPixel; 
	}
	
	public void setRasterImageBitsPerPixel(int value)
	{
		_rasterImageBitsPerPixel = value;
	}

	public String getJobName() { 
		return _jobName; 
	}
	
	public void setJobName(String value){ 
		_jobName = value; 
	}

	/**
	 * Converted from the stored int through DocumentConverterAnnotationsMode.forValue on each
	 * call.
	 */
	public DocumentConverterAnnotationsMode getAnnotationsMode() {
		return DocumentConverterAnnotationsMode.forValue(_annotationsMode);
	}
	
	public void setAnnotationsMode(DocumentConverterAnnotationsMode value) { 
		_annotationsMode = value.getValue(); 
	}

	/**
	 * Clone not creating a deep copy.
	 */
	@Override
	public StatusJobData clone() { 
		// The copy is built field by field instead of through super.clone, so the class needs no
		// Cloneable and no CloneNotSupportedException can arise.
		StatusJobData result = new StatusJobData();
		result._jobToken = _jobToken;
		result._userToken = _userToken;
		result._statusCacheConfiguration = _statusCacheConfiguration;
		result._statusCachePolicy = _statusCachePolicy;
		// Caches, cache policies, the converter and the URI are shared with the source, so work
		// done through them on the copy is also seen by the original.
		result._statusCache = _statusCache;
		result._statusCacheItemPolicy = _statusCacheItemPolicy;
		result._userData = _userData;
		result._jobStatus = _jobStatus;
		result._jobStatusPageNumber = _jobStatusPageNumber;
		result._jobStatusMessage = _jobStatusMessage;
		result._isCompleted = _isCompleted;
		result._abort = _abort;
		result._jobStartedTimestamp = _jobStartedTimestamp;
		result._jobCompletedTimestamp = _jobCompletedTimestamp;
		result._jobStatusTimestamp = _jobStatusTimestamp;
		result._queryJobStatusTimestamp = _queryJobStatusTimestamp;
		// The error array is the one field copied into a new array. For example, a source holding
		// {"a","b"} gives a copy with its own two-slot array holding the same strings, so
		// replacing an element in one leaves the other alone; null stays null.
		if(_errorMessages != null) {
			result._errorMessages = new String[_errorMessages.length];
			for(int i=0; i < _errorMessages.length; i++) {
				result._errorMessages[i] = _errorMessages[i];
			}
		}
		else {
			result._errorMessages = null;
		}
		result._documentConverter = _documentConverter;
		result._documentConverterOptions = _documentConverterOptions;
		result._documentWriterOptions = _documentWriterOptions;
		
		result._ocrEngineName = _ocrEngineName;
		result._ocrEngineStartupParameters = _ocrEngineStartupParameters;
		result._ocrEngineSettings = _ocrEngineSettings;
		
		result._inputCacheConfiguration = _inputCacheConfiguration;
		result._inputCache = _inputCache;
		result._inputDocumentId = _inputDocumentId;
		result._inputDocumentUserToken = _inputDocumentUserToken;
		result._inputDocumentFirstPageNumber = _inputDocumentFirstPageNumber;
		result._inputDocumentLastPageNumber = _inputDocumentLastPageNumber;
		result._outputCacheConfiguration = _outputCacheConfiguration;
		result._outputCachePolicy = _outputCachePolicy;
		result._outputCache = _outputCache;
		result._outputCacheItemPolicy = _outputCacheItemPolicy;
		result._outputDocumentId = _outputDocumentId;
		result._outputDocumentName = _outputDocumentName;
		result._outputDocumentUri = _outputDocumentUri;
		result._documentFormat = _documentFormat;
		result._rasterImageFormat = _rasterImageFormat;
		result._rasterImageBitsPerPixel = _rasterImageBitsPerPixel;
		result._jobName = _jobName;
		result._annotationsMode = _annotationsMode;
		
		return result; 
	}
}

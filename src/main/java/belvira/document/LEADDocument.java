package belvira.document;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import belvira.ArgumentNullException;
import belvira.ILeadStream;
import belvira.InvalidOperationException;
import belvira.LeadSize;
import belvira.LeadSizeD;
import belvira.RasterException;
import belvira.RasterExceptionCode;
import belvira.RasterImage;
import belvira.RasterImageFormat;
import belvira.RasterViewPerspective;
import belvira.annotations.engine.AnnContainer;
import belvira.caching.CacheItemPolicy;
import belvira.caching.ObjectCache;
import belvira.codecs.CodecsLoadSvgOptions;
import belvira.codecs.RasterCodecs;
import belvira.document.converter.EditableDocumentConverter;
import belvira.document.internal.InternalDocumentValues;
import belvira.document.internal.InternalTools;
import belvira.document.internal.StreamWrapper;
import belvira.svg.SvgDocument;

/**
 * A document: its identity (id, user token, MIME type, format), the data it is read from (a stream
 * or a file, and its annotations' data), its password, and its pages, images, text, annotations,
 * form fields and metadata. The kind of document (a raster document) reads its data: it loads
 * itself, and gives the original image, SVG, thumbnail and annotations of each page. Sizes are in
 * document units, 1/720 inch.
 *
 * A document saved to a cache keeps, in the region of its id, its data and annotations' data (as
 * the cache's external resources) and a record of itself; {@link DocumentFactory#loadFromCache}
 * reads them back.
 */
public abstract class LEADDocument
{
	/**
	 * For example, a page 8.5 inches wide is 6120 units.
	 */
	static final double UNITS_PER_INCH = 720.0;

	static final String DOCUMENT_KEY = "document";
	static final String DATA_KEY = "document_data";
	static final String ANNOTATIONS_KEY = "annotations_data";
	/** The keys of the items that every document keeps in the region of its id. */
	static final Set<String> CACHE_KEYS = Set.of(DOCUMENT_KEY, DATA_KEY, ANNOTATIONS_KEY);

	/**
	 * What a document that is loaded from a cache is made from again; an uploaded document has no
	 * pages yet and is loaded from its data.
	 */
	static class CacheRecord implements Serializable
	{
		/**
		 * Records already in a cache are read back with this class. Under Java serialization,
		 * changing this id makes those records unreadable.
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * fromCacheRecord builds the document from this name through its no-argument constructor.
		 * Without one that it can reach, loading throws a RasterException.
		 */
		String documentClass;
		String userToken;
		String mimeType;
		RasterImageFormat format;
		boolean isEncrypted;
		boolean isDecrypted;
		/**
		 * Kept together with isDecrypted, so a document that was opened with its password loads
		 * readable again.
		 */
		String password;
		boolean isReadOnly;
		InternalDocumentValues values;
		DocumentMetadata metadata;
		/**
		 * A new list holding the same page objects. fromCacheRecord binds each page to the new
		 * document.
		 */
		ArrayList<DocumentPage> pages;
	}

	/**
	 * An attachment of a document; no document here has any.
	 */
	public static class InternalAttachmentData
	{
	}

	private boolean _isDisposed;
	/**
	 * A new random id. fromCacheRecord replaces it with the id the document was cached under.
	 */
	String _documentId = newDocumentId();
	String _userToken;
	private String _mimeType;
	private RasterImageFormat _format = RasterImageFormat.UNKNOWN;
	/**
	 * TRANSIENT until setCache makes it CACHED.
	 */
	DocumentDataType _dataType = DocumentDataType.TRANSIENT;
	boolean _isEncrypted;
	boolean _isDecrypted;
	String _password;
	private boolean _isReadOnly;
	private boolean _autoDeleteFromCache;
	private boolean _autoDisposeStream;
	ObjectCache _cache;
	/**
	 * Set only by setCache, together with _cache.
	 */
	private Set<String> _cacheKeys;
	String _annotationsFileName;
	private ILeadStream _stream;
	private StreamWrapper _streamWrapper;
	private StreamWrapper _annotationsStreamWrapper;
	private InternalDocumentValues _values;
	private RasterCodecs _rasterCodecs;
	private final DocumentPages _pages = new DocumentPages(this);
	private final DocumentImages _images = new DocumentImages(this);
	private final DocumentText _text = new DocumentText();
	private final DocumentAnnotations _annotations = new DocumentAnnotations(this);
	private final DocumentFormFields _formFields = new DocumentFormFields(this);
	private final DocumentMetadata _metadata = new DocumentMetadata();

	protected LEADDocument()
	{
	}

	static String newDocumentId()
	{
		return UUID.randomUUID().toString();
	}

	/**
	 * Lets go of the codecs, of the stream when the document disposes it, and of the document's
	 * items in its cache when it deletes them.
	 */
	public void dispose()
	{
		// Repeated calls do nothing.
		if (_isDisposed)
			return;
		_isDisposed = true;

		// Deletes only the keys that setCache gathered: the three common ones plus those of the
		// kind of document.
		if (_autoDeleteFromCache && _cache != null)
			_cache.deleteAll(_documentId, _cacheKeys);
		if (_rasterCodecs != null)
			_rasterCodecs.dispose();
		// The stream is disposed only after setAutoDisposeStream(true); otherwise the caller still
		// owns it.
		if (_autoDisposeStream && _streamWrapper != null)
			_streamWrapper.disposeStream(false);
	}

	// Identity

	public String getDocumentId()
	{
		return _documentId;
	}

	public String getUserToken()
	{
		return _userToken;
	}

	public String getDocumentType()
	{
		return internalGetValues().getDocumentType();
	}

	public DocumentDataType getDataType()
	{
		return _dataType;
	}

	public String getMimeType()
	{
		return _mimeType;
	}

	public void internalSetMimeType(String value)
	{
		_mimeType = value;
	}

	public RasterImageFormat getFormat()
	{
		return _format;
	}

	public void internalSetFormat(RasterImageFormat value)
	{
		_format = value;
	}

	public boolean isReadOnly()
	{
		return _isReadOnly;
	}

	public void setReadOnly(boolean value)
	{
		_isReadOnly = value;
	}

	void checkReadOnly()
	{
		if (_isReadOnly)
			throw new InvalidOperationException("The document is read-only");
	}

	/**
	 * The cache the document was loaded from or saved to, else null.
	 */
	public ObjectCache getCache()
	{
		return _cache;
	}

	public void setAutoDeleteFromCache(boolean value)
	{
		_autoDeleteFromCache = value;
	}

	public void setAutoDisposeStream(boolean value)
	{
		_autoDisposeStream = value;
	}

	// Encryption

	public boolean isEncrypted()
	{
		return _isEncrypted;
	}

	public boolean isDecrypted()
	{
		return _isDecrypted;
	}

	public String internalGetPassword()
	{
		return _password;
	}

	/**
	 * An encrypted document that was loaded without its password can't be read.
	 */
	public void internalCheckEncrypted()
	{
		if (_isEncrypted && !_isDecrypted)
			throw new RasterException("The document is encrypted: load it with its password", RasterExceptionCode.ENCRYPTED);
	}

	// Parts

	public DocumentPages getPages()
	{
		return _pages;
	}

	public DocumentImages getImages()
	{
		return _images;
	}

	public DocumentText getText()
	{
		return _text;
	}

	public DocumentAnnotations getAnnotations()
	{
		return _annotations;
	}

	public DocumentFormFields getFormFields()
	{
		return _formFields;
	}

	public DocumentMetadata getMetadata()
	{
		return _metadata;
	}

	public InternalDocumentValues internalGetValues()
	{
		// Created on first use by the kind of document. A document loaded from a cache gets its
		// values from the record instead.
		if (_values == null)
			_values = internalCreateValues();
		return _values;
	}

	public RasterCodecs getRasterCodecs()
	{
		// Created on first use; dispose releases them.
		if (_rasterCodecs == null)
			_rasterCodecs = internalCreateRasterCodecs(0);
		return _rasterCodecs;
	}

	/**
	 * New codecs that render document files (PDF) at resolution (0: the codecs' default).
	 */
	public RasterCodecs internalCreateRasterCodecs(int resolution)
	{
		RasterCodecs rasterCodecs = DocumentImages.internalCreateDefaultRasterCodecs();
		// Zero or less leaves the codecs' own rendering resolution.
		if (resolution > 0)
		{
			rasterCodecs.getOptions().getRasterizeDocument().getLoad().setXResolution(resolution);
			rasterCodecs.getOptions().getRasterizeDocument().getLoad().setYResolution(resolution);
		}
		return rasterCodecs;
	}

	public boolean internalIsSvgSupported()
	{
		return internalGetValues().isSvgSupported();
	}

	public void internalSetSvgSupported(boolean value)
	{
		internalGetValues().setSvgSupported(value);
	}

	public void internalSetSvgViewingPreferred(boolean value)
	{
		internalGetValues().setSvgViewingPreferred(value);
	}

	public void internalSetResolutionsSupported(boolean value)
	{
		internalGetValues().setResolutionsSupported(value);
	}

	public DocumentPage internalCreatePage(LeadSizeD size, double resolution, int originalPageNumber, String cacheId)
	{
		return new DocumentPage(this, size, resolution, originalPageNumber);
	}

	// Units

	/**
	 * A length in document units as pixels at resolution.
	 */
	public int documentToPixels(int resolution, double value)
	{
		// Adding 0.5 rounds positive values half up. For example, 100 units at 96 dpi is 13.33,
		// which gives 13. A negative value truncates toward zero: -1.2 gives 0.
		return (int)(value * resolution / UNITS_PER_INCH + 0.5);
	}

	/**
	 * A size in document units as pixels at the default resolution of the pages.
	 */
	public LeadSize sizeToPixels(LeadSizeD size)
	{
		// The resolution is cut to an int first, so 96.7 becomes 96.
		int resolution = (int)getPages().getDefaultResolution();
		return LeadSize.create(documentToPixels(resolution, size.getWidth()), documentToPixels(resolution, size.getHeight()));
	}

	/**
	 * The rotation and flip that shows a page in the view perspective; TOP_LEFT, the one view
	 * perspective, shows it upright.
	 */
	public static DocumentRotateFlip getRotateFlip(RasterViewPerspective viewPerspective)
	{
		// Null is rejected even though the result does not depend on the argument.
		if (viewPerspective == null)
			throw new ArgumentNullException("viewPerspective");
		return new DocumentRotateFlip(0, false);
	}

	// Streams

	public void internalCreateStreamWrapper(ILeadStream stream, String fileName)
	{
		_streamWrapper = new StreamWrapper(stream, fileName, null);
	}

	public Object internalGetStreamWrapper()
	{
		return _streamWrapper;
	}

	public void internalCreateAnnotationsStreamWrapper(Object data, String fileName)
	{
		_annotationsStreamWrapper = new StreamWrapper(null, fileName, data);
	}

	public Object internalGetAnnotationsStreamWrapper()
	{
		return _annotationsStreamWrapper;
	}

	/**
	 * The stream that the document is being loaded from, while it loads.
	 */
	public void internalSetStream(Object value)
	{
		// Accepts only an ILeadStream or null; anything else throws ClassCastException.
		_stream = (ILeadStream)value;
	}

	/**
	 * The stream the document is loading from, else its own stream (null for a file).
	 */
	public ILeadStream internalGetStream()
	{
		// A stream in the middle of a load takes precedence over the document's own stream.
		return _stream != null ? _stream : getDocumentStream();
	}

	public ILeadStream getDocumentStream()
	{
		return _streamWrapper != null ? _streamWrapper.getStream() : null;
	}

	public String getDocumentFileName()
	{
		return _streamWrapper != null ? _streamWrapper.getFileName() : null;
	}

	public boolean hasStream()
	{
		return getDocumentStream() != null;
	}

	public String getAnnotationsFileName()
	{
		return _annotationsFileName;
	}

	public void lockStreams()
	{
		_streamWrapper.lock();
	}

	public void unlockStreams()
	{
		_streamWrapper.unlock();
	}

	/**
	 * Writes the document's editable form (a DOCX, or the editable document that a PDF carries) to
	 * the stream.
	 */
	public void getEditableContent(ILeadStream stream)
	{
		EditableDocumentConverter.internalToEditableDocument(this, stream);
	}

	// Saving

	/**
	 * Saves the pages to a file (only the first page when the format holds one page); their
	 * annotations go to the annotations file when one is named, else into the pages of a TIFF file.
	 */
	public void saveToFile(String documentFileName, String annotationsFileName, SaveDocumentOptions options)
	{
		// annotationsFileName may be null.
		if (documentFileName == null)
			throw new ArgumentNullException("documentFileName");
		internalSaveToFile(documentFileName, annotationsFileName, options);
	}

	/**
	 * Saves the document to the cache, under its id: its data, its annotations' data, a record of
	 * itself, and what the kind of document keeps there. Without a policy the items never expire.
	 */
	public void saveToCache(ObjectCache cache, CacheItemPolicy policy)
	{
		if (cache == null)
			throw new ArgumentNullException("cache");
		// A default policy, which never expires.
		if (policy == null)
			policy = new CacheItemPolicy();

		// Data is written first. Annotations are written only when the document has annotations
		// data.
		copyToCache(cache, DATA_KEY, _streamWrapper, policy);
		if (_annotationsStreamWrapper != null)
			copyToCache(cache, ANNOTATIONS_KEY, _annotationsStreamWrapper, policy);

		CacheRecord record = new CacheRecord();
		record.documentClass = getClass().getName();
		record.userToken = _userToken;
		record.mimeType = _mimeType;
		record.format = _format;
		record.isEncrypted = _isEncrypted;
		record.isDecrypted = _isDecrypted;
		record.password = _password;
		record.isReadOnly = _isReadOnly;
		record.values = internalGetValues();
		record.metadata = _metadata;
		record.pages = new ArrayList<DocumentPage>();
		for (DocumentPage page : _pages)
			record.pages.add(page);
		// The record is written after the data it points to.
		InternalTools.addToCache(cache, record, CacheRecord.class, DOCUMENT_KEY, _documentId, policy);

		// The kind of document saves its own items after the record. setCache runs last, so the
		// document becomes CACHED only after every write succeeds.
		internalSaveToCache(cache, policy);
		setCache(cache);
	}

	private void copyToCache(ObjectCache cache, String key, StreamWrapper streamWrapper, CacheItemPolicy policy)
	{
		// The path is normalized so it can be compared with the wrapper's file name.
		String fileName = new File(cache.beginAddExternalResource(key, _documentId, true)).getPath();
		// A document loaded from this cache reads the item itself.
		if (!fileName.equals(streamWrapper.getFileName()))
		{
			streamWrapper.lock();
			// The use is closed before the finally block unlocks, so the stream is released while
			// the lock is still held.
			try (StreamWrapper.Use use = streamWrapper.use())
			{
				InternalTools.streamToFile(use.stream(), fileName);
			}
			finally
			{
				streamWrapper.unlock();
			}
		}
		// The item is committed whether or not a copy was made.
		cache.endAddExternalResource(true, key, null, byte[].class, policy, _documentId);
	}

	/**
	 * Makes the document one of the cache: it was loaded from or saved to it, and the items it
	 * deletes from it are its own.
	 */
	void setCache(ObjectCache cache)
	{
		_cache = cache;
		_dataType = DocumentDataType.CACHED;
		// A fresh mutable set: CACHE_KEYS, made by Set.of, can't be added to.
		_cacheKeys = new HashSet<String>(CACHE_KEYS);
		Set<String> possibleCacheKeys = internalGetPossibleCacheKeys();
		if (possibleCacheKeys != null)
			_cacheKeys.addAll(possibleCacheKeys);
	}

	/**
	 * Makes a document again from its record in the cache, reading its data from the cache's item.
	 */
	static LEADDocument fromCacheRecord(CacheRecord record, String documentId, ObjectCache cache, String dataFileName, String annotationsFileName)
	{
		LEADDocument document;
		try
		{
			// Uses the class name saved by saveToCache.
			document = (LEADDocument)Class.forName(record.documentClass).getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException ex)
		{
			throw RasterException.fromThrowable(ex);
		}
		// The id from the cache replaces the random one the constructor gave.
		document._documentId = documentId;
		document._userToken = record.userToken;
		document._mimeType = record.mimeType;
		document._format = record.format;
		document._isEncrypted = record.isEncrypted;
		document._isDecrypted = record.isDecrypted;
		document._password = record.password;
		document._isReadOnly = record.isReadOnly;
		document._values = record.values;
		// _metadata is final, so the saved entries are copied into it.
		document._metadata.putAll(record.metadata);
		// Adding between internalBeginAdd and internalEndAdd lets a read-only document take its
		// pages, and numbers them once.
		document.getPages().internalBeginAdd();
		for (DocumentPage page : record.pages)
		{
			// The page is bound to the new document before it is added.
			page.setDocument(document);
			document.getPages().add(page);
		}
		document.getPages().internalEndAdd();
		// No stream: the data is read from the cache's item file.
		document.internalCreateStreamWrapper(null, dataFileName);
		if (annotationsFileName != null)
		{
			document._annotationsFileName = annotationsFileName;
			document.internalCreateAnnotationsStreamWrapper(null, annotationsFileName);
		}
		// The kind of document reads its own items, then setCache makes the document CACHED and
		// collects the keys it deletes on dispose.
		document.internalLoadFromCache(cache);
		document.setCache(cache);
		return document;
	}

	// The kind of document

	public abstract long getLoadDuration();

	/**
	 * What the document is read with (the codecs of a raster document).
	 */
	public abstract Object getInternalObject();

	public abstract InternalDocumentValues internalCreateValues();

	/**
	 * Probes the data of loadData; false when the document can't be loaded (loadData tells why).
	 */
	public abstract boolean internalBeginLoad(DocumentFactory.InternalLoadData loadData);

	/**
	 * Loads the pages that internalBeginLoad probed, and takes over the data.
	 */
	public abstract void internalEndLoad(DocumentFactory.InternalLoadData loadData);

	public abstract void internalSaveToCache(ObjectCache cache, CacheItemPolicy policy);

	public abstract void internalLoadFromCache(ObjectCache cache);

	public abstract void internalClone(String targetDocumentId, ObjectCache targetCache, CacheItemPolicy targetPolicy);

	/**
	 * The keys of the items the kind of document keeps in the cache, or null.
	 */
	public abstract Set<String> internalGetPossibleCacheKeys();

	public abstract void internalSaveToFile(String documentFileName, String annotationsFileName, SaveDocumentOptions options);

	public abstract RasterImage internalGetPageOriginalImage(DocumentPage page, int resolution, int maximumImagePixelSize);

	public abstract SvgDocument internalGetPageOriginalSvg(DocumentPage page, CodecsLoadSvgOptions options);

	public abstract RasterImage internalGetPageOriginalThumbnailImage(DocumentPage page, LeadSize thumbnailPixelSize);

	public abstract AnnContainer internalGetPageOriginalAnnotations(DocumentPage page);

	public abstract boolean isPageSvgConversionPreferred(DocumentPage page);

	public abstract boolean isPageSvgViewingPreferred(DocumentPage page);

	public abstract boolean internalGetForConversionSvgSupported();

	public abstract boolean internalDoesFormatHaveStructureSupported();

	public abstract void internalParseStructure();

	public abstract void internalLinearize(ILeadStream stream, String password);

	public abstract void internalLoadAttachment(InternalAttachmentData attachmentData);
}

package belvira.document;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;

import belvira.ArgumentNullException;
import belvira.ILeadStream;
import belvira.InvalidOperationException;
import belvira.RasterException;
import belvira.RasterExceptionCode;
import belvira.caching.CacheItemPolicy;
import belvira.caching.ObjectCache;
import belvira.document.internal.InternalTools;
import belvira.document.internal.StreamWrapper;
import belvira.document.raster.PdfRasterDocument;

/**
 * Makes documents: loads them from a file, a stream or a cache, and uploads a document's data into
 * a cache in chunks, to be loaded from there by its id. An upload's URI names the document:
 * "leadcache:" and its id.
 */
public class DocumentFactory
{
	/**
	 * Scheme of upload URIs. getDocumentId takes the id back as the scheme-specific part:
	 * "leadcache:abc" gives "abc".
	 */
	private static final String URI_SCHEME = "leadcache";

	/**
	 * Static, so every document of the process shares one memory cache.
	 */
	private static final DocumentMemoryCache _documentMemoryCache = new DocumentMemoryCache();
	private static final DocumentMimeTypes _mimeTypes = new DocumentMimeTypes();

	/**
	 * What a load works with and finds out: the data and the options, and, from the probe, the
	 * MIME type, the encryption, and why a document can't be loaded.
	 */
	public static class InternalLoadData
	{
		public LEADDocument document;
		public LoadDocumentOptions options;
		public URI uri;
		public ObjectCache cache;
		public StreamWrapper streamWrapper;
		public StreamWrapper annotationsStreamWrapper;
		public boolean isDownloadedAnnotations;
		public String contentType;
		public String mimeType;
		public String password;
		public int firstPageNumber = 1;
		public int lastPageNumber = -1;
		public boolean isEncrypted;
		public boolean isDecrypted;
		public boolean isTimedout;
		public boolean isMimeTypeDenied;
		public RasterException error;
		public Object tag;
	}

	/**
	 * The factory has no cache of its own: callers name theirs.
	 */
	public static ObjectCache getCache()
	{
		// Always null, so cacheOrDefault fails unless the options name a cache.
		return null;
	}

	/**
	 * The resolution that vector pages are given.
	 */
	public static int getDefaultVectorResolution()
	{
		// Fixed; no setting changes it.
		return 96;
	}

	public static DocumentMemoryCache getDocumentMemoryCache()
	{
		return _documentMemoryCache;
	}

	public static DocumentMimeTypes getMimeTypes()
	{
		return _mimeTypes;
	}

	public static LEADDocument loadFromFile(String fileName, LoadDocumentOptions options)
	{
		if (fileName == null)
			throw new ArgumentNullException("fileName");
		return load(null, fileName, options);
	}

	public static LEADDocument loadFromStream(ILeadStream stream, LoadDocumentOptions options)
	{
		if (stream == null)
			throw new ArgumentNullException("stream");
		return load(stream, null, options);
	}

	/**
	 * Probes the data, then loads its pages. Data that is no document raises the error that the
	 * probe met. An encrypted document without its password loads with no pages, encrypted and not
	 * decrypted; with a wrong password it raises the password error.
	 */
	private static LEADDocument load(ILeadStream stream, String fileName, LoadDocumentOptions options)
	{
		if (options == null)
			options = new LoadDocumentOptions();

		// Every load makes a PDF raster document, whatever the data is. The probe in
		// internalBeginLoad finds the MIME type.
		LEADDocument document = new PdfRasterDocument();
		InternalLoadData loadData = new InternalLoadData();
		loadData.document = document;
		loadData.options = options;
		// Only a file load has a URI; a stream load leaves it null.
		loadData.uri = fileName != null ? new File(fileName).toURI() : null;
		loadData.streamWrapper = new StreamWrapper(stream, fileName, null);
		try
		{
			// Inside the try, so a failing annotations URI disposes the document before any probe
			// runs.
			loadData.annotationsStreamWrapper = createAnnotationsStreamWrapper(loadData, options.getAnnotationsUri());
			document.internalSetStream(stream);
			boolean isLoaded = document.internalBeginLoad(loadData);
			// The probe's outcomes are checked in this order: data error, timeout, denied MIME
			// type. Each throw passes through the catch, which disposes the document.
			if (loadData.error != null)
				throw loadData.error;
			if (loadData.isTimedout)
				throw new RasterException("Loading the document timed out", RasterExceptionCode.FAILURE);
			if (loadData.isMimeTypeDenied)
				throw new InvalidOperationException("Documents of MIME type " + loadData.mimeType + " are denied");

			// Set even when no pages load, so an encrypted document without its password still
			// reports its state.
			document._isEncrypted = loadData.isEncrypted;
			document._isDecrypted = loadData.isDecrypted;
			document._password = loadData.password;
			document.internalSetMimeType(loadData.mimeType);
			// When the probe loads no pages, the document keeps its own wrapper of the file or
			// stream and drops the stream it was given.
			if (isLoaded)
			{
				document.internalEndLoad(loadData);
			}
			else
			{
				document.internalCreateStreamWrapper(stream, fileName);
				document.internalSetStream(null);
			}
		}
		catch (RuntimeException ex)
		{
			document.dispose();
			throw ex;
		}
		return document;
	}

	/**
	 * The annotations named by a file URI are read from the file; those of any other URI are
	 * downloaded.
	 */
	private static StreamWrapper createAnnotationsStreamWrapper(InternalLoadData loadData, URI uri)
	{
		if (uri == null)
			return null;
		// The scheme is compared without case, so "FILE:" URIs are read from disk too.
		if ("file".equalsIgnoreCase(uri.getScheme()))
		{
			loadData.document._annotationsFileName = new File(uri).getPath();
			return new StreamWrapper(null, loadData.document._annotationsFileName, null);
		}
		// Any other scheme is read whole into memory, and the stream is closed before the wrapper
		// is returned.
		try (InputStream stream = uri.toURL().openStream())
		{
			loadData.isDownloadedAnnotations = true;
			return new StreamWrapper(null, null, stream.readAllBytes());
		}
		catch (IOException ex)
		{
			throw RasterException.fromThrowable(ex);
		}
	}

	/**
	 * Loads the document of the id from the cache (the factory's when the options name none), or
	 * gives null when the cache doesn't hold it. A document stored with a user token is loaded only
	 * with that token.
	 */
	public static LEADDocument loadFromCache(LoadFromCacheOptions options)
	{
		if (options == null)
			throw new ArgumentNullException("options");
		ObjectCache cache = cacheOrDefault(options.getCache());
		String documentId = options.getDocumentId();
		InternalTools.CacheResult<LEADDocument.CacheRecord> result = InternalTools.getFromCache(cache, LEADDocument.CacheRecord.class, LEADDocument.DOCUMENT_KEY, documentId);
		// A missing record, or one that could not be read, gives null rather than an error.
		if (!result.ok || result.value == null)
			return null;

		LEADDocument.CacheRecord record = result.value;
		// A record without a token loads for any caller. One with a token needs an equal token,
		// and a null token from the caller fails.
		if (record.userToken != null && !record.userToken.equals(options.getUserToken()))
			throw new InvalidOperationException("The user token does not match the document's");

		// The data item is expected to exist: beginUpload always writes it, even with no bytes.
		String dataFileName = new File(cache.getItemExternalResource(LEADDocument.DATA_KEY, documentId, false)).getPath();
		String annotationsFileName = cache.contains(LEADDocument.ANNOTATIONS_KEY, documentId)
				? new File(cache.getItemExternalResource(LEADDocument.ANNOTATIONS_KEY, documentId, false)).getPath() : null;
		// A record with pages is rebuilt from the cache without reading the data.
		if (record.pages != null)
			return LEADDocument.fromCacheRecord(record, documentId, cache, dataFileName, annotationsFileName);

		// An uploaded document is loaded from its data.
		LoadDocumentOptions loadOptions = new LoadDocumentOptions();
		if (annotationsFileName != null)
			loadOptions.setAnnotationsUri(new File(annotationsFileName).toURI());
		// A load failure propagates here. The id, the token and the cache are set only after the
		// load succeeded.
		LEADDocument document = loadFromFile(dataFileName, loadOptions);
		document._documentId = documentId;
		document._userToken = record.userToken;
		document.setCache(cache);
		return document;
	}

	private static ObjectCache cacheOrDefault(ObjectCache cache)
	{
		if (cache == null)
			cache = getCache();
		// getCache always gives null, so a missing cache fails here.
		if (cache == null)
			throw new InvalidOperationException("No cache is given");
		return cache;
	}

	// Uploads

	/**
	 * Starts the upload of a document into the cache (under the id of the options, else a new one)
	 * and gives its URI, which the other upload calls take.
	 */
	public static URI beginUpload(UploadDocumentOptions options)
	{
		if (options == null)
			throw new ArgumentNullException("options");
		ObjectCache cache = cacheOrDefault(options.getCache());
		// A given id is used as it is; nothing checks that it is free.
		String documentId = options.getDocumentId() != null ? options.getDocumentId() : LEADDocument.newDocumentId();

		LEADDocument.CacheRecord record = new LEADDocument.CacheRecord();
		record.userToken = options.getUserToken();
		// The record goes in first, with the options' policy; endUpload later gives that policy to
		// the data.
		InternalTools.addToCache(cache, record, LEADDocument.CacheRecord.class, LEADDocument.DOCUMENT_KEY, documentId, options.getCachePolicy());
		// An empty append creates the data item, so endUpload and loadFromCache find it even when
		// no bytes are uploaded.
		append(cache, documentId, LEADDocument.DATA_KEY, new byte[0], 0, 0);
		try
		{
			// The three-argument constructor quotes characters that are illegal in a URI, and
			// getSchemeSpecificPart decodes them back. An id "abc" gives "leadcache:abc".
			return new URI(URI_SCHEME, documentId, null);
		}
		catch (URISyntaxException ex)
		{
			throw RasterException.fromThrowable(ex);
		}
	}

	/**
	 * Each call appends to what the earlier calls wrote, so the chunks must come in order.
	 */
	public static void uploadDocument(ObjectCache cache, URI uri, byte[] data, int offset, int length)
	{
		append(cache, getDocumentId(uri), LEADDocument.DATA_KEY, data, offset, length);
	}

	/**
	 * The annotations item exists only once this has been called; otherwise endUpload skips it.
	 */
	public static void uploadAnnotations(ObjectCache cache, URI uri, byte[] data, int offset, int length)
	{
		append(cache, getDocumentId(uri), LEADDocument.ANNOTATIONS_KEY, data, offset, length);
	}

	/**
	 * Ends the upload: the uploaded data takes the policy of the document's record.
	 */
	public static void endUpload(ObjectCache cache, URI uri)
	{
		String documentId = getDocumentId(uri);
		// The policy that beginUpload gave the record, so the data items get the same policy.
		CacheItemPolicy policy = cache.getPolicy(LEADDocument.DOCUMENT_KEY, documentId);
		for (String key : new String[] { LEADDocument.DATA_KEY, LEADDocument.ANNOTATIONS_KEY })
		{
			if (cache.contains(key, documentId))
				cache.endAddExternalResource(true, key, null, byte[].class, policy, documentId);
		}
	}

	/**
	 * Deletes what the upload put in the cache.
	 */
	public static void abortUploadDocument(ObjectCache cache, URI uri)
	{
		// Removes the items under every LEADDocument.CACHE_KEYS key for the id, the record
		// included.
		cache.deleteAll(getDocumentId(uri), LEADDocument.CACHE_KEYS);
	}

	private static String getDocumentId(URI uri)
	{
		if (uri == null)
			throw new ArgumentNullException("uri");
		// Case-sensitive, unlike the file-scheme check: "LEADCACHE:" is refused.
		if (!URI_SCHEME.equals(uri.getScheme()))
			throw new IllegalArgumentException("Not an upload URI: " + uri);
		return uri.getSchemeSpecificPart();
	}

	private static void append(ObjectCache cache, String documentId, String key, byte[] data, int offset, int length)
	{
		// The file is opened in append mode so that each chunk follows the last. It is closed
		// after every chunk.
		File file = new File(cache.beginAddExternalResource(key, documentId, true));
		try (OutputStream stream = new FileOutputStream(file, true))
		{
			// An offset or length outside data throws IndexOutOfBoundsException, which is not
			// turned into a RasterException.
			stream.write(data, offset, length);
		}
		catch (IOException ex)
		{
			throw RasterException.fromThrowable(ex);
		}
	}
}

/*
 * Loads image files, and SVG files detected in the stream, as paged documents, renders their
 * pages, thumbnails, SVG and annotations, and saves them back. Loading happens in two phases:
 * internalBeginLoad probes the stream with a temporary RasterCodecs and hands the image info and
 * captured optimized load data to internalEndLoad through loadData.tag, and internalEndLoad then
 * builds the pages, metadata and embedded-annotation flags. The optimized load data kept in
 * _optimizedLoadData is written to the object cache and to the shared document memory cache.
 * internalLoadFromCache restores it, and every RasterCodecs built by internalCreateRasterCodecs is
 * primed with it. Every read of the document stream happens between streamWrapper.lock() and
 * unlock().
 */
package belvira.document.raster;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import belvira.ArgumentNullException;
import belvira.ILeadStream;
import belvira.LeadSize;
import belvira.LeadSizeD;
import belvira.LeadStreamFactory;
import belvira.RasterCollection;
import belvira.RasterColor;
import belvira.RasterCommentMetadata;
import belvira.RasterCommentMetadataType;
import belvira.RasterException;
import belvira.RasterExceptionCode;
import belvira.RasterImage;
import belvira.RasterImageFormat;
import belvira.RasterSizeFlags;
import belvira.RasterTagMetadata;
import belvira.RasterTagMetadataDataType;
import belvira.annotations.engine.AnnCodecs;
import belvira.annotations.engine.AnnContainer;
import belvira.annotations.engine.AnnFormat;
import belvira.caching.CacheItem;
import belvira.caching.CacheItemPolicy;
import belvira.caching.ObjectCache;
import belvira.codecs.CodecsEnumTagsEvent;
import belvira.codecs.CodecsImageInfo;
import belvira.codecs.CodecsLoadByteOrder;
import belvira.codecs.CodecsLoadSvgOptions;
import belvira.codecs.CodecsOptimizedLoadData;
import belvira.codecs.CodecsSavePageMode;
import belvira.codecs.CodecsTagFoundListener;
import belvira.codecs.RasterCodecs;
import belvira.document.DocumentFactory;
import belvira.document.DocumentImages;
import belvira.document.DocumentMetadata;
import belvira.document.DocumentMimeTypeSource;
import belvira.document.DocumentMimeTypeStatus;
import belvira.document.DocumentPage;
import belvira.document.DocumentPages;
import belvira.document.LEADDocument;
import belvira.document.SaveDocumentOptions;
import belvira.document.internal.InternalDocumentValues;
import belvira.document.internal.InternalTools;
import belvira.document.internal.StreamWrapper;
import belvira.document.raster.internal.CacheOptimizedLoadData;
import belvira.imageprocessing.SizeCommand;
import belvira.internal.StringHelper;
import belvira.svg.SvgDocument;

/**
 * Jackson and JAXB both bind this class through its fields rather than through getters, setters or
 * creators.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, creatorVisibility = JsonAutoDetect.Visibility.NONE,
        getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE)
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class RasterDocument extends LEADDocument
{

    /**
     * Makes dispose run its body once; marked transient so it is not carried into serialized
     * state.
     */
    private transient boolean _isDisposed = false;
    /**
     * Runs dispose when the object is collected and swallows any Throwable, so the finalizer never
     * propagates an error.
     */
    @Override
    protected void finalize()
    {

        try
        {
            dispose();
        }
        catch (Throwable t)
        {
        }
    }

    /**
     * Synchronized together with the _isDisposed check, so repeated or concurrent calls release
     * the optimized load data only once before handing off to the base class.
     */
    @Override
    public synchronized void dispose()
    {

        if (_isDisposed)
            return;

        _isDisposed = true;

        if (_optimizedLoadData != null)
        {
            // Identity comparison: when this document holds the same instance the shared memory
            // cache holds for its id, only the cache's reference is released so other holders keep
            // a live object; otherwise this document owns the data and disposes it.
            CodecsOptimizedLoadData cachedOptimizedLoadData = DocumentFactory.getDocumentMemoryCache().internalGet(getDocumentId());
            if (cachedOptimizedLoadData != _optimizedLoadData)
            {
                _optimizedLoadData.dispose();
                _optimizedLoadData = null;
            }
            else
                DocumentFactory.getDocumentMemoryCache().internalRelease(getDocumentId());
        }
        super.dispose();
    }

    /**
     * Milliseconds spent in the last measured getInformation call. A measured value is raised to
     * at least 1, and it is set to 0 when the data came from the memory cache. It is passed to the
     * memory cache along with the optimized data.
     */
    private long _loadDuration = 0;

    @Override
    public long getLoadDuration()
    {
        return _loadDuration;
    }

    /**
     * Raster documents never expose a parsed structure.
     */
    @Override
    public boolean internalDoesFormatHaveStructureSupported() {
        return false;
    }

    @Override
    public Object getInternalObject() {
        return getRasterCodecs();
    }

    /**
     * Each codecs instance gets the document password and a load name hint. When optimized load
     * data exists, the optimized load is started with it so later loads reuse data already
     * gathered for this stream. Callers in this class dispose the instance when done.
     */
    @Override
    public RasterCodecs internalCreateRasterCodecs(int resolution) {

        RasterCodecs rasterCodecs = super.internalCreateRasterCodecs(resolution);
        setPasswords(rasterCodecs, isEncrypted(), getFormat(), internalGetPassword());
        setRasterCodecsName(rasterCodecs, getMimeType());

        if(_optimizedLoadData != null) {
            rasterCodecs.startOptimizedLoad(_optimizedLoadData);
        }

        return rasterCodecs;
    }

    /**
     * Does nothing unless isProtected is true. A PDF format routes the password to the PDF load
     * options; every other format, including UNKNOWN as passed during internalBeginLoad, routes it
     * to the generic decrypt option.
     */
    private static void setPasswords(RasterCodecs rasterCodecs, boolean isProtected, RasterImageFormat format, String password) {
        if(isProtected) {
            switch (format) {
                case RAS_PDF:
                    rasterCodecs.getOptions().getPdf().getLoad().setPassword(password);
                    break;
                default:
                    rasterCodecs.getOptions().getLoad().getDecrypt().setPassword(password);
                    break;
            }
        }
    }

    /**
     * When the document has values, is writable, a MIME type is known and the codecs already
     * carries a load name, that name is kept. The exception is a text MIME type with a ".txt"
     * name, where the name is cleared and TXT loading is enabled instead. In every other case a
     * placeholder name is built from the MIME type's extension.
     */
    private void setRasterCodecsName(RasterCodecs rasterCodecs, String mimeType) {
        if(internalGetValues() != null && !isReadOnly() && !StringHelper.isNullOrEmpty(mimeType) && !StringHelper.isNullOrEmpty(rasterCodecs.getOptions().getLoad().getName())) {
            if(mimeType.equals(RasterCodecs.getMimeType(RasterImageFormat.TXT)) && rasterCodecs.getOptions().getLoad().getName().toLowerCase().endsWith(".txt")) {
                rasterCodecs.getOptions().getLoad().setName(null);
                rasterCodecs.getOptions().getTxt().getLoad().setEnabled(true);
            }
            return;
        }

        String extension = null;
        if(mimeType != null) {
            extension = RasterCodecs.getMimeTypeExtension(mimeType);
        }

        if(!InternalTools.stringIsNullOrEmpty(extension)) {
            // For example, if getMimeTypeExtension returns "png", the load name becomes
            // "name.png". A null or empty extension leaves the existing name untouched.
            rasterCodecs.getOptions().getLoad().setName(String.format("name.%s", extension));
        }
    }

    /**
     * Parsing a raster document reduces to confirming it is not still locked by encryption.
     */
    @Override
    public void internalParseStructure() {
        internalCheckEncrypted();
    }
    
    /**
     * True only for document-file formats other than XPS; non-document images return false before
     * the format switch is reached.
     */
    private static boolean isSvgSupportedDocumentFormat(CodecsImageInfo imageInfo)
    {
    	if (!imageInfo.getDocument().isDocumentFile() ) {
    		return false;
    	}
    	
		switch (imageInfo.getFormat()) {
		
	        case XPS:
	            return false;
		}
		
		return true;
    }

    
    /**
     * Sets the format and the SVG and resolution capability flags. SVG support applies to non-XPS
     * document files, vector files and SVG. Resolution support applies to every document file, XPS
     * included, plus vector files and SVG. SVG viewing preference always mirrors SVG support.
     */
    private void updateProperties(CodecsImageInfo imageInfo, boolean isSvg) {
        if(imageInfo != null) {
            internalSetFormat(imageInfo.getFormat());
            boolean isSvgSupportedDocumentFormat = isSvgSupportedDocumentFormat(imageInfo);
            boolean isVectorFile = imageInfo.getVector().isVectorFile();
            super.internalSetSvgSupported(isSvgSupportedDocumentFormat || isVectorFile || getFormat() == RasterImageFormat.SVG);
            super.internalSetSvgViewingPreferred(super.internalIsSvgSupported());
            super.internalSetResolutionsSupported(imageInfo.getDocument().isDocumentFile() || isVectorFile || getFormat() == RasterImageFormat.SVG);
        }
        else if(isSvg) {
            RasterImageFormat format= RasterImageFormat.SVG;
            internalSetFormat(format);
            super.internalSetSvgSupported(true);
            super.internalSetSvgViewingPreferred(super.internalIsSvgSupported());
            super.internalSetResolutionsSupported(true);
        }
        else {
            throw new IllegalStateException("Not SVG and does not have valid info.");
        }
    }

    /**
     * Owned by this document unless it is the same instance as the memory cache entry for the
     * document id; dispose relies on that identity test.
     */
    private CodecsOptimizedLoadData _optimizedLoadData;
    /**
     * Key under which the serializable copy of the optimized load data is stored per document id.
     */
    private static final String OptimizedLoadData_CacheId = "optimized_load_data";

    /**
     * The codec index and managed byte data go into a serializable record. Unmanaged data cannot
     * be serialized, so only a flag records its existence, and the live object is offered to the
     * in-process memory cache so internalLoadFromCache can find it again. Nothing is written when
     * there is no optimized data.
     */
    @Override
    public void internalSaveToCache(ObjectCache cache, CacheItemPolicy policy)
    {
        if(_optimizedLoadData == null)
            return;

        CacheOptimizedLoadData cacheOptimizedLoadData = new CacheOptimizedLoadData();
        cacheOptimizedLoadData.setCodecIndex(_optimizedLoadData.getCodecIndex());
        cacheOptimizedLoadData.setData(_optimizedLoadData.getData());
        cacheOptimizedLoadData. setHasUnmanagedData(_optimizedLoadData.getUnmanagedData() != 0);

        String documentId = getDocumentId();
        InternalTools.addToCache(cache, cacheOptimizedLoadData, CacheOptimizedLoadData.class, OptimizedLoadData_CacheId, documentId, policy);

        DocumentFactory.getDocumentMemoryCache().internalTryAdd(documentId, _optimizedLoadData, _loadDuration);
    }

    /**
     * Writes the same serializable record under the target document id but does not touch the
     * memory cache. A clone whose record flags unmanaged data therefore re-gathers it on load
     * unless the memory cache already holds an entry for the new id.
     */
    @Override
    public void internalClone(String targetDocumentId, ObjectCache targetCache, CacheItemPolicy targetPolicy)
    {
        if(_optimizedLoadData != null)
        {
            CacheOptimizedLoadData cacheOptimizedLoadData = new CacheOptimizedLoadData();
            cacheOptimizedLoadData.setCodecIndex( _optimizedLoadData.getCodecIndex());
            cacheOptimizedLoadData.setData(_optimizedLoadData.getData());
            cacheOptimizedLoadData.setHasUnmanagedData(_optimizedLoadData.getUnmanagedData() != 0);

            String documentId = targetDocumentId;
            InternalTools.addToCache(targetCache, cacheOptimizedLoadData, CacheOptimizedLoadData.class, OptimizedLoadData_CacheId, documentId, targetPolicy);
        }
    }

    /**
     * Returns null rather than an empty set when nothing was cached, otherwise the single
     * optimized-data key.
     */
    @Override
    public Set<String> internalGetPossibleCacheKeys() {
        if(_optimizedLoadData == null) {
            return null;
        }

        Set<String> keys = new HashSet<String>();
        keys.add(OptimizedLoadData_CacheId);
        return keys;
    }

    @Override
    public void internalLinearize(ILeadStream stream, String password)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Rebuilds the optimized load data from the cache, re-reads image info to refresh format and
     * capability flags, and measures the load time.
     */
    @Override
    public void internalLoadFromCache(ObjectCache cache)
    {
        // An encrypted document without a successful decryption cannot be read, so it stays
        // unloaded until a password is applied.
        if (isEncrypted() && !isDecrypted()) {
            return;
        }

        CodecsOptimizedLoadData memoryCachedOptimizedLoadData = null;
        String documentId = getDocumentId();
        InternalTools.CacheResult<CacheOptimizedLoadData> result = InternalTools.getFromCache(cache, CacheOptimizedLoadData.class, OptimizedLoadData_CacheId, documentId);
        CacheOptimizedLoadData cacheOptimizedLoadData = null;
        // There are three outcomes. A record without unmanaged data is rebuilt directly from its
        // bytes. A record with unmanaged data is looked up in the memory cache and may miss. No
        // record leaves _optimizedLoadData unchanged.
        if(result.ok && result.value != null)
        {
            cacheOptimizedLoadData = result.value;
            if (!cacheOptimizedLoadData.hasUnmanagedData())
            {
                _optimizedLoadData = new CodecsOptimizedLoadData();
                _optimizedLoadData.setCodecIndex(cacheOptimizedLoadData.getCodecIndex());
                _optimizedLoadData.setData(cacheOptimizedLoadData.getData());
            }
            else
            {
                memoryCachedOptimizedLoadData = DocumentFactory.getDocumentMemoryCache().internalGet(documentId);
                if (memoryCachedOptimizedLoadData != null)
                    _optimizedLoadData = memoryCachedOptimizedLoadData;
            }
        }

        StreamWrapper streamWrapper = (StreamWrapper) internalGetStreamWrapper();
        streamWrapper.lock();
        try
        {
            CodecsImageInfo imageInfo = null;
            // SVG documents have no codecs information to read; updateProperties receives null
            // info and the SVG flag instead.
            boolean isSvg = getFormat() == RasterImageFormat.SVG;
            if(!isSvg) {
                // Either the known data primes the codecs, or an empty optimized load is started
                // so this getInformation pass collects fresh data when the memory cache lookup
                // missed.
                if(_optimizedLoadData != null) {
                    getRasterCodecs().startOptimizedLoad(_optimizedLoadData);
                } else if (cacheOptimizedLoadData != null && cacheOptimizedLoadData.hasUnmanagedData()) {
                    getRasterCodecs().startOptimizedLoad();
                }

                try (StreamWrapper.Use stream = streamWrapper.use()) {
                    long startTime = System.currentTimeMillis();
                    imageInfo = getRasterCodecs().getInformation(stream.stream(), false);
                    _loadDuration = System.currentTimeMillis() - startTime;
                    // A memory cache hit means no real parse cost, so the duration is zeroed.
                    // Otherwise a load that measured 0 ms is reported as 1 ms.
                    if(memoryCachedOptimizedLoadData != null)
                        _loadDuration = 0;

                    else if (_loadDuration == 0)
                        _loadDuration = 1;
                } catch(Throwable t) {
                    throw RasterException.fromThrowable(t);
                }
            }

            // Only after a memory cache miss for unmanaged data: the freshly gathered data is
            // taken and detached from the codecs so it outlives the codecs, then offered to the
            // memory cache.
            if (cacheOptimizedLoadData != null && cacheOptimizedLoadData.hasUnmanagedData() && _optimizedLoadData == null)
            {
                _optimizedLoadData = getRasterCodecs().getOptimizedLoadData(true);

                getRasterCodecs().detachOptimizedLoadData();

                if(memoryCachedOptimizedLoadData == null) {
                    CacheItem<CodecsOptimizedLoadData> cacheItem = DocumentFactory.getDocumentMemoryCache().internalTryAdd(documentId, _optimizedLoadData, _loadDuration);
                    // When internalTryAdd returns an item with a value, this copy is disposed and
                    // that value is adopted, so the document shares the cached instance and
                    // dispose later releases rather than disposes it.
                    if(cacheItem != null && cacheItem.getValue() != null) {
                        _optimizedLoadData.dispose();
                        _optimizedLoadData = cacheItem.getValue();
                    }
                }
            }
            updateProperties(imageInfo, isSvg);

        }
        finally {
            streamWrapper.unlock();
        }
    }

    /**
     * Carries the probe results from internalBeginLoad to internalEndLoad through loadData.tag. A
     * null tag signals an SVG document.
     */
    static class BeginEndLoadTagData
    {
        public CodecsImageInfo imageInfo;
        public CodecsOptimizedLoadData optimizedLoadData;

        public BeginEndLoadTagData() {}
    }

    /**
     * Returns false with a flag set on loadData for each soft failure: encrypted with no usable
     * password, timed out, MIME type denied, or any other error stored in loadData.error. Returns
     * true after a successful probe. The temporary codecs is always disposed and the stream
     * unlocked in finally.
     */
    @Override
    public boolean internalBeginLoad(DocumentFactory.InternalLoadData loadData)
    {
        if(loadData == null)
            throw new ArgumentNullException("loadData");

        // Reset first so a reused loadData never reports an encryption state left over from an
        // earlier attempt.
        loadData.isEncrypted = false;
        loadData.isDecrypted = false;

        RasterCodecs rasterCodecs = null;
        StreamWrapper streamWrapper = loadData.streamWrapper;
        streamWrapper.lock();
        try
        {
            rasterCodecs = DocumentImages.internalCreateDefaultRasterCodecs();
            // A timeout is applied only when it is positive; zero or negative means no limit is
            // set.
            if(loadData.options != null && loadData.options.getTimeoutMilliseconds()>0)
            {
                rasterCodecs.getOptions().getTimeout().setTimeoutMilliseconds(loadData.options.getTimeoutMilliseconds());
            }

            // With no content type given, the extension of the options name supplies the MIME type
            // used for the load name hint.
            if(InternalTools.stringIsNullOrEmpty(loadData.contentType) && loadData.options != null && !InternalTools.stringIsNullOrEmpty(loadData.options.getName()))
            {
                loadData.contentType = RasterCodecs.getExtensionMimeType(loadData.options.getName());
            }

            setRasterCodecsName(rasterCodecs, loadData.contentType);

            // Started before any read so that the getInformation pass records optimized data,
            // which is handed to internalEndLoad through the tag.
            rasterCodecs.startOptimizedLoad();

            CodecsImageInfo info = null;

            boolean isSvg = false;

            if (loadData.password != null)
                setPasswords(rasterCodecs, true, RasterImageFormat.UNKNOWN, loadData.password);                

            try {
                // Each probe opens its own use of the stream wrapper; the SVG test runs first and
                // the codecs information read is skipped for SVG.
                try (StreamWrapper.Use stream = streamWrapper.use()) {
                    isSvg = rasterCodecs.isSvg(stream.stream());
                }

                if (!isSvg) {
                    try (StreamWrapper.Use stream = streamWrapper.use()) {
                        long startTime = System.currentTimeMillis();
                        info = rasterCodecs.getInformation(stream.stream(), true, loadData.firstPageNumber);
                        _loadDuration = System.currentTimeMillis() - startTime;
                        if (_loadDuration == 0) {
                            _loadDuration = 1;
                        }
                    }
                }
            }
            catch (Throwable t) {
                // Only password and encryption errors are tolerated here. Any other error is
                // rethrown, then caught by the outer catch and reported through loadData.error.
                RasterException ex = RasterException.fromThrowable(t);
                if (ex.getCode() != RasterExceptionCode.PDF_INVALID_PASSWORD
                        && ex.getCode() != RasterExceptionCode.INVALID_PASSWORD
                        && ex.getCode() != RasterExceptionCode.ENCRYPTED) {
                    throw ex;
                }

                // From here the document is known to be encrypted; the load fails softly unless a
                // password from the options is available for a retry.
                loadData.isEncrypted = true;

                // A password was already supplied and did not work
                if (loadData.password != null)
                    return false;

                if ((loadData.options != null))
                {
                    loadData.password = loadData.options.getPassword();
                }

                if (loadData.password == null)
                    return false;
            }

            // This block also runs when a password was supplied up front and the first probe
            // succeeded, so that case probes twice. isDecrypted is set only after the retry
            // succeeds; a failed retry ends up in loadData.error.
            if ((loadData.password != null))
            {
                setPasswords(rasterCodecs, true, RasterImageFormat.UNKNOWN, loadData.password);
                // Encrypted image test if the pass word is correct
                try (StreamWrapper.Use stream = streamWrapper.use()) {
                    isSvg = rasterCodecs.isSvg(stream.stream());
                }
                if (!isSvg) {
                    try (StreamWrapper.Use stream = streamWrapper.use()) {
                        long startTime = System.currentTimeMillis();
                        info = rasterCodecs.getInformation(stream.stream(), true, loadData.firstPageNumber);
                        _loadDuration = System.currentTimeMillis() - startTime;
                        if (_loadDuration == 0) {
                            _loadDuration = 1;
                        }
                    }
                }
                loadData.isDecrypted = true;
            }

            // An UNKNOWN detected format counts as a timeout when a positive timeout was set, and
            // as a file-format error otherwise. Zero or negative dimensions are always a
            // file-format error.
            if (info != null && (!isSvg && (info.getFormat() == RasterImageFormat.UNKNOWN)))
            {
                info = null;
                if(loadData.options != null && loadData.options.getTimeoutMilliseconds()>0)
                {
                    loadData.isTimedout = true;
                    return false;
                }
                throw new RasterException(RasterExceptionCode.FILE_FORMAT);
            }
            else if (info != null && (info.getWidth() < 1 || info.getHeight() < 1))
            {
                info = null;
                {
                    throw new RasterException(RasterExceptionCode.FILE_FORMAT);
                }
            }

            String oldMimeType = loadData.mimeType;

            if (!isSvg)
            {
                // The MIME type comes from the detected format. The optimized data is taken out
                // and detached so disposing the temporary codecs in finally does not free what
                // internalEndLoad will adopt.
                loadData.mimeType = RasterCodecs.getMimeType(info.getFormat());
                BeginEndLoadTagData tagData = new BeginEndLoadTagData();
                tagData.imageInfo = info;
                tagData.optimizedLoadData = rasterCodecs.getOptimizedLoadData(true);
                rasterCodecs.detachOptimizedLoadData();

                loadData.tag = tagData;
            }
            else
            {
                loadData.mimeType = RasterCodecs.getMimeType(RasterImageFormat.SVG);
                loadData.tag = null;
            }

            // The denial check runs when no MIME type was derived, when it differs from both the
            // earlier MIME type and the content type, or when the type itself is denied. The full
            // document status then decides using the URI, the options and the data source.
            if ((loadData.mimeType == null || (!loadData.mimeType.equals(oldMimeType) && !loadData.mimeType.equals(loadData.contentType)) || (DocumentFactory.getMimeTypes().getStatus(loadData.mimeType) == DocumentMimeTypeStatus.DENIED)))
            {
                if (DocumentFactory.getMimeTypes().internalGetDocumentStatus(loadData.uri, loadData.options, DocumentMimeTypeSource.DATA, loadData.mimeType) == DocumentMimeTypeStatus.DENIED)
                {
                    loadData.isMimeTypeDenied = true;
                    return false;
                }
            }
        }
        catch(Throwable t) {
            loadData.error = RasterException.fromThrowable(t);
            return false;
        }
        finally
        {
            if (rasterCodecs != null)
                rasterCodecs.dispose();

            streamWrapper.unlock();
        }

        return true;
    }

    /**
     * Completes a load begun by internalBeginLoad on this document: applies the tag's info and
     * optimized data, builds one page per requested original page, reads metadata and embedded
     * annotation flags, and rebinds the streams to this document.
     */
    @Override
    public void internalEndLoad(DocumentFactory.InternalLoadData loadData) {

        if(loadData == null)
            throw new ArgumentNullException("loadData");

        CodecsImageInfo imageInfo = null;
        CodecsOptimizedLoadData optimizedLoadData = null;
        boolean isSvg = false;
        if(loadData.tag != null) {
            BeginEndLoadTagData tagData = (BeginEndLoadTagData) loadData.tag;
            imageInfo = tagData.imageInfo;
            optimizedLoadData = tagData.optimizedLoadData;
        }
        else {
            isSvg = true;
        }

        RasterCodecs rasterCodecs = getRasterCodecs();
        // Password and encryption state come from loadData.document as set during the begin phase,
        // so protected files can be read again here.
        setPasswords(rasterCodecs, loadData.document.isEncrypted(), getFormat(), loadData.document.internalGetPassword());
        setRasterCodecsName(rasterCodecs, getMimeType());

        if(optimizedLoadData != null) {
            rasterCodecs.startOptimizedLoad(optimizedLoadData);
        }

        StreamWrapper streamWrapper = loadData.streamWrapper;
        streamWrapper.lock();
        // Page additions are bracketed by internalBeginAdd and an internalEndAdd in finally, so
        // the pages collection ends the add phase even when loading throws.
        getPages().internalBeginAdd();
        try {
            RasterImageFormat format;
            LeadSize pageSizePixels;
            LeadSize pageResolution;
            int pageBitsPerPixel;
            int pageCount;

            updateProperties(imageInfo, isSvg);

            // Raster input takes its defaults from the begin-phase info. SVG input is loaded once
            // to measure its bounds and resolution and is treated as a single 32-bit page.
            if (!isSvg)
            {
                pageSizePixels = LeadSize.create(imageInfo.getImageWidth(), imageInfo.getImageHeight());
                pageResolution = getResolutionFromImageInfo(imageInfo);
                pageBitsPerPixel = imageInfo.getBitsPerPixel();
                pageCount = imageInfo.getTotalPages();
                format = imageInfo.getFormat();
            }
            else
            {
                SvgDocument svgDocument = null;
                try {
                    try (StreamWrapper.Use use = streamWrapper.use()) {
                        svgDocument = SvgDocument.load(use.stream(), (CodecsLoadSvgOptions) null);
                    }
                    catch (Throwable t) {
                        throw RasterException.fromThrowable(t);
                    }
                    DocumentPage.internalFlatAndCalculateBounds(svgDocument);
                    pageSizePixels = LeadSize.create((int)svgDocument.getBounds().getBounds().getWidth(), (int)svgDocument.getBounds().getBounds().getHeight());
                    pageResolution = LeadSize.create((int)svgDocument.getBounds().getResolution().getWidth(), (int)svgDocument.getBounds().getResolution().getHeight());
                    pageBitsPerPixel = 32;
                    pageCount = 1;
                    format = RasterImageFormat.SVG;
                } finally {
                    if(svgDocument != null)
                        svgDocument.dispose();
                }
            }

                // A file reporting zero pages cannot produce a document, so it is rejected as a
                // format error.
                if(pageCount == 0) {
                    throw new RasterException(RasterExceptionCode.FILE_FORMAT);
                }

                // Default page size and resolution come from the first page's pixel size and
                // resolution; 96.0 is passed as the third argument of internalGetResolution.
                getPages().setDefaultPageSize(DocumentPages.internalGetSize(pageSizePixels.getWidth(), pageSizePixels.getHeight(),pageResolution.getWidth(), pageResolution.getHeight()));
                getPages().setDefaultResolution(DocumentPages.internalGetResolution(pageResolution.getWidth(), pageResolution.getHeight(), 96.0) );

                getImages().setDefaultBitsPerPixel(pageBitsPerPixel);
                internalSetMimeType(RasterCodecs.getMimeType(format));

                boolean mayHaveDifferentSizePages = loadData.options.getMayHaveDifferentPageSizes();
                int formatValue = format.getValue();

                // TIFF and office/XPS formats can have pages of different sizes,
                // so set mayHaveDifferentSizePages = true
                if(! (mayHaveDifferentSizePages) && (RasterCodecs.isTiff(format) ||
                        formatValue == RasterImageFormat.XLS.getValue() || formatValue ==  RasterImageFormat.XLSX.getValue() ||
                        formatValue == RasterImageFormat.PPT.getValue() || formatValue == RasterImageFormat.PPTX.getValue() ||
                        formatValue == RasterImageFormat.DOC.getValue() || formatValue == RasterImageFormat.DOCX.getValue() ||
                        formatValue == RasterImageFormat.XPS.getValue())  ) {
                    mayHaveDifferentSizePages = true;
                }

                // Load the document metadata from the image.
                loadMetadata(streamWrapper, rasterCodecs);

                // A lastPageNumber of -1 means through the final page. For example, a 10-page file
                // loaded with first 3 and last -1 yields pages 3 through 10, and a first or last
                // page above 10 throws.
                int firstPageNumber = loadData.firstPageNumber;
                int lastPageNumber = loadData.lastPageNumber;

                if(lastPageNumber == -1) {
                    lastPageNumber = pageCount;
                }

                if(firstPageNumber > pageCount) {
                    throw new IllegalArgumentException(String.format("FirstPageNumber must be a value between 1 and %d", pageCount));
                }

                if(lastPageNumber > pageCount) {
                    throw new IllegalArgumentException(String.format("LastPageNumber must be a value between 1 and %d", pageCount));
                }

                // The original range and total are kept so pages can be mapped back to their
                // position in the source file.
                internalGetValues().setOriginalFirstPageNumber(firstPageNumber);
                internalGetValues().setOriginalLastPageNumber(lastPageNumber);
                internalGetValues().setOriginalPageCount(pageCount);

                for (int pageNumber = firstPageNumber; pageNumber <= lastPageNumber; pageNumber++) {
                    // The first page reuses the defaults already computed. Later pages of formats
                    // that may vary in size re-read their own info, while SVG always has one page.
                    if(mayHaveDifferentSizePages && !isSvg && (pageNumber > firstPageNumber) ){

                        imageInfo = null;

                        try (StreamWrapper.Use stream = streamWrapper.use()) {
                            imageInfo = rasterCodecs.getInformation(stream.stream(), false, pageNumber);
                        } catch (Throwable t) {
                            throw RasterException.fromThrowable(t);
                        }

                        int imageWidth = imageInfo.getImageWidth();
                        int imageHeight = imageInfo.getImageHeight();
                        LeadSize resolution = getResolutionFromImageInfo(imageInfo);
                        int imageXResolution = resolution.getWidth();
                        int imageYResolution = resolution.getHeight();

                        // A page whose info reports no usable size falls back to the default page
                        // size in pixels and uses the default resolution for both axes.
                        if(imageWidth < 1 || imageHeight < 1){
                            LeadSize pixelSize = sizeToPixels(getPages().getDefaultPageSize());
                            imageWidth = pixelSize.getWidth();
                            imageHeight = pixelSize.getHeight();
                            imageXResolution = (int)getPages().getDefaultResolution();
                            imageYResolution = imageXResolution;
                        }

                        pageSizePixels = LeadSize.create(imageWidth, imageHeight);
                        pageResolution = LeadSize.create(imageXResolution, imageYResolution);
                        pageBitsPerPixel = imageInfo.getBitsPerPixel();
                    }

                    DocumentPage page = internalCreatePage(DocumentPages.internalGetSize(pageSizePixels.getWidth(), pageSizePixels.getHeight(),pageResolution.getWidth(), pageResolution.getHeight()),
                                                            DocumentPages.internalGetResolution(pageResolution.getWidth(), pageResolution.getHeight(), 96.0),
                            pageNumber,
                            null);

                    // Each page records its original page number, which later page image, SVG and
                    // annotation reads pass to the codecs. The embedded-annotation flag starts
                    // false and may be set by checkEmbeddedAnnotations.
                    page.internalSetOriginalPageNumber(loadData.cache, pageNumber);
                    page.setHasEmbeddedAnnotations(false);
                    getPages().add(page);
                }

                // Embedded annotations are scanned only when requested and when annotations come
                // neither from a download nor from a separate annotations file.
                if(loadData.options != null && loadData.options.getLoadEmbeddedAnnotations()) {
                    if(!loadData.isDownloadedAnnotations && InternalTools.stringIsNullOrEmpty(getAnnotationsFileName())) {
                        checkEmbeddedAnnotations(streamWrapper, rasterCodecs, format);
                    }
                }

                // The wrapper is restored and this document's own stream wrapper is created over
                // the same stream and file name.
                streamWrapper.restore();
                internalCreateStreamWrapper(streamWrapper.getStream(), streamWrapper.getFileName());

                // Annotation data that came with the load is copied into this document's own
                // annotations wrapper; once that copy holds data, disposeStream is called on both
                // wrappers with the flags shown.
                if(loadData.annotationsStreamWrapper != null) {
                    internalCreateAnnotationsStreamWrapper(loadData.annotationsStreamWrapper.getData(), loadData.annotationsStreamWrapper.getFileName());
                    StreamWrapper thisAnnotationsStreamWrapper = (StreamWrapper) internalGetAnnotationsStreamWrapper();
                    if(thisAnnotationsStreamWrapper.hasData()) {
                        thisAnnotationsStreamWrapper.disposeStream(true);
                        loadData.annotationsStreamWrapper.disposeStream(false);
                    }
                }

            // Adopted only after every step above succeeded, so a failed load never keeps
            // optimized data on the document.
            _optimizedLoadData = optimizedLoadData;
        }
        finally {
            getPages().internalEndAdd();
            if(imageInfo != null) {
                imageInfo = null;
            }
            streamWrapper.unlock();
            // The stream reference is cleared in all cases; later reads go through the stream
            // wrappers.
            internalSetStream(null);
        }
    }

    /**
     * Vector files have no meaningful pixel resolution, so the factory's default vector resolution
     * replaces the reported one on both axes.
     */
    private static LeadSize getResolutionFromImageInfo(CodecsImageInfo imageInfo) {
        LeadSize resolution = LeadSize.create(imageInfo.getXResolution(), imageInfo.getYResolution());

        if (imageInfo.getVector() != null && imageInfo.getVector().isVectorFile())
        {
            int vectorResolution = DocumentFactory.getDefaultVectorResolution();
            resolution = LeadSize.create(vectorResolution, vectorResolution);
        }

        return resolution;
    }
    
    /**
     * TIFF only. Tags of each loaded page are enumerated, and a page is flagged when tag 32932 is
     * found, the same id written by internalSaveToFile and read by
     * internalGetPageOriginalAnnotations.
     */
    private void checkEmbeddedAnnotations(StreamWrapper streamWrapper, RasterCodecs rasterCodecs, RasterImageFormat format)
    {
    	if (!RasterCodecs.isTiff(format))
    		return;

    	// The local class lets the listener see which page is being scanned. tagPageNumber is the
    	// 1-based position in the pages collection, not the original page number.
    	class TagFinder {
            public DocumentPages pages;

            public int tagPageNumber;

            CodecsTagFoundListener tagFound = new CodecsTagFoundListener() {

                @Override
                public void onTagFound(final CodecsEnumTagsEvent event) {
                    if (tagPageNumber != -1 && event.getId() == 32932)
                    {
                        pages.get(tagPageNumber - 1).setHasEmbeddedAnnotations(true);
                        // Cancelling stops the enumeration for this page once the tag is found,
                        // since one hit is enough to set the flag.
                        event.setCancel(true);
                    }
                }
            };
        };

        TagFinder tagFinder = new TagFinder();
        tagFinder.pages = getPages();
        rasterCodecs.addTagFoundListener(tagFinder.tagFound);
        try
        {
            int pageCount = getPages().size();
            // Pages with an original page number of -1 have no source page in the file and are
            // skipped.
            for (int pageNumber = 1; pageNumber <= pageCount; pageNumber++)
            {
                tagFinder.tagPageNumber = pageNumber;
                int originalPageNumber = getPages().get(pageNumber - 1).getOriginalPageNumber();
                if (originalPageNumber != -1)
                {
                    try (StreamWrapper.Use stream = streamWrapper.use()) {
                        rasterCodecs.enumTags(stream.stream(), originalPageNumber);
                    } catch (Throwable t) {
                        throw RasterException.fromThrowable(t);
                    }
                }
            }
        }
        finally
        {
            // Removed in finally so the listener never stays attached to this document's codecs
            // after the scan.
            rasterCodecs.removeTagFoundListener(tagFinder.tagFound);
        }
    }

    /**
     * A resolution of 0 means the page's own resolution, rounded to nearest; for example, 299.6
     * becomes 300. SVG documents are rasterized from their SVG, and other formats are loaded from
     * the stream, resampled when the maximum pixel size requires it.
     */
    @Override
    public RasterImage internalGetPageOriginalImage(
            DocumentPage page,
            int resolution,
            int maximumImagePixelSize) {

        if(page == null) {
            throw new ArgumentNullException("page");
        }

        internalCheckEncrypted();

        if (resolution == 0) {
            resolution = (int) (page.getResolution() + 0.5);
        }

        if (getFormat() == RasterImageFormat.SVG) {
            SvgDocument svgDocument = internalGetPageOriginalSvg(page, null);
            try {
                page.internalScaleSvg(svgDocument, maximumImagePixelSize);

                LeadSize size = svgDocument.getBounds().getBounds().getSize().toLeadSize();
                // The scaled SVG bounds give the output size, so the raster image matches what
                // internalScaleSvg produced.
                RasterImage rasterImage = DocumentImages.internalSvgToRasterImage(svgDocument, RasterColor.fromKnownColor(-1L), resolution, size);
                return rasterImage;
            } finally {
                if (svgDocument != null)
                    svgDocument.dispose();
            }
        }

        int pageNumber = page.getOriginalPageNumber();
        RasterCodecs rasterCodecs = internalCreateRasterCodecs(resolution);
        try {
            LeadSizeD pageSize = page.getSize();
            LeadSize size = new LeadSize(documentToPixels(resolution, pageSize.getWidth()), documentToPixels(resolution, pageSize.getHeight()));
            // A scale other than 1.0 means the page at this resolution exceeds
            // maximumImagePixelSize; the load is then resampled directly to the reduced size.
            double imageScale = DocumentImages.internalGetImageScale(size, maximumImagePixelSize);
            StreamWrapper streamWrapper =  (StreamWrapper) internalGetStreamWrapper();
            streamWrapper.lock();
            try {
                try (StreamWrapper.Use stream = streamWrapper.use()) {
                    if (imageScale != 1.0) {
                        size = DocumentImages.internalScaleImageSize(size, imageScale);
                        RasterImage image = rasterCodecs.load(stream.stream(), size.getWidth(), size.getHeight(), 0, RasterSizeFlags.RESAMPLE, CodecsLoadByteOrder.BGR_OR_GRAY, pageNumber, pageNumber);
                        // Resampling can leave unequal axis resolutions, so both are set to the
                        // larger one; for example, 200 by 300 becomes 300 by 300.
                        if (image.getXResolution() != image.getYResolution()) {
                            int imageResolution = Math.max(image.getXResolution(), image.getYResolution());
                            image.setXResolution(imageResolution);
                            image.setYResolution(imageResolution);
                        }

                        return image;
                    }

                    return rasterCodecs.load(stream.stream(), pageNumber);
                }
            }
            catch (Throwable t) {
                throw RasterException.fromThrowable(t);
            }
            finally {
                streamWrapper.unlock();
            }
        }
        finally {
            rasterCodecs.dispose();
        }
    }

    @Override
    public boolean internalGetForConversionSvgSupported() {
        return false;
    }

    /**
     * Loads the original page as SVG through a codecs configured at the page's rounded resolution.
     * Callers in this class dispose the returned SvgDocument.
     */
    @Override
    public SvgDocument internalGetPageOriginalSvg(DocumentPage page, CodecsLoadSvgOptions options) {

        if(page == null) {
            throw new ArgumentNullException("page");
        }

        internalCheckEncrypted();

        int pageNumber = page.getOriginalPageNumber();

        RasterCodecs rasterCodecs = internalCreateRasterCodecs((int) (page.getResolution() + 0.5));
        try {

            SvgDocument svgDocument = null;

            StreamWrapper streamWrapper = (StreamWrapper) internalGetStreamWrapper();
            streamWrapper.lock();
            try {
                try (StreamWrapper.Use stream = streamWrapper.use()) {
                    svgDocument = (SvgDocument) rasterCodecs.loadSvg(stream.stream(), pageNumber, options);
                }
                catch (Throwable t) {
                    throw RasterException.fromThrowable(t);
                }
            }
            finally {
                streamWrapper.unlock();
            }

            return svgDocument;
        }
        finally {
            rasterCodecs.dispose();
        }
    }

    /**
     * Both SVG preference queries ignore the page and return the document-wide images setting.
     */
    @Override
    public boolean isPageSvgConversionPreferred(DocumentPage page) {
        return getImages().isSvgViewingPreferred();
    }

    @Override
    public boolean isPageSvgViewingPreferred(DocumentPage page)
    {
        return getImages().isSvgViewingPreferred();
    }

    /**
     * Rejects page creation while the document is still locked by encryption.
     */
    @Override
    public DocumentPage internalCreatePage(LeadSizeD size, double resolution, int originalPageNumber, String cacheId) {
        internalCheckEncrypted();
        return super.internalCreatePage(size, resolution, originalPageNumber, cacheId);
    }

    /**
     * Below the minimum scale the thumbnail is loaded larger and resized afterwards; the maximum
     * caps that enlargement at 8 times the requested size.
     */
    private static final double MINIMUM_THUMB_SCALE = 0.1;
    private static final double MAXIMUM_THUMB_SCALE = 8.0;

    @Override
    public RasterImage internalGetPageOriginalThumbnailImage(
            DocumentPage page,
            LeadSize thumbnailPixelSize) {

        if(page == null) {
            throw new ArgumentNullException("page");
        }

        internalCheckEncrypted();

        LeadSize thumbSize = DocumentImages.internalGetThumbnailSize(page.getResolution(), page.getSize(), thumbnailPixelSize);

        // An empty thumbnail size means nothing can be drawn, and null is returned without
        // touching the stream.
        if(thumbSize.isEmpty()) {
            return null;
        }

        if(getFormat() == RasterImageFormat.SVG) {
            int resolution = (int) (page.getResolution() + 0.5);
            SvgDocument svgDocument = internalGetPageOriginalSvg(page, null);
            try {
                page.internalScaleSvg(svgDocument, 0);

                LeadSize size = thumbSize;
                RasterImage rasterImage = DocumentImages.internalSvgToRasterImage(svgDocument, RasterColor.fromKnownColor(-1L), resolution, size);
                return rasterImage;
            } finally {
                if (svgDocument != null)
                    svgDocument.dispose();
            }
        }

        int pageNumber = page.getOriginalPageNumber();

        // Pages are measured at 96 unless optimized load data is present, in which case the page's
        // own rounded resolution is used.
        int resolution = 96;

        if (_optimizedLoadData != null)
            resolution = (int)(page.getResolution() + 0.5);

        int pageWidth = documentToPixels(resolution, page.getSize().getWidth());
        // For example, a page 816 pixels wide and a 40-pixel thumbnail give a scale of about
        // 0.049.
        double thumbScale = (double)thumbSize.getWidth() / (double)pageWidth;

        LeadSize originalThumbSize = thumbSize;

        if (internalIsSvgSupported())
        {
            // Continuing that example, the factor is 0.1 / 0.049, about 2.04, so the load size
            // becomes 82 pixels wide. A 10-pixel thumbnail of a 2000-pixel page would need 20
            // times, so it is capped at 8 times, giving 80 pixels.
            if (thumbScale < MINIMUM_THUMB_SCALE)
            {
                double factor = MINIMUM_THUMB_SCALE / thumbScale;
                thumbSize = LeadSize.create((int)(thumbSize.getWidth() * factor + 0.5), (int)(thumbSize.getHeight() * factor + 0.5));

                if (((double)thumbSize.getWidth() / (double)originalThumbSize.getWidth()) > MAXIMUM_THUMB_SCALE || ((double)thumbSize.getHeight() / (double)originalThumbSize.getHeight()) > MAXIMUM_THUMB_SCALE)
                {
                    factor = MAXIMUM_THUMB_SCALE;
                    thumbSize = LeadSize.create((int)(originalThumbSize.getWidth() * factor + 0.5), (int)(originalThumbSize.getHeight() * factor + 0.5));
                }
            }
        }

        RasterImage thumbnail = null;

        RasterCodecs rasterCodecs = internalCreateRasterCodecs(resolution);
        try {
            // Thumbnails load at 24 bits per pixel unless the document default is 32 or more.
            int bitsPerPixel = 24;

            if (internalGetValues().getDefaultBitsPerPixel() >= 32)
                bitsPerPixel = 32;

            StreamWrapper streamWrapper = (StreamWrapper) internalGetStreamWrapper();
            streamWrapper.lock();
            try {
                try (StreamWrapper.Use stream = streamWrapper.use()) {
                    thumbnail = rasterCodecs.load(stream.stream(), thumbSize.getWidth(), thumbSize.getHeight(), bitsPerPixel, RasterSizeFlags.RESAMPLE, CodecsLoadByteOrder.BGR_OR_GRAY, pageNumber, pageNumber);
                }
                catch (Throwable t) {
                    throw RasterException.fromThrowable(t);
                }
            }
            finally {
                streamWrapper.unlock();
            }
        }
        finally {
            rasterCodecs.dispose();
        }

        // Brings an enlarged load back to the size the caller asked for; this runs whenever the
        // scale was below the minimum.
        if (thumbnail != null && thumbScale < MINIMUM_THUMB_SCALE) {
            new SizeCommand(originalThumbSize.getWidth(), originalThumbSize.getHeight(), RasterSizeFlags.RESAMPLE.getValue()).run(thumbnail);
        }

        return thumbnail;
    }

    /**
     * Embedded annotations, read from tag 32932 of the original page, take priority. Once the tag
     * exists, its parsed container or null is returned without consulting the annotations stream.
     * Without the tag, annotations come from the annotations wrapper if one exists.
     */
    @Override
    public AnnContainer internalGetPageOriginalAnnotations(DocumentPage page) {
        if(page == null) {
            throw new ArgumentNullException("page");
        }

        internalCheckEncrypted();

        if (page.getOriginalPageNumber() != -1 && page.hasEmbeddedAnnotations()) {

            int pageNumber = page.getOriginalPageNumber();

            RasterCodecs rasterCodecs = internalCreateRasterCodecs((int) (page.getResolution() + 0.5));
            try {
                RasterTagMetadata tag = null;
                StreamWrapper streamWrapper = (StreamWrapper) internalGetStreamWrapper();
                streamWrapper.lock();
                try {
                    try (StreamWrapper.Use stream = streamWrapper.use()) {
                        tag = rasterCodecs.readTag(stream.stream(), pageNumber, 32932);
                    }
                    catch (Throwable t) {
                        throw RasterException.fromThrowable(t);
                    }
                }
                finally {
                    streamWrapper.unlock();
                }

                if (tag != null) {
                    try
                    {
                        // Trailing zero bytes are trimmed before parsing; any failure while
                        // reading or parsing the tag data is swallowed, and null is returned.
                        byte[] data = tag.getData();

                        int len = 0;

                        if (data != null) {
                            len = data.length;

                            while (data[len - 1] == 0 && len > 0) {
                                --len;
                            }
                        }

                        if (len > 0) {
                            try (ByteArrayInputStream ms = new ByteArrayInputStream(data, 0, len)) {
                                return new AnnCodecs().load(ms, 0);
                            }
                            catch (Throwable t) {
                            }
                        }
                    }
                    catch (Throwable t) {
                    }

                    return null;
                }
            }
            finally {
                rasterCodecs.dispose();
            }
        }

        StreamWrapper streamWrapper = (StreamWrapper)internalGetAnnotationsStreamWrapper();
        if (streamWrapper != null) {
            AnnContainer container = null;

            AnnCodecs annCodecs = new AnnCodecs();
            // Annotation coordinates are loaded relative to the page's resolution on both axes.
            annCodecs.setLoadSourceResolution(LeadSizeD.create(page.getResolution(), page.getResolution()));

            streamWrapper.lock();
            try {
                // The wrapper holds either in-memory data or only a file name; both paths select
                // the page by its original page number.
                if (streamWrapper.hasData()) {
                    try (InputStream stream = streamWrapper.createDataStream()) {
                        container = annCodecs.load(stream, page.getOriginalPageNumber());
                    }
                    catch (Throwable t) {
                        throw RasterException.fromThrowable(t);
                    }
                }
                else {
                    container = annCodecs.load(new File(streamWrapper.getFileName()), page.getOriginalPageNumber());
                }
            }
            finally {
                streamWrapper.unlock();
            }

            return container;
        }

        return null;
    }

    /**
     * Saves every page image, or only the first for formats without multipage support, with the
     * first save overwriting and later ones appending. Annotations go into TIFF tags when the
     * target is TIFF and no annotations file is named; otherwise, when a file is named, they are
     * written to it as XML. Any error is rethrown as a RasterException, and the codecs and output
     * stream are closed in finally.
     */
    @Override
    public void internalSaveToFile(String documentFileName, String annotationsFileName, SaveDocumentOptions options) {
        SaveDocumentOptions rasterSaveOptions = getSaveOptions(options);
        RasterImageFormat format = getSaveFormat( rasterSaveOptions, getFormat());
        boolean isTif = isTiff(format);
        boolean saveAnnotationsAsTifTags = isTif && annotationsFileName == null;
        OutputStream annotationStream = null;
        boolean saveAllPages = RasterCodecs.formatSupportsMultipageSave(format);
        AnnCodecs annCodecs = new AnnCodecs();
        RasterCodecs rasterCodecs = internalCreateRasterCodecs(0);
        ILeadStream stream = LeadStreamFactory.create(documentFileName);
        try {

            // Tag writing is enabled only when annotations are embedded, so other saves carry no
            // extra tags.
            rasterCodecs.getOptions().getSave().setTags(saveAnnotationsAsTifTags);
            CodecsSavePageMode codecsSavePageMode = CodecsSavePageMode.OVERWRITE;

            int pageNumber = 1;
            for(DocumentPage page : getPages()) {
                RasterImage rasterImage = page.getImage();
                try {
                    if(saveAnnotationsAsTifTags) {
                        AnnContainer container = page.getAnnotations(false);
                        if(container != null) {
                            byte[] data = null;
                            try (ByteArrayOutputStream ms = new ByteArrayOutputStream()) {
                                annCodecs.save(ms, container, AnnFormat.ANNOTATIONS, null, pageNumber);
                                data = ms.toByteArray();
                            } catch (Throwable t) {
                                throw RasterException.fromThrowable(t);
                            }

                            // Each page's annotations are serialized as bytes and attached under
                            // tag 32932, the id internalGetPageOriginalAnnotations reads back.
                            RasterTagMetadata tag = new RasterTagMetadata(32932, RasterTagMetadataDataType.BYTE, data);
                            rasterImage.getTags().add(tag);
                        }
                    }

                    // Each page image is saved as its page 1 at the requested bits per pixel; the
                    // mode switches to APPEND after the first page.
                    rasterCodecs.save(rasterImage, stream, format, rasterSaveOptions.getBitsPerPixel(), 1, 1, -1, codecsSavePageMode);

                    codecsSavePageMode = CodecsSavePageMode.APPEND;
                }
                finally {
                    // Page images are disposed even when the save fails, since page.getImage()
                    // gives a new image to this loop.
                    rasterImage.dispose();
                }

                pageNumber++;

                if(!saveAllPages) {
                    break;
                }
            }

            if(annotationsFileName != null) {
                pageNumber = 1;
                String annotationsXml = null;
                for (DocumentPage page : getPages()) {
                    AnnContainer container = page.getAnnotations(false);

                    if (container != null) {
                        // Each page's container joins the XML of the pages before it.
                        annotationsXml = annCodecs.save(container, AnnFormat.ANNOTATIONS, annotationsXml, pageNumber);
                    }

                    pageNumber++;

                    if(!saveAllPages) {
                        break;
                    }
                }
                // The annotations file is written only when some page has annotations, so no file
                // is created otherwise.
                if(annotationsXml != null) {
                    annotationStream = new FileOutputStream(new File(annotationsFileName));
                    annotationStream.write(annotationsXml.getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        catch(Throwable t) {
            throw RasterException.fromThrowable(t);
        }
        finally {
            if(annotationStream != null) {
                try {
                    annotationStream.flush();
                    annotationStream.close();
                }
                catch(Throwable t) {
                    throw RasterException.fromThrowable(t);
                }
            }

            rasterCodecs.dispose();
            stream.close();
        }
    }

    /**
     * A missing options object becomes defaults with an UNKNOWN format, so getSaveFormat falls
     * back to the document's own format.
     */
    private static SaveDocumentOptions getSaveOptions(SaveDocumentOptions options) {
        if(options != null) {
            return options;
        }

        options = new SaveDocumentOptions();
        options.setFormat(RasterImageFormat.UNKNOWN);
        return options;
    }

    /**
     * Chooses the save format by priority: an explicit option format first, then the loaded
     * format, and throws when both are UNKNOWN.
     */
    private static RasterImageFormat getSaveFormat(SaveDocumentOptions options, RasterImageFormat originalFormat) {

        if (options.getFormat() != RasterImageFormat.UNKNOWN) {
            return options.getFormat();
        }

        if (originalFormat != RasterImageFormat.UNKNOWN) {
            return originalFormat;
        }

        throw new IllegalStateException("You must set SaveDocumentOptions.Format prior to calling this method.");
    }

    /**
     * Decides whether a save target counts as TIFF and can carry annotation tags; loading uses
     * RasterCodecs.isTiff instead.
     */
    private static boolean isTiff(RasterImageFormat format) {
        switch(format) {
            case TIF_PACKBITS:
            case TIF_PACKBITS_CMYK:
            case TIF_CMYK:
            case TIFLZW_CMYK:
            case TIF:
            case TIFLZW:
            case CCITT:
            case CCITT_GROUP3_1DIM:
            case CCITT_GROUP3_2DIM:
            case CCITT_GROUP4:
            case TIF_YCC:
            case TIFLZW_YCC:
            case TIF_PACKBITS_YCC:
            case TIF_JPEG:
            case TIF_JPEG_411:
            case TIF_JPEG_422:
            case TIF_JBIG:
            case TIF_JBIG2:
            case TIF_DXF:
            case TIF_CMP:
            case TIF_J2K:
            case TIF_CMW:
            case GEOTIFF:
            case TIF_LEAD1BIT:
            case TIF_MRC:
            case TIF_LEAD_MRC:
            case TIF_ABC:
            case TIF_ABIC:
            case TIF_ZIP:
                return true;
            default:
                return false;
        }
    }

    /**
     * Copies recognised comments from page 1 of the file into document metadata, keyed by each
     * comment type's toString value with the text as ASCII. Formats without comment support are
     * skipped, and any failure is swallowed, so metadata may be partly filled.
     */
    private void loadMetadata(StreamWrapper streamWrapper, RasterCodecs rasterCodecs) {

        if(!RasterCodecs.commentsSupported(getFormat())) {
            return;
        }

        try {
            DocumentMetadata metadata = getMetadata();

            RasterCollection<RasterCommentMetadata> comments = null;
            try (StreamWrapper.Use stream = streamWrapper.use()) {
                comments = rasterCodecs.readComments(stream.stream(), 1);
            }

            for (RasterCommentMetadata comment : comments) {
                RasterCommentMetadataType commentType = comment.getType();
                switch (commentType) {
                    case ARTIST:
                    case COPYRIGHT:
                    case DATE_TIME:
                    case DESCRIPTION:
                    case HOST_COMPUTER:
                    case MAKE:
                    case MODEL:
                    case NAME_OF_DOCUMENT:
                    case NAME_OF_PAGE:
                    case SOFTWARE:
                    case DATE_TIME_ORIGINAL:
                    case DATE_TIME_DIGITIZED:
                    case TITLE:
                    case DISCLAIMER:
                    case WARNING:
                    case MISC:
                        String friendlyName = commentType.toString();
                        metadata.put(friendlyName, comment.toAscii());
                        break;
                }
            }
        }
        catch(Throwable t) {
        }
    }

    /**
     * Fresh values for a raster document: type "Raster" and a default page size of 2880 by 5760 in
     * document units until loading sets the real size.
     */
    @Override
    public InternalDocumentValues internalCreateValues() {
        InternalDocumentValues res = new InternalDocumentValues();
        res.setDocumentType("Raster");
        res.setDefaultPageSize(new LeadSizeD(2880.0, 5760.0));
        return res;
    }

    @Override
    public void internalLoadAttachment(LEADDocument.InternalAttachmentData attachmentData) {
        throw new UnsupportedOperationException();
    }
}

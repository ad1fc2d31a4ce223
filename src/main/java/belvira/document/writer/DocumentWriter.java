/*
 * Writes documents in several output formats through native zenvitec_2 calls, keeping one native
 * document handle open from beginDocument until endDocument. Per-format DocumentOptions are kept
 * in a list seeded with defaults by the constructor; they can be replaced, loaded or saved, and
 * are turned into a native options structure only for the length of a begin or convert call. Page
 * and font calls need the open handle, and each wraps this writer in a DocumentWriterThunk so
 * native progress reaches DocumentProgressCallback and the registered listeners. A listener cancel
 * becomes a user-abort code, which callers here accept without throwing. File names and streams
 * pass through RasterStreamRedirects so the native calls receive a file name.
 */
package belvira.document.writer;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import belvira.ArgumentNullException;
import belvira.ArgumentOutOfRangeException;
import belvira.ILeadStream;
import belvira.InvalidOperationException;
import belvira.L_ERROR;
import belvira.LeadFileStream;
import belvira.RasterException;
import belvira.RasterExceptionCode;
import belvira.annotations.engine.AnnContainer;
import belvira.internal.InternalKernelTools;
import belvira.internal.RasterStreamRedirects;

import zenvitec.DOCWRTEMPTYPAGE;
import zenvitec.DOCWRTOPTIONS;
import zenvitec.DOCWRTPAGE;
import zenvitec.DOCWRTPAGEPROP;
import zenvitec.DOCWRTRASTERPAGE;
import zenvitec.zenvitec_2;

public class DocumentWriter {

	/**
	 * One entry per format. getOptions and setOptions find an entry by scanning for a matching
	 * format, and loadOptions replaces the whole list.
	 */
	private List<DocumentOptions> _options;


	/**
	 * Font names handed to the native set-fonts call, with null or empty entries stored as null.
	 * _fontCount holds the array length and is passed alongside it.
	 */
	private String[] _fontNames;
	private int _fontCount;

		
	void freeFontNames() {
		_fontCount = 0;

		_fontNames = null;

	}
	
	/**
	 * Falls back to the format's defaults when options is null and validates them against the
	 * format. The returned unmanaged object must be released with internalFreeUnmanaged, as the
	 * finally blocks of beginDocument and convert2 do.
	 */
	private Object getDocumentWriterOptions(DocumentFormat format, DocumentOptions options, int documentWriterFlags) 
	{
		if (options == null)
			options = DocumentOptions.getDefault(format);

		DocumentOptions.checkOptions(format, options);

		Object pOptions = options.internalToUnmanagedObj(documentWriterFlags);
		return pOptions;
	}

	/**
	 * Reached from native code through the thunk. One event object is passed to every listener in
	 * turn, and its cancel flag is read after all of them have run. A set flag returns
	 * ERROR_USER_ABORT; with no listeners, or no cancel, the result is SUCCESS.
	 */
	int DocumentProgressCallback(int nPercentage, Object pUserData) {
		if(_progress.size() > 0) {
			DocumentProgressEvent e = new DocumentProgressEvent(this, nPercentage);
			raiseProgressListener(e);
			    		
			if(e.getCancel())
				return L_ERROR.ERROR_USER_ABORT.getValue();
				    			
		}
		return L_ERROR.SUCCESS.getValue();
	}	

	/**
	 * Requires an open document. An empty array leaves the previously stored names unchanged, and
	 * those stored names are still sent to the native call.
	 */
	void setFonts(String[] fontNames) {
		if (_hDocument == 0) 
			throw new InvalidOperationException("You must call DocumentWriter.BeginDocument before calling this method"); 

		if (fontNames == null) 
			throw new ArgumentNullException("fontNames");
		
		if (fontNames.length != 0) 
		{
			freeFontNames();
			_fontNames = new String[fontNames.length];
			_fontCount = fontNames.length;
			for (int i = 0; i < _fontCount; i++) 
			{			
				if (fontNames[i] != null && fontNames[i].length() > 0)
				{
					_fontNames[i] = fontNames[i];
				}
				else
				{
					_fontNames[i] = null;
				}
			}
		}
		
		// The progress callback is registered only when listeners exist. The thunk is deleted
		// after the native call, so it lives only for this operation.
		DocumentWriterThunk thunk = new DocumentWriterThunk(this, null);
		if(_progress.size() > 0) {
			
			zenvitec_2.L_DocWriterSetCallBack2(_hDocument, thunk, 0);
		}
		// A user abort is not turned into an exception. Any other failure code goes to
		// checkErrorCode.
		int ret = zenvitec_2.L_DocWriterSetFonts2(_hDocument, _fontNames, _fontCount);
		if (ret != L_ERROR.SUCCESS.getValue() && L_ERROR.ERROR_USER_ABORT.getValue() != ret)
			RasterException.checkErrorCode(ret);
		
		thunk.delete();

	}


	
    public static DocumentFormat[] getSupportedFormats() {
    	List<DocumentFormat> formats = InternalTools.getSupportedDocumentFormats();
    	return formats.toArray(new DocumentFormat[0]);

    }
    
    /**
     * Maps each listed format to the extension used for its files, for example HTML to "htm"
     * rather than "html". Any other format, such as USER, throws IllegalArgumentException.
     */
    public static String getFormatFileExtension(DocumentFormat format) {
    	switch (format) {
			case ALTO_XML:
				return "xml";
			
			case PUB:
				return "epub";
			case SVG:
				return "svg";
			case MOB:
				return "mob";
			case LTD:
				return "ltd";
			
			case PDF:
				return "pdf";
			case DOC:
				return "doc";
			case RTF:
				return "rtf";
			case HTML:
				return "htm";

			case TEXT:
				return "txt";
			case XPS:
				return "xps";
			case EMF:
				return "emf";
			case XLS:
				return "xls";
			case XLSX:
				return "xlsx";
			
			case DOCX:
				return "docx";
			default:
				throw new IllegalArgumentException("Invalid format: " + format.toString());
    	}
    }
    public static String getFormatFriendlyName(DocumentFormat format) {
    	switch (format) {
			case ALTO_XML:
				return "Analyzed Layout and Text Object";
			case SVG:
				return "Scalable Vector Graphics";
			case PUB:
				return "Electronic Publication e-book";
			case MOB:
				return "Mobipocket";
			case LTD:
				return "LEAD Temporary Document";
			case PDF:
				return "Adobe Portable Document Format";
			case DOC:
				return "Microsoft Word (97-2003)";
			case RTF:
				return "Rich Text Format";
			case HTML:
				return "Hyper Text Markup Language";
			case TEXT:
				return "Text";
			case EMF:
				return "Windows Enhanced Metafile";
			case XPS:
				return "Microsoft Open XML Paper Specification";
			case DOCX:
				return "Microsoft Word";
			case XLS:
				return "Microsoft Excel (97-2003)";
			case XLSX:
				return "Microsoft Excel";
			default:
				throw new IllegalArgumentException("Invalid format: " + format.toString());
    	}
    }

    /**
     * Seeds _options with the defaults of every supported format except USER. Because of that,
     * getOptions(USER) ends in FEATURE_NOT_SUPPORTED.
     */
    public DocumentWriter() {
    	InternalTools.useRasterCodecs();
		_hDocument = 0;
		_streamRedirects = new RasterStreamRedirects();
		_streamRedirectThunk = false;
		_options = new ArrayList<DocumentOptions>();

        DocumentFormat[] formats = getSupportedFormats();
        for(DocumentFormat format : formats) {
        	if(format == DocumentFormat.USER)
        		continue;

        	DocumentOptions options = DocumentOptions.getDefault(format);
        	_options.add(options);
        }
    }
    
    /**
     * Returns the instance held in the list, so edits to it affect later beginDocument and convert
     * calls. A format without an entry is reported as FEATURE_NOT_SUPPORTED through
     * checkErrorCode.
     */
    public DocumentOptions getOptions(DocumentFormat format) {
        for(DocumentOptions options : _options) {
        	if(options.getFormat() == format)
        		return options;
        }

        RasterException.checkErrorCode(RasterExceptionCode.FEATURE_NOT_SUPPORTED);
        return null;
    }
    /**
     * Null resets the format to its defaults. If the list has no entry for the format, nothing is
     * stored and no error is raised.
     */
    public void setOptions(DocumentFormat format, DocumentOptions options) {
    	if(options == null)
    		options = DocumentOptions.getDefault(format);

    	DocumentOptions.checkOptions(format, options);

    	for(int i = 0; i < _options.size(); i++) {
    		if(_options.get(i).getFormat() == format) {
        		_options.set(i, options);
        		return;
        	}    	
    	}    	
    }

    /**
     * The loaded list replaces the current one entirely, so a format missing from the loaded data
     * makes getOptions fail for that format.
     */
    public void loadOptions(String fileName) {
    	if(fileName == null)
    		throw new ArgumentNullException("fileName");
    		
        List<DocumentOptions> options = DocumentOptions.load(fileName, null);
        _options = options;
    } 
    
    public void loadOptions(InputStream stream) {
    	if(stream == null)
    		throw new ArgumentNullException("stream");
    		
        List<DocumentOptions> options = DocumentOptions.load(null, stream);
        _options = options;
    }    
    public void saveOptions(String fileName) {
    	if(fileName == null)
    		throw new ArgumentNullException("fileName");
    		
        DocumentOptions.save(fileName, _options);
    } 
    
    public void saveOptions(OutputStream stream) {
    	if(stream == null)
    		throw new ArgumentNullException("stream");
    		
        DocumentOptions.save(stream, _options);
    }

	/**
	 * Each public overload checks the one source it uses and forwards it with the other source set
	 * to null.
	 */
	public void beginDocument(String fileName, DocumentFormat format)
	{
		if (fileName == null)
			throw new ArgumentNullException("fileName");
			
		beginDocument(fileName, null, format, DocumentWriterFlags.NONE.getValue());
	}

	public void beginDocument(ILeadStream leadStream, DocumentFormat format)
	{
		if (leadStream == null)
			throw new ArgumentNullException("leadStream");

		beginDocument(null, leadStream, format, DocumentWriterFlags.NONE.getValue());
	}

    public void beginDocument(String fileName, DocumentFormat format, DocumentWriterFlags flags)
	{
		if (fileName == null)
			throw new ArgumentNullException("fileName");
		
		beginDocument(fileName, null, format, flags.getValue());
	}
	
	public void  beginDocument(ILeadStream leadStream, DocumentFormat format, DocumentWriterFlags flags)
	{
		if (leadStream == null)
			throw new ArgumentNullException("leadStream");
		
		beginDocument(null, leadStream, format, flags.getValue());
	}

	/**
	 * Opens the native document. The steps run in this order: reject a second open document,
	 * reject USER and XLSX, build native options, start the output redirect, then initialise the
	 * native writer. _hDocument is set only after the native init succeeds, so after a failure the
	 * writer can begin again.
	 */
	void beginDocument(String fileName, ILeadStream stream, DocumentFormat format, int documentWriterFlags) {
		if (_hDocument != 0)
		{
			throw new InvalidOperationException("You cannot begin adding a document before ending the current one");
		}

		if (format == DocumentFormat.USER) {
			throw new IllegalArgumentException("USER is not supported in this implementation");

		}

		if (format == DocumentFormat.XLSX)
		{
			throw new IllegalArgumentException("XLSX is not supported in this implementation");
		}

		DocumentOptions options = getOptions(format);

		Object pOptionsObj = getDocumentWriterOptions(format, options, documentWriterFlags);
		DOCWRTOPTIONS pOptions = options.internalGetUnmanagedOptions(pOptionsObj);

		DocumentWriterThunk thunk = null;
		boolean streamRedirectsStarted = false;

		long hDocumentTemp = 0;
		
		// A file-backed stream is written through its file name, so no stream redirect is needed
		// for it.
		if(fileName == null && stream instanceof LeadFileStream) {
			fileName = stream.getFileName();
			stream = null;
		}
		
        try {
        	_streamRedirectThunk = false;
            _streamRedirectThunk = true;
            
            // The final false matches the output side of the five-argument convert, which uses
            // true for its source.
            int ret = _streamRedirects.start3(fileName, stream, false);
            if (ret != L_ERROR.SUCCESS.getValue())
            	RasterException.checkErrorCode(ret);
            
            streamRedirectsStarted = true;
            
            long[] hDocument = new long[1];
            thunk = new DocumentWriterThunk(this, null);
            
            String redirectFileName = _streamRedirects.getFileName();

            hDocument[0] = 0;
			// The thunk is passed only when listeners exist, so without listeners no progress
			// callbacks are requested.
			ret = zenvitec_2.L_DocWriterInitA(hDocument, redirectFileName, format.value(), DOCWRTOPTIONS.getCPtr(pOptions), 
								_progress.size() > 0? thunk: null, 0);
			
			// The handle is captured before the error check so the catch block can finish a handle
			// that native code created even though init reported failure.
			hDocumentTemp = hDocument[0];
			if (ret != L_ERROR.SUCCESS.getValue() && ret != L_ERROR.ERROR_USER_ABORT.getValue())
                RasterException.checkErrorCode(ret);			

			_hDocument = hDocument[0];
        }
        catch(Throwable e) {
        	try {
        		if(hDocumentTemp != 0)
        			zenvitec_2.L_DocWriterFinishA(hDocumentTemp);
        	}
        	catch(Throwable e1) {}
        	
        	try {
	        	if(streamRedirectsStarted) {
	        		_streamRedirects.stop3(false);
				}
			} catch(Throwable e1) {}
			
			_streamRedirectThunk = false;
			
			            
            throw RasterException.fromThrowable(e);
        }
        finally 
		{
        	// The native options are needed only during init, so they are freed on success as well
        	// as on failure.
        	options.internalFreeUnmanaged(pOptionsObj);
        	
        	pOptionsObj = null;
			if (thunk != null)
                thunk.delete();
        }
	}
	


	
    public void endDocument() {
        endDocument(true, true);
    }

	/**
	 * Does nothing when no document is open. When finishDocument is false the native finish call
	 * is skipped and the handle is simply dropped. The finally block clears the handle and stops
	 * the redirect even if finishing throws, so a new beginDocument can follow.
	 */
	void endDocument(boolean finishDocument, boolean checkReturnValueFromFinishDocument)
	{
		if (_hDocument == 0)
			return;

		DocumentWriterThunk thunk = null;
        try {
            thunk = new DocumentWriterThunk(this, null);
			
			if(_progress.size() > 0)
				zenvitec_2.L_DocWriterSetCallBack2(_hDocument, thunk, 0);

        	if(finishDocument) {
				int ret = zenvitec_2.L_DocWriterFinishA(_hDocument);
                if (checkReturnValueFromFinishDocument && ret != L_ERROR.SUCCESS.getValue() && ret != L_ERROR.ERROR_USER_ABORT.getValue())
                    RasterException.checkErrorCode(ret);

        	}
        }
        finally {
        	_hDocument = 0;        	
			if (null != thunk)
                thunk.delete();

			if (_streamRedirectThunk) {
                // Stopping with true completes the redirect after the native writer has finished
                // with the file.
                _streamRedirects.stop3(true);
                _streamRedirectThunk = false;
            }
        }
	}

	public void convert(ILeadStream ltdStream, ILeadStream outputStream, DocumentFormat format)
	{
		convert(null, ltdStream, null, outputStream, format);
	}

	

	/**
	 * Converts a saved temporary document file to the given format using this writer's stored
	 * options. It returns the raw native code and leaves error checking to its callers. It does
	 * not need or use an open document handle.
	 */
	int convert2(String pszLtdFileName, String pszOutputFileName, DocumentFormat format)
	{
		if (format == DocumentFormat.USER) {
			throw new IllegalArgumentException("USER is not supported in this implementation");

		}

		if (format == DocumentFormat.XLSX)
		{
			throw new IllegalArgumentException("XLSX is not supported in this implementation");
		}


		DocumentOptions options = getOptions(format);


		Object pOptionsObj = getDocumentWriterOptions(format, options, DocumentWriterFlags.NONE.getValue());
		DOCWRTOPTIONS pOptions = options.internalGetUnmanagedOptions(pOptionsObj);

		DocumentWriterThunk thunk = null;

		
		try
		{
			InternalKernelTools.logUse("DocumentWriter.ConvertLtd", 1, null, null);

			thunk = new DocumentWriterThunk(this, null);
			
			String ltdFileNamePtr = pszLtdFileName;
			

			String outputFileNamePtr = pszOutputFileName;
			

			int ret = zenvitec_2.L_DocWriterConvertInternal2(ltdFileNamePtr, 
																 outputFileNamePtr, 
																 format.value(), 
																 DOCWRTOPTIONS.getCPtr(pOptions),
																 _progress.size() > 0 ? thunk: null, 0, 0);

			return ret;
		}
		
		finally
		{
			options.internalFreeUnmanaged(pOptionsObj);

			pOptionsObj = null;
			if (thunk != null)
				thunk.delete();
		}
	}

	public void convert(String ltdFileName, String outputFileName, DocumentFormat format)
	{
		if (ltdFileName == null)
			throw new ArgumentNullException("ltdFileName");

		if (outputFileName == null)
			throw new ArgumentNullException("outputFileName");
		
		int ret = convert2(ltdFileName, outputFileName, format);
		if (ret != L_ERROR.SUCCESS.getValue() && ret != L_ERROR.ERROR_USER_ABORT.getValue())
			RasterException.checkErrorCode(ret);
	}

	/**
	 * With neither stream given, this is the plain file-name conversion. Otherwise each side may
	 * be a name or a stream. The source redirect starts first and the output redirect second, and
	 * each step runs only while ret is still SUCCESS. The finally block stops both redirects in
	 * reverse order.
	 */
	public void convert(String ltdFileName, ILeadStream ltdStream, String outputFileName, ILeadStream outputStream, DocumentFormat format)
	{
		if (ltdStream == null && outputStream == null)
		{
			convert(ltdFileName, outputFileName, format);
		}
		else
		{
			if (ltdFileName == null && ltdStream == null)
			{
				throw new ArgumentNullException("ltdStream");
			}

			if (outputFileName == null && outputStream == null)
			{
				throw new ArgumentNullException("outputStream");
			}

			RasterStreamRedirects srcRedirect = new RasterStreamRedirects();
			RasterStreamRedirects dstRedirect = new RasterStreamRedirects();

			int ret = L_ERROR.SUCCESS.getValue();

			try
			{
				if (ret == L_ERROR.SUCCESS.getValue())
				{
					ret = srcRedirect.start3(ltdFileName, ltdStream, true);
				}

				if (ret == L_ERROR.SUCCESS.getValue())
				{
					ret = dstRedirect.start3(outputFileName, outputStream, false);
				}

				if (ret == L_ERROR.SUCCESS.getValue())
				{
					ret = convert2(srcRedirect.getFileName(), dstRedirect.getFileName(), format);
				}

				if (ret != L_ERROR.SUCCESS.getValue() && ret != L_ERROR.ERROR_USER_ABORT.getValue())
					RasterException.checkErrorCode(ret);

			}
			finally
			{
				dstRedirect.stop3(true);
				srcRedirect.stop3(true);
			}
		}
	}

	/**
	 * Registered progress listeners. The add method ignores a listener that is already present, so
	 * no listener is notified twice per event.
	 */
	private ArrayList<ProgressListener> _progress = new ArrayList<ProgressListener>();
	public void addProgressListener(ProgressListener listener)
    {
		if(!_progress.contains(listener)) {
			_progress.add(listener);
		}
    }

	public void removeProgressListener(ProgressListener listener) 
    {
		if(_progress.contains(listener)) {
			_progress.remove(listener);
		}
    }
	
	private void raiseProgressListener(DocumentProgressEvent e)
    {
		for(ProgressListener listener : _progress) {
			listener.onProgress(e);
		}
    }	

	

	/**
	 * Page number 0 means append; insertPage then uses the add call instead of the insert call.
	 */
	public void addPage(DocumentWriterPage page)
	{
		insertPage(page, 0);
	}

	/**
	 * Positive page numbers go to the native insert call, while 0 appends. The page is converted
	 * to a native structure for this call only.
	 */
	public void insertPage(DocumentWriterPage page, int pageNumber)
	{
		if (pageNumber < 0)
			throw new ArgumentOutOfRangeException("pageNumber", pageNumber, "Must be a value equal to or greater than 0");

		if (page == null) 
			throw new ArgumentNullException("page"); 

		if (_hDocument == 0) 
			throw new InvalidOperationException("You must call DocumentWriter.BeginDocument before calling this method"); 

		InternalKernelTools.logUse("DocumentWriter.InsertPage", 1, null, null);

		Object docPageObj = page.toUnmanagedObj();
		DOCWRTPAGE docPage = page.getUnmanagedPage(docPageObj);

		DocumentWriterThunk thunk = new DocumentWriterThunk(this, null);
		if(_progress.size() > 0) {
			zenvitec_2.L_DocWriterSetCallBack2(_hDocument, thunk, 0);
		}
		
		int ret;
		if (pageNumber == 0)
			ret = zenvitec_2.L_DocWriterAddPageA(_hDocument, page.getType().value(), DOCWRTPAGE.getCPtr(docPage));
		else
            ret = zenvitec_2.L_DocWriterInsertPage2(_hDocument, page.getType().value(), DOCWRTPAGE.getCPtr(docPage), pageNumber);
		// Annotations are written on the same handle only for SVG pages whose container is an
		// AnnContainer, and only after the page itself was written successfully.
		if (ret == L_ERROR.SUCCESS.getValue() && page instanceof DocumentWriterSvgPage && ((DocumentWriterSvgPage)page).getAnnotationContainer() instanceof AnnContainer)
			ret = new AnnotWriter(_hDocument, (AnnContainer)((DocumentWriterSvgPage)page).getAnnotationContainer()).convertAnnotations();
		
        // The native page and the thunk are released before the error check, so a thrown error
        // does not leave them allocated.
        page.freeUnmanagedObj(docPageObj);
        thunk.delete();

		if (ret != L_ERROR.SUCCESS.getValue() && ret != L_ERROR.ERROR_USER_ABORT.getValue())
			RasterException.checkErrorCode(ret);
	}

	/**
	 * Works on files directly and does not need beginDocument. A user abort is accepted like
	 * success.
	 */
	public void appendLtd(String sourceFileName, String destFileName){
		
        if (sourceFileName == null) 
        	throw new ArgumentNullException("sourceFileName"); 

        if (destFileName == null) 
        	throw new ArgumentNullException("destFileName"); 

		InternalKernelTools.logUse("DocumentWriter.AppendLtd", 1, null, null);

        int ret = zenvitec_2.L_DocWriterAppendLtdA(sourceFileName, destFileName);
		if (ret != L_ERROR.SUCCESS.getValue() && ret != L_ERROR.ERROR_USER_ABORT.getValue())
			RasterException.checkErrorCode(ret);
	}

	/**
	 * A nonzero overlay bitmap pointer adds a raster page. A zero pointer adds an empty page whose
	 * size is derived from the pixel dimensions and resolutions.
	 */
	void addPage(long pOverlayBitmap, int pageNumber, int nPageWidth, int nPageHeight, DOCWRTPAGEPROP pPageProperties, int nPageXResolution, int nPageYResolution)
	{
		if (_hDocument == 0) 
			throw new InvalidOperationException("You must call DocumentWriter.BeginDocument before calling this method"); 

		
		int ret = L_ERROR.SUCCESS.getValue();
		
		DocumentWriterThunk thunk = new DocumentWriterThunk(this, null);
		if(_progress.size() > 0) {
			
			zenvitec_2.L_DocWriterSetCallBack2(_hDocument, thunk, 0);
		}
		

		InternalKernelTools.logUsePixelSize("DocumentWriter.AddPage", 1, nPageWidth, nPageHeight);

		if (pOverlayBitmap != 0)
		{
			DOCWRTRASTERPAGE docPage = new DOCWRTRASTERPAGE();
			docPage.getPage().setUStructSize(zenvitec_2.SIZEOF_DOCWRTRASTERPAGE);
			docPage.setPOverlayBitmap(pOverlayBitmap);
			ret = zenvitec_2.L_DocWriterAddRasterPage2(_hDocument, pageNumber, docPage, pPageProperties);
		}
		else
		{
			DOCWRTEMPTYPAGE docPage = new DOCWRTEMPTYPAGE();
			docPage.getPage().setUStructSize(zenvitec_2.SIZEOF_DOCWRTEMPTYPAGE);
			// Page size in inches
			docPage.setDPageHeight((double)nPageHeight /(double)nPageYResolution);
			docPage.setDPageWidth((double)nPageWidth/(double)nPageXResolution);
			// Both resolutions are set to the larger input. For example, 300 and 200 dpi both
			// become 300, while the inch sizes above keep the original per-axis values.
			docPage.setNXResolution(Math.max(nPageXResolution, nPageYResolution));
			docPage.setNYResolution(docPage.getNXResolution());

			ret = zenvitec_2.L_DocWriterAddEmptyPage2(_hDocument, pageNumber, docPage, pPageProperties);

		}
		
		if (ret != L_ERROR.SUCCESS.getValue() && ret != L_ERROR.ERROR_USER_ABORT.getValue())
			RasterException.checkErrorCode(ret);

		thunk.delete();
	}

	/**
	 * Only RTF, TEXT and DOCX have builder codes. Every other format throws
	 * InvalidOperationException.
	 */
	private static int toDocumentBuilderFormat(DocumentFormat format)
	{
		int docBuilderFormat = 0;

		switch (format)
		{
			case RTF:
				docBuilderFormat = zenvitec_2.DOCUMENTBUILDER_RTF;
				break;

			case TEXT:
				docBuilderFormat = zenvitec_2.DOCUMENTBUILDER_TEXT;
				break;

			case DOCX:
				docBuilderFormat = zenvitec_2.DOCUMENTBUILDER_DOCX;
				break;

			default:
				throw new InvalidOperationException("Invalid format: " + format.toString());
		}

		return docBuilderFormat;
	}

	/**
	 * The builder is created with source, destination and format in one call, and its result is
	 * checked before the handle is destroyed.
	 */
	public static void internalConvertEditableDocument(String sourceFileName, String destFileName, DocumentFormat format)
	{
		if (sourceFileName == null)
			throw new ArgumentNullException("sourceFileName");

		if (destFileName == null)
			throw new ArgumentNullException("destFileName");

		int docBuilderFormat = toDocumentBuilderFormat(format);
		long[] builderHandle = new long[1];

		int ret = zenvitec_2.L_DocumentBuilder_Create(builderHandle, sourceFileName, destFileName, docBuilderFormat);
		RasterException.checkErrorCode(ret);

		zenvitec_2.L_DocumentBuilder_Destroy(builderHandle[0]);
	}


	/**
	 * A file-backed stream on either side is used through its file name without starting a
	 * redirect. Any other stream is redirected, with true for the source side and false for the
	 * destination side, matching convert.
	 */
	public static void internalConvertEditableDocument(ILeadStream sourceStream, ILeadStream destStream, DocumentFormat format)
	{
		if (sourceStream == null)
			throw new ArgumentNullException("sourceStream");

		if (destStream == null)
			throw new ArgumentNullException("destStream");

		int docBuilderFormat = toDocumentBuilderFormat(format);
		RasterStreamRedirects srcRedirect = new RasterStreamRedirects();
		RasterStreamRedirects dstRedirect = new RasterStreamRedirects();

		int ret = L_ERROR.SUCCESS.getValue();
		long[] builderHandle = new long[1];

		try
		{
			if (sourceStream instanceof LeadFileStream)
			{
				srcRedirect.setFileName(sourceStream.getFileName());
			}
			else
			{
				ret = srcRedirect.start3(null, sourceStream, true);
			}

			if (ret == L_ERROR.SUCCESS.getValue())
			{
				if (destStream instanceof LeadFileStream)
				{
					dstRedirect.setFileName(destStream.getFileName());
				}
				else
				{
					ret = dstRedirect.start3(null, destStream, false);
				}
			}
			if (ret == L_ERROR.SUCCESS.getValue())
			{
				String srcFileName = srcRedirect.getFileName();
				String dstFileName = dstRedirect.getFileName();

				ret = zenvitec_2.L_DocumentBuilder_Create(builderHandle, srcFileName, dstFileName, docBuilderFormat);
			}

			// The builder handle is destroyed only when creation succeeded. The check that follows
			// then reports any failure code from the redirect or create steps.
			if (ret == L_ERROR.SUCCESS.getValue())
				zenvitec_2.L_DocumentBuilder_Destroy(builderHandle[0]);

			RasterException.checkErrorCode(ret);

		}
		finally
		{
			dstRedirect.stop3(true);
			srcRedirect.stop3(true);
		}
	}


	/**
	 * Native document handle, where zero means no document is open. beginDocument refuses to start
	 * while it is nonzero, and page and font calls refuse to run while it is zero.
	 */
	long _hDocument;

	/**
	 * Redirect for the open document's output. beginDocument starts it and endDocument stops it.
	 */
	private RasterStreamRedirects _streamRedirects;
	/**
	 * True while the redirect for the open document may need stopping. It tells endDocument
	 * whether to call stop3.
	 */
	private boolean _streamRedirectThunk;
}

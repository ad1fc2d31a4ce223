/*
 * Holds the PDF writer settings on top of the general settings kept by DocumentOptions: document
 * profile, font embedding, metadata, passwords and permissions, image compression, bookmarks,
 * image-over-text, and viewer display preferences. internalToUnmanagedObj copies each field into a
 * new native DOCWRTPDFOPTIONS struct and allocates native strings and a bookmark array for it.
 * That same struct must later be passed to internalFreeUnmanaged, which releases those allocations
 * and then the struct itself. writeXml and readXml round-trip the settings as flat value elements
 * keyed by snake_case names, with the two bookmark lists nested under their own container
 * elements. clone builds a separate options object whose bookmark lists are new but hold the same
 * bookmark instances.
 */
package belvira.document.writer;

import belvira.internal.StringHelper;

import zenvitec.DOCWRTOPTIONS;
import zenvitec.DOCWRTPDFAUTOBOOKMARK;
import zenvitec.DOCWRTPDFBOOKMARK;
import zenvitec.DOCWRTPDFCUSTOMBOOKMARK;
import zenvitec.DOCWRTPDFOPTIONS;
import zenvitec.zenvitec_2;

import org.w3c.dom.Node;

public class PdfDocumentOptions extends DocumentOptions
{
	/**
	 * The field initializers set the PDF profile, automatic font embedding and RC128BIT
	 * encryption. They also allow every permission except assembly. The constructor sets the
	 * remaining defaults.
	 */
	private PdfDocumentType _documentType = PdfDocumentType.PDF;
	private DocumentFontEmbedMode _fontEmbedMode = DocumentFontEmbedMode.AUTO;
	private boolean _imageOverText = false;
	private boolean _linearized = false;
	/**
	 * No constructor assignment, so the title starts null like the other metadata strings.
	 */
	private String _title;
	private String _subject;
	private String _keywords;
	private String _author;
	/**
	 * Passed through as the native bProtected flag only. The passwords and permission flags below
	 * are marshaled whatever its value.
	 */
	private boolean _protected = false;
	private String _userPassword;
	private String _ownerPassword;
	private PdfDocumentEncryptionMode _encryptionMode = PdfDocumentEncryptionMode.RC128BIT;
	private boolean _printEnabled = true;
	private boolean _highQualityPrintEnabled = true;
	private boolean _copyEnabled = true;
	private boolean _editEnabled = true;
	private boolean _annotationsEnabled = true;
	private boolean _assemblyEnabled = false;
	/**
	 * Set to JBIG2 in the constructor. internalToUnmanagedObj and writeXml call methods on it, so
	 * it must not be null.
	 */
	private OneBitImageCompressionType _oneBitImageCompression;
	private ColoredImageCompressionType _coloredImageCompression;
	/**
	 * Defaults to 80 and is sent unchanged as nQualityFactor, with no clamping in this class.
	 */
	private int _qualityFactor;
	private boolean _autoBookmarksEnabled;
	/**
	 * Defaults to -1 and is sent unchanged as the native level count.
	 */
	private int _totalBookmarkLevels;
	/**
	 * Both bookmark lists are created once in the constructor and never reassigned, so clone and
	 * readXml fill or clear them in place. At most one of the two lists reaches the native struct
	 * per marshaling call.
	 */
	private java.util.List<PdfAutoBookmark> _autoBookmarks;
	private java.util.List<PdfCustomBookmark> _customBookmarks;
	/**
	 * The size value chooses the base uFlags bits, and the mode value below is OR'd onto them.
	 */
	private DocumentImageOverTextSize _imageOverTextSize;
	private DocumentImageOverTextMode _imageOverTextMode;
	private String _creator;
	private String _producer;
	private PdfDocumentPageModeType _pageModeType;
	private PdfDocumentPageLayoutType _pageLayoutType;
	private PdfDocumentPageFitType _pageFitType;
	private int _initialPageNumber;
	private double _xCoordinate;
	private double _yCoordinate;
	/**
	 * Stored as a double but truncated to int when marshaled, so 150.9 is sent as 150.
	 */
	private double _zoomPercent;
	private boolean _hideToolbar;
	private boolean _hideMenubar;
	private boolean _hideWindowUI;
	private boolean _fitWindow;
	private boolean _centerWindow;
	private boolean _displayDocTitle;
	/**
	 * Raw bit flags that are OR'd straight into uFlags. The default of 0 adds no bits.
	 */
	private int _dropObjects;

	@Override
	public DocumentFormat getFormat()
	{
		return DocumentFormat.PDF;
	}

	/**
	 * Starts from a freshly constructed object, so any field the copy below skips keeps its
	 * constructor default rather than the source value.
	 */
	@Override
	public DocumentOptions clone()
	{
		PdfDocumentOptions options = new PdfDocumentOptions();

		// General Properties
		super.copyGeneralTo(options);

		// PDF Specific Properties
		options._documentType = _documentType;
		options._fontEmbedMode = _fontEmbedMode;
		options._imageOverText = _imageOverText;
		options._linearized = _linearized;
		options._protected = _protected;
		options._encryptionMode = _encryptionMode;
		options._printEnabled = _printEnabled;
		options._highQualityPrintEnabled = _highQualityPrintEnabled;
		options._copyEnabled = _copyEnabled;
		options._editEnabled = _editEnabled;
		options._annotationsEnabled = _annotationsEnabled;
		options._assemblyEnabled = _assemblyEnabled;

		// Strings are carried over only when non-empty, so a source subject of "" leaves the
		// clone's subject at its constructor value, null.
		if (!StringHelper.isNullOrEmpty(_userPassword))
		{
			options._userPassword = _userPassword;
		}

		if (!StringHelper.isNullOrEmpty(_ownerPassword))
		{
			options._ownerPassword = _ownerPassword;
		}

		if (!StringHelper.isNullOrEmpty(_title))
		{
			options._title = _title;
		}

		if (!StringHelper.isNullOrEmpty(_author))
		{
			options._author = _author;
		}

		if (!StringHelper.isNullOrEmpty(_keywords))
		{
			options._keywords = _keywords;
		}

		if (!StringHelper.isNullOrEmpty(_subject))
		{
			options._subject = _subject;
		}

		options._oneBitImageCompression = _oneBitImageCompression;
		options._coloredImageCompression = _coloredImageCompression;
		options._qualityFactor = _qualityFactor;
		options._autoBookmarksEnabled = _autoBookmarksEnabled;
		options._totalBookmarkLevels = _totalBookmarkLevels;

		// Adds the same bookmark references to the clone's own list. Adding or removing bookmarks
		// on one object leaves the other's list unchanged, but editing a bookmark's properties
		// shows in both.
		for (PdfAutoBookmark i : _autoBookmarks)
		{
			options._autoBookmarks.add(i);
		}

		for (PdfCustomBookmark i : _customBookmarks)
		{
			options._customBookmarks.add(i);
		}
		options._imageOverTextSize = _imageOverTextSize;
		options._imageOverTextMode = _imageOverTextMode;

		if (!StringHelper.isNullOrEmpty(_creator))
		{
			options._creator = _creator;
		}

		if (!StringHelper.isNullOrEmpty(_producer))
		{
			options._producer = _producer;
		}
		options._pageModeType = _pageModeType;
		options._pageLayoutType = _pageLayoutType;
		options._pageFitType = _pageFitType;
		options._initialPageNumber = _initialPageNumber;
		options._xCoordinate = _xCoordinate;
		options._yCoordinate = _yCoordinate;
		options._zoomPercent = _zoomPercent;
		options._hideToolbar = _hideToolbar;
		options._hideMenubar = _hideMenubar;
		options._hideWindowUI = _hideWindowUI;
		options._fitWindow = _fitWindow;
		options._centerWindow = _centerWindow;
		options._displayDocTitle = _displayDocTitle;
		options._dropObjects = _dropObjects;

		return options;
	}

	/**
	 * Builds and returns a new native struct from the current settings, with documentWriterFlags
	 * merged into uFlags last. The result owns native strings and possibly a bookmark array, so it
	 * must go to internalFreeUnmanaged once the writer no longer needs it.
	 */
	@Override
	public Object internalToUnmanagedObj(int documentWriterFlags)
		{

		// Do this to fill the basic struct
		DOCWRTPDFOPTIONS pPDFOptions = new DOCWRTPDFOPTIONS();
		// The base class fills the embedded general options struct and is given the size of the
		// whole PDF struct.
		super.fillUnmanaged(pPDFOptions.getOptions(), zenvitec_2.SIZEOF_DOCWRTPDFOPTIONS);

		// Every enum field is converted with value(), so a null enum stored through a setter
		// throws NullPointerException here.
		pPDFOptions.setPdfProfile( _documentType.value());
		pPDFOptions.setFontEmbed( _fontEmbedMode.value());
		pPDFOptions.setBImageOverText(InternalTools.LM_M2UM_BOOL(_imageOverText));
		// uFlags is cleared here and rebuilt further down in a fixed order: image-over-text size,
		// then mode, then the caller flags and _dropObjects.
		pPDFOptions.setUFlags( 0L);
		pPDFOptions.setBLinearized(InternalTools.LM_M2UM_BOOL(_linearized));
		pPDFOptions.setBProtected(InternalTools.LM_M2UM_BOOL(_protected));
		pPDFOptions.setEncryptionMode( _encryptionMode.value());
		pPDFOptions.setBPrintEnabled(InternalTools.LM_M2UM_BOOL(_printEnabled));
		pPDFOptions.setBHighQualityPrintEnabled(InternalTools.LM_M2UM_BOOL(_highQualityPrintEnabled));
		pPDFOptions.setBCopyEnabled(InternalTools.LM_M2UM_BOOL(_copyEnabled));
		pPDFOptions.setBEditEnabled(InternalTools.LM_M2UM_BOOL(_editEnabled));
		pPDFOptions.setBAnnotationsEnabled(InternalTools.LM_M2UM_BOOL(_annotationsEnabled));
		pPDFOptions.setBAssemblyEnabled(InternalTools.LM_M2UM_BOOL(_assemblyEnabled));

		// Title, subject, keywords and author are passed as stored, null or empty included. The
		// two passwords are instead turned into null when empty.
		zenvitec_2.DOCWRTPDFOPTIONS_AllocAndSet_pwszTitle(pPDFOptions, _title);
		zenvitec_2.DOCWRTPDFOPTIONS_AllocAndSet_pwszSubject(pPDFOptions, _subject);
		zenvitec_2.DOCWRTPDFOPTIONS_AllocAndSet_pwszKeywords(pPDFOptions, _keywords);
		zenvitec_2.DOCWRTPDFOPTIONS_AllocAndSet_pwszAuthor(pPDFOptions, _author);
		zenvitec_2.DOCWRTPDFOPTIONS_AllocAndSet_pszUserPassword(pPDFOptions, !StringHelper.isNullOrEmpty(_userPassword) ? _userPassword : null);
		zenvitec_2.DOCWRTPDFOPTIONS_AllocAndSet_pszOwnerPassword(pPDFOptions, !StringHelper.isNullOrEmpty(_ownerPassword) ? _ownerPassword : null);

		pPDFOptions.setOneBitCompression( _oneBitImageCompression.value());
		pPDFOptions.setColorImgCompression( _coloredImageCompression.value());
		pPDFOptions.setNQualityFactor( _qualityFactor);
		// The native custom-bookmark count is reset to 0 first. It stays 0 when the auto-bookmark
		// branch runs or when neither list has entries.
		pPDFOptions.getPdfBookmark().setBAutoBookmark(InternalTools.LM_M2UM_BOOL(_autoBookmarksEnabled));
		pPDFOptions.getPdfBookmark().setNLevelsCount( _totalBookmarkLevels);
		pPDFOptions.getPdfBookmark().setNCustomBookmarksCount(0);
		// The auto list wins only when auto bookmarks are enabled and the list is non-empty. With
		// auto enabled but no auto entries, a non-empty custom list is still sent. For example,
		// enabled with 0 auto and 2 custom entries gives a custom count of 2 and a 2-element
		// custom array.
		if (_autoBookmarksEnabled && _autoBookmarks.size() > 0)
		{
			DOCWRTPDFBOOKMARK PdfBookmark = pPDFOptions.getPdfBookmark();
			// Allocates one native entry per list element before the loop fills them by index.
			zenvitec_2.DOCWRTPDFBOOKMARK_New_pAutoBookmark(PdfBookmark, _autoBookmarks.size());

			DOCWRTPDFAUTOBOOKMARK pAutoBookmark = null;

			for (int index = 0; index < _autoBookmarks.size(); index++)
			{
				// Each native entry is read into a fresh Java wrapper, updated from the list
				// element, and stored back by index through the Set call. The wrapper is then
				// deleted, so one is created per iteration.
				pAutoBookmark = new DOCWRTPDFAUTOBOOKMARK();
				zenvitec_2.DOCWRTPDFBOOKMARK_Get_pAutoBookmark(PdfBookmark, index, pAutoBookmark);
				pAutoBookmark.setBUseStyles((InternalTools.LM_M2UM_BOOL(_autoBookmarks.get(index).getUseStyles())));
				pAutoBookmark.setBBold((InternalTools.LM_M2UM_BOOL(_autoBookmarks.get(index).getBoldStyle())));
				pAutoBookmark.setBItalic((InternalTools.LM_M2UM_BOOL(_autoBookmarks.get(index).getItalicStyle())));
				pAutoBookmark.setDFontHeight(_autoBookmarks.get(index).getFontHeight());
				pAutoBookmark.setSzFaceName(_autoBookmarks.get(index).getFontFaceName());
				zenvitec_2.DOCWRTPDFBOOKMARK_Set_pAutoBookmark(PdfBookmark, index, pAutoBookmark);
				pAutoBookmark.delete();
			}
		}
		else if (_customBookmarks.size() > 0)
		{
			DOCWRTPDFBOOKMARK PdfBookmark = pPDFOptions.getPdfBookmark();
			// Unlike the auto branch, this branch records the element count in
			// nCustomBookmarksCount before allocating the array.
			PdfBookmark.setNCustomBookmarksCount(_customBookmarks.size());
			zenvitec_2.DOCWRTPDFBOOKMARK_New_pCustomBookmark(PdfBookmark, _customBookmarks.size());

			DOCWRTPDFCUSTOMBOOKMARK pCustomBookmark = null;

			for (int index = 0; index < _customBookmarks.size(); index++)
			{
				pCustomBookmark = new DOCWRTPDFCUSTOMBOOKMARK();
				zenvitec_2.DOCWRTPDFBOOKMARK_Get_pCustomBookmark(PdfBookmark, index, pCustomBookmark);
				pCustomBookmark.setDXCoordinate(_customBookmarks.get(index).getXCoordinate());
				pCustomBookmark.setDYCoordinate(_customBookmarks.get(index).getYCoordinate());
				pCustomBookmark.setNLevelNumber(_customBookmarks.get(index).getLevelNumber());
				pCustomBookmark.setNPageNumber(_customBookmarks.get(index).getPageNumber());
				// An empty bookmark name is sent as null rather than as an empty string.
				pCustomBookmark.setSzBookmarkName((!StringHelper.isNullOrEmpty(_customBookmarks.get(index).getName())) ? (_customBookmarks.get(index).getName()) : (null));
				zenvitec_2.DOCWRTPDFBOOKMARK_Set_pCustomBookmark(PdfBookmark, index, pCustomBookmark);
				pCustomBookmark.delete();
			}
		}

		// The size uses plain assignment, replacing the 0 set earlier. ORIGINAL, or any value
		// other than HALF and QUARTER, adds no size bit. These steps must stay before the OR steps
		// below, or the assignment would erase the bits those steps add.
		if (DocumentImageOverTextSize.HALF == _imageOverTextSize)
		{
			pPDFOptions.setUFlags(zenvitec_2.DOCWRT_IMAGEOVERTEXT_SIZE_HALF);
		}
		else if (DocumentImageOverTextSize.QUARTER == _imageOverTextSize)
		{
			pPDFOptions.setUFlags(zenvitec_2.DOCWRT_IMAGEOVERTEXT_SIZE_QUARTER);
		}

		// Mode bits are OR'd onto the size bits, so HALF with STRICT yields SIZE_HALF |
		// MODE_STRICT.
		if (DocumentImageOverTextMode.NONE == _imageOverTextMode)
		{
			pPDFOptions.setUFlags(pPDFOptions.getUFlags() | zenvitec_2.DOCWRT_IMAGEOVERTEXT_MODE_NONE);
		}
		else if (DocumentImageOverTextMode.STRICT == _imageOverTextMode)
		{
			pPDFOptions.setUFlags(pPDFOptions.getUFlags() | zenvitec_2.DOCWRT_IMAGEOVERTEXT_MODE_STRICT);
		}
		else if (DocumentImageOverTextMode.RELAXED == _imageOverTextMode)
		{
			pPDFOptions.setUFlags(pPDFOptions.getUFlags() | zenvitec_2.DOCWRT_IMAGEOVERTEXT_MODE_RELAXED);
		}

		// Creator and producer are passed as stored, null included. internalFreeUnmanaged deletes
		// them along with the other strings.
		zenvitec_2.DOCWRTPDFOPTIONS_AllocAndSet_pwszCreator(pPDFOptions, _creator);
		zenvitec_2.DOCWRTPDFOPTIONS_AllocAndSet_pwszProducer(pPDFOptions, _producer);

		pPDFOptions.setPageModeType( _pageModeType.value());
		pPDFOptions.setPageLayoutType( _pageLayoutType.value());
		pPDFOptions.setPageFitType( _pageFitType.value());

		pPDFOptions.setNInitialPage( _initialPageNumber);
		pPDFOptions.setDXCoordinate( _xCoordinate);
		pPDFOptions.setDYCoordinate( _yCoordinate);
		// The cast truncates toward zero, so 99.9 becomes 99.
		pPDFOptions.setDZoomPercent((int)(_zoomPercent));
		pPDFOptions.setBHideToolbar(InternalTools.LM_M2UM_BOOL(_hideToolbar));
		pPDFOptions.setBHideMenubar(InternalTools.LM_M2UM_BOOL(_hideMenubar));
		pPDFOptions.setBHideWindowUI(InternalTools.LM_M2UM_BOOL(_hideWindowUI));
		pPDFOptions.setBFitWindow(InternalTools.LM_M2UM_BOOL(_fitWindow));
		pPDFOptions.setBCenterWindow(InternalTools.LM_M2UM_BOOL(_centerWindow));
		pPDFOptions.setBDisplayDocTitle(InternalTools.LM_M2UM_BOOL(_displayDocTitle));

		// Caller flags and drop-object bits are merged last so no later assignment overwrites
		// them. Being OR'd, they can add bits but never clear the size or mode bits.
		pPDFOptions.setUFlags(pPDFOptions.getUFlags() | documentWriterFlags);
		pPDFOptions.setUFlags(pPDFOptions.getUFlags() | _dropObjects);

		return pPDFOptions;
		}

	/**
	 * Returns the base DOCWRTOPTIONS embedded in a struct made by internalToUnmanagedObj. Returns
	 * null for null or any other object type.
	 */
	@Override
	public DOCWRTOPTIONS internalGetUnmanagedOptions(Object docWriterOptions)
		{
		if (docWriterOptions != null && docWriterOptions instanceof DOCWRTPDFOPTIONS)
		{
			DOCWRTPDFOPTIONS pPDFOptions = (DOCWRTPDFOPTIONS)docWriterOptions;
			return pPDFOptions.getOptions();
		}
		return null;
		}

	/**
	 * Releases what internalToUnmanagedObj allocated and then the struct itself. Null or non-PDF
	 * arguments are ignored. The struct must not be used after this returns.
	 */
	@Override
	public void internalFreeUnmanaged(Object options)
		{
		if (options == null || (!(options instanceof DOCWRTPDFOPTIONS)))
			{
			return;
			}
		DOCWRTPDFOPTIONS pPDFOptions = (DOCWRTPDFOPTIONS)options;
		DOCWRTPDFBOOKMARK PDFBookmark = pPDFOptions.getPdfBookmark();
		// Mirrors the build branch: the auto array is deleted when the auto flag is set and the
		// array exists, otherwise the custom array if it exists. The Check calls keep Delete from
		// running on an array that was never allocated, as when both lists were empty.
		if (InternalTools.LM_UM2M_BOOL(PDFBookmark.getBAutoBookmark()) && zenvitec_2.DOCWRTPDFBOOKMARK_Check_pAutoBookmark(PDFBookmark) != 0)
			{
			zenvitec_2.DOCWRTPDFBOOKMARK_Delete_pAutoBookmark(PDFBookmark);
			}
		else if (zenvitec_2.DOCWRTPDFBOOKMARK_Check_pCustomBookmark(PDFBookmark) != 0)
			{
			zenvitec_2.DOCWRTPDFBOOKMARK_Delete_pCustomBookmark(PDFBookmark);
			}

		// Each string field set by internalToUnmanagedObj is deleted here, including both
		// passwords, creator and producer.
		zenvitec_2.DOCWRTPDFOPTIONS_Delete_pwszTitle(pPDFOptions);
		zenvitec_2.DOCWRTPDFOPTIONS_Delete_pwszSubject(pPDFOptions);
		zenvitec_2.DOCWRTPDFOPTIONS_Delete_pwszKeywords(pPDFOptions);
		zenvitec_2.DOCWRTPDFOPTIONS_Delete_pwszAuthor(pPDFOptions);
		zenvitec_2.DOCWRTPDFOPTIONS_Delete_pszUserPassword(pPDFOptions);
		zenvitec_2.DOCWRTPDFOPTIONS_Delete_pszOwnerPassword(pPDFOptions);
		zenvitec_2.DOCWRTPDFOPTIONS_Delete_pwszCreator(pPDFOptions);
		zenvitec_2.DOCWRTPDFOPTIONS_Delete_pwszProducer(pPDFOptions);

		// The wrapper is deleted last because the Delete helpers above still take it as their
		// argument.
		pPDFOptions.delete();
		}

	/**
	 * Appends one value element per setting, using getName() for enums and DocumentWriterHelper
	 * converters for other types. readXml accepts the same key names. A null enum field makes
	 * getName() throw here.
	 */
	@Override
	void writeXml(org.w3c.dom.Document document, org.w3c.dom.Element valuesElement)
		{
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "document_type", _documentType.getName()));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "font_embed_mode", _fontEmbedMode.getName()));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "image_over_text", DocumentWriterHelper.stringFromBoolean(_imageOverText)));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "linearized", DocumentWriterHelper.stringFromBoolean(_linearized)));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "title", DocumentWriterHelper.stringFromString(_title)));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "subject", DocumentWriterHelper.stringFromString(_subject)));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "keywords", DocumentWriterHelper.stringFromString(_keywords)));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "author", DocumentWriterHelper.stringFromString(_author)));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "protected", DocumentWriterHelper.stringFromBoolean(_protected)));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "user_password", DocumentWriterHelper.stringFromString(_userPassword)));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "owner_password", DocumentWriterHelper.stringFromString(_ownerPassword)));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "encryption_mode", _encryptionMode.getName()));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "print_enabled", DocumentWriterHelper.stringFromBoolean(_printEnabled)));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "high_quality_print_enabled", DocumentWriterHelper.stringFromBoolean(_highQualityPrintEnabled)));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "copy_enabled", DocumentWriterHelper.stringFromBoolean(_copyEnabled)));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "edit_enabled", DocumentWriterHelper.stringFromBoolean(_editEnabled)));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "annotations_enabled", DocumentWriterHelper.stringFromBoolean(_annotationsEnabled)));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "assembly_enabled", DocumentWriterHelper.stringFromBoolean(_assemblyEnabled)));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "one_bit_image_compression_type", _oneBitImageCompression.getName()));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "colored_image_compression_type", _coloredImageCompression.getName()));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "quality_factor", DocumentWriterHelper.stringFromInt32(_qualityFactor)));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "auto_bookmarks_enabled", DocumentWriterHelper.stringFromBoolean(_autoBookmarksEnabled)));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "total_bookmark_levels", DocumentWriterHelper.stringFromInt32(_totalBookmarkLevels)));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "image_over_text_size", _imageOverTextSize.getName()));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "image_over_text_mode", _imageOverTextMode.getName()));

		// The container element is written even for an empty list, so a reader finds an empty
		// auto_bookmarks element rather than none.
		org.w3c.dom.Element autoBookmarksElement = document.createElement("auto_bookmarks");
		valuesElement.appendChild(autoBookmarksElement);
		if (_autoBookmarks != null)
		{
			for (PdfAutoBookmark bookmark : _autoBookmarks)
			{
				org.w3c.dom.Element bookmarkElement = document.createElement("auto_bookmark");
				autoBookmarksElement.appendChild(bookmarkElement);

				// Each bookmark writes its own fields into a child values element. That matches
				// the values/value path readXml reads for each bookmark.
				org.w3c.dom.Element bookmarkValuesElement = document.createElement("values");
				bookmark.writeXml(document, bookmarkValuesElement);

				bookmarkElement.appendChild(bookmarkValuesElement);
			}
		}

		org.w3c.dom.Element customBookmarksElement = document.createElement("custom_bookmarks");
		valuesElement.appendChild(customBookmarksElement);
		if (_customBookmarks != null)
		{
			for (PdfCustomBookmark bookmark : _customBookmarks)
			{
				org.w3c.dom.Element bookmarkElement = document.createElement("custom_bookmark");
				customBookmarksElement.appendChild(bookmarkElement);

				org.w3c.dom.Element bookmarkValuesElement = document.createElement("values");
				bookmark.writeXml(document, bookmarkValuesElement);

				bookmarkElement.appendChild(bookmarkValuesElement);
			}
		}
		// Creator and producer follow the bookmark containers. Element order does not matter to
		// readXml, which matches by key.
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "creator", DocumentWriterHelper.stringToString(_creator)));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "producer", DocumentWriterHelper.stringToString(_producer)));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "page_mode_type", _pageModeType.getName()));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "page_layout_type", _pageLayoutType.getName()));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "page_fit_type", _pageFitType.getName()));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "initial_page_number", DocumentWriterHelper.stringFromInt32(_initialPageNumber)));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "x_coordinate", DocumentWriterHelper.stringFromDouble(_xCoordinate)));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "y_coordinate", DocumentWriterHelper.stringFromDouble(_yCoordinate)));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "zoom_percent", DocumentWriterHelper.stringFromDouble(_zoomPercent)));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "hide_toolbar", DocumentWriterHelper.stringFromBoolean(_hideToolbar)));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "hide_menubar", DocumentWriterHelper.stringFromBoolean(_hideMenubar)));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "hide_windowUI", DocumentWriterHelper.stringFromBoolean(_hideWindowUI)));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "fit_window", DocumentWriterHelper.stringFromBoolean(_fitWindow)));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "center_window", DocumentWriterHelper.stringFromBoolean(_centerWindow)));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "display_doc_title", DocumentWriterHelper.stringFromBoolean(_displayDocTitle)));
		// DocumentDropObjects turns the int bit set into its name form. readXml turns it back with
		// DocumentDropObjects.forValue.
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "drop_objects", DocumentDropObjects.getName(_dropObjects)));
		}

	/**
	 * Applies each key/value pair to the matching field and ignores unknown keys, so settings
	 * absent from the XML keep their current values. Both bookmark lists are then cleared and
	 * rebuilt from the nodes under nav, which replaces the old bookmarks rather than merging with
	 * them.
	 */
	@Override
	void readXml(org.w3c.dom.Node nav, java.util.List<java.util.AbstractMap.SimpleEntry<String, String>> values)
		{
		// When a key appears more than once, the later pair wins, because each match overwrites
		// the field.
		for (java.util.AbstractMap.SimpleEntry<String, String> value : values)
		{
			if ("document_type".equals(value.getKey()))
			{
				_documentType = PdfDocumentType.forValue(value.getValue());
			}
			else if ("font_embed_mode".equals(value.getKey()))
			{
				_fontEmbedMode = DocumentFontEmbedMode.forValue(value.getValue());
			}
			else if ("image_over_text".equals(value.getKey()))
			{
				_imageOverText = DocumentWriterHelper.stringToBoolean(value.getValue());
			}
			else if ("linearized".equals(value.getKey()))
			{
				_linearized = DocumentWriterHelper.stringToBoolean(value.getValue());
			}
			else if ("title".equals(value.getKey()))
			{
				_title = DocumentWriterHelper.stringToString(value.getValue());
			}
			else if ("subject".equals(value.getKey()))
			{
				_subject = DocumentWriterHelper.stringToString(value.getValue());
			}
			else if ("keywords".equals(value.getKey()))
			{
				_keywords = DocumentWriterHelper.stringToString(value.getValue());
			}
			else if ("author".equals(value.getKey()))
			{
				_author = DocumentWriterHelper.stringToString(value.getValue());
			}
			else if ("protected".equals(value.getKey()))
			{
				_protected = DocumentWriterHelper.stringToBoolean(value.getValue());
			}
			else if ("user_password".equals(value.getKey()))
			{
				_userPassword = DocumentWriterHelper.stringToString(value.getValue());
			}
			else if ("owner_password".equals(value.getKey()))
			{
				_ownerPassword = DocumentWriterHelper.stringToString(value.getValue());
			}
			else if ("encryption_mode".equals(value.getKey()))
			{
				_encryptionMode = PdfDocumentEncryptionMode.forValue(value.getValue());
			}
			else if ("print_enabled".equals(value.getKey()))
			{
				_printEnabled = DocumentWriterHelper.stringToBoolean(value.getValue());
			}
			else if ("high_quality_print_enabled".equals(value.getKey()))
			{
				_highQualityPrintEnabled = DocumentWriterHelper.stringToBoolean(value.getValue());
			}
			else if ("copy_enabled".equals(value.getKey()))
			{
				_copyEnabled = DocumentWriterHelper.stringToBoolean(value.getValue());
			}
			else if ("edit_enabled".equals(value.getKey()))
			{
				_editEnabled = DocumentWriterHelper.stringToBoolean(value.getValue());
			}
			else if ("annotations_enabled".equals(value.getKey()))
			{
				_annotationsEnabled = DocumentWriterHelper.stringToBoolean(value.getValue());
			}
			else if ("assembly_enabled".equals(value.getKey()))
			{
				_assemblyEnabled = DocumentWriterHelper.stringToBoolean(value.getValue());
			}
			else if ("one_bit_image_compression_type".equals(value.getKey()))
			{
				_oneBitImageCompression = OneBitImageCompressionType.forValue(value.getValue());
			}
			else if ("colored_image_compression_type".equals(value.getKey()))
			{
				_coloredImageCompression = ColoredImageCompressionType.forValue(value.getValue());
			}
			else if ("quality_factor".equals(value.getKey()))
			{
				_qualityFactor = DocumentWriterHelper.stringToInt32(value.getValue());
			}
			else if ("auto_bookmarks_enabled".equals(value.getKey()))
			{
				_autoBookmarksEnabled = DocumentWriterHelper.stringToBoolean(value.getValue());
			}
			else if ("total_bookmark_levels".equals(value.getKey()))
			{
				_totalBookmarkLevels = DocumentWriterHelper.stringToInt32(value.getValue());
			}
			else if ("image_over_text_size".equals(value.getKey()))
			{
				_imageOverTextSize = DocumentImageOverTextSize.forValue(value.getValue());
			}
			else if ("image_over_text_mode".equals(value.getKey()))
			{
				_imageOverTextMode = DocumentImageOverTextMode.forValue(value.getValue());
			}
			else if ("creator".equals(value.getKey()))
			{
				_creator = DocumentWriterHelper.stringToString(value.getValue());
			}
			else if ("producer".equals(value.getKey()))
			{
				_producer = DocumentWriterHelper.stringToString(value.getValue());
			}
			else if ("page_mode_type".equals(value.getKey()))
			{
				_pageModeType = PdfDocumentPageModeType.forValue(value.getValue());
			}
			else if ("page_layout_type".equals(value.getKey()))
			{
				_pageLayoutType = PdfDocumentPageLayoutType.forValue(value.getValue());
			}
			else if ("page_fit_type".equals(value.getKey()))
			{
				_pageFitType = PdfDocumentPageFitType.forValue(value.getValue());
			}
			else if ("initial_page_number".equals(value.getKey()))
			{
				_initialPageNumber = DocumentWriterHelper.stringToInt32(value.getValue());
			}
			else if ("x_coordinate".equals(value.getKey()))
			{
				_xCoordinate = DocumentWriterHelper.stringToDouble(value.getValue());
			}
			else if ("y_coordinate".equals(value.getKey()))
			{
				_yCoordinate = DocumentWriterHelper.stringToDouble(value.getValue());
			}
			else if ("zoom_percent".equals(value.getKey()))
			{
				_zoomPercent = DocumentWriterHelper.stringToDouble(value.getValue());
			}
			else if ("hide_toolbar".equals(value.getKey()))
			{
				_hideToolbar = DocumentWriterHelper.stringToBoolean(value.getValue());
			}
			else if ("hide_menubar".equals(value.getKey()))
			{
				_hideMenubar = DocumentWriterHelper.stringToBoolean(value.getValue());
			}
			else if ("hide_windowUI".equals(value.getKey()))
			{
				_hideWindowUI = DocumentWriterHelper.stringToBoolean(value.getValue());
			}
			else if ("fit_window".equals(value.getKey()))
			{
				_fitWindow = DocumentWriterHelper.stringToBoolean(value.getValue());
			}
			else if ("center_window".equals(value.getKey()))
			{
				_centerWindow = DocumentWriterHelper.stringToBoolean(value.getValue());
			}
			else if ("display_doc_title".equals(value.getKey()))
			{
				_displayDocTitle = DocumentWriterHelper.stringToBoolean(value.getValue());
			}
			else if ("drop_objects".equals(value.getKey()))
			{
				_dropObjects = DocumentDropObjects.forValue(value.getValue());
			}
		}

		// Cleared even when the XML has no auto_bookmark nodes, which leaves the list empty.
		_autoBookmarks.clear();

		// The path is relative to nav and follows the layout writeXml produces. Bookmarks are
		// added in document order.
		org.w3c.dom.NodeList bookmarksIter = DocumentWriterHelper.selectNodes(nav, "values/auto_bookmarks/auto_bookmark");
		if (bookmarksIter != null && bookmarksIter.getLength() > 0)
		{
			for (int i = 0; i < bookmarksIter.getLength(); i++)
			{
				Node bookmarkNav = bookmarksIter.item(i);

				// Reads this bookmark's own flat value pairs, then hands both the node and the
				// pairs to the new bookmark.
				java.util.List<java.util.AbstractMap.SimpleEntry<String, String>> bookmarkValues = DocumentWriterHelper.readValues(bookmarkNav, "values", "value");

				PdfAutoBookmark bookmark = new PdfAutoBookmark();
				bookmark.readXml(bookmarkNav, bookmarkValues);
				_autoBookmarks.add(bookmark);
			}
		}

		_customBookmarks.clear();

		// Same rebuild for custom bookmarks. When no nodes match, the loop runs zero times and the
		// list stays empty.
		bookmarksIter = DocumentWriterHelper.selectNodes(nav, "values/custom_bookmarks/custom_bookmark");
		if (bookmarksIter != null)
		{
			for (int i = 0; i < bookmarksIter.getLength(); i++)
			{
				Node bookmarkNav = bookmarksIter.item(i);

				java.util.List<java.util.AbstractMap.SimpleEntry<String, String>> bookmarkValues = DocumentWriterHelper.readValues(bookmarkNav, "values", "value");

				PdfCustomBookmark bookmark = new PdfCustomBookmark();
				bookmark.readXml(bookmarkNav, bookmarkValues);
				_customBookmarks.add(bookmark);
			}
		}
		}

	/**
	 * Sets the defaults not covered by the field initializers. clone relies on these values for
	 * any string it skips.
	 */
	public PdfDocumentOptions()
		{
		_subject = null;
		_keywords = null;
		_author = null;
		_userPassword = null;
		_ownerPassword = null;

		_oneBitImageCompression = OneBitImageCompressionType.JBIG2; //default is JBIG2 for PDF
		_coloredImageCompression = ColoredImageCompressionType.FLATE_JPEG; //default is FLATE_JPEG for PDF
		_qualityFactor = 80; //default is 80 for PDF

		_autoBookmarksEnabled = false; //default is disabled

		// The native level count receives -1 unchanged unless a caller or readXml sets another
		// value.
		_totalBookmarkLevels = -1; //default is -1

		// The only place the bookmark lists are created. Nothing reassigns them, so the getters
		// keep returning these same list objects.
		_autoBookmarks = new java.util.ArrayList<PdfAutoBookmark>();
		_customBookmarks = new java.util.ArrayList<PdfCustomBookmark>();
		_imageOverTextSize = DocumentImageOverTextSize.ORIGINAL; //default is ORIGINAL for PDF
		_imageOverTextMode = DocumentImageOverTextMode.STRICT; //default is STRICT for PDF

		// Both start null and are sent to native code as null unless set.
		_creator = _producer = null;

		// The initial page starts at 1, while the view position and zoom stay at 0.
		_initialPageNumber = 1;

		_pageModeType = PdfDocumentPageModeType.PAGE_ONLY;
		_pageLayoutType = PdfDocumentPageLayoutType.SINGLE_PAGE_DISPLAY;
		_pageFitType = PdfDocumentPageFitType.DEFAULT;

		_xCoordinate = 0;
		_yCoordinate = 0;
		_zoomPercent = 0;

		_hideToolbar = false;
		_hideMenubar = false;
		_hideWindowUI = false;
		_fitWindow = false;
		_centerWindow = false;
		_displayDocTitle = false;
		}

	public PdfDocumentType getDocumentType()
	{
		return _documentType;
	}
	/**
	 * Must not be null, because value() and getName() are called on it during marshaling and XML
	 * writing.
	 */
	public void setDocumentType(PdfDocumentType value)
	{
		_documentType = value;
	}

	public DocumentFontEmbedMode getFontEmbedMode()
	{
		return _fontEmbedMode;
	}
	public void setFontEmbedMode(DocumentFontEmbedMode value)
	{
		_fontEmbedMode = value;
	}

	public boolean getImageOverText()
	{
		return _imageOverText;
	}
	public void setImageOverText(boolean value)
	{
		_imageOverText = value;
	}

	public boolean getLinearized()
	{
		return _linearized;
	}
	public void setLinearized(boolean value)
	{
		_linearized = value;
	}

	public String getTitle()
	{
		return _title;
	}
	public void setTitle(String value)
	{
		_title = value;
	}

	public String getSubject()
	{
		return _subject;
	}
	public void setSubject(String value)
	{
		_subject = value;
	}

	public String getKeywords()
	{
		return _keywords;
	}
	public void setKeywords(String value)
	{
		_keywords = value;
	}

	public String getAuthor()
	{
		return _author;
	}
	public void setAuthor(String value)
	{
		_author = value;
	}

	public boolean getProtected()
	{
		return _protected;
	}
	public void setProtected(boolean value)
	{
		_protected = value;
	}

	/**
	 * Alias of getProtected. Both pairs read and write the same _protected field.
	 */
	public boolean getIsProtected()
	{
		return _protected;
	}
	public void setIsProtected(boolean value)
	{
		_protected = value;
	}

	public String getUserPassword()
	{
		return _userPassword;
	}
	/**
	 * clone and internalToUnmanagedObj treat an empty password as absent, but writeXml still
	 * writes the stored value.
	 */
	public void setUserPassword(String value)
	{
		_userPassword = value;
	}

	public String getOwnerPassword()
	{
		return _ownerPassword;
	}
	public void setOwnerPassword(String value)
	{
		_ownerPassword = value;
	}

	public PdfDocumentEncryptionMode getEncryptionMode()
	{
		return _encryptionMode;
	}
	public void setEncryptionMode(PdfDocumentEncryptionMode value)
	{
		_encryptionMode = value;
	}

	public boolean getPrintEnabled()
	{
		return _printEnabled;
	}
	public void setPrintEnabled(boolean value)
	{
		_printEnabled = value;
	}

	public boolean getHighQualityPrintEnabled()
	{
		return _highQualityPrintEnabled;
	}
	public void setHighQualityPrintEnabled(boolean value)
	{
		_highQualityPrintEnabled = value;
	}

	public boolean getCopyEnabled()
	{
		return _copyEnabled;
	}
	public void setCopyEnabled(boolean value)
	{
		_copyEnabled = value;
	}

	public boolean getEditEnabled()
	{
		return _editEnabled;
	}
	public void setEditEnabled(boolean value)
	{
		_editEnabled = value;
	}

	public boolean getAnnotationsEnabled()
	{
		return _annotationsEnabled;
	}
	public void setAnnotationsEnabled(boolean value)
	{
		_annotationsEnabled = value;
	}

	public boolean getAssemblyEnabled()
	{
		return _assemblyEnabled;
	}
	public void setAssemblyEnabled(boolean value)
	{
		_assemblyEnabled = value;
	}

	public OneBitImageCompressionType getOneBitImageCompression()
	{
		return _oneBitImageCompression;
	}
	public void setOneBitImageCompression(OneBitImageCompressionType value)
	{
		_oneBitImageCompression = value;
	}

	public ColoredImageCompressionType getColoredImageCompression()
	{
		return _coloredImageCompression;
	}
	public void setColoredImageCompression(ColoredImageCompressionType value)
	{
		_coloredImageCompression = value;
	}

	public int getQualityFactor()
	{
		return _qualityFactor;
	}
	/**
	 * No range check is made here. The value reaches nQualityFactor as given.
	 */
	public void setQualityFactor(int value)
	{
		_qualityFactor = value;
	}

	public boolean getAutoBookmarksEnabled()
	{
		return _autoBookmarksEnabled;
	}
	/**
	 * Takes effect natively only when the auto list is non-empty. Otherwise custom bookmarks, if
	 * any, are sent instead.
	 */
	public void setAutoBookmarksEnabled(boolean value)
	{
		_autoBookmarksEnabled = value;
	}

	public int getTotalBookmarkLevels()
	{
		return _totalBookmarkLevels;
	}
	/**
	 * Passed unchanged as the native level count.
	 */
	public void setTotalBookmarkLevels(int value)
	{
		_totalBookmarkLevels = value;
	}

	/**
	 * Returns the live list, not a copy. There is no setter, so callers add or remove bookmarks
	 * through this list. Its entries are marshaled only when auto bookmarks are enabled.
	 */
	public java.util.List<PdfAutoBookmark> getAutoBookmarks()
	{
		return _autoBookmarks;
	}

	/**
	 * Also the live list. Its entries are marshaled only when the auto-bookmark branch does not
	 * apply.
	 */
	public java.util.List<PdfCustomBookmark> getCustomBookmarks()
	{
		return _customBookmarks;
	}

	public DocumentImageOverTextSize getImageOverTextSize()
	{
		return _imageOverTextSize;
	}
	/**
	 * HALF and QUARTER each set a size flag, and any other value sets none. writeXml calls
	 * getName() on the value, so it must not be null.
	 */
	public void setImageOverTextSize(DocumentImageOverTextSize value)
	{
		_imageOverTextSize = value;
	}

	public DocumentImageOverTextMode getImageOverTextMode()
	{
		return _imageOverTextMode;
	}
	/**
	 * NONE, STRICT and RELAXED each OR in their own mode flag, and any other value adds none.
	 */
	public void setImageOverTextMode(DocumentImageOverTextMode value)
	{
		_imageOverTextMode = value;
	}

	public String getCreator()
	{
		return _creator;
	}
	public void setCreator(String value)
	{
		_creator = value;
	}

	public String getProducer()
	{
		return _producer;
	}
	public void setProducer(String value)
	{
		_producer = value;
	}

	public PdfDocumentPageModeType getPageModeType()
	{
		return _pageModeType;
	}
	public void setPageModeType(PdfDocumentPageModeType value)
	{
		_pageModeType = value;
	}

	public PdfDocumentPageLayoutType getPageLayoutType()
	{
		return _pageLayoutType;
	}
	public void setPageLayoutType(PdfDocumentPageLayoutType value)
	{
		_pageLayoutType = value;
	}

	public PdfDocumentPageFitType getPageFitType()
	{
		return _pageFitType;
	}
	public void setPageFitType(PdfDocumentPageFitType value)
	{
		_pageFitType = value;
	}

	public int getInitialPageNumber()
	{
		return _initialPageNumber;
	}
	/**
	 * Sent unchanged as nInitialPage, with no range check in this class.
	 */
	public void setInitialPageNumber(int value)
	{
		_initialPageNumber = value;
	}

	public double getXCoordinate()
	{
		return _xCoordinate;
	}
	public void setXCoordinate(double value)
	{
		_xCoordinate = value;
	}

	public double getYCoordinate()
	{
		return _yCoordinate;
	}
	public void setYCoordinate(double value)
	{
		_yCoordinate = value;
	}

	public double getZoomPercent()
	{
		return _zoomPercent;
	}
	/**
	 * The fractional part is dropped when marshaled.
	 */
	public void setZoomPercent(double value)
	{
		_zoomPercent = value;
	}

	public boolean getHideToolbar()
	{
		return _hideToolbar;
	}
	public void setHideToolbar(boolean value)
	{
		_hideToolbar = value;
	}

	public boolean getHideMenubar()
	{
		return _hideMenubar;
	}
	public void setHideMenubar(boolean value)
	{
		_hideMenubar = value;
	}

	public boolean getHideWindowUI()
	{
		return _hideWindowUI;
	}
	public void setHideWindowUI(boolean value)
	{
		_hideWindowUI = value;
	}

	public boolean getFitWindow()
	{
		return _fitWindow;
	}
	public void setFitWindow(boolean value)
	{
		_fitWindow = value;
	}

	public boolean getCenterWindow()
	{
		return _centerWindow;
	}
	public void setCenterWindow(boolean value)
	{
		_centerWindow = value;
	}

	public boolean getDisplayDocTitle()
	{
		return _displayDocTitle;
	}
	public void setDisplayDocTitle(boolean value)
	{
		_displayDocTitle = value;
	}

	public int getDropObjects()
	{
		return _dropObjects;
	}
	/**
	 * These bits are OR'd unchanged into the native uFlags after the caller's writer flags. Any
	 * bit set here appears in the output and cannot be cleared by other settings.
	 */
	public void setDropObjects(int value)
	{
		_dropObjects = value;
	}
}

/*
 * Holds the settings for writing ALTO XML output and moves them between three forms: the Java
 * fields set through the getters and setters, a native DOCWRTALTOXMLOPTIONS structure, and a list
 * of named XML value elements. internalToUnmanagedObj builds the native structure, with the
 * general options filled in by the base class. internalFreeUnmanaged must later be given that same
 * object so that it releases the string fields and the structure itself. writeXml and readXml use
 * the same key names, so values written by one are read back by the other. Four boolean settings
 * share one integer bit mask, _flags, which goes to the native side whole.
 */
package belvira.document.writer;

import java.util.AbstractMap;
import java.util.List;

import belvira.internal.StringHelper;

import zenvitec.DOCWRTALTOXMLOPTIONS;
import zenvitec.DOCWRTOPTIONS;
import zenvitec.zenvitecConstants;
import zenvitec.zenvitec_2;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Class containing options for the DocumentWriter engine
 */
public class AltoXmlDocumentOptions extends DocumentOptions {
	/**
	 * Defaults to tenths of a millimetre. It is written to XML by its name and to the native
	 * structure by its native enum value.
	 */
	private AltoXmlMeasurementUnit _measurementUnit = AltoXmlMeasurementUnit.MM10;
	private String _fileName;
	private String _processingDateTime;
	private String _processingAgency;
	private String _processingStepDescription;
	private String _processingStepSettings;
	private String _softwareCreator;
	private String _softwareName;
	private String _softwareVersion;
	private String _applicationDescription;
	/**
	 * Set to 1 by the constructor, so page numbering starts at one unless changed.
	 */
	private int _firstPhysicalPageNumber;
	private boolean _formatted = false;
	/**
	 * Two spaces by default; it is only passed to the native structure when non-empty.
	 */
	private String _indentation;
	/**
	 * Bit mask holding the sort, plain text, glyph info and glyph variant settings. Each setter
	 * changes only its own bit, and the whole mask is copied to the native structure.
	 */
	private int _flags;
	/**
	 * Set to 4 by the constructor and passed unchanged to the native structure.
	 */
	private int _desiredVersion;

	/**
	 * Gets the documents output format
	 * 
	 * @return the format
	 */
	@Override
	public DocumentFormat getFormat()
	{
		return DocumentFormat.ALTO_XML;
	}

	/**
	 * Creates a copy of the object
	 * @return the copy
	 */
	@Override
	public DocumentOptions clone()
	{
		// Starts from a freshly constructed object, so any field not assigned below keeps the
		// constructor's or initializer's default in the copy.
		AltoXmlDocumentOptions options = new AltoXmlDocumentOptions();
		// Copies the options held by the base class before the ALTO-specific ones.
		super.copyGeneralTo(options);
		
		options._measurementUnit = this._measurementUnit;
		options._formatted = this._formatted;
		options._firstPhysicalPageNumber = this._firstPhysicalPageNumber;
		// Strings are copied only when non-empty. A null or empty source leaves the copy's field
		// at its null default, so an empty string in the source comes back as null in the copy.
		if (!StringHelper.isNullOrEmpty(this._fileName))
			options._fileName = this._fileName;
		if (!StringHelper.isNullOrEmpty(this._processingDateTime))
			options._processingDateTime = this._processingDateTime;
		if (!StringHelper.isNullOrEmpty(this._processingAgency))
			options._processingAgency = this._processingAgency;
		if (!StringHelper.isNullOrEmpty(this._processingStepDescription))
			options._processingStepDescription = this._processingStepDescription;
		if (!StringHelper.isNullOrEmpty(this._processingStepSettings))
			options._processingStepSettings = this._processingStepSettings;
		if (!StringHelper.isNullOrEmpty(this._softwareCreator))
			options._softwareCreator = this._softwareCreator;
		if (!StringHelper.isNullOrEmpty(this._softwareName))
			options._softwareName = this._softwareName;
		if (!StringHelper.isNullOrEmpty(this._softwareVersion))
			options._softwareVersion = this._softwareVersion;
		if (!StringHelper.isNullOrEmpty(this._applicationDescription))
			options._applicationDescription = this._applicationDescription;
		
		// The flag mask is copied as a whole, carrying all four boolean settings at once.
		options._flags = this._flags;
		options._desiredVersion = this._desiredVersion;
		
		return options;
	}

	/**
	 * Allocates memory for AltoXml options in native heap and initializes the memory with the options of the managed object
	 * 
	 * @param documentWriterFlags Document writer enum values
	 * @return An object of a class containing the same members as the C struct
	 */
	@Override
	public Object internalToUnmanagedObj(int documentWriterFlags)
	{
		// Creates the native structure. The caller owns it and must pass it to
		// internalFreeUnmanaged when finished.
		DOCWRTALTOXMLOPTIONS pAltoxmlOptions = new DOCWRTALTOXMLOPTIONS();
		// Fills the general options embedded in the ALTO structure, passing the ALTO structure's
		// size along with them.
		super.fillUnmanaged(pAltoxmlOptions.getOptions(), zenvitec_2.SIZEOF_DOCWRTALTOXMLOPTIONS);
		pAltoxmlOptions.setMeasurementUnit(_measurementUnit.value());
		// The Java boolean is converted with LM_M2UM_BOOL before it is stored in the native field.
		pAltoxmlOptions.setFormatted(InternalTools.LM_M2UM_BOOL(_formatted));
		pAltoxmlOptions.setFirstPhysicalPageNumber(_firstPhysicalPageNumber);
		
		// Each of these nine string calls has a matching Delete call in internalFreeUnmanaged,
		// which is where they must be released.
		zenvitec_2.DOCWRTALTOXMLOPTIONS_AllocAndSet_FileName(pAltoxmlOptions, _fileName);
		zenvitec_2.DOCWRTALTOXMLOPTIONS_AllocAndSet_ProcessingDateTime(pAltoxmlOptions, _processingDateTime);
		zenvitec_2.DOCWRTALTOXMLOPTIONS_AllocAndSet_ProcessingAgency(pAltoxmlOptions, _processingAgency);
		zenvitec_2.DOCWRTALTOXMLOPTIONS_AllocAndSet_ProcessingStepDescription(pAltoxmlOptions, _processingStepDescription);
		zenvitec_2.DOCWRTALTOXMLOPTIONS_AllocAndSet_ProcessingStepSettings(pAltoxmlOptions, _processingStepSettings);
		zenvitec_2.DOCWRTALTOXMLOPTIONS_AllocAndSet_SoftwareCreator(pAltoxmlOptions, _softwareCreator);
		zenvitec_2.DOCWRTALTOXMLOPTIONS_AllocAndSet_SoftwareName(pAltoxmlOptions, _softwareName);
		zenvitec_2.DOCWRTALTOXMLOPTIONS_AllocAndSet_SoftwareVersion(pAltoxmlOptions, _softwareVersion);
		zenvitec_2.DOCWRTALTOXMLOPTIONS_AllocAndSet_ApplicationDescription(pAltoxmlOptions, _applicationDescription);

		// A null or empty indentation is skipped, leaving whatever indentation value the native
		// structure already holds.
		if (!StringHelper.isNullOrEmpty(this._indentation)) {
			pAltoxmlOptions.setIndentation(this._indentation);
		}

		// The bit mask goes across unchanged, so the four boolean settings reach the native side
		// together.
		pAltoxmlOptions.setUFlags(_flags);

		pAltoxmlOptions.setNDesiredVersion(_desiredVersion);

		return pAltoxmlOptions;
	}

	/**
	 * Returns the general options embedded in a structure made by internalToUnmanagedObj, or null
	 * for null or any object of another type.
	 */
	@Override
	public DOCWRTOPTIONS internalGetUnmanagedOptions(Object docWriterOptions)
	{
		if (docWriterOptions != null && docWriterOptions instanceof DOCWRTALTOXMLOPTIONS) {
			DOCWRTALTOXMLOPTIONS pAltoxmlOptions = (DOCWRTALTOXMLOPTIONS)docWriterOptions;
			return pAltoxmlOptions.getOptions();
		} else {
			return null;
		}
	}

	/**
	 * Deletes objects and frees memory of objects allocated in internalToUnmanagedObj();
	 * @param options The object to free
	 */
	@Override
	public void internalFreeUnmanaged(Object options)
	{
		// Null and objects of other types are ignored, so passing the wrong object frees nothing.
		if (options != null && options instanceof DOCWRTALTOXMLOPTIONS)
		{
			DOCWRTALTOXMLOPTIONS pAltoxmlOptions = (DOCWRTALTOXMLOPTIONS)options;
			zenvitec_2.DOCWRTALTOXMLOPTIONS_Delete_FileName(pAltoxmlOptions);
			zenvitec_2.DOCWRTALTOXMLOPTIONS_Delete_ProcessingDateTime(pAltoxmlOptions);
			zenvitec_2.DOCWRTALTOXMLOPTIONS_Delete_ProcessingAgency(pAltoxmlOptions);
			zenvitec_2.DOCWRTALTOXMLOPTIONS_Delete_ProcessingStepDescription(pAltoxmlOptions);
			zenvitec_2.DOCWRTALTOXMLOPTIONS_Delete_ProcessingStepSettings(pAltoxmlOptions);
			zenvitec_2.DOCWRTALTOXMLOPTIONS_Delete_SoftwareCreator(pAltoxmlOptions);
			zenvitec_2.DOCWRTALTOXMLOPTIONS_Delete_SoftwareName(pAltoxmlOptions);
			zenvitec_2.DOCWRTALTOXMLOPTIONS_Delete_SoftwareVersion(pAltoxmlOptions);
			zenvitec_2.DOCWRTALTOXMLOPTIONS_Delete_ApplicationDescription(pAltoxmlOptions);
			// Deleted last, because each Delete call above takes the structure as its argument and
			// needs it to still exist.
			pAltoxmlOptions.delete();
		}
	}
	
	/**
	 * Appends one "value" element per option, keyed by the same names that readXml looks for. The
	 * measurement unit is written by its name, such as "MM10". The flag mask is written as four
	 * separate booleans read through the getters, not as the raw integer.
	 */
	@Override
	void writeXml(Document document, Element valuesElement) {
		// options
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "measurement_unit", this._measurementUnit.getName()));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "formatted", DocumentWriterHelper.stringFromBoolean(this._formatted)));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "first_physical_pagenumber", DocumentWriterHelper.stringFromInt32(this._firstPhysicalPageNumber)));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "file_name", DocumentWriterHelper.stringFromString(_fileName)));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "processing_date_time", DocumentWriterHelper.stringFromString(_processingDateTime)));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "processing_agency", DocumentWriterHelper.stringFromString(_processingAgency)));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "processing_step_description", DocumentWriterHelper.stringFromString(_processingStepDescription)));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "processing_step_settings", DocumentWriterHelper.stringFromString(_processingStepSettings)));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "software_creator", DocumentWriterHelper.stringFromString(_softwareCreator)));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "software_name", DocumentWriterHelper.stringFromString(_softwareName)));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "software_version", DocumentWriterHelper.stringFromString(_softwareVersion)));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "application_description", DocumentWriterHelper.stringFromString(_applicationDescription)));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "indentation", DocumentWriterHelper.stringFromString(_indentation)));
		

		// flags
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "sort", DocumentWriterHelper.stringFromBoolean(this.getSort())));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "plain_text", DocumentWriterHelper.stringFromBoolean(this.getPlainText())));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "show_glyph_info", DocumentWriterHelper.stringFromBoolean(this.getShowGlyphInfo())));
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "show_glyph_variants", DocumentWriterHelper.stringFromBoolean(this.getShowGlyphVariants())));
	}
	
	/**
	 * Walks the key/value pairs in order and assigns each recognised key to its field, so if a key
	 * appears twice the later value wins. The unit is parsed with AltoXmlMeasurementUnit.forValue,
	 * which accepts either a name such as "Inch1200" or a numeric string.
	 */
	@Override
	void readXml(Node nav, List<AbstractMap.SimpleEntry<String, String>> values) {
		for (AbstractMap.SimpleEntry<String, String> value : values) {	
			// Keys that don't match are ignored, and the fields keep their current values.
			if ("measurement_unit".equals(value.getKey())) {
				// Names are matched exactly. A value such as "mm10" is not a known name and not a
				// number, so Integer.parseInt throws and the remaining entries are not read.
				_measurementUnit = AltoXmlMeasurementUnit.forValue(value.getValue());
			}
			else if ("formatted".equals(value.getKey())) {
				_formatted = DocumentWriterHelper.stringToBoolean(value.getValue());
			}
			else if ("first_physical_pagenumber".equals(value.getKey())) {
				// Parsed with stringToInt32, the counterpart of stringFromInt32 used in writeXml.
				_firstPhysicalPageNumber = DocumentWriterHelper.stringToInt32(value.getValue());
			}
			else if ("file_name".equals(value.getKey())) {
				_fileName = DocumentWriterHelper.stringToString(value.getValue());
			}
			else if ("processing_date_time".equals(value.getKey())) {
				_processingDateTime = DocumentWriterHelper.stringToString(value.getValue());
			}
			else if ("processing_agency".equals(value.getKey())) {
				_processingAgency = DocumentWriterHelper.stringToString(value.getValue());
			}
			else if ("processing_step_description".equals(value.getKey())) {
				_processingStepDescription = DocumentWriterHelper.stringToString(value.getValue());
			}
			else if ("processing_step_settings".equals(value.getKey())) {
				_processingStepSettings = DocumentWriterHelper.stringToString(value.getValue());
			}
			else if ("software_creator".equals(value.getKey())) {
				_softwareCreator = DocumentWriterHelper.stringToString(value.getValue());
			}
			else if ("software_name".equals(value.getKey())) {
				_softwareName = DocumentWriterHelper.stringToString(value.getValue());
			}
			else if ("software_version".equals(value.getKey())) {
				_softwareVersion = DocumentWriterHelper.stringToString(value.getValue());
			}
			else if ("application_description".equals(value.getKey())) {
				_applicationDescription = DocumentWriterHelper.stringToString(value.getValue());
			}
			else if ("indentation".equals(value.getKey())) {
				_indentation = DocumentWriterHelper.stringToString(value.getValue());
			}
			else if ("sort".equals(value.getKey())) {
				// The flag keys go through the setters, so each one sets or clears only its own
				// bit and keeps the bits read from earlier entries.
				this.setSort(DocumentWriterHelper.stringToBoolean(value.getValue()));
			}
			else if ("plain_text".equals(value.getKey())) {
				this.setPlainText(DocumentWriterHelper.stringToBoolean(value.getValue()));
			}
			else if ("show_glyph_info".equals(value.getKey())) {
				this.setShowGlyphInfo(DocumentWriterHelper.stringToBoolean(value.getValue()));
			}
			else if ("show_glyph_variants".equals(value.getKey())) {
				this.setShowGlyphVariants(DocumentWriterHelper.stringToBoolean(value.getValue()));
			}
		}
	}
	/**
	 * The measurement unit for the ALTO XML document
	 */
	public AltoXmlMeasurementUnit getMeasurementUnit()
	{
		return _measurementUnit;
	}
	
	public void setMeasurementUnit(AltoXmlMeasurementUnit unit)
	{
		_measurementUnit = unit;
	}
		
	/**
	 * The name of the source image file
	 */
	public String getFileName()
	{
		return _fileName;
	}
	
	public void setFileName(String fileName)
	{
		_fileName = fileName;
	}
	
	/**
	 * The processing date/time
	 */
	public String getProcessingDateTime()
	{
		return _processingDateTime;
	}
	
	public void setProcessingDateTime(String processingDateTime)
	{
		_processingDateTime = processingDateTime;
	}
	
	/**
	 * The processing agency
	 */
	public String getProcessingAgency()
	{
		return _processingAgency;
	}
	
	public void setProcessingAgency(String processingAgency)
	{
		_processingAgency = processingAgency;
	}
	
	/**
	 * Processing step description
	 */
	public String getProcessingStepDescription()
	{
		return _processingStepDescription;
	}
	
	public void setProcessingStepDescription(String description)
	{
		_processingStepDescription = description;
	}
	
	/**
	 * Processing step settings
	 */
	public String getProcessingStepSettings()
	{
		return _processingStepSettings;
	}
	
	public void setProcessingStepSettings(String settings)
	{
		_processingStepSettings = settings;
	}
	
	/**
	 * The creator of the software which created the XML file
	 */
	public String getSoftwareCreator()
	{
		return _softwareCreator;
	}
	
	public void setSoftwareCreator(String softwareCreator)
	{
		_softwareCreator = softwareCreator;
	}
	
	/**
	 * The name of the software which created the XML file
	 */
	public String getSoftwareName()
	{
		return _softwareName;
	}
	
	public void setSoftwareName(String softwareName)
	{
		_softwareName = softwareName;
	}

	/**
	 * The version number of the software which created the XML file.
	 */
	public String getSoftwareVersion()
	{
		return _softwareVersion;
	}
	
	public void setSoftwareVersion(String softwareVersion)
	{
		_softwareVersion = softwareVersion;
	}
	
	/**
	 * The description of the application.
	 */
	public String getApplicationDescription()
	{
		return _applicationDescription;
	}
	
	public void setApplicationDescription(String description)
	{
		_applicationDescription = description;
	}
	
	/**
	 * The page number of the first page
	 */
	public int getFirstPhysicalPageNumber()
	{
		return _firstPhysicalPageNumber;
	}
	
	public void setFirstPhysicalPageNumber(int number)
	{
		_firstPhysicalPageNumber = number;
	}
	
	/**
	 * Output the file with indentation?
	 * @return false by default
	 */
	public boolean getFormatted()
	{
		return _formatted;
	}
	
	public void setFormatted(boolean formatted)
	{
		_formatted = formatted;
	}
	
	/**
	 * Indentation string to use when Formatted is true
	 */
	public String getIndentation()
	{
		return _indentation;
	}
	
	public void setIndentation(String indentation)
	{
		_indentation = indentation;
	}
	
	/**
	 * Specifies whether to sort the visited elements.
	 */
	public boolean getSort()
	{
		// Tests that every bit of the constant is set in the mask. For a single-bit constant this
		// is the same as testing that one bit.
		return (_flags & zenvitecConstants.DOCWRT_ALTOXML_Sort) == zenvitecConstants.DOCWRT_ALTOXML_Sort;
	}
	
	public void setSort(boolean value)
	{
		// Setting ORs the bit in and clearing ANDs with its complement, so the other flag bits
		// stay as they were. Example: with only the plain text bit set, setSort(true) followed by
		// setSort(false) leaves only the plain text bit set.
		if (value)
			_flags |= zenvitecConstants.DOCWRT_ALTOXML_Sort;
		else
			_flags &= ~zenvitecConstants.DOCWRT_ALTOXML_Sort;
	}
	
	/**
	 * Specifies whether to write the actual text in the TextLine element, in addition to the security glyph info, if any, or not.
	 */
	public boolean getPlainText()
	{
		// Same whole-constant bit test as getSort, against the plain text constant.
		return (_flags & zenvitecConstants.DOCWRT_ALTOXML_PlainText) == zenvitecConstants.DOCWRT_ALTOXML_PlainText;
	}
	
	public void setPlainText(boolean value)
	{
		if (value)
			_flags |= zenvitecConstants.DOCWRT_ALTOXML_PlainText;
		else
			_flags &= ~zenvitecConstants.DOCWRT_ALTOXML_PlainText;
	}
	
	/**
	 * Specifies whether to write the security glyph info, if any, or not.
	 */
	public boolean getShowGlyphInfo()
	{
		// Same bit test, against the glyph info constant.
		return (_flags & zenvitecConstants.DOCWRT_ALTOXML_ShowGlyphInfo) == zenvitecConstants.DOCWRT_ALTOXML_ShowGlyphInfo;
	}
	
	public void setShowGlyphInfo(boolean value)
	{
		if (value)
			_flags |= zenvitecConstants.DOCWRT_ALTOXML_ShowGlyphInfo;
		else
			_flags &= ~zenvitecConstants.DOCWRT_ALTOXML_ShowGlyphInfo;
	}
	
	/**
	 * Specifies whether to write the security glyph variants, if any, or not.
	 */
	public boolean getShowGlyphVariants()
	{
		// Same bit test, against the glyph variants constant.
		return (_flags & zenvitecConstants.DOCWRT_ALTOXML_ShowGlyphVariants) == zenvitecConstants.DOCWRT_ALTOXML_ShowGlyphVariants;
	}
	
	public void setShowGlyphVariants(boolean value)
	{
		if (value)
			_flags |= zenvitecConstants.DOCWRT_ALTOXML_ShowGlyphVariants;
		else
			_flags &= ~zenvitecConstants.DOCWRT_ALTOXML_ShowGlyphVariants;
	}
	
	/**
	 * Creates an instance of this class
	 */
	public AltoXmlDocumentOptions()
	{
		// Defaults are first page numbered 1, two-space indentation, no flags set and desired
		// version 4. The text fields stay null, and the unit and formatted fields keep their
		// initializers, MM10 and false.
		_firstPhysicalPageNumber = 1;
		_indentation = new String("  ");
		_flags = 0;
		_desiredVersion = 4;
	}
}

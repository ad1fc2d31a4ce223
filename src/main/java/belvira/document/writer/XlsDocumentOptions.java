package belvira.document.writer;

import java.util.AbstractMap;
import java.util.List;

import zenvitec.DOCWRTOPTIONS;
import zenvitec.DOCWRTXLSOPTIONS;
import zenvitec.zenvitec_2;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * <p>
 * Contains document options that can be used when saving a document to Excel
 * Spreadsheet Workbook (XLS)
 * </p>
 * <p>
 * <b>More information:</b>
 * </p>
 * <p>
 * {@link DocumentOptions} {@link DocumentDropObjects}
 * </p>
 */
public class XlsDocumentOptions extends DocumentOptions
{
	/**
	 * <b>Description:</b>
	 * </p>
	 * <p>
	 * Gets the document format of the output document.
	 * </p>
	 * 
	 * @return
	 * Document format of the output document.
	 */
	@Override
	public DocumentFormat getFormat()
	{
		return DocumentFormat.XLS;
	}

	/**
	 * <p>
	 * Clones the document options class.
	 * </p>
	 * 
	 * @return
	 * A clone of the current document options.
	 */
	@Override
	public DocumentOptions clone()
	{
		XlsDocumentOptions options = new XlsDocumentOptions();

		super.copyGeneralTo(options);

		// Only the drop-objects flag is specific to XLS, and it is copied after the general
		// options.
		options._dropObjects = _dropObjects;

		return options;
	}

	@Override
	public Object internalToUnmanagedObj(int documentWriterFlags)
	{
		DOCWRTXLSOPTIONS pXlsOptions = new DOCWRTXLSOPTIONS();

		// The base class fills the shared header and is passed the size of the whole XLS
		// structure.
		super.fillUnmanaged(pXlsOptions.getOptions(), zenvitec_2.SIZEOF_DOCWRTXLSOPTIONS);

		// The drop-objects bit mask is passed on unchanged as the structure's uFlags.
		pXlsOptions.setUFlags(_dropObjects);

		pXlsOptions.setPReserved(0L);

		return pXlsOptions;
	}

	@Override
	public DOCWRTOPTIONS internalGetUnmanagedOptions(Object docWriterOptions)
	{
		// Returns null for null or for any structure type other than the XLS one.
		if (docWriterOptions != null && docWriterOptions instanceof DOCWRTXLSOPTIONS)
		{
			DOCWRTXLSOPTIONS pXlsOptions = (DOCWRTXLSOPTIONS)docWriterOptions;
			return pXlsOptions.getOptions();
		}
		return null;
	}

	@Override
	public void internalFreeUnmanaged(Object options)
	{
		if (options != null && options instanceof DOCWRTXLSOPTIONS)
		{
			DOCWRTXLSOPTIONS pXlsOptions = (DOCWRTXLSOPTIONS)options;
			// Releases the structure made by internalToUnmanagedObj; objects of other types are
			// left alone.
			pXlsOptions.delete();
		}
	}

	@Override
	void writeXml(Document document, Element valuesElement)
	{
		// The mask is written by name through DocumentDropObjects.getName, and readXml reads it
		// back with DocumentDropObjects.forValue.
		valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "drop_objects", DocumentDropObjects.getName(_dropObjects)));
	}

	@Override
	void readXml(Node nav, List<AbstractMap.SimpleEntry<String, String>> values)
	{
		// Only "drop_objects" is read; if it is missing, the current mask is kept, and if it
		// appears more than once, the last entry wins.
		for (AbstractMap.SimpleEntry<String, String> value : values)
		{
			if ("drop_objects".equals(value.getKey()))
			{
				_dropObjects = DocumentDropObjects.forValue(value.getValue());
			}
		}
	}

	/**
	 * This is a bit mask of DocumentDropObjects values, and it starts at NONE.
	 */
	private int _dropObjects = DocumentDropObjects.NONE.getValue();

	/**
	 * <p>
	 * Gets a flag that specifies which objects to ignore in the document.
	 * </p>
	 * 
	 * @return
	 * Flag that specifies which objects to ignore in the document.
	 */
	public int getDropObjects()
	{
		return _dropObjects;
	}

	/**
	 * <p>
	 * Sets a flag that specifies which objects to ignore in the document.
	 * </p>
	 * 
	 * @param dropObjects
	 * Flag that specifies which objects to ignore in the document.
	 */
	public void setDropObjects(int dropObjects)
	{
		// The mask is stored as given, with no check against DocumentDropObjects.
		_dropObjects = dropObjects;
	}
}

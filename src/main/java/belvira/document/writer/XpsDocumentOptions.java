package belvira.document.writer;

import java.util.AbstractMap;
import java.util.List;

import zenvitec.DOCWRTOPTIONS;
import zenvitec.DOCWRTXPSOPTIONS;
import zenvitec.zenvitec_2;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * <p>
 * Contains document options that can be used when saving a document to
 * Microsoft XML Paper Specification (XPS).
 * </p>
 * <p>
 * <b>More information:</b>
 * </p>
 * <p>
 * {@link DocumentOptions} {@link DocumentDropObjects}
 * </p>
 */
public class XpsDocumentOptions extends DocumentOptions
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
		return DocumentFormat.XPS;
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
		XpsDocumentOptions options = new XpsDocumentOptions();

		// The general options are copied here, and then the drop-objects mask.
		super.copyGeneralTo(options);
		options._dropObjects = _dropObjects;

		return options;
	}

	@Override
	public Object internalToUnmanagedObj(int documentWriterFlags)
	{
		DOCWRTXPSOPTIONS pXpsOptions = new DOCWRTXPSOPTIONS();

		// The base class fills the shared header and is passed the size of the whole XPS
		// structure.
		super.fillUnmanaged(pXpsOptions.getOptions(), zenvitec_2.SIZEOF_DOCWRTXPSOPTIONS);

		pXpsOptions.setPReserved(0L);
		// The drop-objects bit mask is passed on unchanged as the structure's uFlags.
		pXpsOptions.setUFlags(_dropObjects);

		return pXpsOptions;
	}

	@Override
	public DOCWRTOPTIONS internalGetUnmanagedOptions(Object docWriterOptions)
	{
		// Returns null for null or for any structure type other than the XPS one.
		if (docWriterOptions != null && docWriterOptions instanceof DOCWRTXPSOPTIONS)
		{
			DOCWRTXPSOPTIONS pXpsOptions = (DOCWRTXPSOPTIONS)docWriterOptions;
			return pXpsOptions.getOptions();
		}
		return null;
	}

	@Override
	public void internalFreeUnmanaged(Object options)
	{
		if (options != null && options instanceof DOCWRTXPSOPTIONS)
		{
			DOCWRTXPSOPTIONS pXpsOptions = (DOCWRTXPSOPTIONS)options;
			// Releases the structure made by internalToUnmanagedObj; objects of other types are
			// left alone.
			pXpsOptions.delete();
		}
	}

	@Override
	void writeXml(Document document, Element valuesElement)
	{
		// The mask is written by name, and readXml reads it back with
		// DocumentDropObjects.forValue.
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
	 * Gets a flag that indicates which objects to ignore in the document. See the
	 * available values in {@link DocumentDropObjects}.
	 * </p>
	 * 
	 * @return
	 * Flag that indicates which objects to ignore in the document. See the
	 * available values in {@link DocumentDropObjects}.
	 */
	public int getDropObjects()
	{
		return _dropObjects;
	}

	/**
	 * <p>
	 * Sets a flag that indicates which objects to ignore in the document. See the
	 * available values in {@link DocumentDropObjects}.
	 * </p>
	 * 
	 * @param dropObjects
	 * Flag that indicates which objects to ignore in the document. See the
	 * available values in {@link DocumentDropObjects}.
	 */
	public void setDropObjects(int dropObjects)
	{
		// The mask is stored as given, with no check against DocumentDropObjects.
		_dropObjects = dropObjects;
	}
}

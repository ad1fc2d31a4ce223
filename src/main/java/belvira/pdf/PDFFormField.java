package belvira.pdf;

import java.util.ArrayList;
import java.util.List;

/**
 * A form field's widget on a page, as PDFDocument reads it from the PDF's form and
 * PDFFile.internalFillFormFields writes it back. Each widget of a radio button group is a field
 * of its own: the group's name, the widget's on value as its content value, and state 1 when the
 * group's value is that one.
 */
public class PDFFormField implements Cloneable
{
	/**
	 * A radio button group has no field of its own: each of its widgets is a TYPE_RADIO_BUTTON
	 * field that carries the group's name.
	 */
	public static final int TYPE_CHECK_BOX = 0;
	public static final int TYPE_RADIO_BUTTON = 1;
	public static final int TYPE_TEXT = 2;
	public static final int TYPE_LIST_BOX = 3;
	public static final int TYPE_COMBO_BOX = 4;
	public static final int TYPE_SIGNATURE = 5;

	int _fieldType;
	String _name;
	/**
	 * The three lists are never null on a new field, and the getters hand out these lists
	 * themselves, so a change made through them changes the field.
	 */
	private List<String> _contents = new ArrayList<String>();
	private List<String> _contentValues = new ArrayList<String>();
	private List<String> _selectedContents = new ArrayList<String>();
	private int _state;
	PDFRect _bounds;

	/** One of the TYPE_ values. */
	public int getFieldType()
	{
		return _fieldType;
	}

	/** The field's fully qualified name. */
	public String getName()
	{
		return _name;
	}

	/** A text field's value; a choice field's options as they are shown. */
	public List<String> getContents()
	{
		return _contents;
	}

	/** A button's on value; a choice field's options as they are exported. */
	public List<String> getContentValues()
	{
		return _contentValues;
	}

	/** The options of a choice field that are selected, as they are shown. */
	public List<String> getSelectedContents()
	{
		return _selectedContents;
	}

	/** 1 when a button is on, else 0. */
	public int getState()
	{
		return _state;
	}

	public void setState(int value)
	{
		_state = value;
	}

	/** The widget's area on its page, from the page's top-left corner. */
	public PDFRect getBounds()
	{
		return _bounds;
	}

	/**
	 * super.clone copies fields shallowly, so the lists are copied again to keep a clone's edits
	 * off the original; _bounds stays shared, and PDFRect has only final fields.
	 */
	@Override
	public Object clone()
	{
		try
		{
			PDFFormField field = (PDFFormField)super.clone();
			field._contents = new ArrayList<String>(_contents);
			field._contentValues = new ArrayList<String>(_contentValues);
			field._selectedContents = new ArrayList<String>(_selectedContents);
			return field;
		}
		catch (CloneNotSupportedException ex)
		{
			// Cannot happen while the class implements Cloneable; wrapped as unchecked so clone
			// declares no exception.
			throw new IllegalStateException(ex);
		}
	}
}

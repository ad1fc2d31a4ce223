package belvira.document;

/**
 * A list or combo box; the selected indices are into the field's items.
 */
public class DocumentChoiceFormField extends DocumentFormField
{
	/**
	 * Null until set; the setter keeps the caller's array, not a copy.
	 */
	private int[] _selectedIndices;

	public int[] getSelectedIndices()
	{
		return _selectedIndices;
	}

	public void setSelectedIndices(int[] value)
	{
		_selectedIndices = value;
	}
}

package belvira.document;

/**
 * A check box or radio button; the label value tells apart the buttons that share a name.
 */
public class DocumentButtonFormField extends DocumentFormField
{
	/**
	 * Buttons of one group share the field name and differ only here.
	 */
	private String _labelValue;
	/**
	 * Kept per button: setting it does not uncheck the other buttons of the group.
	 */
	private boolean _isChecked;

	public String getLabelValue()
	{
		return _labelValue;
	}

	public void setLabelValue(String value)
	{
		_labelValue = value;
	}

	public boolean isChecked()
	{
		return _isChecked;
	}

	public void setChecked(boolean value)
	{
		_isChecked = value;
	}
}

/*
 * A form field holding a text value, which stays null until one is set.
 */
package belvira.document;

public class DocumentTextFormField extends DocumentFormField
{
	private String _value;

	public String getValue()
	{
		return _value;
	}

	public void setValue(String value)
	{
		_value = value;
	}
}

package belvira.document;

/**
 * A field of a document's form, known by its name.
 */
public class DocumentFormField
{
	/**
	 * Null until set; buttons of one group share it.
	 */
	private String _name;

	public String getName()
	{
		return _name;
	}

	public void setName(String value)
	{
		_name = value;
	}
}

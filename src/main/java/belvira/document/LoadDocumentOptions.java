package belvira.document;

import java.net.URI;

/**
 * How a document is loaded: its password, where its annotations come from (a separate annotations
 * file, or the annotations embedded in a TIFF file).
 */
public class LoadDocumentOptions
{
	private URI _annotationsUri;
	private String _password;
	private boolean _useCache;
	/**
	 * Starts true, so annotations embedded in a TIFF file are loaded unless this is turned off.
	 */
	private boolean _loadEmbeddedAnnotations = true;
	private boolean _mayHaveDifferentPageSizes;
	private String _name;
	/**
	 * Starts at 0. The name and password start null until set.
	 */
	private int _timeoutMilliseconds;

	public LoadDocumentOptions()
	{
	}

	public URI getAnnotationsUri()
	{
		return _annotationsUri;
	}

	public void setAnnotationsUri(URI value)
	{
		_annotationsUri = value;
	}

	public String getPassword()
	{
		return _password;
	}

	public void setPassword(String value)
	{
		_password = value;
	}

	public void setUseCache(boolean value)
	{
		_useCache = value;
	}

	public boolean getLoadEmbeddedAnnotations()
	{
		return _loadEmbeddedAnnotations;
	}

	public boolean getMayHaveDifferentPageSizes()
	{
		return _mayHaveDifferentPageSizes;
	}

	public void setMayHaveDifferentPageSizes(boolean value)
	{
		_mayHaveDifferentPageSizes = value;
	}

	public String getName()
	{
		return _name;
	}

	public int getTimeoutMilliseconds()
	{
		return _timeoutMilliseconds;
	}
}

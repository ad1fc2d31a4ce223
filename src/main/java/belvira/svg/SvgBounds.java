/*
 * Mutable holder for a bounds rectangle, a resolution, and valid and trimmed flags, with custom
 * Java serialization. The stream layout is fixed by serialPersistentFields rather than by the
 * instance fields, so the stream names (_isValid, _bounds) differ in case from the Java field
 * names (_IsValid, _Bounds).
 */
package belvira.svg;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamField;
import java.io.Serializable;

import belvira.LeadRectD;
import belvira.LeadSizeD;
import belvira.RasterException;

public class SvgBounds implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * These names and types define the exact serialized form; writeObject and readObject must use
	 * the same names.
	 */
	private static final ObjectStreamField[] serialPersistentFields =
	{
		// do not add additional fields without updating _svgBoundsVersion
		new ObjectStreamField("_svgBoundsVersion", int.class),
		new ObjectStreamField("_isValid", boolean.class),
		new ObjectStreamField("_isTrimmed", boolean.class),
		new ObjectStreamField("_resolution", LeadSizeD.class),
		new ObjectStreamField("_bounds", LeadRectD.class),		
	};

	/**
	 * Writes a version number of 1 ahead of the state. Any failure is rethrown as an unchecked
	 * RasterException, since no checked exception is declared.
	 */
	private synchronized void writeObject(ObjectOutputStream s)
	{
		try
		{
			ObjectOutputStream.PutField fields = s.putFields();

			fields.put("_svgBoundsVersion", 1);
			fields.put("_isValid", _IsValid);
			fields.put("_isTrimmed", _IsTrimmed);
			fields.put("_resolution", _Resolution);
			fields.put("_bounds", _Bounds);
		
			s.writeFields();
		}
		catch (Throwable t)
		{
			throw RasterException.fromThrowable(t);
		}
	}

	@SuppressWarnings("unused")
	private void readObject(ObjectInputStream s) throws ClassNotFoundException, IOException
	{
		// Fields are read back by name, and any field missing from the stream falls back to false
		// or null.
		ObjectInputStream.GetField fields = s.readFields();

		_IsValid = fields.get("_isValid", false); 
		_IsTrimmed = fields.get("_isTrimmed", false);
		_Resolution = (LeadSizeD) fields.get("_resolution", null); 
		_Bounds = (LeadRectD) fields.get("_bounds", null); 
	}

	private boolean _IsValid;
	private boolean _IsTrimmed;
	private LeadSizeD _Resolution;
	private LeadRectD _Bounds;

	public boolean isValid()
	{
		return _IsValid;
	}

	public void setValid(boolean value)
	{
		_IsValid = value;
	}

	public boolean isTrimmed()
	{
		return _IsTrimmed;
	}

	public void setTrimmed(boolean value)
	{
		_IsTrimmed = value;
	}

	public LeadSizeD getResolution()
	{
		return _Resolution;
	}

	public void setResolution(LeadSizeD value)
	{
		_Resolution = value;
	}

	public LeadRectD getBounds()
	{
		return _Bounds;
	}

	public void setBounds(LeadRectD value)
	{
		_Bounds = value;
	}
}

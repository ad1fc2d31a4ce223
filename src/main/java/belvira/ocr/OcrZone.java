package belvira.ocr;

import belvira.LeadRect;

/**
 * A zone of an {@link OcrPage}: its bounds in page image pixels, its name and its type.
 */
public class OcrZone
{
	/**
	 * Read by OcrPage; a zone without bounds is ignored there. The name is not read by the page.
	 */
	LeadRect _bounds;
	String _name;
	OcrZoneType _zoneType;

	public OcrZone()
	{
	}

	public void setBounds(LeadRect value)
	{
		_bounds = value;
	}

	public void setName(String value)
	{
		_name = value;
	}

	public void setZoneType(OcrZoneType value)
	{
		_zoneType = value;
	}
}

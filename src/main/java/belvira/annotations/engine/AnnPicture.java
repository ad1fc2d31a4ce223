package belvira.annotations.engine;

/**
 * A picture an object shows: its source (a file name or URI), or its data (Base64 text of the
 * image file), and the size to draw it at.
 */
public class AnnPicture
{
	/**
	 * Either the source or the data may be set; both start null, and the width and height start at
	 * 0.
	 */
	private String source;
	private String pictureData;
	private double width;
	private double height;

	public AnnPicture(String source)
	{
		this.source = source;
	}

	public String getSource()
	{
		return this.source;
	}

	public void setSource(String value)
	{
		this.source = value;
	}

	public String getPictureData()
	{
		return this.pictureData;
	}

	public void setPictureData(String value)
	{
		this.pictureData = value;
	}

	public double getWidth()
	{
		return this.width;
	}

	public void setWidth(double value)
	{
		this.width = value;
	}

	public double getHeight()
	{
		return this.height;
	}

	public void setHeight(double value)
	{
		this.height = value;
	}

	@Override
	public AnnPicture clone()
	{
		// The strings are immutable, so the copy may share them; the sizes are copied by value.
		AnnPicture copy = new AnnPicture(this.source);
		copy.pictureData = this.pictureData;
		copy.width = this.width;
		copy.height = this.height;
		return copy;
	}
}

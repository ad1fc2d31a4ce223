/*
 * Holds up to three media sources, each with a type string. Every field starts null, and each
 * getter returns exactly what its setter stored, with no checks.
 */
package belvira.annotations.engine;

/**
 * Up to three sources of a media clip, each with its MIME type.
 */
public class AnnMedia
{
	/**
	 * Sources and types go in pairs by their number: type1 is the type of source1, and so on.
	 */
	private String source1;
	private String type1;
	private String source2;
	private String type2;
	private String source3;
	private String type3;

	public String getSource1()
	{
		return this.source1;
	}

	public void setSource1(String value)
	{
		this.source1 = value;
	}

	public String getType1()
	{
		return this.type1;
	}

	public void setType1(String value)
	{
		this.type1 = value;
	}

	public String getSource2()
	{
		return this.source2;
	}

	public void setSource2(String value)
	{
		this.source2 = value;
	}

	public String getType2()
	{
		return this.type2;
	}

	public void setType2(String value)
	{
		this.type2 = value;
	}

	public String getSource3()
	{
		return this.source3;
	}

	public void setSource3(String value)
	{
		this.source3 = value;
	}

	public String getType3()
	{
		return this.type3;
	}

	public void setType3(String value)
	{
		this.type3 = value;
	}
}

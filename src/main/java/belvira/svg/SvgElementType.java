/*
 * Enumerates SVG element kinds with integer codes 0 to 45, and maps codes back to constants so
 * that SvgNodeHandle can turn a native type code into a type.
 */
package belvira.svg;

public enum SvgElementType
{
	UNKNOWN(0),
	DOC(1),
	SVG(2),
	G(3),
	DEFS(4),
	DESC(5),
	TITLE(6),
	SYMBOL(7),
	USE(8),
	IMAGE(9),
	SWITCH(10),
	STYLE(11),
	PATH(12),
	RECT(13),
	CIRCLE(14),
	ELLIPSE(15),
	LINE(16),
	POLYLINE(17),
	POLYGON(18),
	TEXT(19),
	T_SPAN(20),
	T_REF(21),
	TEXT_PATH(22),
	ALT_GLYPH(23),
	ALT_GLYPH_DEF(24),
	ALT_GLYPH_ITEM(25),
	GLYPH_REF(26),
	MARKER(27),
	COLOR_PROFILE(28),
	LINEAR_GRADIENT(29),
	RADIAL_GRADIENT(30),
	STOP(31),
	PATTERN(32),
	CLIP_PATH(33),
	FONT(34),
	GLYPH(35),
	MISSING_GLYPH(36),
	H_KERN(37),
	V_KERN(38),
	FONT_FACE(39),
	FONT_FACE_SRC(40),
	FONT_FACE_URI(41),
	FONT_FACE_FORMAT(42),
	FONT_FACE_NAME(43),
	DEFINITION_SRC(44),
	ANCHOR(45);

	private int intValue;
	/**
	 * Has no initializer, so the map filled while the constants are built is not replaced by later
	 * static initialization.
	 */
	private static java.util.HashMap<Integer, SvgElementType> mappings;
	private static java.util.HashMap<Integer, SvgElementType> getMappings()
	{
		if (mappings == null)
		{
			synchronized (SvgElementType.class)
			{
				if (mappings == null)
				{
					mappings = new java.util.HashMap<Integer, SvgElementType>();
				}
			}
		}
		return mappings;
	}

	/**
	 * Enum constructors may not reference static fields directly, so each constant registers
	 * through getMappings, which creates the map on first use.
	 */
	private SvgElementType(int value)
	{
		intValue = value;
		getMappings().put(value, this);
	}

	public int getValue()
	{
		return intValue;
	}

	/**
	 * A code outside 0 to 45 returns null, and SvgNodeHandle then stores that null as its element
	 * type.
	 */
	public static SvgElementType forValue(int value)
	{
		return getMappings().get(value);
	}
}

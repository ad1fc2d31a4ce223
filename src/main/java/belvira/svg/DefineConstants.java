/*
 * Integer codes used by the SVG classes in this package: element type identifiers, document
 * versions, and option values for loading, encoding, format, text characters, sorting, text
 * extraction, direction, dropping, enumeration and rendering. The class is final and
 * package-private, so these values are read as static constants from within the package. Several
 * groups use distinct powers of two, so their members can be joined with bitwise OR without
 * colliding.
 */
package belvira.svg;

final class DefineConstants
{
	// Element Types
	public static final int L_SvgElementType_Unknown  =  0;
	/**
	 * Element type codes run without gaps from 0 (Unknown) through 45 (Anchor), so a range check
	 * of 0 to 45 covers every type listed here.
	 */
	public static final int L_SvgElementType_Doc = 1;

	// Structure Elements
	public static final int L_SvgElementType_Svg = 2;
	public static final int L_SvgElementType_G = 3;
	public static final int L_SvgElementType_Defs =  4;
	public static final int L_SvgElementType_Desc = 5;
	public static final int L_SvgElementType_Title = 6;
	public static final int L_SvgElementType_Symbol = 7;
	public static final int L_SvgElementType_Use = 8;
	public static final int L_SvgElementType_Image = 9;
	public static final int L_SvgElementType_Switch =   10;
	public static final int L_SvgElementType_Style = 11;

	// Shape Elements
	public static final int L_SvgElementType_Path = 12;
	public static final int L_SvgElementType_Rect = 13;
	public static final int L_SvgElementType_Circle = 14;
	public static final int L_SvgElementType_Ellipse = 15;
	public static final int L_SvgElementType_Line = 16;
	public static final int L_SvgElementType_Polyline = 17;
	public static final int L_SvgElementType_Polygon = 18;

	// Text Elements
	public static final int L_SvgElementType_Text = 19;
	public static final int L_SvgElementType_TSpan = 20;
	public static final int L_SvgElementType_TRef = 21;
	public static final int L_SvgElementType_TextPath = 22;
	public static final int L_SvgElementType_AltGlyph = 23;
	public static final int L_SvgElementType_AltGlyphDef = 24;
	public static final int L_SvgElementType_AltGlyphItem = 25;
	public static final int L_SvgElementType_GlyphRef = 26;

	// Paint Server Elements
	public static final int L_SvgElementType_Marker = 27;
	public static final int L_SvgElementType_ColorProfile = 28;
	public static final int L_SvgElementType_LinearGradient = 29;
	public static final int L_SvgElementType_RadialGradient = 30;
	public static final int L_SvgElementType_Stop = 31;
	public static final int L_SvgElementType_Pattern = 32;
	public static final int L_SvgElementType_ClipPath = 33;

	// Font Elements
	public static final int L_SvgElementType_Font = 34;
	public static final int L_SvgElementType_Glyph = 35;
	public static final int L_SvgElementType_MissingGlyph = 36;
	public static final int L_SvgElementType_HKern = 37;
	public static final int L_SvgElementType_VKern = 38;
	public static final int L_SvgElementType_FontFace = 39;
	public static final int L_SvgElementType_FontFaceSrc = 40;
	public static final int L_SvgElementType_FontFaceUri = 41;
	public static final int L_SvgElementType_FontFaceFormat = 42;
	public static final int L_SvgElementType_FontFaceName = 43;
	public static final int L_SvgElementType_DefinitionSrc = 44;

	// Anchor Element
	public static final int L_SvgElementType_Anchor = 45;

	// Versions
	public static final int L_SvgVersion_Unspecified =  0;
	/**
	 * These are ordinal codes, not version numbers: 1.1 is stored as 2.
	 */
	public static final int L_SvgVersion_1_0         =  1;
	public static final int L_SvgVersion_1_1         =  2;

	// Load Options
	public static final int L_SvgLoadFlags_Default             =      0;
	/**
	 * Each load flag is a separate bit, so DropShapes | DropText gives 5, and Default, being 0,
	 * sets none. The first three bits have the same values as the Shapes, Images and Text drop
	 * flags below.
	 */
	public static final int L_SvgLoadFlags_DropShapes          =      1;
	public static final int L_SvgLoadFlags_DropImages          =      2;
	public static final int L_SvgLoadFlags_DropText            =      4;
	public static final int L_SvgLoadFlags_IgnoreXmlParsingErrors =   8;

	// Encoding
	public static final int L_SvgEncoding_UTF8 =                      0;
	public static final int L_SvgEncoding_UTF16 =                     1;

	// Svg Format 
	public static final int L_SvgFormat_Svg =                 0;
	public static final int L_SvgFormat_Svgz =                1;

	//Text Character Flags
	public static final int L_SvgTextCharacterFlags_None =    0;
	/**
	 * Separate bits, so a character at the end of both a word and a line carries EndOfWord |
	 * EndOfLine = 3; None is 0.
	 */
	public static final int L_SvgTextCharacterFlags_EndOfWord =    1;
	public static final int L_SvgTextCharacterFlags_EndOfLine =    2;
	public static final int L_SvgTextCharacterFlags_LineBreak =    4;
	public static final int L_SvgTextCharacterFlags_FromOcr =      8;

	// Sort Flags
	public static final int L_SvgSortFlags_Default    =   0;
	/**
	 * Bit 0 picks the horizontal order and bit 1 the vertical. LeftToRight and TopToBottom are
	 * both 0, so Default means left-to-right and top-to-bottom, while RightToLeft | BottomToTop
	 * gives 3.
	 */
	public static final int L_SvgSortFlags_LeftToRight =   0;
	public static final int L_SvgSortFlags_RightToLeft =   1;
	public static final int L_SvgSortFlags_TopToBottom =   0;
	public static final int L_SvgSortFlags_BottomToTop =   2;

	// Extract Text Flags
	public static final int L_SvgExtractText_Character        =0;
	/**
	 * Character, Word and Line are consecutive values, while ExactBounds is the separate bit 4, so
	 * it can be added to any of them: Word | ExactBounds is 5.
	 */
	public static final int L_SvgExtractText_Word             =1;
	public static final int L_SvgExtractText_Line             =2;
	public static final int L_SvgExtractText_ExactBounds      =4;


	// Direction
	public static final int L_SvgCharacterDirection_LeftToRight =   0;
	/**
	 * Same numbers that SvgCharacterDirection.getValue returns for its two constants.
	 */
	public static final int L_SvgCharacterDirection_RightToLeft =   1;

	// Drop Flags
	public static final int L_SvgDropFlags_None                =              0;
	/**
	 * Written in hex: 0x10 is 16 and 0x100 is 256, so the two text-path flags sit on bits of their
	 * own, above Shapes, Images and Text.
	 */
	public static final int L_SvgDropFlags_Shapes =                           0x00000001;
	public static final int L_SvgDropFlags_Images =                           0x00000002;
	public static final int L_SvgDropFlags_Text                =              0x00000004;
	public static final int L_SvgDropFlags_LeadTextPath_Text   =              0x00000010;
	public static final int L_SvgDropFlags_LeadTextPath_Path   =              0x00000100;

	// Enumerate Direction
	public static final int L_SvgEnumerateDirection_Top             =   0x00000000;
	public static final int L_SvgEnumerateDirection_TopToBottom    =   0x00000001;
	public static final int L_SvgEnumerateDirection_BottomToTop    =   0x00000002;

	// Render Flags
	public static final int L_SvgRenderFlags_Default =              0;
	/**
	 * 1<<0 evaluates to 1.
	 */
	public static final int L_SvgRenderFlags_EnhanceThinLines =    (1<<0);
}

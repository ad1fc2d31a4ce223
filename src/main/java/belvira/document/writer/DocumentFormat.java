/*
 * Lists the output formats and links each one to its native DOCWRTFORMAT value and to the name
 * used in saved XML. Each constant registers itself in lazily created maps, keyed by native value
 * and by name. forValue(String) accepts either a name or a native integer; an integer goes through
 * swigToEnum in forValue(int) before the map lookup. getValue returns the native integer through
 * swigValue.
 */
package belvira.document.writer;

import java.util.HashMap;

import zenvitec.DOCWRTFORMAT;

/**
 * Specifies the type of the document format.
 *
 */
public enum DocumentFormat {
   /**
    * The second argument is the stored name, and it need not match the constant or the native
    * name: PUB is stored as "Pub" but maps to DOCUMENTFORMAT_EPUB.
    */
   USER(DOCWRTFORMAT.DOCUMENTFORMAT_USER, "User"),
   LTD(DOCWRTFORMAT.DOCUMENTFORMAT_LTD, "Ltd"),
   PDF(DOCWRTFORMAT.DOCUMENTFORMAT_PDF, "Pdf"),
   DOC(DOCWRTFORMAT.DOCUMENTFORMAT_DOC, "Doc"),
   RTF(DOCWRTFORMAT.DOCUMENTFORMAT_RTF, "Rtf"),
   HTML(DOCWRTFORMAT.DOCUMENTFORMAT_HTM, "Html"),
   TEXT(DOCWRTFORMAT.DOCUMENTFORMAT_TXT, "Text"),
   EMF(DOCWRTFORMAT.DOCUMENTFORMAT_EMF, "Emf"),
   XPS(DOCWRTFORMAT.DOCUMENTFORMAT_XPS, "Xps"),
   DOCX(DOCWRTFORMAT.DOCUMENTFORMAT_DOCX, "Docx"),
   XLS(DOCWRTFORMAT.DOCUMENTFORMAT_XLS, "Xls"),
   PUB(DOCWRTFORMAT.DOCUMENTFORMAT_EPUB, "Pub"),
   MOB(DOCWRTFORMAT.DOCUMENTFORMAT_MOBI, "Mob"),
   SVG(DOCWRTFORMAT.DOCUMENTFORMAT_SVG, "Svg"),
   ALTO_XML(DOCWRTFORMAT.DOCUMENTFORMAT_ALTOXML, "AltoXml"),
   XLSX(DOCWRTFORMAT.DOCUMENTFORMAT_XLSX, "Xlsx");
	
	private DOCWRTFORMAT _value;
	private String _name;
	
	private static HashMap<DOCWRTFORMAT, DocumentFormat> mappings;
	private static HashMap<String, DocumentFormat> nameMappings;

	private static HashMap<DOCWRTFORMAT, DocumentFormat> getMappings() {
		if (mappings == null) {
			synchronized (DocumentFormat.class) {
				if (mappings == null) {
					mappings = new HashMap<DOCWRTFORMAT, DocumentFormat>();
				}
			}
		}
		return mappings;
	}

	private static HashMap<String, DocumentFormat> getNameMappings() {
		if (nameMappings == null) {
			synchronized (DocumentFormat.class) {
				if (nameMappings == null) {
					nameMappings = new HashMap<String, DocumentFormat>();
				}
			}
		}
		return nameMappings;
	}

	DocumentFormat(DOCWRTFORMAT value, String name) {
		_value = value;
		_name = name;
		getMappings().put(value, this);
		getNameMappings().put(name, this);
	}

	DOCWRTFORMAT value() {
		return _value;
	}

	/**
	 * Returns null for a native value that no constant registered.
	 */
	static DocumentFormat forValue(DOCWRTFORMAT value) {
		return getMappings().get(value);
	}

	/**
	 * The name lookup is case-sensitive: "pdf" misses the map, reaches Integer.parseInt and throws
	 * NumberFormatException.
	 */
	static DocumentFormat forValue(String name) {
		if (getNameMappings().containsKey(name))
			return getNameMappings().get(name);

		int val = Integer.parseInt(name);
		return forValue(val);
	}

	public int getValue() {
		
		return _value.swigValue();
	}

	public static DocumentFormat forValue(int value) {
		DOCWRTFORMAT enumVal = DOCWRTFORMAT.swigToEnum(value);
		return forValue(enumVal);
	}

	public String getName() {
		return _name;
	}
}

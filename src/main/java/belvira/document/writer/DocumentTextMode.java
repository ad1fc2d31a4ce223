package belvira.document.writer;

import java.util.HashMap;

import zenvitec.DOCWRTTEXTMODE;

/**
 * Specifies the text mode the document writer will use when loading text files.
 * 
 * <p>
 * The following table lists the supported members of this enum.
 * <table>
 *   <caption>{@link DocumentTextMode}</caption>
 *   <tr>
 *     <th>Member</th>
 *     <th>Description</th>
 *   </tr>
 *   <tr>
 *     <td>Auto</td>
 *     <td>Auto-detects whether the text file has any embedded external frames and picks the mode accordingly.</td>
 *   </tr>
 *   <tr>
 *     <td>NonFramed</td>
 *     <td>Forces text to be processed as non-framed text.</td>
 *   </tr>
 *   <tr>
 *     <td>Framed</td>
 *     <td>Forces text to be processed as framed text.</td>
 *   </tr>
 * </table>
 * </p>
 *
 */
public enum DocumentTextMode {
	/**
	 * Names are the strings written to and read from the options XML, so renaming one breaks files
	 * that were already saved.
	 */
	AUTO(DOCWRTTEXTMODE.DOCWRTTEXTMODE_AUTO, "Auto"),
	NON_FRAMED(DOCWRTTEXTMODE.DOCWRTTEXTMODE_NONFRAMED, "NonFramed"),
	FRAMED(DOCWRTTEXTMODE.DOCWRTTEXTMODE_FRAMED, "Framed");
	
	private DOCWRTTEXTMODE _value;
	private String _name;
	
	private static HashMap<DOCWRTTEXTMODE, DocumentTextMode> mappings;
	private static HashMap<String, DocumentTextMode> nameMappings;
	
	/**
	 * Built lazily because the enum constructors call this before static initializers would run.
	 */
	private static HashMap<DOCWRTTEXTMODE, DocumentTextMode> getMappings() {
		if(mappings == null) {
			synchronized (DocumentTextMode.class) {
				if(mappings == null) {
					mappings = new HashMap<DOCWRTTEXTMODE, DocumentTextMode>();
				}
			}
		}
		return mappings;
	}
	
	private static HashMap<String, DocumentTextMode> getNameMappings() {
		if(nameMappings == null) {
			synchronized (DocumentTextMode.class) {
				if(nameMappings == null) {
					nameMappings = new HashMap<String, DocumentTextMode>();
				}
			}
		}
		return nameMappings;
	}
	
	DocumentTextMode(DOCWRTTEXTMODE value, String name) {
		_value = value;
		_name = name;
		getMappings().put(value, this);
		getNameMappings().put(name, this);
	}
	
	DOCWRTTEXTMODE value() {
		return _value;
	}
	
	static DocumentTextMode forValue(DOCWRTTEXTMODE value) {
		return getMappings().get(value);
	}
	
	/**
	 * Looks up by name first, then falls back to parsing the text as the integer value. A string
	 * that is neither throws NumberFormatException.
	 */
	static DocumentTextMode forValue(String name) {
		if (getNameMappings().containsKey(name))
			return getNameMappings().get(name);
		
		int val = Integer.parseInt(name);
		return forValue(val);
	}

	/**
	 * Returns the equivalent integer of the current enum.
	 *
	 * @return The integer value
	 */
	public int getValue() {
		return _value.swigValue();
	}

	/**
	 * Returns the enum equivalent of the integer value.
	 *
	 * @param value The integer value of this enum.
	 */
	public static DocumentTextMode forValue(int value) {
		DOCWRTTEXTMODE enumVal = DOCWRTTEXTMODE.swigToEnum(value);
		return forValue(enumVal);
	}

	/**
	 * Description of this enum.
	 *
	 * @return The description
	 */
	public String getName() {
		return _name;
	}
}

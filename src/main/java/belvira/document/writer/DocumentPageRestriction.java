package belvira.document.writer;

import java.util.HashMap;

import zenvitec.DOCWRTPAGERESTRICTION;

/**
 * Specifies a page restriction.
 * 
 * <p>
 * The following table lists the supported members of this enum.
 * <table>
 *   <caption>{@link DocumentPageRestriction}</caption>
 *   <tr>
 *     <th>Member</th>
 *     <th>Description</th>
 *   </tr>
 *   <tr>
 *     <td>Default</td>
 *     <td>Allows any page type to be in the same document. This can result in over fragmentation of a document. For example, if you mix text and graphic pages together, each page will be a separate section in the document. This can cause bad internal links.  This prevents proper formatting of the document.</td>
 *   </tr>
 *   <tr>
 *     <td>Relaxed</td>
 *     <td>Allows text pages to stay together in the same document.</td>
 *   </tr>
 * </table>
 * </p>
 *
 */
public enum DocumentPageRestriction {
	/**
	 * Each constant registers itself in both lookup maps from its constructor, so the maps are
	 * filled as the enum class initializes.
	 */
	DEFAULT(DOCWRTPAGERESTRICTION.DOCWRTPAGERESTRICTION_DEFAULT, "Default"),
	RELAXED(DOCWRTPAGERESTRICTION.DOCWRTPAGERESTRICTION_RELAXED, "Relaxed");
	
	private DOCWRTPAGERESTRICTION _value;
	private String _name;
	
	private static HashMap<DOCWRTPAGERESTRICTION, DocumentPageRestriction> mappings;
	private static HashMap<String, DocumentPageRestriction> nameMappings;
	
	/**
	 * The map is created lazily because enum constructors run before static field initializers; an
	 * initialized field would not yet exist when the constructors call put.
	 */
	private static HashMap<DOCWRTPAGERESTRICTION, DocumentPageRestriction> getMappings() {
		if(mappings == null) {
			synchronized (DocumentPageRestriction.class) {
				if(mappings == null) {
					mappings = new HashMap<DOCWRTPAGERESTRICTION, DocumentPageRestriction>();
				}
			}
		}
		return mappings;
	}
	
	private static HashMap<String, DocumentPageRestriction> getNameMappings() {
		if(nameMappings == null) {
			synchronized (DocumentPageRestriction.class) {
				if(nameMappings == null) {
					nameMappings = new HashMap<String, DocumentPageRestriction>();
				}
			}
		}
		return nameMappings;
	}
	
	DocumentPageRestriction(DOCWRTPAGERESTRICTION value, String name) {
		_value = value;
		_name = name;
		getMappings().put(value, this);
		getNameMappings().put(name, this);
	}
	
	DOCWRTPAGERESTRICTION value() {
		return _value;
	}
	
	static DocumentPageRestriction forValue(DOCWRTPAGERESTRICTION value) {
		return getMappings().get(value);
	}
	
	/**
	 * Accepts either the display name, for example "Relaxed", or its numeric text. Any other
	 * string throws NumberFormatException from parseInt.
	 */
	static DocumentPageRestriction forValue(String name) {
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
	public static DocumentPageRestriction forValue(int value) {
		DOCWRTPAGERESTRICTION enumVal = DOCWRTPAGERESTRICTION.swigToEnum(value);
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

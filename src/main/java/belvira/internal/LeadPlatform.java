package belvira.internal;

import java.util.Base64;

/**
 * Base64 text for binary data, as the JDK encodes it.
 */
public class LeadPlatform
{
	public static byte[] fromBase64String(String data)
	{
		// The MIME decoder skips line breaks in the text. Encoding adds none.
		return Base64.getMimeDecoder().decode(data);
	}

	public static String toBase64String(byte[] data)
	{
		return Base64.getEncoder().encodeToString(data);
	}
}

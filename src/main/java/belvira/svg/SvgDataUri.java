package belvira.svg;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import belvira.ArgumentNullException;
import belvira.RasterException;
import belvira.RasterImageFormat;

/**
 * Holds a parsed data URI as offsets and lengths into the href string rather than as copies of its
 * parts.
 */
public class SvgDataUri {
	private boolean _IsDataUri;
	private String _Href;
	private int _MediaOffset;
	private int _MediaLength;
	private int _CharSetOffset;
	private int _CharSetLength;
	private boolean _IsBase64;
	private int _ValueOffset;
	private int _ValueLength;
	private int _ImageFormat;
	private String _Extension;

	/**
	 * Gets if the data URI is valid.
	 * @return true if the data URI is valid.
	 */
	public boolean isDataUri() {
		return _IsDataUri;
	}

	/**
	 * Sets if the data URI is valid.
	 * @param value true if the data URI is valid.
	 */
	public void setDataUri(boolean value) {
		_IsDataUri = value;
	}

	/**
	 * Gets the parsed href.
	 * @return the parsed href
	 */
	public String getHref() {
		return _Href;
	}

	/**
	 * Sets the parsed href.
	 * @param value the parsed href
	 */
	public void setHref(String value) {
		_Href = value;
	}

	/**
	 * Gets the offset of media in href string.
	 * @return the offset of media in href string.
	 */
	public int getMediaOffset() {
		return _MediaOffset;
	}

	/**
	 * Sets the offset of media in href string.
	 * @param value the offset of media in href string.
	 */
	public void setMediaOffset(int value) {
		_MediaOffset = value;
	}

	/**
	 * Gets the length of media in href string.
	 * @return the length of media in href string.
	 */
	public int getMediaLength() {
		return _MediaLength;
	}

	/**
	 * Sets the length of media in href string.
	 * @param value the length of media in href string.
	 */
	public void setMediaLength(int value) {
		_MediaLength = value;
	}

	/**
	 * Gets the offset of charset in href.
	 * @return the offset of charset in href.
	 */
	public int getCharSetOffset() {
		return _CharSetOffset;
	}

	/**
	 * Sets the offset of charset in href.
	 * @param value the offset of charset in href.
	 */
	public void setCharSetOffset(int value) {
		_CharSetOffset = value;
	}

	/**
	 * Gets the length of charset in href.
	 * @return the length of charset in href.
	 */
	public int getCharSetLength() {
		return _CharSetLength;
	}

	/**
	 * Sets the length of charset in href.
	 * @param value the length of charset in href.
	 */
	public void setCharSetLength(int value) {
		_CharSetLength = value;
	}

	/**
	 * Gets if the data is base64 encoded.
	 * @return true if the data is base64 encoded.
	 */
	public boolean isBase64() {
		return _IsBase64;
	}

	/**
	 * Sets if the data is base64 encoded.
	 * @param value if the data is base64 encoded.
	 */
	public void setBase64(boolean value) {
		_IsBase64 = value;
	}

	/**
	 * Gets the offset of value in href.
	 * @return the offset of value in href.
	 */
	public int getValueOffset() {
		return _ValueOffset;
	}

	/**
	 * Sets the offset of value in href.
	 * @param value the offset of value in href.
	 */
	public void setValueOffset(int value) {
		_ValueOffset = value;
	}

	/**
	 * Gets the length of value in href.
	 * @return the length of value in href.
	 */
	public int getValueLength() {
		return _ValueLength;
	}

	/**
	 * Sets the length of value in href.
	 * @param value the length of value in href.
	 */
	public void setValueLength(int value) {
		_ValueLength = value;
	}

	/**
	 * Gets the image or text format of encoded data.
	 * @return the image or text format of encoded data.
	 * @see RasterImageFormat
	 */
	public RasterImageFormat getImageFormat() {
		// The format is stored as its integer value and converted back to the enum on each call.
		return RasterImageFormat.forValue(_ImageFormat);
	}

	/**
	 * Sets the image or text format of encoded data.
	 * @param value the image or text format of encoded data.
	 * @see RasterImageFormat
	 */
	public void setImageFormat(RasterImageFormat value) {
		_ImageFormat = value.getValue();
	}

	/**
	 * Gets the file extension represented by the data URI.
	 * @return the file extension represented by the data URI.
	 */
	public String getExtension() {
		return _Extension;
	}

	/**
	 * Sets the file extension represented by the data URI.
	 * @param value the file extension represented by the data URI.
	 */
	public void setExtension(String value) {
		_Extension = value;
	}

	/**
	 * Parses a data URI string.
	 * @param href the data URI string to parse.
	 * @return a SvgDataUri instance with the parsed data URI.
	 */
	public static SvgDataUri parse(String href) {
		// A null href yields null rather than an exception, unlike the other methods, which reject
		// null arguments.
		if (href == null)
			return null;

		SvgDataUri dataUri = new SvgDataUri();

		// Ltsvg fills this instance's offset, length, format and flag fields from href and returns
		// an error code, which is checked before the instance is returned.
		int ret = Ltsvg.SvgParseDataUri(href, dataUri);

		RasterException.checkErrorCode(ret);

		// Href is set only after a successful parse, since checkErrorCode throws on failure. The
		// offset and length fields index into this exact string, so it must not be replaced by
		// another href.
		dataUri.setHref(href);

		return dataUri;
	}

	/**
	 * Decodes the data URI to a stream.
	 * @param stream the stream that receieves the decoded data.
	 */
	public void decodeToStream(OutputStream stream) {
		if (stream == null)
			throw new ArgumentNullException("stream"); //$NON-NLS-1$

		int[] ret = new int[1];

		// Decoding reads the fields of this instance, so they must still describe the stored href.
		// The error code comes back through the one-element array, and it is checked before the
		// buffer is used.
		byte[] buffer = Ltsvg.SvgDecodeDataUriToMemory(this, ret);

		RasterException.checkErrorCode(ret[0]);

		// Any failure while writing is rethrown as a RasterException. The caller's stream is left
		// open.
		try {
			stream.write(buffer);
		} catch (Throwable t) {
			throw RasterException.fromThrowable(t);
		}
	}

	/**
	 * Decodes the data URI to a file.
	 * @param fileName the file name that receieves the decoded data.
	 */
	public void decodeToFile(String fileName) {
		if (fileName == null)
			throw new ArgumentNullException("fileName"); //$NON-NLS-1$

		// The native call opens the file by name and writes the decoded bytes there. A nonzero
		// return code becomes a RasterException.
		int ret = Ltsvg.SvgDecodeDataUriToFile(fileName, this);

		RasterException.checkErrorCode(ret);
	}

	/**
	 * Encodes a data URI from an input stream.  The stream is closed when done.
	 * @param stream the stream that contains data to be encoded.
	 * @return an encoded data URI.
	 */
	public static String encodeFromStream(InputStream stream) {
		if (stream == null)
			throw new ArgumentNullException("stream"); //$NON-NLS-1$

		ByteArrayOutputStream outputByteArrayStream = new ByteArrayOutputStream();

		byte[] tempStorage = new byte[1024];

		byte[] finalByteArray = null;

		int bLength;

		try {
			// The input is read to the end in 1024-byte chunks, because the native encoder needs
			// the whole input as one byte array.
			while ((bLength = stream.read(tempStorage)) != -1) {
				outputByteArrayStream.write(tempStorage, 0, bLength);
			}

			outputByteArrayStream.flush();
			finalByteArray = outputByteArrayStream.toByteArray();

			outputByteArrayStream.close();
			// The input stream is closed only when reading succeeds. If read throws, the stream
			// stays open and the error is rethrown as a RasterException.
			stream.close();
		} catch (Throwable t) {
			throw RasterException.fromThrowable(t);
		}

		int[] ret = new int[1];

		// The whole input is encoded in a single native call. The error code is checked before the
		// result string is returned.
		String result = Ltsvg.SvgEncodeDataUriFromMemory(finalByteArray, ret);

		RasterException.checkErrorCode(ret[0]);

		return result;
	}

	/**
	 * Encodes a data URI from the specified file.
	 * @param fileName the file name that contains the data to be encoded.
	 * @return an encoded data URI.
	 */
	public static String encodeFromFile(String fileName) {
		if (fileName == null)
			throw new ArgumentNullException("fileName"); //$NON-NLS-1$

		int[] ret = new int[1];

		// The file is read by native code. The error code arrives in ret[0] and is checked before
		// the result is returned.
		String result = Ltsvg.SvgEncodeDataUriFromFile(fileName, ret);

		RasterException.checkErrorCode(ret[0]);

		return result;
	}
}

package belvira.document.internal;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import belvira.ILeadStream;
import belvira.RasterException;
import belvira.caching.CacheItem;
import belvira.caching.CacheItemPolicy;
import belvira.caching.ObjectCache;
import belvira.internal.InternalKernelTools;
import belvira.internal.StringHelper;

/**
 * Helpers of the documents: items kept in a cache in the region of their document, and copies
 * between streams, files and bytes.
 */
public class InternalTools
{
	/**
	 * What a cache read found: ok when the item is there.
	 */
	public static class CacheResult<T>
	{
		/**
		 * ok tells a missing item apart from one stored with a null value.
		 */
		public boolean ok;
		public T value;
	}

	public static boolean stringIsNullOrEmpty(String value)
	{
		return StringHelper.isNullOrEmpty(value);
	}

	/**
	 * Text that starts with '<' (after white space) is taken for XML rather than for a file name.
	 */
	public static boolean looksLikeXml(String value)
	{
		// Null gives false. "  <doc/>" gives true, and "doc.xml" gives false.
		return value != null && value.trim().startsWith("<");
	}

	/**
	 * Stores the value under key in the region of the document; without a policy it never
	 * expires.
	 */
	public static <T> void addToCache(ObjectCache cache, T value, Class<T> classOfT, String key, String documentId, CacheItemPolicy policy)
	{
		// documentId is the region, so a document's items sit together under it.
		cache.add(key, value, classOfT, policy != null ? policy : new CacheItemPolicy(), documentId);
	}

	public static <T> CacheResult<T> getFromCache(ObjectCache cache, Class<T> classOfT, String key, String documentId)
	{
		CacheResult<T> result = new CacheResult<T>();
		CacheItem<T> item = cache.getCacheItem(key, classOfT, documentId);
		result.ok = item != null;
		result.value = item != null ? item.getValue() : null;
		return result;
	}

	/**
	 * The stream's bytes from its position to its end.
	 */
	public static byte[] streamToData(ILeadStream stream)
	{
		// The whole rest of the stream is held in memory.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(stream.toInputStream(), out);
		return out.toByteArray();
	}

	/**
	 * Writes the stream, from its position on, to the file.
	 */
	public static void streamToFile(ILeadStream stream, String fileName)
	{
		// newOutputStream creates the file or truncates an existing one. I/O failures come as
		// RasterException.
		try (OutputStream out = Files.newOutputStream(new File(fileName).toPath()))
		{
			copy(stream.toInputStream(), out);
		}
		catch (IOException ex)
		{
			throw RasterException.fromThrowable(ex);
		}
	}

	/**
	 * Writes the file into the stream at its position.
	 */
	public static void fileToStream(String fileName, ILeadStream stream)
	{
		try
		{
			// The whole file is read into memory before it is written.
			byte[] data = Files.readAllBytes(new File(fileName).toPath());
			stream.write(data, data.length);
		}
		catch (IOException ex)
		{
			throw RasterException.fromThrowable(ex);
		}
	}

	/**
	 * Logs one use for a document that was written into the stream.
	 */
	public static void logStreamUse(ILeadStream stream, long position, Object userData)
	{
		InternalKernelTools.logUse("LEADDocument.Stream", 1, null, userData);
	}

	private static void copy(InputStream in, OutputStream out)
	{
		try
		{
			// Reads in to its end. An IOException is rethrown as RasterException.
			in.transferTo(out);
		}
		catch (IOException ex)
		{
			throw RasterException.fromThrowable(ex);
		}
	}
}

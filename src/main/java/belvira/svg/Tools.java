package belvira.svg;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;

import belvira.RasterException;

/**
 * Helpers that open a URI, hand its buffered stream to a callback, then close it.
 */
class Tools {
	private static int URI_OPERATION_BUFFER_SIZE = 1024;

	static String getFileUri(URI uri) {
		// Relative URIs are returned as they are; file URIs are turned into a
		// local path with the (%xx) escapes of the path part decoded.
		if (!uri.isAbsolute()) {
			return uri.toString();
		}

		// Absolute URIs with any scheme but file yield null, not a path.
		if (uri.getScheme().equalsIgnoreCase("file")) {
			return new File(uri.getPath()).getPath();
		}

		return null;
	}

	static Object loadURIStreamSync(URI uri, URIStreamCallback callback, Object userData) {
		URLConnection connection = openURLConnection(uri);
		// If the callback throws, the connection is never closed.
		Object ret = callback.onStreamCallback(getURLConnectionStream(connection), userData);
		closeURLConnection(uri, connection);
		return ret;
	}

	static URLConnection openURLConnection(URI uri) {
		try {
			// Get a URL object for this URI
			URL url = uri.toURL();

			// Get the connection object
			URLConnection connection = url.openConnection();
			connection.setAllowUserInteraction(true);

			return connection;
		} catch (Throwable t) {
			throw RasterException.fromThrowable(t);
		}
	}

	static void closeURLConnection(URI uri, URLConnection connection) {
		// Disconnect HTTP connections!
		if (uri.getScheme().equalsIgnoreCase("http")) {
			HttpURLConnection httpConnection = (HttpURLConnection) connection;
			httpConnection.disconnect();
		}
	}

	static InputStream getURLConnectionStream(URLConnection connection) {
		try {
			// Any failure opening the stream is rethrown as a RasterException.
			return new BufferedInputStream(connection.getInputStream(), URI_OPERATION_BUFFER_SIZE);
		} catch (Throwable t) {
			throw RasterException.fromThrowable(t);
		}
	}

	interface URIStreamCallback {
		Object onStreamCallback(InputStream stream, Object userData);
	}
}

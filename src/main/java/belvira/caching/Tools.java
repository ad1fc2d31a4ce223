package belvira.caching;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * File-system helpers of {@link FileCache}; the converter deletes directories with them too.
 */
public class Tools {
	/**
	 * Refused in file and directory names alike.
	 */
	private final static char[] ILLEGAL_PATH_CHARACTERS = { '\n', '\r', '\t', '\0', '\f', '`', '?', '*', '<', '>', '|', '\"' };

	static boolean stringIsNullOrEmpty(String value) {
		return value == null || value.isEmpty();
	}

	/**
	 * A file name may hold no path separator or drive colon; a directory may, and neither may hold
	 * the other characters that no file system takes, or be empty.
	 */
	static boolean isLegalFileOrDirectoryName(boolean isDirectory, String name) {
		if (stringIsNullOrEmpty(name))
			return false;
		for (char c : ILLEGAL_PATH_CHARACTERS)
			if (name.indexOf(c) != -1)
				return false;
		// Only directories may hold separators and drive colons, so a full path can be given.
		if (!isDirectory && (name.indexOf('/') != -1 || name.indexOf('\\') != -1 || name.indexOf(':') != -1))
			return false;
		return true;
	}

	static void createDirectory(String directory) {
		try {
			Files.createDirectories(Paths.get(directory));
		} catch (Exception e) {
			// Checked failures are wrapped unchecked, with the directory named.
			throw new IllegalStateException("Cannot create directory " + directory, e);
		}
	}

	static String getFileUri(URI uri) {
		// Going through File gives the file: URI form. A URI that isn't an absolute file URI
		// throws IllegalArgumentException.
		return new File(uri).toURI().toString();
	}

	static void tryDeleteFile(String filePath) {
		try {
			// A missing file is no error; other failures are dropped too.
			Files.deleteIfExists(Paths.get(filePath));
		} catch (Exception e) {
			// ignore
		}
	}

	static boolean tryDeleteEmptyDirectory(String directory) {
		File dir = new File(directory);
		String[] content = dir.list();
		// Deletes only an empty directory. When list gives null (not a directory, or unreadable),
		// the result is false.
		return content != null && content.length == 0 && dir.delete();
	}

	public static void tryDeleteDirectory(String directory) {
		// Depth first, because a directory can't be deleted while anything is left in it. Every
		// failure is ignored.
		File[] files = new File(directory).listFiles();
		if (files != null)
			for (File file : files) {
				if (file.isDirectory())
					tryDeleteDirectory(file.getPath());
				else
					file.delete();
			}
		new File(directory).delete();
	}
}

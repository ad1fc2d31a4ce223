package belvira.document.converter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import belvira.RasterException;
import belvira.caching.Tools;

/**
 * File and path helpers of the converter. An extension is returned with its leading dot, and the
 * files of a directory with their full paths.
 */
class FileHelper {
	/**
	 * False for a directory or a missing path; only regular files count.
	 */
	static boolean fileExists(String fileName) {
		return new File(fileName).isFile();
	}

	static boolean directoryExists(String directory) {
		return new File(directory).isDirectory();
	}

	/**
	 * Null when the name has no parent part, as for "a.txt".
	 */
	static String getDirectoryName(String fileName) {
		return new File(fileName).getParent();
	}

	/**
	 * The last dot splits the name: "a.tar.gz" gives "a.tar", and ".txt" gives "".
	 */
	static String getFileNameWithoutExtension(String fileName) {
		String name = new File(fileName).getName();
		int dot = name.lastIndexOf('.');
		return dot == -1 ? name : name.substring(0, dot);
	}

	/**
	 * "a.tar.gz" gives ".gz", and a name with no dot gives "". Only the last name part is read, so
	 * "d.x/a" gives "".
	 */
	static String getExtension(String fileName) {
		String name = new File(fileName).getName();
		int dot = name.lastIndexOf('.');
		return dot == -1 ? "" : name.substring(dot);
	}

	static String pathCombine(String directory, String name) {
		return new File(directory, name).getPath();
	}

	static String[] getFiles(String directory) {
		// Subdirectories are skipped. A missing or unreadable directory gives an empty array,
		// since listFiles then returns null.
		File[] files = new File(directory).listFiles(File::isFile);
		String[] names = new String[files != null ? files.length : 0];
		for (int i = 0; i < names.length; i++)
			names[i] = files[i].getPath();
		return names;
	}

	static Writer createTextFile(String fileName) {
		try {
			// Writes UTF-8 text and overwrites an existing file. The caller closes the writer, and
			// failures to open come as RasterException.
			return new OutputStreamWriter(new FileOutputStream(fileName), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw RasterException.fromThrowable(e);
		}
	}

	static void tryDeleteFile(String fileName) {
		// A delete that fails, or finds no file, is ignored.
		new File(fileName).delete();
	}

	/**
	 * Deletes the directory with all it holds, leaving what can't be deleted.
	 */
	static void tryDeleteDir(String directory) {
		Tools.tryDeleteDirectory(directory);
	}
}

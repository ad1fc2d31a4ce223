/*
 * Collects named, per-page timing entries in static state and prints them, followed by per-name
 * totals and averages. A caller calls start to reset the list and choose a file or standard
 * output. For each step it then calls mark and later add, which reads and stops the shared
 * stopwatch and appends an Item, and finally log prints every item and a summary. Every public
 * operation except the auto-log accessors and getItems returns at once while LOG_TIMES is false,
 * which is its initial value.
 */
package belvira.document.converter;

import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import belvira.RasterException;
import belvira.internal.StringHelper;

class TimeLogger {

	private TimeLogger() {
	}

	static class Item {
		public String Name;
		public int PageNumber;
		public TimeSpan Elapsed;

		public Item() {
			Elapsed = TimeSpan.getEmpty();
		}

		/**
		 * Sharing Elapsed between the copies is harmless because a TimeSpan cannot change after it
		 * is built.
		 */
		@Override
		public Item clone() {
			Item varCopy = new Item();

			varCopy.Name = Name;
			varCopy.PageNumber = PageNumber;
			varCopy.Elapsed = Elapsed;

			return varCopy;
		}

	}

	static boolean LOG_TIMES = false;

	public static void start(String fileName) {
		if (LOG_TIMES == false)
			return;

		// Calling stop first drops any writer left from an earlier start before a new one is
		// chosen.
		TimeLogger.stop();

		_items = new ArrayList<Item>();

		if (!StringHelper.isNullOrEmpty(fileName)) {
			// If file exists, it will be deleted.
			FileHelper.tryDeleteFile(fileName);
		}

		if (!StringHelper.isNullOrEmpty(fileName)) {
			// If there is a file, logging should write to the file.
			_writer = FileHelper.createTextFile(fileName);
		} else {
			// No file -- just write to stdout.
			_writer = null;
		}
	}

	public static void stop() {
		if (LOG_TIMES == false)
			return;

		if (_writer != null) {
			_writer = null;
		}
	}

	private static Writer _writer = null;

	private static boolean _autoLog = false;

	public static boolean getAutoLog() {
		return _autoLog;
	}

	public static void setAutoLog(boolean value) {
		_autoLog = value;
	}

	private static List<Item> _items = new ArrayList<Item>();
	/**
	 * Replaced on every mark and read by add, so add before any mark throws NullPointerException.
	 * Two adds after a single mark record the real time first and zero second, because the first
	 * add stops the stopwatch.
	 */
	public static Stopwatch Stopwatch;

	public static List<Item> getItems() {
		return _items;
	}

	public static void clear() {
		if (LOG_TIMES == false)
			return;

		_items = new ArrayList<Item>();
	}

	public static void mark() {
		if (LOG_TIMES == false)
			return;

		Stopwatch = new Stopwatch();
		Stopwatch.restart();
	}

	public static void add(String name, int pageNumber) {
		if (LOG_TIMES == false)
			return;

		// The elapsed time is read before stop, since stop clears the start time and a later read
		// would give zero.
		TimeSpan ts = Stopwatch.getElapsed();
		Stopwatch.stop();

		Item item = new Item();
		item.Name = name;
		item.Elapsed = ts;
		item.PageNumber = pageNumber;

		// The list and the auto-log each receive their own copy of the item.
		_items.add(item.clone());

		if (TimeLogger.getAutoLog()) {
			TimeLogger.logItem(item.clone());
		}
	}

	private static void logLine(String format, Object... data) {
		logLine(String.format(format, data));
	}

	private static void logLine(String line) {
		try {
			if (_writer != null) {
				// Both the file and standard output get CR LF line endings.
				_writer.write(line + '\r' + '\n');
			} else {
				System.out.print(line + '\r' + '\n');
			}
		} catch (Throwable t) {
			// Any failure, Errors included, is rethrown as a RasterException, which callers need
			// not declare.
			throw RasterException.fromThrowable(t);
		}
	}

	private static void logItem(Item item) {
		if (LOG_TIMES == false)
			return;

		long seconds = item.Elapsed.getTotalSeconds();

		// seconds is a whole number here, so only zero or negative values print as .000; 5 seconds
		// prints as 5.
		logLine("%s %s - %s", item.Name, Integer.toString(item.PageNumber),
				seconds < 0.001 ? ".000" : String.format("%s", Long.toString(seconds)));
	}

	public static void log() {
		if (LOG_TIMES == false)
			return;

		logLine("---------");
		logLine("TimeLogger");
		logLine("---------");

		// Two maps keyed by item name hold each name's total seconds and item count. For example,
		// items ("ocr", 3 s) and ("ocr", 5 s) give 8 s over 2 items, printed as an average of
		// 4.000.
		HashMap<String, TimeSpan> operationTimes = new HashMap<String, TimeSpan>();
		HashMap<String, Integer> operationCounts = new HashMap<String, Integer>();

		for (Item item : _items) {
			TimeLogger.logItem(item);

			if (operationTimes.containsKey(item.Name)) {
				operationTimes.put(item.Name,
						new TimeSpan(operationTimes.get(item.Name).getTotalSeconds() + item.Elapsed.getTotalSeconds()));
				operationCounts.put(item.Name, operationCounts.get(item.Name) + 1);
			} else {
				operationTimes.put(item.Name, item.Elapsed);
				operationCounts.put(item.Name, 1);
			}
		}

		logLine("---------");
		logLine("Total");
		logLine("---------");

		int total = 0;

		// HashMap iteration order is unspecified, so the summary lines can come out in any order.
		for (String key : operationTimes.keySet()) {
			double seconds = operationTimes.get(key).getTotalSeconds();
			int count = operationCounts.get(key);
			double avgSeconds = seconds / count;

			logLine("%-40s - %s - %-10s - %-10s", key, count,
					seconds < 0.001 ? ".000" : String.format("%1$,.3f", seconds),
					avgSeconds < 0.001 ? ".000" : String.format("%1$,.3f", avgSeconds));

			// The final total adds up the per-name averages, not the raw times.
			total += avgSeconds;
		}

		logLine("Total - %s", total);
	}
}

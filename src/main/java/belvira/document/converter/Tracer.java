/*
 * Writes job-tagged trace lines to standard output when tracing is enabled on the instance, which
 * starts disabled. The exception overload always uses the ERROR category and prints a plain
 * "Error" when no exception is given. The main overload prints the job name, or "[Untitled]" when
 * it is null, and optionally the current thread's id.
 */
package belvira.document.converter;

public class Tracer {

	private boolean _isEnabled = false;
	
	public boolean isEnabled() {
		return _isEnabled;
	}
	
	public void setEnabled(boolean value) {
		_isEnabled = value;
	}
	
	public enum TraceCategory {

		INFO(0),
		WARNING(1),
		ERROR(2);

		private int _value;

		public int getValue() {
			return this._value;
		}

		private TraceCategory(int value) {
			_value = value;
		}
	}

	/**
	 * Indexed by TraceCategory.getValue, so the enum values must stay 0 to 2 in step with this
	 * array or writeLine throws ArrayIndexOutOfBoundsException.
	 */
	private static final String[] _categoryNames = { "Info", "Warning", "Error" }; 

	/**
	 * Static, so one lock is shared by all instances; only lines that show the thread id take it.
	 */
	private static Object _lockObject = new Object();
	private static final String _defaultJobName = "[Untitled]";

	public void writeLine(String jobName, boolean showThreadId, Exception ex) {
		if (isEnabled() == false)
			return;

		if (ex != null) {
			writeLine(jobName, TraceCategory.ERROR, showThreadId, "Error: " + ex.getMessage());
		} else {
			writeLine(jobName, TraceCategory.ERROR, showThreadId, "Error");
		}
	}

	public void writeLine(String jobName, TraceCategory category, boolean showThreadId, String message) {
		if (isEnabled() == false)
			return;

		if (showThreadId == true) {
			synchronized (_lockObject) {
				System.out.println(String.format("Job:%1$s Thread: %2$s - %3$s",
					jobName != null ? jobName : _defaultJobName, Thread.currentThread().getId(), message,
					_categoryNames[category.getValue()]));
			}
		} else {
			System.out.println(String.format("Job:%1$s %2$s",
					jobName != null ? jobName : _defaultJobName, message,
					_categoryNames[category.getValue()]));
		}
	} 
}

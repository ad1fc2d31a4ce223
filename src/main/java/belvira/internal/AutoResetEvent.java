package belvira.internal;

/**
 * A wait handle that lets one waiter through for each {@link #set}, then closes again.
 */
public class AutoResetEvent {
	private boolean _signaled;

	public synchronized void set() {
		_signaled = true;
		notifyAll();
	}

	public synchronized void waitOne() {
		try {
			while (!_signaled)
				wait();
		} catch (InterruptedException e) {
			// An interrupt ends the wait without a signal, and the interrupt flag is set again.
			Thread.currentThread().interrupt();
		}
		_signaled = false;
	}
}

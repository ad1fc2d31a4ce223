package belvira.document.internal;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.concurrent.locks.ReentrantLock;

import belvira.ILeadStream;
import belvira.LeadSeekOrigin;
import belvira.LeadStreamFactory;

/**
 * Where a document's data (or its annotations) is read from: a stream that the caller handed in,
 * a file, or bytes in memory. Reads go through {@link #use()}, which gives the data as a stream
 * positioned where it started; {@link #lock()} keeps other threads off a shared stream meanwhile.
 */
public class StreamWrapper
{
	private ILeadStream _stream;
	private final String _fileName;
	private Object _data;
	private final long _startPosition;
	private final ReentrantLock _lock = new ReentrantLock();

	/**
	 * A stream, a file name or data (a byte array), in that order of preference when reading.
	 */
	public StreamWrapper(ILeadStream stream, String fileName, Object data)
	{
		_stream = stream;
		_fileName = fileName;
		_data = data;
		// Seeking 0 from the current place gives the position without moving. A stream that can't
		// seek is counted from 0.
		_startPosition = stream != null && stream.canSeek() ? stream.seek(LeadSeekOrigin.CURRENT, 0) : 0;
	}

	public ILeadStream getStream()
	{
		return _stream;
	}

	public String getFileName()
	{
		return _fileName;
	}

	public Object getData()
	{
		return _data;
	}

	public boolean hasData()
	{
		return _data != null;
	}

	public InputStream createDataStream()
	{
		// The data must be a byte array; anything else throws ClassCastException.
		return new ByteArrayInputStream((byte[])_data);
	}

	public void lock()
	{
		// The lock is reentrant: a thread may lock again, and must unlock as many times from that
		// same thread.
		_lock.lock();
	}

	public void unlock()
	{
		_lock.unlock();
	}

	/**
	 * Puts the stream back where it was when it was wrapped.
	 */
	public void restore()
	{
		if (_stream != null && _stream.canSeek())
			_stream.seek(LeadSeekOrigin.BEGIN, _startPosition);
	}

	/**
	 * Disposes the stream, and lets go of the data unless keepData is set.
	 */
	public void disposeStream(boolean keepData)
	{
		if (_stream != null)
			_stream.dispose();
		// With the stream gone, use() falls back to the file name, then to the data.
		_stream = null;
		if (!keepData)
			_data = null;
	}

	public Use use()
	{
		// A handed-in stream is shared. It is rewound to its start position and is not disposed
		// when the use ends.
		if (_stream != null)
		{
			restore();
			return new Use(_stream, false);
		}
		// A file, or the data, gets a fresh stream for each use, and that stream is disposed on
		// close.
		if (_fileName != null)
			return new Use(LeadStreamFactory.create(_fileName), true);
		return new Use(LeadStreamFactory.create((byte[])_data), true);
	}

	/**
	 * The data as a stream while it is used; a stream opened for the use is disposed at its end.
	 */
	public static class Use implements AutoCloseable
	{
		private final ILeadStream _stream;
		private final boolean _dispose;

		Use(ILeadStream stream, boolean dispose)
		{
			_stream = stream;
			_dispose = dispose;
		}

		public ILeadStream stream()
		{
			return _stream;
		}

		@Override
		public void close()
		{
			if (_dispose)
				_stream.dispose();
		}
	}
}

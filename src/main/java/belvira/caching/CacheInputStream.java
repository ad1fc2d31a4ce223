package belvira.caching;

import java.io.Closeable;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

import belvira.RasterException;

/**
* This class represents a live cached stream that can be used to read data from the cache using {@link CachingManager#openCacheInputStream} or {@link CachingManager#openCacheInputStreamSync}.
*/
public class CacheInputStream implements Closeable {
	CacheInputStream() {
	}

	/**
	 * The instance takes over the lock and the stream, and close releases both.
	 */
	CacheInputStream(RandomAccessFile randomAccessFile, InputStream stream, FileLock lock) {
		_randomAccessFile = randomAccessFile;
		_stream = stream;
		_lock = lock;
	}

	transient private boolean _isClosed = false;

	@Override
	protected void finalize() {
		try {
			// Exceptions are swallowed because nothing can catch what the finalizer throws; it
			// only releases what close has not already released.
			close();
		} catch (Throwable e) {
		}
	}

	@Override
	public synchronized void close() {
		try {
			if (_isClosed)
				return;

			// The flag is set before releasing anything, so a second close returns at once even if
			// the first one threw part way.
			_isClosed = true;

            // The lock is released before the stream is closed, since the lock is valid only while
            // its channel is open. A reader (the XML parser) may already have closed the stream, and
            // the lock with it.
            if (_lock != null) {
                if (_lock.isValid())
                    _lock.release();
                _lock = null;
            }

			if (_stream != null) {
				_stream.close();
				_stream = null;
			}

            // The file is only dropped here, not closed; closing is left to the stream or the
            // caller.
            if (_randomAccessFile != null) {
                _randomAccessFile = null;
            }
		} catch (Throwable t) {
			throw RasterException.fromThrowable(t);
		}
	}

    private RandomAccessFile _randomAccessFile;
    RandomAccessFile randomAccessFile() {
        return _randomAccessFile;
    }

    private InputStream _stream;
    public InputStream stream() {
        return _stream;
    }

    private FileLock _lock;
    public FileLock lock() {
        return _lock;
    }
}

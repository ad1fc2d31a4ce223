/*
 * Wraps a cache file's output stream together with its file lock and random access file, and
 * releases them on close. close is synchronized and guarded by a flag, so repeated or concurrent
 * calls, including the one from finalize, release the lock and close the stream only once. Any
 * failure during close is rethrown as a RasterException, while finalize swallows it.
 */
package belvira.caching;

import java.io.Closeable;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

import belvira.RasterException;

/**
* This class represents a live cached stream that can be used to write data to the cache using {@link CachingManager#openCacheOutputStream} or {@link CachingManager#openCacheOutputStreamSync}.
*/
public class CacheOutputStream implements Closeable {
	CacheOutputStream() {
	}

	CacheOutputStream(RandomAccessFile randomAccessFile, OutputStream stream, FileLock lock) {
		_randomAccessFile = randomAccessFile;
		_stream = stream;
		_lock = lock;
	}

	transient private boolean _isClosed = false;

	@Override
	protected void finalize() {
		try {
			close();
		} catch (Throwable e) {
		}
	}

	@Override
	public synchronized void close() {
		try {
			if (_isClosed)
				return;

			_isClosed = true;

            if (_lock != null) {
                // The lock is released before the stream closes; FileLock.release throws if its
                // channel is already closed, and that would surface here as a RasterException.
                _lock.release();
                _lock = null;
            }

			if (_stream != null) {
				_stream.close();
				_stream = null;
			}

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

    private OutputStream _stream;
    public OutputStream stream() {
        return _stream;
    }

    private FileLock _lock;
    public FileLock lock() {
        return _lock;
    }

}

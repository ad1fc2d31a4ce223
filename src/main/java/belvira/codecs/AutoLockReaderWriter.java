package belvira.codecs;

import java.util.concurrent.locks.Lock;

/**
 * Holds the lock it was given until it is closed.
 */
class AutoLockReaderWriter implements AutoCloseable
{
    private Lock _lock;

    /**
     * Takes the lock; a null lock means nothing to guard.
     */
    public void doLock(Lock lock)
    {
        if (lock == null)
            return;
        // The new lock is taken before the old one is released, so a lock is held throughout the
        // switch.
        lock.lock();
        if (_lock != null)
            _lock.unlock();
        _lock = lock;
    }

    @Override
    public void close()
    {
        // Cleared after unlocking, so closing twice unlocks once.
        if (_lock != null)
        {
            _lock.unlock();
            _lock = null;
        }
    }
}

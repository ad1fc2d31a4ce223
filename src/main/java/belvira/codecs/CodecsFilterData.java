/*
 * Wraps a native filter-data buffer (pointer, size and filter index) passed along when loading
 * files, and tracks who frees it. getFilterData builds instances from FILEINFO;
 * fromOptimizedLoadData builds them from CodecsOptimizedLoadData and marks them as user data.
 * setFilterData copies the three fields into a LOADFILEOPTION and can take the instance's write
 * lock through an AutoLockReaderWriter. toOptimizedLoadData converts back: it copies sized data
 * into a byte array, or passes the raw pointer together with its lock. dispose, which finalize
 * also calls, releases the buffer according to its origin.
 */
package belvira.codecs;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import belvira.L_ERROR;
import belvira.ltkrn_2;

class CodecsFilterData {

    private CodecsFilterData() {
    }

    /**
     * A write lock is created only when the native layer reports the data as not multithread safe;
     * otherwise _lock stays null.
     */
    private CodecsFilterData(FILEINFO pFileInfo, boolean bTotalPages) {
        _lock = null;

        if (pFileInfo.pFilterData != 0) {
            _pFilterData = pFileInfo.pFilterData;
            _uFilterDataSize = pFileInfo.uFilterDataSize;
            _nFilter = pFileInfo.nFilter;
            _bTotalPages = bTotalPages;
            if (!isMultiThreadedSafe()) {
                _reentrantLock = new ReentrantReadWriteLock();
                _lock = _reentrantLock.writeLock();
            }
        } else {
            _pFilterData = 0L;
            _uFilterDataSize = 0L;
            _nFilter = -1;
            _bTotalPages = false;
        }

        _isUserData = false;
    }

    /**
     * Synchronized and guarded by _isDisposed, so repeated calls, or finalize after an explicit
     * dispose, release nothing twice. User data is freed with GlobalFree only when it has a size,
     * meaning this class allocated the copy. A bare user pointer is left to its owner, and
     * non-user data goes to FreeFilterData.
     */
    public synchronized void dispose()
    {
        if (_isDisposed)
            return;

        _isDisposed = true;

        if (_pFilterData != 0) {
            if (_isUserData) {
                if (_uFilterDataSize != 0)
                    ltkrn_2.GlobalFree(_pFilterData);
            } else {
                ltfil.FreeFilterData(_nFilter, _pFilterData, _uFilterDataSize, 1);
                if(_lock != null)
                    _lock = null;
                if(_reentrantLock != null)
                    _reentrantLock = null;
            }

            _pFilterData = 0L;
        }
    }

    @Override
    protected void finalize()
    {
        try
        {
            dispose();
        } catch(Throwable t) {

        }
    }

    /**
     * Marks instances built by fromOptimizedLoadData, which changes how dispose releases the
     * buffer.
     */
    private transient boolean _isDisposed = false;
    private long _pFilterData;
    private long _uFilterDataSize;
    private int _nFilter;
    private boolean _isUserData;
    public boolean _bTotalPages;
    private ReentrantReadWriteLock _reentrantLock;
    public Lock _lock;

    public boolean isMultiThreadedSafe() {
        int ret = ltfil.IsMultiThreadedSafeFilterData(_pFilterData, _uFilterDataSize, _nFilter);
        return ret == L_ERROR.SUCCESS.getValue();
    }

    /**
     * Two instances match when they are the same object or hold the same pointer, or when size and
     * filter index agree. A null side matches only an empty other side. The total-pages test is
     * one-way: (false, true) differs while (true, false) matches.
     */
    public static boolean isSameFilterData(CodecsFilterData obj1, CodecsFilterData obj2) {
        if (obj1 == obj2)
            return true;

        // Both-null was already caught by the identity test, so obj2 is non-null here.
        if (obj1 == null)
            return obj2._pFilterData == 0L;

        if (obj2 == null)
            return obj1._pFilterData == 0L;

        if (obj1._pFilterData == obj2._pFilterData)
            return true;

        if (obj1._uFilterDataSize != obj2._uFilterDataSize || obj1._nFilter != obj2._nFilter)
            return false;

        if (!obj1._bTotalPages && obj2._bTotalPages)
            return false;

        return true;
    }

    static CodecsFilterData getFilterData(FILEINFO pFileInfo, boolean bTotalPages) {
        if (pFileInfo == null || pFileInfo.pFilterData == 0)
            return null;

        return new CodecsFilterData(pFileInfo, bTotalPages);
    }

    static void setFilterData(LOADFILEOPTION pLoadFileOption, CodecsFilterData filterData, boolean bTotalPages, AutoLockReaderWriter autoLock) {
        // Data is withheld when it is absent, or when total pages are requested but the data was
        // not built for them. In that case all three fields are zeroed and bit 4 of Flags2 is
        // cleared.
        if (filterData == null || filterData._pFilterData == 0 || (bTotalPages && !filterData._bTotalPages)) {
            pLoadFileOption.pFilterData = 0L;
            pLoadFileOption.uFilterDataSize = 0L;
            pLoadFileOption.nFilter = 0;

            // Clear the flag marking the filter data as valid
            pLoadFileOption.Flags2 &= ~4;
        } else {
            pLoadFileOption.pFilterData = filterData._pFilterData;
            pLoadFileOption.uFilterDataSize = filterData._uFilterDataSize;
            pLoadFileOption.nFilter = filterData._nFilter;

            // Set the flag marking the filter data as valid
            pLoadFileOption.Flags2 |= 4;
            if (autoLock != null)
                autoLock.doLock(filterData._lock);
        }
    }

    /**
     * With allowUnmanagedData false, a bare pointer (size 0) yields null. With size 128, the
     * result holds a 128-byte copy and this object keeps ownership of the native buffer.
     */
    CodecsOptimizedLoadData toOptimizedLoadData(boolean allowUnmanagedData) {
        if (!allowUnmanagedData)
        {
            // Regular user unmanaged data is not allowed
            if (_uFilterDataSize == 0)
                return null;
        }

        CodecsOptimizedLoadData res = new CodecsOptimizedLoadData(isMultiThreadedSafe());

        res.setCodecIndex(_nFilter);
        if (_uFilterDataSize != 0) // "managed" data
        {
            byte[] data = new byte[(int)_uFilterDataSize];
            ltkrn_2.Memcpy2(data, _pFilterData, data.length);
            res.setData(data);
        } else { // native data
            res.setUnmanagedData(_pFilterData);
            res.setLock(_lock);
        }

        return res;
    }

    static CodecsFilterData fromOptimizedLoadData(CodecsOptimizedLoadData value) {

        if (value == null)
            return null;

        long filterData = 0;
        byte[] data = value.getData();
        if (data == null || data.length == 0)
        {
            if (value.getUnmanagedData() == 0)
                return null;
            filterData = value.getUnmanagedData();
        } else {
            // Copies the managed bytes into a fresh native block owned by this instance, so
            // dispose releases it with GlobalFree. An allocation failure returns null.
            filterData = ltkrn_2.GlobalAlloc(data.length, 1);
            if (filterData == 0)
                return null;

            ltkrn_2.Memcpy1(filterData, data, data.length);
        }

        CodecsFilterData res = new CodecsFilterData();
        res._pFilterData = filterData;
        res._uFilterDataSize = (data == null) ? 0 : data.length;
        res._nFilter = value.getCodecIndex();
        res._isUserData = true;
        res._lock = value.getLock();

        return res;
    }

    /**
     * Forgets the pointer without freeing it, so a later dispose releases nothing.
     */
    void clear() {
        _pFilterData = 0L;
        _uFilterDataSize = 0L;
        _nFilter = 0;
        _isUserData = false;
    }

    /**
     * True for a raw pointer carried without a size, the form that toOptimizedLoadData passes on
     * with its lock.
     */
    public boolean hasUnmanagedData() {
        return _pFilterData != 0 && _uFilterDataSize == 0;
    }
}

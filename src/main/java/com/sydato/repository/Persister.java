/*
 * Base for stores that Repository writes fetched data into. write and read are final wrappers
 * around the subclass hooks, and write records the time that MemoryPolicy checks.
 */
package com.sydato.repository;

import io.reactivex.Observable;

public abstract class Persister<KEY, DATA> {

    private long lastWriteTimeMilliseconds = 0;

    public long getLastWriteTimeMilliseconds() {
        return lastWriteTimeMilliseconds;
    }

    protected abstract void writeData(KEY key, Observable<DATA> observable);
    public abstract boolean containsKey(KEY key);
    protected abstract io.reactivex.Observable<DATA> readData(KEY key);

    public final void write(KEY key, io.reactivex.Observable<DATA> data) {
        writeData(key, data);
        // The time is stamped when write is called, not when the data finishes arriving, and it is
        // shared by all keys.
        lastWriteTimeMilliseconds = System.currentTimeMillis();
    }

    public final io.reactivex.Observable<DATA> read(KEY key) {
        return readData(key);
    }

}

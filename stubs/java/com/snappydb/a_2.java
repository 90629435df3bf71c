/* Stand-in under the shortened name com.snappydb.a_2: SnappyDB's DB, a key-value store with keys kept in sorted order. */
package com.snappydb;

public interface a_2 {

    void close() throws SnappydbException;

    void destroy() throws SnappydbException;

    boolean isOpen() throws SnappydbException;

    /**
     * Only object put and get are declared here, while SnappyDB's DB also has typed calls such as
     * putInt, getInt and getString.
     */
    void put(String key, Object value) throws SnappydbException;

    <T> T getObject(String key, Class<T> type) throws SnappydbException;

    boolean exists(String key) throws SnappydbException;

    void del(String key) throws SnappydbException;

    /** Keys starting with the prefix, in sorted order. */
    String[] findKeys(String prefix) throws SnappydbException;

    /** Number of keys starting with the prefix. */
    int countKeys(String prefix) throws SnappydbException;
}

package com.sydato.android.cache;

import android.content.Context;
import android.util.Log;

import com.sydato.android.util.FileUtil;
import com.snappydb.SnappydbException;
import com.snappydb.a_2;
import com.snappydb.c_2;
import com.snappydb.internal.DBImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Base class for caches that share one static database handle; only one dbName can be open at a
 * time, and opening another closes the current one.
 */
public abstract class Cache<T> {

    private static final String TAG = "Cache: ";

    private static final String CACHE_DIRECTORY = "cache";

    private static final String METADATA_KEY = "__METADATA__";

    protected static final String LAST_UPDATE_CHECK_KEY = "last_update_check_ms";

    protected static final String DB_VERSION_KEY = "db_version";
    protected static final int INITIAL_VERSION = 0;

    /**
     * Every access to db goes through a lock on Cache.class because all instances share this
     * handle.
     */
    protected static volatile a_2 db; // shared by all cache instances
    protected String dbName;
    protected Context context;

    public Cache(Context context, String dbName) {
        this.dbName = dbName;

        if (context != null) {
            this.context = context.getApplicationContext();
        } else {
            this.context = context;
        }

        // Runs the version check in the constructor, which opens the database as a side effect.
        migrate();
    }

    public boolean open() {
        synchronized (Cache.class) {
            try {
                // if "db" is already opened by a different Guide than the current one, close it
                if ((db != null) && isDifferentDb() && (db.isOpen())) {
                    close();
                }

                if ((db == null) || !db.isOpen()) {
                    // close the db just in case
                    close();

                    // open a new db instance
                    if ((context != null) && (dbName != null)) {
                        db = new c_2.a_2(context)
                                .b(getCacheLocationPath(context))
                                .a(dbName)
                                .a();
                    }
                }

                return (db != null);
            } catch (SnappydbException e) {
            }

            return false;
        }
    }

    public boolean close() {
        synchronized (Cache.class) {
            try {
                if ((db != null) && db.isOpen()) {
                    db.close();
                }

                return true;
            } catch (SnappydbException e) {
            }

            return false;
        }
    }

    public boolean destroy() {
        synchronized (Cache.class) {
            // open database
            if (!open()) {
                return false;
            }

            try {
                // Removes the whole database file, metadata included.
                db.destroy();

                return true;
            } catch (SnappydbException e) {
            }

            return false;
        }
    }

    public boolean write(T obj) {
        synchronized (Cache.class) {
            // open database
            if (!open()) {
                return false;
            }

            // check for valid object
            if (obj == null) {
                return false;
            }

            // check if it is a list of objects, and process them individually
            if (obj instanceof List) {
                // Lists are written element by element, each under its own key.
                return writeList((List) obj);
            }

            // write object to db
            try {
                // Keys have the form "dbName:generatedKey", which is why readAll and count search
                // by the dbName prefix.
                String key = String.format("%s:%s", dbName, generateKey(obj));
                db.put(key, obj);

                return true;
            } catch (SnappydbException e) {
            }

            return false;
        }
    }

    public boolean writeMetadata(String key, Object value) {
        synchronized (Cache.class) {
            // open database
            if (!open()) {
                return false;
            }

            // check that key and value are actually provided
            if ((key == null) || (value == null)) {
                return false;
            }

            try {
                CacheMetadata metadata;

                // Creates the metadata object on first use; every later write reads it, changes
                // one entry and stores it whole again.
                if (db.countKeys(METADATA_KEY) == 0) {
                    metadata = new CacheMetadata();
                    db.put(METADATA_KEY, metadata);
                } else {
                    metadata = db.getObject(METADATA_KEY, CacheMetadata.class);
                }

                metadata.add(key, value);
                db.put(METADATA_KEY, metadata);

                return true;
            } catch (SnappydbException e) {
            }

            return false;
        }
    }

    public Object readMetadata(String key) {
        synchronized (Cache.class) {
            // open database
            if (!open()) {
                return null;
            }

            // check if the key is provided
            if (key == null) {
                return null;
            }

            try {
                // check if metadata exist
                if (db.countKeys(METADATA_KEY) == 0) {
                    return null;
                }

                // get cache metadata
                CacheMetadata metadata = db.getObject(METADATA_KEY, CacheMetadata.class);

                if (metadata == null) {
                    return null;
                }

                // return value for given key
                return metadata.get(key);
            } catch (SnappydbException e) {
            } catch (ClassCastException e) {
            }

            return null;
        }
    }

    public T read(int index, Class clazz) {
        synchronized (Cache.class) {
            // open database
            if (!open()) {
                return null;
            }

            // check for valid class
            if (clazz == null) {
                return null;
            }

            // read object from db
            try {
                // The index follows the key order returned by findKeys, and a null key from an out
                // of range index ends in an exception that yields null.
                Object obj = db.getObject(getKeyAtIndex(index), clazz);

                return (T) obj;
            } catch (SnappydbException e) {
            } catch (ClassCastException e) {
            }

            return null;
        }
    }

    public T read(String key, Class clazz) {
        synchronized (Cache.class) {
            // open database
            if (!open()) {
                return null;
            }

            // check that class is valid
            if (clazz == null) {
                return null;
            }

            // read object from db
            try {
                // validate that key exists
                if (!db.exists(key)) {
                    return null;
                }

                // read the object
                T obj = (T) db.getObject(key, clazz);

                return (obj);
            } catch (SnappydbException e) {
            } catch (ClassCastException e) {
            }

            return null;
        }
    }

    public List<T> readAll(Class clazz) {
        return readAll(clazz, dbName);
    }

    public List<T> readAll(Class clazz, String filterPrefix) {
        synchronized (Cache.class) {
            // Always returns a list, empty when the database cannot be opened.
            List<T> list = new ArrayList<T>();

            // open database
            if (!open()) {
                return list;
            }

            // check for valid class and matching filter prefix
            if ((clazz == null) || (filterPrefix == null)) {
                return list;
            }

            // read objects from db
            try {
                // loop through entries
                String[] keys = db.findKeys(filterPrefix);
                for (String key : keys) {
                    // A key that fails to read adds a null entry, so callers skip nulls.
                    T obj = read(key, clazz);
                    list.add(obj);
                }
            } catch (SnappydbException e) {
            } catch (ClassCastException e) {
            }

            return list;
        }
    }

    public boolean delete(int index) {
        return delete(getKeyAtIndex(index));
    }

    public boolean delete(T obj) {
        synchronized (Cache.class) {
            // check that object is valid
            if (obj == null) {
                return false;
            }

            // generate key using object
            return delete(String.format("%s:%s", dbName, generateKey(obj)));
        }
    }

    public boolean delete(String key) {
        synchronized (Cache.class) {
            // open database
            if (!open()) {
                return false;
            }

            // check that key is provided
            if (key == null) {
                return false;
            }

            // validate that key exists
            try {
                if (db.exists(key)) {
                    // delete the object from cache
                    db.del(key);

                    return true;
                } else {
                    Log.d(TAG, String.format("delete() key %s not found", key));
                }
            } catch (SnappydbException e) {
            }

            return false;
        }
    }

    public boolean deleteAll() {
        return deleteAll(false);
    }

    /**
     * Reads the metadata before destroying the database and writes it back into the fresh one.
     */
    public boolean deleteAll(boolean retainMetadata) {
        if (retainMetadata) {
            try {
                CacheMetadata metadata = null;

                // A failed read here throws before destroy, so nothing is deleted.
                if (open() && db.exists(METADATA_KEY)) {
                    metadata = db.getObject(METADATA_KEY, CacheMetadata.class);
                }

                if (destroy()) {
                    if ((metadata != null) && open()) {
                        db.put(METADATA_KEY, metadata);
                    }

                    return open();
                }
            } catch (SnappydbException e) {
            }

            return false;
        } else {
            return (destroy() && open());
        }
    }

    public int count() {
        synchronized (Cache.class) {
            // open database
            if (!open()) {
                // -1 means the database could not be opened or counted, which differs from an
                // empty cache at 0.
                return -1;
            }

            // count all objects within the filtered key range
            try {
                // Counts every key starting with dbName; the metadata key is not included.
                return db.countKeys(dbName);
            } catch (SnappydbException e) {
            }

            return -1;
        }
    }

    public void updateLastTimeChecked() {
        writeMetadata(LAST_UPDATE_CHECK_KEY, System.currentTimeMillis());
    }

    public long getLastTimeChecked() {
        Object obj = readMetadata(LAST_UPDATE_CHECK_KEY);

        if ((obj != null) && (obj instanceof Long)) {
            return (Long) obj;
        }

        return 0;
    }

    protected abstract boolean shouldClearOnUpgrade();

    protected abstract int getLatestDbVersion();

    protected abstract void migrate(final int oldVersion, final int currentVersion);

    protected abstract String generateKey(final T obj);

    protected String getCacheLocationPath(Context context) {
        return FileUtil.getAppDataPath(context, CACHE_DIRECTORY);
    }

    private boolean writeList(List<T> objs) {
        synchronized (Cache.class) {
            // open database
            if (!open()) {
                return false;
            }

            // check for valid list
            if (objs == null) {
                return false;
            }

            // write each object to db
            for (T obj : objs) {
                if (!write(obj)) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Returns null for an index that is out of range or when the database fails to open.
     */
    private String getKeyAtIndex(int index) {
        synchronized (Cache.class) {
            // open database
            if (!open()) {
                return null;
            }

            try {
                // get keys using the cache's database name
                String[] keys = db.findKeys(dbName);

                // check that provided index is valid
                if (index >= keys.length) {
                    return null;
                }

                // return the key
                return keys[index];
            } catch (SnappydbException e) {
            }

            return null;
        }
    }

    private boolean isDifferentDb() {
        // Reads the private dbPath field of the database implementation through reflection,
        // because the handle does not expose which file is open.
        try {
            // get the path to the db that is currently open
            Field field = DBImpl.class.getDeclaredField("dbPath");
            field.setAccessible(true);
            String dbPath = (String) field.get(db);

            // check if the db is the same
            return ((dbPath != null) && (dbName != null) && !dbPath.endsWith(dbName));
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }

        // If the path cannot be read, the open database is treated as this cache's own.
        return false;
    }

    /**
     * Stores version 0 on first use, then either clears, steps through each migration, or resets
     * when the stored version is newer than the code's version.
     */
    private void migrate() {
        // get the db version
        Integer dbVersion = INITIAL_VERSION;
        Object obj = readMetadata(DB_VERSION_KEY);
        if (obj != null) {
            // The stored value must be an Integer or this cast throws.
            dbVersion = (Integer) obj;
        } else {
            writeMetadata(DB_VERSION_KEY, dbVersion);
        }

        if (dbVersion < getLatestDbVersion()) {
            // if the cache should be cleared on upgrade, then save the new version number, delete all cache data and stop
            if (shouldClearOnUpgrade()) {
                // write the current db version info to metadata
                writeMetadata(DB_VERSION_KEY, getLatestDbVersion());

                // delete all data in the cache (while preserving metadata)
                deleteAll(true);

                return;
            }

            // migrate db one version at a time
            for (int i = dbVersion; i < getLatestDbVersion(); i++) {
                migrate(i, i + 1);

                // store the version number in the db
                writeMetadata(DB_VERSION_KEY, i + 1);
            }
        } else if (dbVersion > getLatestDbVersion()) {
            // destroy cache and write the current db version info to metadata
            deleteAll(true);
            writeMetadata(DB_VERSION_KEY, getLatestDbVersion());
        }
    }
}

/* Stand-in under the shortened name com.snappydb.c_2: SnappyDB's DBFactory side, with its Builder as c_2.a_2 (b = directory, a(String) = name, a() = build). */
package com.snappydb;

import android.content.Context;

import com.snappydb.internal.DBImpl;

import java.io.File;

public final class c_2 {

    private c_2() {
    }

    public static final class a_2 {
        private final Context context;
        private String directory;
        private String name = "snappydb";

        public a_2(Context context) {
            this.context = context;
        }

        /** directory(path) */
        public a_2 b(String directory) {
            this.directory = directory;
            return this;
        }

        /** name(dbName) */
        public a_2 a(String name) {
            this.name = name;
            return this;
        }

        /** build(): opens (creating if needed) the store at directory/name. */
        public com.snappydb.a_2 a() throws SnappydbException {
            String dir = directory;
            if (dir == null) {
                if (context == null) {
                    throw new SnappydbException("Context or directory required");
                }
                dir = context.getFilesDir().getAbsolutePath();
            }
            if (name == null || name.isEmpty()) {
                throw new SnappydbException("Database name must not be empty");
            }
            return new DBImpl(dir + File.separator + name);
        }
    }
}

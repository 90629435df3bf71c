/*
 * Gives the builder's build a FileOpenHelper at version 1, so the file at the set location opens
 * with no schema work.
 */
package com.sydato.persistence;

import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's own per-guide database (app_guide.db) in the bundle; opening it for writing
 * creates the file when it is missing.
 */
public class AppGuideDatabaseOpenHelperBuilder extends DatabaseOpenHelperBuilder {
    private static final int VERSION = 1;

    @Override
    protected SQLiteOpenHelper createHelper() {
        return new FileOpenHelper(context, location, VERSION, errorHandler);
    }
}

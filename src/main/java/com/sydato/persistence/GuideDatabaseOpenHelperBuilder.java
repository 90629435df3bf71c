/*
 * Supplies DatabaseOpenHelperBuilder with a FileOpenHelper built from the configured context,
 * location and error handler.
 */
package com.sydato.persistence;

import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens a bundle's guide.db. The file comes with the bundle, so nothing is created in it; a guide
 * database missing its tables is caught by the callers' table count check instead.
 */
public class GuideDatabaseOpenHelperBuilder extends DatabaseOpenHelperBuilder {
    /**
     * The schema version passed to FileOpenHelper.
     */
    private static final int VERSION = 1;

    @Override
    protected SQLiteOpenHelper createHelper() {
        return new FileOpenHelper(context, location, VERSION, errorHandler);
    }
}

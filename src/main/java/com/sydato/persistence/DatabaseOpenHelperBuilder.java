/*
 * Collects a context, an absolute file location and an optional error handler through chained
 * setters. build then checks the two required values and leaves the choice of helper to the
 * subclass's createHelper. Each setter returns the builder, so calls can be chained in any order
 * before build.
 */
package com.sydato.persistence;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Builds an open helper for a database file at an absolute location, usually inside a guide bundle.
 * Context and location must be set before build; the error handler is optional.
 */
public abstract class DatabaseOpenHelperBuilder {
    protected Context context;
    protected String location;
    protected DatabaseErrorHandler errorHandler;

    public DatabaseOpenHelperBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public DatabaseOpenHelperBuilder setLocation(String location) {
        this.location = location;
        return this;
    }

    public DatabaseOpenHelperBuilder setErrorHandler(DatabaseErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
        return this;
    }

    public SQLiteOpenHelper build() {
        // Checks run at build rather than in the setters, so a value can be set later or replaced,
        // and only the final state counts.
        if (context == null) {
            throw new IllegalStateException("Missing context.");
        }
        if (location == null) {
            throw new IllegalStateException("Missing location.");
        }
        // When createHelper runs, context and location are non-null, while errorHandler may still
        // be null.
        return createHelper();
    }

    protected abstract SQLiteOpenHelper createHelper();

    /**
     * Opens the file as it is: creating, upgrading or downgrading changes no tables, because the
     * file's schema belongs to whoever wrote it.
     */
    protected static class FileOpenHelper extends SQLiteOpenHelper {

        FileOpenHelper(Context context, String location, int version, DatabaseErrorHandler errorHandler) {
            // The null argument selects the default cursor factory, and SQLiteOpenHelper accepts a
            // null errorHandler as meaning its default handler.
            super(context, location, null, version, errorHandler);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        /**
         * Left empty so that a stored version higher than the requested one opens normally instead
         * of hitting SQLiteOpenHelper's default onDowngrade, which throws.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}

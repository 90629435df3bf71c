/*
 * Runs a raw SQL query against the database behind a guide DaoSession to fetch the guide's product
 * identifier.
 */
package com.sydato.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import org.greenrobot.greendao.a.a_2;

/**
 * Reads a guide's own row in its guide database.
 */
public class GuidePersistence {
    private final a_2 database;

    public GuidePersistence(com.sydato.persistence.guide.DaoSession daoSession) {
        this.database = daoSession.getDatabase();
    }

    /**
     * The product identifier stored for the guide, or null when the row or column is missing.
     */
    public String getProductIdentifier(long guideId) {
        Cursor cursor = null;
        try {
            // The id is bound as a parameter in string form rather than spliced into the SQL.
            cursor = database.rawQuery("select productIdentifier from guidebook_guide where id = ?",
                    new String[]{String.valueOf(guideId)});
            // Only the first row is read; no row gives null.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (SQLiteException e) {
            // A missing guidebook_guide table or productIdentifier column raises SQLiteException,
            // which is logged here and turned into null.
            e.printStackTrace();
            return null;
        } finally {
            // The cursor is closed on every path, including the returns inside try and catch.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}

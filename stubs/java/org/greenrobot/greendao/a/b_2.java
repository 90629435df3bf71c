/* Stand-in under the shortened name org.greenrobot.greendao.a.b_2: the served greenDAO DatabaseOpenHelper, handing out a.a_2 databases. */
package org.greenrobot.greendao.a;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

/**
 * Open helper whose create, upgrade and open callbacks receive an a.a_2. Subclasses override the
 * a_2 overloads.
 */
public abstract class b_2 extends DatabaseOpenHelper {

    public b_2(Context context, String name, int version) {
        super(context, name, version);
    }

    public b_2(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    protected Database wrap(SQLiteDatabase database) {
        return new f(database);
    }

    @Override
    public a_2 getWritableDb() {
        return (a_2) super.getWritableDb();
    }

    @Override
    public a_2 getReadableDb() {
        return (a_2) super.getReadableDb();
    }

    /**
     * Unlike greenDAO, where onCreate, onUpgrade and onOpen taking a Database are the hooks to
     * override, these are final here, so subclasses override the a_2 overloads below.
     */
    @Override
    public final void onCreate(Database db) {
        onCreate(asShortened(db));
    }

    @Override
    public final void onUpgrade(Database db, int oldVersion, int newVersion) {
        onUpgrade(asShortened(db), oldVersion, newVersion);
    }

    @Override
    public final void onOpen(Database db) {
        onOpen(asShortened(db));
    }

    public void onCreate(a_2 db) {
    }

    public void onUpgrade(a_2 db, int oldVersion, int newVersion) {
    }

    public void onOpen(a_2 db) {
    }

    private static a_2 asShortened(Database db) {
        if (db instanceof a_2) {
            return (a_2) db;
        }
        // The cast throws ClassCastException when the raw database is not a platform
        // SQLiteDatabase.
        return new f((SQLiteDatabase) db.getRawDatabase());
    }
}

/* Stand-in under the shortened name org.greenrobot.greendao.a.f: the served greenDAO StandardDatabase (a Database over the platform SQLiteDatabase). */
package org.greenrobot.greendao.a;

import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.StandardDatabase;

/**
 * Wraps a platform SQLiteDatabase; the served StandardDatabase does the work.
 */
public class f extends StandardDatabase implements a_2 {

    public f(SQLiteDatabase database) {
        super(database);
    }

    @Override
    public void a(String sql) {
        execSQL(sql);
    }

    @Override
    public c_2 compileStatement(String sql) {
        return new g(getSQLiteDatabase().compileStatement(sql));
    }

    /** The wrapped platform database (getSQLiteDatabase). */
    public SQLiteDatabase f() {
        return getSQLiteDatabase();
    }
}

/* Stand-in in org.greenrobot.greendao.a for the served greenDAO StandardDatabaseStatement, adding the shortened binders of a.c_2. */
package org.greenrobot.greendao.a;

import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.StandardDatabaseStatement;

/**
 * A statement over the platform SQLiteStatement; the served class does the work.
 */
public class g extends StandardDatabaseStatement implements c_2 {

    public g(SQLiteStatement statement) {
        super(statement);
    }

    @Override
    public void d() {
        clearBindings();
    }

    @Override
    public void a(int index) {
        bindNull(index);
    }

    @Override
    public void a(int index, long value) {
        bindLong(index, value);
    }

    @Override
    public void a(int index, double value) {
        bindDouble(index, value);
    }

    @Override
    public void a(int index, String value) {
        bindString(index, value);
    }

    @Override
    public void a(int index, byte[] value) {
        bindBlob(index, value);
    }
}

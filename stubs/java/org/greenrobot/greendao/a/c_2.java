/* Stand-in under the shortened name org.greenrobot.greendao.a.c_2: the served greenDAO DatabaseStatement, with the shortened binders used by the DAOs. */
package org.greenrobot.greendao.a;

import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * A compiled statement. Bind indexes are 1-based, as in SQLite.
 */
public interface c_2 extends DatabaseStatement {

    /** Clears all bindings (clearBindings). */
    void d();

    /** Binds NULL (bindNull). */
    void a(int index);

    /** Binds an integer value (bindLong). */
    void a(int index, long value);

    /** Binds a floating point value (bindDouble). */
    void a(int index, double value);

    /** Binds text (bindString). */
    void a(int index, String value);

    /** Binds a blob (bindBlob). */
    void a(int index, byte[] value);
}

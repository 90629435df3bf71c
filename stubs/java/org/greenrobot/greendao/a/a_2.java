/* Stand-in under the shortened name org.greenrobot.greendao.a.a_2: the served greenDAO Database interface, with the shortened execSQL. */
package org.greenrobot.greendao.a;

import org.greenrobot.greendao.database.Database;

/**
 * A database handle as the DAOs and the open helper see it. It is a served
 * {@link Database}, so it can be handed to code that expects the served type.
 */
public interface a_2 extends Database {

    /** Runs one SQL statement that returns no rows (execSQL). */
    void a(String sql);

    /** Compiles a statement whose binders carry the shortened names. */
    @Override
    c_2 compileStatement(String sql);
}

/* Stand-in under the shortened name org.greenrobot.greendao.c.a_2: the served greenDAO DaoConfig (final there, so held and handed on). */
package org.greenrobot.greendao.c;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.b.d;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Per-DAO configuration: table name, columns and properties read from the DAO class, the
 * prepared statements and the identity scope. The served DaoConfig does the work.
 */
public class a_2 {

    private final DaoConfig config;

    public a_2(Database db, Class<? extends AbstractDao<?, ?>> daoClass) {
        this(new DaoConfig(db, daoClass));
    }

    private a_2(DaoConfig config) {
        this.config = config;
    }

    /** A copy sharing the column data but with its own identity scope (clone). */
    public a_2 a() {
        return new a_2(new DaoConfig(config));
    }

    /** Sets up the identity scope for the given type (initIdentityScope). */
    public void a(d type) {
        config.initIdentityScope(type.a());
    }

    /** Empties the identity scope, if there is one (clearIdentityScope). */
    public void c() {
        config.clearIdentityScope();
    }

    /** The served configuration that the DAO base is built on. */
    public DaoConfig getDaoConfig() {
        return config;
    }
}

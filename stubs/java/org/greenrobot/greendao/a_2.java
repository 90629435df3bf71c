/* Stand-in under the shortened name org.greenrobot.greendao.a_2: the served greenDAO AbstractDao, taking the shortened config, statement and session types. */
package org.greenrobot.greendao;

import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.a.c_2;
import org.greenrobot.greendao.d.i;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * Base of the generated DAOs. Inserting, updating, deleting, loading, counting, raw queries and
 * the identity scope are those of the served AbstractDao; this class only turns the served
 * statement into the shortened one for {@link #bindValues(c_2, Object)} and hands out the
 * shortened query builder and database.
 */
public abstract class a_2<T, K> extends AbstractDao<T, K> {

    public a_2(org.greenrobot.greendao.c.a_2 config) {
        super(config.getDaoConfig());
    }

    public a_2(org.greenrobot.greendao.c.a_2 config, org.greenrobot.greendao.c_2 daoSession) {
        super(config.getDaoConfig(), daoSession);
    }

    /** Binds the entity's columns to an insert or update statement, 1-based in column order. */
    protected abstract void bindValues(c_2 stmt, T entity);

    /**
     * Unlike greenDAO, where this overload is the DAO's own binding and works on any
     * DatabaseStatement, here a statement that is neither c_2 nor over an SQLiteStatement throws
     * DaoException.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, T entity) {
        if (stmt instanceof c_2) {
            bindValues((c_2) stmt, entity);
        } else if (stmt.getRawStatement() instanceof SQLiteStatement) {
            bindValues((SQLiteStatement) stmt.getRawStatement(), entity);
        } else {
            throw new DaoException("Unsupported statement type: " + stmt.getClass().getName());
        }
    }

    @Override
    public org.greenrobot.greendao.a.a_2 getDatabase() {
        return (org.greenrobot.greendao.a.a_2) super.getDatabase();
    }

    @Override
    public org.greenrobot.greendao.c_2 getSession() {
        return (org.greenrobot.greendao.c_2) super.getSession();
    }

    @Override
    public i<T> queryBuilder() {
        return new i<T>(this);
    }
}

/* Stand-in under the shortened name org.greenrobot.greendao.b_2: greenDAO's AbstractDaoMaster over the shortened database, config and session types. */
package org.greenrobot.greendao;

import org.greenrobot.greendao.b.d;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

import java.util.HashMap;
import java.util.Map;

/**
 * Knows the schema version and one configuration per registered DAO class; sessions are built
 * from those configurations by the generated subclass.
 */
public abstract class b_2 {

    protected final org.greenrobot.greendao.a.a_2 db;
    protected final int schemaVersion;
    protected final Map<Class<? extends a_2<?, ?>>, org.greenrobot.greendao.c.a_2> daoConfigMap;

    public b_2(org.greenrobot.greendao.a.a_2 db, int schemaVersion) {
        this.db = db;
        this.schemaVersion = schemaVersion;
        this.daoConfigMap = new HashMap<Class<? extends a_2<?, ?>>, org.greenrobot.greendao.c.a_2>();
    }

    /** Reads the table layout of the DAO class and keeps its configuration. */
    protected void registerDaoClass(Class<? extends a_2<?, ?>> daoClass) {
        daoConfigMap.put(daoClass, new org.greenrobot.greendao.c.a_2(db, daoClass));
    }

    public int getSchemaVersion() {
        return schemaVersion;
    }

    public org.greenrobot.greendao.a.a_2 getDatabase() {
        return db;
    }

    public abstract c_2 newSession();

    public abstract c_2 newSession(d type);

    /** Same as {@link #newSession(d)} for the served scope type; returns the subclass's session. */
    @SuppressWarnings("unchecked")
    public <S extends c_2> S newSession(IdentityScopeType type) {
        // greenDAO declares this overload abstract; here it forwards to newSession(d), and the
        // cast to S is unchecked, so a wrong S fails at the caller, not here.
        return (S) newSession(d.a(type));
    }
}

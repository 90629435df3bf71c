/* Stand-in under the shortened name org.greenrobot.greendao.c_2: the served greenDAO AbstractDaoSession, over the shortened database type. */
package org.greenrobot.greendao;

/**
 * Holds the DAOs of one session; registration, entity-class lookups and transactions are those
 * of the served AbstractDaoSession.
 */
public class c_2 extends AbstractDaoSession {

    public c_2(org.greenrobot.greendao.a.a_2 db) {
        super(db);
    }

    @Override
    public org.greenrobot.greendao.a.a_2 getDatabase() {
        return (org.greenrobot.greendao.a.a_2) super.getDatabase();
    }
}

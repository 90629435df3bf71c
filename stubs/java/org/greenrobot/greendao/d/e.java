/* Stand-in in org.greenrobot.greendao.d for the served greenDAO Join, with the shortened where. */
package org.greenrobot.greendao.d;

import org.greenrobot.greendao.query.Join;

/**
 * A join made by {@link i#a(Class, org.greenrobot.greendao.f)}; conditions added here apply to
 * the joined table.
 */
public class e<SRC, DST> {

    private final Join<SRC, DST> join;

    public e(Join<SRC, DST> join) {
        this.join = join;
    }

    /** Adds conditions on the joined table, all of which must hold (where). */
    public e<SRC, DST> a(k condition, k... more) {
        join.where(condition, more);
        return this;
    }

    /** The served join. */
    public Join<SRC, DST> getJoin() {
        return join;
    }
}

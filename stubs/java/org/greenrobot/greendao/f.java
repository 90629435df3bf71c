/* Stand-in under the shortened name org.greenrobot.greendao.f: the served greenDAO Property, with the shortened condition builders. */
package org.greenrobot.greendao;

import org.greenrobot.greendao.d.k;

import java.util.Collection;

/**
 * One column of an entity. The shortened builders return conditions made by the served
 * Property (values are bound as SQL parameters).
 */
public class f extends Property {

    public f(int ordinal, Class<?> type, String name, boolean primaryKey, String columnName) {
        super(ordinal, type, name, primaryKey, columnName);
    }

    /** column = value (eq). */
    public k a(Object value) {
        return new k(eq(value));
    }

    /** column <> value (notEq). */
    public k b(Object value) {
        return new k(notEq(value));
    }

    /** column LIKE pattern (like). */
    public k a(String pattern) {
        return new k(like(pattern));
    }

    /** column IN (values) (in). */
    public k a(Collection<?> values) {
        return new k(in(values));
    }

    /** column > value (gt). */
    public k c(Object value) {
        return new k(gt(value));
    }

    /** column < value (lt). */
    public k d(Object value) {
        return new k(lt(value));
    }

    /** column >= value (ge). */
    public k e(Object value) {
        return new k(ge(value));
    }

    /** column <= value (le). */
    public k f(Object value) {
        return new k(le(value));
    }

    /** column IS NULL (isNull). */
    public k a() {
        return new k(isNull());
    }

    /** column IS NOT NULL (isNotNull). */
    public k b() {
        return new k(isNotNull());
    }
}

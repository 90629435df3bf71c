/* Stand-in under the shortened name org.greenrobot.greendao.d.i: the served greenDAO QueryBuilder, with the shortened builder methods. */
package org.greenrobot.greendao.d;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.f;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/**
 * Builds and runs a SELECT over one DAO's table. The served QueryBuilder writes the SQL and
 * binds the values as parameters; the full-named methods (where, list, unique, count ...) are
 * its own.
 */
public class i<T> extends QueryBuilder<T> {

    public i(AbstractDao<T, ?> dao) {
        super(dao);
    }

    /** Adds conditions that must all hold (where). */
    public i<T> a(k condition, k... more) {
        where(condition, more);
        return this;
    }

    /** Joins conditions with OR, for use in {@link #a(k, k...)} (or). */
    public k a(k first, k second, k[] more) {
        // greenDAO's or takes its third argument as varargs; here it is a plain array, so callers
        // must pass one, empty when combining just two conditions.
        return new k(or(first, second, more));
    }

    /** Joins conditions with AND, for use in {@link #a(k, k...)} (and). */
    public k b(k first, k second, k... more) {
        return new k(and(first, second, more));
    }

    /** Sorts ascending by the given properties (orderAsc). */
    public i<T> a(f... properties) {
        orderAsc(properties);
        return this;
    }

    /** Sorts descending by the given properties (orderDesc). */
    public i<T> b(f... properties) {
        orderDesc(properties);
        return this;
    }

    /** Returns at most this many rows (limit). */
    public i<T> a(int limit) {
        limit(limit);
        return this;
    }

    /** Skips this many rows; needs a limit (offset). */
    public i<T> b(int offset) {
        offset(offset);
        return this;
    }

    /** Returns each row only once (distinct). */
    public i<T> a() {
        distinct();
        return this;
    }

    /**
     * Joins the table of the given entity on its property equal to this table's primary key
     * (join).
     */
    public <J> e<T, J> a(Class<J> destinationEntityClass, f destinationProperty) {
        return new e<T, J>(join(destinationEntityClass, destinationProperty));
    }

    /** Runs the query and returns all rows (list). */
    public List<T> d() {
        return list();
    }

    /** Runs the query and returns the only row, or null; throws for several rows (unique). */
    public T f() {
        return unique();
    }

    /** Runs a count of the matching rows (count). */
    public long g() {
        return count();
    }
}

/* Stand-in under the shortened name org.greenrobot.greendao.d.k: the served greenDAO WhereCondition, as a class handing on to a served condition. */
package org.greenrobot.greendao.d;

import org.greenrobot.greendao.query.WhereCondition;

import java.util.List;

/**
 * A condition of a WHERE clause. It is a served WhereCondition, so it can be used wherever the
 * served query builder takes one.
 */
public class k implements WhereCondition {

    private final WhereCondition condition;

    /**
     * greenDAO's where sees only this wrapper, so its check that a property condition belongs to
     * the queried entity does not run.
     */
    public k(WhereCondition condition) {
        if (condition == null) {
            throw new IllegalArgumentException("condition must not be null");
        }
        this.condition = condition;
    }

    @Override
    public void appendTo(StringBuilder builder, String tableAlias) {
        condition.appendTo(builder, tableAlias);
    }

    @Override
    public void appendValuesTo(List<Object> values) {
        condition.appendValuesTo(values);
    }

    /** A raw SQL condition, optionally with values for its ? placeholders (StringCondition). */
    public static class c_2 extends k {

        public c_2(String sql) {
            super(new WhereCondition.StringCondition(sql));
        }

        public c_2(String sql, Object... values) {
            super(new WhereCondition.StringCondition(sql, values));
        }
    }
}

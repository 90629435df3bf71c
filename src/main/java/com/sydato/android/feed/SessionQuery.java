/*
 * Holds a raw where-clause together with its paging values. forIds builds the clause from a list
 * of ids, and callers read it back through the getters. A negative value marks the offset or limit
 * as absent, so callers check hasOffset and hasLimit before using the numbers.
 */
package com.sydato.android.feed;

import java.util.List;

/**
 * The sessions a feed card lists: a raw where-clause over the guide's event table (alias T) plus
 * an optional offset and limit. A value below zero means no offset or no limit.
 */
public class SessionQuery {

    private final String fullQuery;
    private final int offset;
    private final int limit;

    public SessionQuery(String fullQuery, int offset, int limit) {
        this.fullQuery = fullQuery;
        this.offset = offset;
        this.limit = limit;
    }

    /**
     * Selects exactly the sessions with these ids, e.g. [3, 7] gives "T.\"id\" IN (3,7)". An empty
     * list selects nothing.
     */
    public static SessionQuery forIds(List<Integer> ids) {
        StringBuilder sb = new StringBuilder("T.\"id\" IN (");
        // Null entries are skipped, so [3, null, 7] gives the same clause as [3, 7]. first stays
        // true until an id is appended, which is how a null list or an all-null list reaches the
        // no-match branch.
        boolean first = true;
        if (ids != null) {
            for (Integer id : ids) {
                if (id == null) {
                    continue;
                }
                if (!first) {
                    sb.append(",");
                }
                sb.append(id.intValue());
                first = false;
            }
        }
        if (first) {
            // No ids: a clause that matches no row
            return new SessionQuery("0", -1, -1);
        }
        sb.append(")");
        return new SessionQuery(sb.toString(), -1, -1);
    }

    public String getFullQuery() {
        return fullQuery;
    }

    public boolean hasOffset() {
        return offset >= 0;
    }

    public int getOffset() {
        return offset;
    }

    public boolean hasLimit() {
        return limit >= 0;
    }

    public int getLimit() {
        return limit;
    }
}

/* Stand-in for the messaging SDK's com.layer.sdk.query.Query: a typed filter and sort over the local store's objects. */
package com.layer.sdk.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Query<T extends Queryable> {

    private final Class<T> queryClass;
    private final Predicate predicate;
    private final List<SortDescriptor> sortDescriptors;

    private Query(Class<T> queryClass, Predicate predicate, List<SortDescriptor> sortDescriptors) {
        this.queryClass = queryClass;
        this.predicate = predicate;
        this.sortDescriptors = Collections.unmodifiableList(new ArrayList<>(sortDescriptors));
    }

    /**
     * Matching and sorting run here, in memory, over a collection the caller passes in; in the
     * Layer SDK a Query only describes the request, and the client runs it against its own local
     * store.
     */
    public static <T extends Queryable> Builder<T> builder(Class<T> queryClass) {
        return new Builder<>(queryClass);
    }

    public Class<T> getQueryClass() {
        return queryClass;
    }

    /**
     * Keeps the candidates that match the predicate and sorts them by the sort descriptors in
     * the order they were added.
     */
    public List<T> apply(Collection<T> candidates) {
        List<T> result = new ArrayList<>();
        for (T candidate : candidates) {
            if (predicate == null || predicate.evaluate(candidate)) {
                result.add(candidate);
            }
        }
        if (!sortDescriptors.isEmpty()) {
            Collections.sort(result, new Comparator<T>() {
                @Override
                public int compare(T a, T b) {
                    for (SortDescriptor descriptor : sortDescriptors) {
                        int c = descriptor.comparator().compare(a, b);
                        if (c != 0) return c;
                    }
                    return 0;
                }
            });
        }
        return result;
    }

    public static class Builder<T extends Queryable> {
        private final Class<T> queryClass;
        private Predicate predicate;
        private final List<SortDescriptor> sortDescriptors = new ArrayList<>();

        private Builder(Class<T> queryClass) {
            if (queryClass == null) throw new IllegalArgumentException("queryClass is null");
            this.queryClass = queryClass;
        }

        public Builder<T> predicate(Predicate predicate) {
            this.predicate = predicate;
            return this;
        }

        public Builder<T> sortDescriptor(SortDescriptor sortDescriptor) {
            sortDescriptors.add(sortDescriptor);
            return this;
        }

        public Query<T> build() {
            return new Query<>(queryClass, predicate, sortDescriptors);
        }
    }
}

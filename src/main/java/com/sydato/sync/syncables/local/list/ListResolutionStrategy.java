/*
 * Turns the pairs from ListConflictGenerator into the list to store, with one resolver call per
 * pair.
 */
package com.sydato.sync.syncables.local.list;

import android.util.Pair;

import com.sydato.sync.syncables.local.ResolutionStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * Resolves each stored/incoming pair with the pair resolver, keeping the winners in order.
 */
public class ListResolutionStrategy<T> implements ResolutionStrategy<List<Pair<T, T>>, List<T>> {

    private final PairResolver<T> pairResolver;

    public ListResolutionStrategy(PairResolver<T> pairResolver) {
        this.pairResolver = pairResolver;
    }

    @Override
    public List<T> resolve(List<Pair<T, T>> conflicts) {
        List<T> resolved = new ArrayList<>();
        // conflicts must not be null; ListConflictGenerator always returns a list.
        for (Pair<T, T> pair : conflicts) {
            T winner = pairResolver.resolve(pair.first, pair.second);
            // A null winner drops that item, so the result can be shorter: three pairs with one
            // null winner give two items.
            if (winner != null) {
                resolved.add(winner);
            }
        }
        return resolved;
    }
}

/*
 * Builds the conflict list for list data by looking up the stored match of each incoming item, one
 * lookup per item, keeping the incoming order.
 */
package com.sydato.sync.syncables.local.list;

import android.util.Pair;

import com.sydato.sync.syncables.local.ConflictGenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * Pairs each incoming item with its stored counterpart (first: stored, possibly null; second:
 * incoming). A null list gives no pairs.
 */
public class ListConflictGenerator<T> implements ConflictGenerator<List<T>, List<Pair<T, T>>> {

    private final ItemMatcher<T> itemMatcher;

    public ListConflictGenerator(ItemMatcher<T> itemMatcher) {
        this.itemMatcher = itemMatcher;
    }

    @Override
    public List<Pair<T, T>> generateConflicts(List<T> updates) {
        List<Pair<T, T>> pairs = new ArrayList<>();
        if (updates != null) {
            for (T remote : updates) {
                // Null entries are dropped, so the matcher never sees null; for example, [a, null,
                // b] gives two pairs.
                if (remote != null) {
                    pairs.add(new Pair<>(itemMatcher.findMatch(remote), remote));
                }
            }
        }
        return pairs;
    }
}

/*
 * Stores, per key, the items a source Observable emitted, so they can be replayed later as a new
 * Observable. writeData subscribes to the source at once and puts the collected list into the map
 * only when the source completes. readData replays a stored list, or returns an empty Observable
 * when the key has none.
 */
package com.sydato.repository;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InMemoryCache<KEY, DATA> extends Persister<KEY, DATA> {

    /**
     * Maps each key to its items. An entry exists only after its source completed, so containsKey
     * is false for that key while a new write is in flight.
     */
    private Map<KEY, List<DATA>> cache = new HashMap<>();

    @Override
    public void writeData(final KEY key, Observable<DATA> observable) {
        if (cache == null) {
            cache = new HashMap<>();
        }

        // clear cached
        cache.remove(key);

        // save all loaded
        observable.subscribe(new Observer<DATA>() {

            // save into a list
            List<DATA> list = new ArrayList<>();

            @Override
            public void onSubscribe(Disposable disposable) {
                // clear cached
                InMemoryCache.this.cache.remove(key);
            }

            @Override
            public void onNext(DATA data) {
                // Items are buffered per subscription in arrival order and reach the map only in
                // onComplete. A source that errors therefore leaves the key absent.
                list.add(data);
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onComplete() {
                // save in cache
                InMemoryCache.this.cache.put(key, list);
            }
        });
    }

    @Override
    public boolean containsKey(KEY key) {
        return cache.containsKey(key);
    }

    @Override
    public Observable<DATA> readData(KEY key) {
        if (cache == null) {
            cache = new HashMap<>();
        }

        if (cache.get(key) == null) {
            return Observable.empty();
        }
        return Observable.fromIterable(cache.get(key));
    }
}

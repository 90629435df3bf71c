/*
 * Contract for loading the value for one key as an Observable of data items.
 */
package com.sydato.repository;

import io.reactivex.Observable;

public interface Fetcher<KEY, DATA> {
    Observable<DATA> get(KEY key);
}

/*
 * Network fetcher for the home feed repository. It asks HomeFeedApi for the feed of the key's
 * space and turns the returned list into a stream of single items with null entries removed.
 */
package com.sydato.android.home.feed;

import com.sydato.android.home.feed.model.HomeFeedItem;
import com.sydato.repository.Fetcher;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.Iterator;
import java.util.List;

public class HomeFeedFetcher implements Fetcher<HomeKey, HomeFeedItem> {

    private HomeFeedApi api;

    public HomeFeedFetcher(HomeFeedApi api) {
        this.api = api;
    }

    @Override
    public Observable<HomeFeedItem> get(HomeKey key) {
        return api.getFeedRx(key.getSpaceUid())
                .flatMap(new Function<List<HomeFeedItem>, ObservableSource<HomeFeedItem>>() {
                    @Override
                    public ObservableSource<HomeFeedItem> apply(List<HomeFeedItem> items) throws Exception {
                        // A null body gives an empty stream instead of an error.
                        if (items == null) {
                            return Observable.empty();
                        }

                        // Drop null entries before emitting
                        Iterator<HomeFeedItem> iterator = items.iterator();
                        while (iterator.hasNext()) {
                            HomeFeedItem item = iterator.next();
                            if (item == null) {
                                // Removing through the iterator avoids
                                // ConcurrentModificationException. It changes the list in place,
                                // so the list must support removal.
                                iterator.remove();
                            }
                        }

                        return Observable.fromIterable(items);
                    }
                });
    }

}

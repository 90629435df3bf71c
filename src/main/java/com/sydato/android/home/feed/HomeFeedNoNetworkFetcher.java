/*
 * Offline fetcher that serves a fixed feed bundled as an app asset. The JSON is read and parsed
 * once, in the constructor, with the shared Gson instance. Every later get returns those same
 * items.
 */
package com.sydato.android.home.feed;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.sydato.android.home.feed.model.HomeFeedItem;
import com.sydato.repository.Fetcher;
import com.sydato.rest.rest.RetrofitProvider;

import io.reactivex.Observable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class HomeFeedNoNetworkFetcher implements Fetcher<HomeKey, HomeFeedItem> {

    private List<HomeFeedItem> items;

    public HomeFeedNoNetworkFetcher(Context context) {
        try {
            InputStream input = context.getAssets().open("home_feed_no_connection.json");
            BufferedReader reader = new BufferedReader(new InputStreamReader(input));
            items = RetrofitProvider.getGson().fromJson(reader, new TypeToken<List<HomeFeedItem>>(){}.getType());

        } catch (IOException e) {
            // A missing or unreadable asset makes construction fail with an unchecked exception.
            throw new RuntimeException(e);
        }
    }

    @Override
    public Observable<HomeFeedItem> get(HomeKey key) {
        // The key is ignored, so every space gets the same offline cards.
        return Observable.fromIterable(items);
    }
}

package com.sydato.android.home.feed;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.sydato.android.R;
import com.sydato.android.home.feed.model.HomeFeedItem;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.repository.InMemoryCache;
import com.sydato.repository.MemoryPolicy;
import com.sydato.repository.Repository;
import com.sydato.rest.rest.RetrofitProvider;

import io.reactivex.schedulers.Schedulers;

/**
 * Holds the single repository for home feed items. Instances only load the API and app uid; the
 * static repository does not depend on them.
 */
public class HomeFeedManager {

    private final String APP_UID;

    private final Context context;
    private final HomeFeedApi api;
    private static Repository<HomeKey, HomeFeedItem> repository;
    private static Context repositoryApp;

    public HomeFeedManager(Context context) {
        this.context = context;
        this.APP_UID = context.getResources().getString(R.string.app_uid);

        api = RetrofitProvider.newBuilderApi(HomeFeedApi.class);
    }

    public static Repository<HomeKey, HomeFeedItem> getRepository(Context context) {
        // Built lazily and not synchronized; the context from the first call is the one the
        // no-network fetcher keeps.
        // Built again for another Application: a host that creates the Application again in one
        // process (Robolectric, per test) must not see the previous one's cached feed.
        if (repository == null || repositoryApp != context.getApplicationContext()) {
            repositoryApp = context.getApplicationContext();
            // Network fetch with an asset-based fallback, a permanent in-memory cache, work on a
            // background scheduler and results delivered on the scheduler passed to observeOn.
            repository = (new Repository.Builder<HomeKey, HomeFeedItem>())
                    .networkFetcher(new HomeFeedFetcher(RetrofitProvider.newBuilderApi(HomeFeedApi.class))) // Network
                    .noNetworkFetcher(new HomeFeedNoNetworkFetcher(context)) // No network
                    .persistWith(new InMemoryCache<HomeKey, HomeFeedItem>())
                    .cachePolicy(new MemoryPolicy.Permanent()) // In-Memory
                    .observeOn(io.reactivex.a.b.a_2.a()) // Observe on
                    .cacheOn(Schedulers.io()) // Cache on
                    .executeOn(Schedulers.io()) // Fetch on
                    .exceptionHandler(
                            e -> {
                                    // Login and session state are recorded before the exception is
                                    // logged, so each report carries both flags.
                                    Crashlytics.setBool("USER_LOGGED_IN", GlobalsUtil.CURRENT_USER != null);
                                    Crashlytics.setBool("USER_HAS_TOKEN", SessionState.getInstance().hasData());

                                    Crashlytics.logException(e);

                                })
                    .build();
        }

        return repository;
    }

}

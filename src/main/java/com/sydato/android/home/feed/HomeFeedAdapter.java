/*
 * Drives the home screen's card list. The constructor maps each feed item class to a card view and
 * layout. refresh pulls one space's items from the shared repository, drops cards the user or the
 * build should not see, and swaps the list in one step. A sticky started event is posted before
 * loading, and a completion event after it on success and on error alike, so the two bracket the
 * work. The two comparison methods decide how a diff treats old and new cards of the same type.
 */
package com.sydato.android.home.feed;

import android.content.Context;

import com.sydato.android.R;
import com.sydato.android.home.event.HomeLoadingCompleteEvent;
import com.sydato.android.home.event.HomeLoadingStartedEvent;
import com.sydato.android.home.feed.model.CategoriesItem;
import com.sydato.android.home.feed.model.FeaturedGuideItem;
import com.sydato.android.home.feed.model.FooterItem;
import com.sydato.android.home.feed.model.GuidesItem;
import com.sydato.android.home.feed.model.HappeningNowGuidesItem;
import com.sydato.android.home.feed.model.HomeFeedItem;
import com.sydato.android.home.feed.model.InviteOnlyGuidesItem;
import com.sydato.android.home.feed.model.LoginItem;
import com.sydato.android.home.feed.model.MyGuidesItem;
import com.sydato.android.home.feed.model.NoConnectionItem;
import com.sydato.android.home.feed.model.PassphraseItem;
import com.sydato.android.home.feed.model.PublicGuidesItem;
import com.sydato.android.home.feed.model.UpcomingGuidesItem;
import com.sydato.android.home.feed.view.CategoriesCard;
import com.sydato.android.home.feed.view.FeaturedGuideCard;
import com.sydato.android.home.feed.view.FooterItemView;
import com.sydato.android.home.feed.view.HappeningNowGuidesCard;
import com.sydato.android.home.feed.view.InviteOnlyGuidesCard;
import com.sydato.android.home.feed.view.LoginCard;
import com.sydato.android.home.feed.view.MyGuidesMovedCard;
import com.sydato.android.home.feed.view.NoConnectionCard;
import com.sydato.android.home.feed.view.PassphraseCard;
import com.sydato.android.home.feed.view.PublicGuidesCard;
import com.sydato.android.home.feed.view.UpcomingGuidesCard;
import com.sydato.android.home.util.HomePreferencesUtil;
import com.sydato.bindableadapter.BindableAdapter;
import com.sydato.bindableadapter.Delegate;
import com.sydato.bindableadapter.DelegateAdapter;
import com.sydato.module_common.Build;
import com.sydato.persistence.Space;
import com.sydato.repository.Repository;

import io.reactivex.Observable;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;

import java.util.List;

public class HomeFeedAdapter extends DelegateAdapter<HomeFeedItem> implements BindableAdapter.DiffDelegate<HomeFeedItem> {

    private final Context context;
    /**
     * Built from the space given to the constructor. Every refresh queries the repository with
     * this one key, so an adapter only ever shows one space's feed.
     */
    private final HomeKey homeKey;
    /**
     * Comes from HomeFeedManager, which keeps one static repository per Application. Adapters for
     * different spaces therefore share it and its in-memory cache, told apart by HomeKey.
     */
    private final Repository<HomeKey, HomeFeedItem> repository;

    public HomeFeedAdapter(Context context, Space space) {
        this.context = context;
        this.homeKey = new HomeKey(space);

        // Each delegate pairs a feed item class with the card class and layout used to show it.
        registerDelegate(new Delegate<>(MyGuidesItem.class, MyGuidesMovedCard.class, R.layout.home_feed_my_guides_moved));
        registerDelegate(new Delegate<>(PublicGuidesItem.class, PublicGuidesCard.class, R.layout.home_feed_public_guides));
        registerDelegate(new Delegate<>(NoConnectionItem.class, NoConnectionCard.class, R.layout.home_feed_no_connection));
        registerDelegate(new Delegate<>(FooterItem.class, FooterItemView.class, R.layout.home_feed_footer));
        registerDelegate(new Delegate<>(UpcomingGuidesItem.class, UpcomingGuidesCard.class, R.layout.home_feed_upcoming_guides));
        registerDelegate(new Delegate<>(PassphraseItem.class, PassphraseCard.class, R.layout.home_feed_passphrase));
        registerDelegate(new Delegate<>(InviteOnlyGuidesItem.class, InviteOnlyGuidesCard.class, R.layout.home_feed_invite_only_guides));
        registerDelegate(new Delegate<>(LoginItem.class, LoginCard.class, R.layout.home_feed_login));
        registerDelegate(new Delegate<>(FeaturedGuideItem.class, FeaturedGuideCard.class, R.layout.home_feed_featured_guide));
        registerDelegate(new Delegate<>(CategoriesItem.class, CategoriesCard.class, R.layout.home_feed_categories));
        registerDelegate(new Delegate<>(HappeningNowGuidesItem.class, HappeningNowGuidesCard.class, R.layout.home_feed_happening_now_guides));
        
        // Makes areItemsTheSame and areContentsTheSame below the comparisons used when the list is
        // diffed.
        setDiffDelegate(this);
        repository = HomeFeedManager.getRepository(context);
    }

    /**
     * isShowLoadingCard is only passed on inside the started event, and isForceRefresh chooses
     * repository.fetch over repository.get.
     */
    public void refresh(boolean isShowLoadingCard, boolean isForceRefresh) {
        new HomeLoadingStartedEvent(isShowLoadingCard).postSticky();

        Observable<HomeFeedItem> items;

        if (isForceRefresh) {
            items = repository.fetch(homeKey);
        } else {
            items = repository.get(homeKey);
        }

        items.filter(new Predicate<HomeFeedItem>() {
                    @Override
                    public boolean test(HomeFeedItem info) throws Exception {
                        // Passphrase cards from the feed are kept only while the stored preference
                        // asks for them. The check runs per item on every refresh, so a changed
                        // preference takes effect at the next refresh.
                        if (info instanceof PassphraseItem) {
                            boolean shouldShow = HomePreferencesUtil.shouldShowPassphraseCard(context);

                            return shouldShow;
                        }
                        return true;
                    }
                })
                .filter(new Predicate<HomeFeedItem>() {
                    @Override
                    public boolean test(HomeFeedItem info) throws Exception {
                        // Login cards are dropped whenever the build has login turned off,
                        // whatever the feed contained.
                        if (info instanceof LoginItem) {
                            boolean shouldShow = Build.isLoginEnabled(context);

                            return shouldShow;
                        }
                        return true;
                    }
                })
                .toList()
                .subscribe(new SingleObserver<List<HomeFeedItem>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(List<HomeFeedItem> items) {
                        // toList waits for the whole stream to finish, so the list is replaced in
                        // one step. An empty feed still arrives here, as an empty list.
                        setItems(items);

                        // Added after setItems so the footer always sits last. It is appended here
                        // rather than coming from the repository, so the filters above never see
                        // it.
                        addItem(new FooterItem());

                        // Posted only once the new list and footer are in place.
                        new HomeLoadingCompleteEvent().post();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Completion is posted on failure too, so listeners waiting for the end of
                        // loading are told even when the load fails.
                        new HomeLoadingCompleteEvent().post();
                    }
                });

    }

    /**
     * Cards of different types never match. For GuidesItem and CategoriesItem, equals decides. Any
     * other card matches any card of the same type, so an old LoginItem and a new LoginItem count
     * as the same item. Only oldItem is type-checked, and equals is called on it.
     */
    @Override
    public boolean areItemsTheSame(HomeFeedItem oldItem, HomeFeedItem newItem) {
        if (oldItem.getCardType().equals(newItem.getCardType())) {
            if (oldItem instanceof GuidesItem || oldItem instanceof CategoriesItem) {
                return oldItem.equals(newItem);
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Same rule as areItemsTheSame. For cards other than GuidesItem and CategoriesItem, a matching
     * type also means matching content, so the diff never reports such a card as changed.
     */
    @Override
    public boolean areContentsTheSame(HomeFeedItem oldItem, HomeFeedItem newItem) {
        if (oldItem.getCardType().equals(newItem.getCardType())) {
            if (oldItem instanceof GuidesItem || oldItem instanceof CategoriesItem) {
                return oldItem.equals(newItem);
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

}

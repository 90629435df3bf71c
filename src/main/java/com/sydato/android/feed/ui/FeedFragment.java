/*
 * Abstract base fragment that shows a scrolling feed of cards with pull-to-refresh, a create-post
 * button and a one-entry copy dialog. Subclasses supply the REST client, the first load, refresh,
 * the cache used for loading and the reaction to local edits. Cards are read from a cache on a
 * background task, passed through AsyncFeedFilterTask and then handed to the adapter, after which
 * onFinishedSettingAllItems resets the loading UI. FeedEvents from EventBus update the adapter and
 * cache together. The host activity must implement ObservableActivity; onResume opens the cache
 * and registers for activity results, and onPause undoes both.
 */
package com.sydato.android.feed.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sydato.android.BuildConfig;
import com.sydato.android.R;
import com.sydato.android.app.fragment.ModuleFragment;
import com.sydato.android.cache.FeedCache;
import com.sydato.android.feed.AsyncFeedFilterTask;
import com.sydato.android.feed.CreatePostActivity;
import com.sydato.android.messaging.event.CurrentUserUpdatedEvent;
import com.sydato.android.messaging.event.FeedEvent;
import com.sydato.android.messaging.event.LikeSyncCompleted;
import com.sydato.android.messaging.event.LikeUpdatedEvent;
import com.sydato.android.messaging.event.OpenCreatePostEvent;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.registration.SignUpForkActivity;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.FeedUtil;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.PhotoUtil;
import com.sydato.android.util.ToastUtil;
import com.sydato.android.view.LinearLayoutManagerWithCustomScrollers;
import com.sydato.models.feed.card.FeedCard;
import com.sydato.models.feed.card.Post;
import com.sydato.models.feed.card.Posting;
import com.sydato.models.feed.card.Sponsor;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.ObservableActivity;
import com.sydato.ui.component.ComponentSpinner;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class FeedFragment extends ModuleFragment {

    /**
     * Compile-time switch; while it is false the Sponsor-only debug filter in filterFeedItems
     * never runs, even in debug builds.
     */
    protected static final boolean FILTER_FEED_ITEMS = false;
    protected static final String TAG = "FeedFragment";
    /**
     * One minute in milliseconds, 60000.
     */
    protected static final long UPDATE_INTERVAL_MS = TimeUnit.MINUTES.toMillis(1);

    /**
     * Sent to SignUpForkActivity; when a result with this code comes back as RESULT_OK,
     * onActivityResult opens the create-post screen.
     */
    public static final int LOGIN_REQUEST_CODE = 11;

    protected View contentView;
    protected SwipeRefreshLayout swipeContainer;
    protected RecyclerView recyclerView;
    protected FeedItemAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Set to true by loadCardsFromCache when a cached card is a Post; while user posting is
     * disabled, the create button stays visible only if this is true.
     */
    protected boolean hasUserPost = false;

    protected FloatingActionButton floatingActionButton;
    protected View loadingOverlay;
    protected ComponentSpinner copySpinner;
    /**
     * Card waiting to be copied; a COPY event sets it before opening the dialog and the spinner
     * listener clears it after copying.
     */
    protected FeedCard copyFeedCard;

    protected FeedCache feedCache;

    /**
     * Kept so that a newer cache load, or onPause, can cancel the running one.
     */
    protected AsyncTask<Void, Void, List<FeedCard>> asyncTaskFeedLoad;
    protected ObservableActivity observableActivity;

    protected AdapterView.OnItemSelectedListener copySpinnerLister = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // The spinner list built in onCreateView holds only the COPY entry, so this compares
            // the chosen text against that string before copying copyFeedCard.
            if (adapterView.getSelectedItem().equals(getActivity().getApplicationContext().getString(R.string.COPY))) {
                FeedUtil.copy(getActivity().getApplicationContext(), copyFeedCard);
                copyFeedCard = null;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is retained across configuration changes; views are rebuilt in
        // onCreateView for each new activity.
        setRetainInstance(true);
        // Runs once per fragment instance because the instance is retained, and before any view or
        // load exists.
        initializeRestClient();
    }

    // Needs to be overridden in sub-classes
    protected abstract void initializeRestClient();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // contentView is cleared in onDestroyView, so views are rebuilt with the current
        // activity context.
        if (contentView == null) {
            // Inflated unattached; the framework attaches the returned view to the container.
            contentView = inflater.inflate(R.layout.activity_feed, container, false);

            recyclerView = (RecyclerView) contentView.findViewById(R.id.feed_recycler_view);
            loadingOverlay = contentView.findViewById(R.id.loading_overlay_feed);
            floatingActionButton = (FloatingActionButton) contentView.findViewById(R.id.createPostFabButton);
            swipeContainer = (SwipeRefreshLayout) contentView.findViewById(R.id.swipeContainer);

            // The CREATED event handler casts the layout manager back to this class to call
            // snapToPosition.
            layoutManager = new LinearLayoutManagerWithCustomScrollers(getContext());
            recyclerView.setLayoutManager(layoutManager);
            adapter = createFeedItemAdapter();
            recyclerView.setAdapter(adapter);

            floatingActionButton.setOnClickListener((view -> openCreatePost()));
            swipeContainer.setOnRefreshListener(this::onPullToRefresh);

            List<String> selectionList = new ArrayList<>();
            selectionList.add(getContext().getString(R.string.COPY));
            // Dialog-mode spinner opened by performClick when a COPY event arrives.
            copySpinner = new ComponentSpinner(getContext(), ComponentSpinner.SpinnerMode.DIALOG, selectionList);
            copySpinner.setOnItemSelectedListener(copySpinnerLister, true);

            // The cache is built only when a guide with a non-empty product identifier exists;
            // otherwise feedCache is not assigned here and the cache steps in this class are
            // skipped while it is null.
            if (GlobalsUtil.GUIDE != null && !TextUtils.isEmpty(GlobalsUtil.GUIDE.getProductIdentifier())) {
                feedCache = new FeedCache(getContext(), GlobalsUtil.GUIDE.getProductIdentifier());
            }

            // Runs after views, adapter and cache exist, each time the view is rebuilt.
            getInitialItems();
        }

        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the next onCreateView inflates fresh views for the new activity.
        contentView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (feedCache != null) {
            // Paired with close in onPause.
            feedCache.open();
        }
        // Routes host activity results to onActivityObserverResult while resumed.
        observableActivity.activityObservable.register(activityObserver);
    }

    /**
     * Forwards every activity result to the subclass hook, then returns whatever the base Observer
     * returns.
     */
    protected final ActivityDelegate activityObserver = new ActivityDelegate.Observer() {

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
            onActivityObserverResult(requestCode, resultCode, intent);
            return super.onActivityResult(requestCode, resultCode, intent);
        }
    };

    // Needs to be overridden in sub-classes
    protected abstract void onActivityObserverResult(int requestCode, int resultCode, Intent intent);


    // Needs to be overridden in sub-classes
    protected abstract void getInitialItems();

    @Override
    public void onPause() {
        // Cancelling first means a cancelled AsyncTask skips onPostExecute, so the load does not
        // touch views after pause.
        cancelAsyncTaskFeedLoad();
        if (copySpinner != null) {
            copySpinner.dismiss();
        }
        if (feedCache != null) {
            feedCache.close();
        }
        observableActivity.activityObservable.unregister(activityObserver);
        super.onPause();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement ObservableActivity.
        observableActivity = (ObservableActivity) activity;
        // Enables the onEventMainThread handlers until onDetach.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread; every branch except COPY ends with handleLocalChange
     * so the subclass can react to the edit.
     */
    public void onEventMainThread(FeedEvent feedEvent) {
        switch (feedEvent.getEventType()) {
            case DELETED:
                adapter.removeItem(feedEvent.getFeedItem());

                if (feedCache != null) {
                    feedCache.delete(feedEvent.getFeedItem());
                }
                handleLocalChange();
                break;
            case CREATED:
                // After inserting, the list snaps to position 0 so the new card's area at the top
                // is in view.
                adapter.addItem(feedEvent.getFeedItem(), 1, 1);

                // Scroll to the top of the feed.
                ((LinearLayoutManagerWithCustomScrollers) recyclerView.getLayoutManager()).snapToPosition(0);

                if (feedCache != null) {
                    // Written to the cache so that a later load from the cache still includes the
                    // new card.
                    feedCache.write(feedEvent.getFeedItem());
                }
                handleLocalChange();
                break;
            case UPDATED_POST:
                Posting posting = null;
                if (feedEvent.getFeedItem() != null && feedEvent.getFeedItem() instanceof Posting) {
                    posting = (Posting) feedEvent.getFeedItem();

                    // A temporary post id below -1 marks a placeholder; for example, with -5 the
                    // id leaves the upload progress set, the old card is removed from the cache,
                    // and the adapter is later searched by -5 instead of the posting's real id.
                    // Null, -1 or higher skip this.
                    if (feedEvent.getTempPostId() != null && feedEvent.getTempPostId() < -1) {
                        PhotoUtil.removeIdFromPhotoPostUploadProgressSet(feedEvent.getTempPostId());
                        if (feedCache != null) {
                            feedCache.delete(feedEvent.getOldFeedItem());
                        }
                    }
                } else if (feedCache != null && (feedEvent.getPhoto() != null || feedEvent.getAlbumPhoto() != null)) {
                    FeedCard feedCard = feedCache.getPosting(feedEvent.getPhoto() != null ?
                            feedEvent.getPhoto().getId() : feedEvent.getAlbumPhoto().getId());
                    if (feedCard != null && feedCard instanceof Posting) {
                        posting = (Posting) feedCard;
                        // Like state and like count are copied onto the cached Post; the count is
                        // updated and written back through FeedUtil.updateFeedCache only when that
                        // Post has a photo.
                        posting.setLiked(feedEvent.isPhotoLiked());

                        if (posting instanceof Post) {
                            if (((Post) posting).getPhoto() != null) {
                                ((Post) posting).getPhoto().setLikeCount(feedEvent.getPhoto() != null ?
                                        feedEvent.getPhoto().getLikeCount() :
                                        feedEvent.getAlbumPhoto().getLikeCount().intValue());
                                FeedUtil.updateFeedCache(getContext(), posting);
                            }
                        }
                    }
                }
                if (posting != null) {
                    // Looks the row up by the temporary id when one below -1 is given, otherwise
                    // by the posting's own id.
                    int index = adapter.findPostItemIndex(feedEvent.getTempPostId() != null &&
                            feedEvent.getTempPostId() < -1 ? feedEvent.getTempPostId().intValue() :
                            posting.getId());

                    // -1 means the card is not in the adapter, so nothing is replaced.
                    if (index != -1) {
                        adapter.changeItem(posting, posting.getCardViewType(), index);
                    }
                }
                handleLocalChange();
                break;
            case COPY:
                if (feedEvent.getFeedItem() != null) {
                    copyFeedCard = feedEvent.getFeedItem();
                    // Opens the spinner dialog; the choice is handled by copySpinnerLister.
                    copySpinner.performClick();
                }
                break;
        }
    }

    // Needs to be overridden in sub-classes
    protected abstract void handleLocalChange();

    /**
     * Like sync, like updates and user changes can alter any visible card, so the whole list is
     * rebound.
     */
    public void onEventMainThread(LikeSyncCompleted likeSyncCompleted) {
        adapter.notifyDataSetChanged();
    }

    public void onEventMainThread(LikeUpdatedEvent likeUpdatedEvent) {
        adapter.notifyDataSetChanged();
    }

    public void onEventMainThread(CurrentUserUpdatedEvent event) {
        adapter.notifyDataSetChanged();
    }

    public void onEventMainThread(OpenCreatePostEvent event) {
        openCreatePost();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results act; a cancelled login does nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case LOGIN_REQUEST_CODE:
                    startCreatePostActivity();
                    break;
            }
        }
    }

    // Needs to be overridden in sub-classes
    protected abstract void onPullToRefresh();


    /**
     * Subclasses may override to supply another adapter; onCreateView calls it once per inflation.
     */
    protected FeedItemAdapter createFeedItemAdapter() {
        return new FeedItemAdapter<>(getContext(), getGuide());
    }

    /**
     * Filters out all items except Sponsor items from the list
     *
     * @param feedCards List of FeedCard items
     */
    protected void filterFeedItemsDebugMode(final List<? super FeedCard> feedCards) {
        // Remove everything that is not a Sponsor
        Iterator<? super FeedCard> iter = feedCards.iterator();
        // Removing through the iterator avoids ConcurrentModificationException; [Post, Sponsor,
        // Post] becomes [Sponsor].
        while (iter.hasNext()) {
            if (!(iter.next() instanceof Sponsor)) {
                iter.remove();
            }
        }
    }

    protected void filterFeedItems(final List<? super FeedCard> feedCards) {
        if (feedCards != null) {
            // Needs both a debug build and FILTER_FEED_ITEMS, so with the constant false it is
            // skipped.
            if (BuildConfig.BUILD_TYPE.equals("debug") && FILTER_FEED_ITEMS) {
                filterFeedItemsDebugMode(feedCards);
            }

            // With a guide id of zero or less the method returns without touching the adapter or
            // the loading UI.
            if (GlobalsUtil.GUIDE_ID <= 0) {
                return;
            }

            if (getContext() != null) {
                // Filtering runs in AsyncFeedFilterTask; its onPostExecute replaces all adapter
                // items on the main thread and then resets the loading UI. With no context nothing
                // is set.
                new AsyncFeedFilterTask(feedCards, getContext().getApplicationContext()) {

                    @Override
                    protected void onPostExecute(List<? super FeedCard> filteredfeedCards) {
                        adapter.setAllItems(filteredfeedCards);
                        onFinishedSettingAllItems();
                    }
                }.execute();
            }

        } else {
            // A null list still clears the adapter and hides the loading overlay.
            adapter.setAllItems(null);
            onFinishedSettingAllItems();
        }
    }

    /**
     * Overridable step between loading and display; by default it only filters.
     */
    protected void filterAndSetFeedItems(final List<? super FeedCard> feedCards) {
        filterFeedItems(feedCards);
    }

    protected void cacheFeedCards(final List<? super FeedCard> feedCards) {
        if (feedCards != null && feedCache != null) {
            // The new list is written only if deleteAll reports success, so fresh cards are never
            // added on top of stale ones.
            if (feedCache.deleteAll()) {
                feedCache.write(feedCards);
            }
        }
    }

    protected void openCreatePost() {
        // Checks run in order: posting disabled shows a toast, gated SSO or a logged-in user opens
        // the editor, anyone else gets the login prompt.
        if (FeedUtil.isUserPostingDisabled()) {
            ToastUtil.showToastBottom(getContext(), getString(R.string.DISABLE_USER_POSTING_MESSAGE));
        } else if (AccountUtil.isGatedSSOClient() || SessionState.getInstance().isUserLoggedIn()) {
            startCreatePostActivity();
        } else {
            // Open log in window
            new AlertDialog.Builder(getContext())
                    .setMessage(getContext().getResources().getString(R.string.LOGIN_TO_CREATE_POST))
                    .setPositiveButton(R.string.LOG_IN, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            // The login outcome returns through onActivityResult with
                            // LOGIN_REQUEST_CODE.
                            SignUpForkActivity.startForResult(FeedFragment.this, LOGIN_REQUEST_CODE, "activity_feed");
                        }
                    }).setNegativeButton(R.string.CANCEL, null).show();
        }
    }

    protected void startCreatePostActivity() {
        Intent intent = new Intent(getContext(), CreatePostActivity.class);
        // Started with startActivity and not for a result, so no result from the editor reaches
        // this fragment.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    /**
     * Hides the overlay, hides the create button only when posting is disabled and no user Post
     * was seen, and stops the refresh spinner.
     */
    protected void onFinishedSettingAllItems() {
        loadingOverlay.setVisibility(View.GONE);

        if (FeedUtil.isUserPostingDisabled() && !hasUserPost) {
            floatingActionButton.setVisibility(View.GONE);
        } else {
            floatingActionButton.setVisibility(View.VISIBLE);
        }
        swipeContainer.setRefreshing(false);
    }

    /**
     * Same UI reset as onFinishedSettingAllItems, plus a toast when a context exists.
     */
    protected void onApiCallFailure(String errorMessage) {
        loadingOverlay.setVisibility(View.GONE);

        if (FeedUtil.isUserPostingDisabled() && !hasUserPost) {
            floatingActionButton.setVisibility(View.GONE);
        } else {
            floatingActionButton.setVisibility(View.VISIBLE);
        }
        swipeContainer.setRefreshing(false);
        if (getContext() != null) {
            Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
        }
        // An empty adapter is sent through the same null path used for a missing list.
        if (adapter.getItemCount() == 0) {
            adapter.setAllItems(null);
        }
    }

    // Loads the feed cards from the feed cache in the background
    protected void loadCardsFromCache() {
        // Only one cache load runs at a time, so an older load cannot overwrite newer items.
        cancelAsyncTaskFeedLoad();
        asyncTaskFeedLoad = new AsyncTask<Void, Void, List<FeedCard>>() {
            @Override
            protected List<FeedCard> doInBackground(Void... params) {
                // Runs off the main thread; the subclass chooses which cache feeds the first load.
                FeedCache feedCacheLocal = getFeedCacheForInitialLoad();
                if (feedCacheLocal != null) {
                    List<FeedCard> feedCards = feedCacheLocal.getCards();
                    // Stops at the first Post, since one is enough to set hasUserPost.
                    for (FeedCard feedCard : feedCards) {
                        if (feedCard instanceof Post) {
                            hasUserPost = true;
                            break;
                        }
                    }
                    return feedCards;
                }
                // With no cache the null result makes filterFeedItems clear the adapter.
                return null;
            }

            @Override
            protected void onPostExecute(List<FeedCard> feedCards) {
                // Hides the button early, before filtering finishes and onFinishedSettingAllItems
                // decides again.
                if (FeedUtil.isUserPostingDisabled() && !hasUserPost) {
                    floatingActionButton.setVisibility(View.GONE);
                }
                filterAndSetFeedItems(feedCards);
            }
        };
        asyncTaskFeedLoad.execute();
    }

    protected abstract FeedCache getFeedCacheForInitialLoad();

    protected void cancelAsyncTaskFeedLoad() {
        if (asyncTaskFeedLoad != null) {
            // cancel(true) may interrupt doInBackground, and a cancelled task never calls
            // onPostExecute.
            asyncTaskFeedLoad.cancel(true);
        }
    }

}

/*
 * Shows the discussion feed for one session and keeps a local cache of it, keyed by the guide's
 * product identifier and the session id. The first load and pull-to-refresh fetch comments tagged
 * with the session from FeedApi only when the cache's last-checked time is older than
 * UPDATE_INTERVAL_MS. Otherwise, cached cards are shown. A successful fetch replaces the cache
 * contents and stamps the check time. Posts created or deleted locally are written to or removed
 * from the cache, and the check time is stamped through handleLocalChange.
 */
package com.sydato.android.schedule.details.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.Util;
import com.sydato.android.cache.FeedCache;
import com.sydato.android.cache.FeedSessionDiscussionCache;
import com.sydato.android.feed.CreatePostActivity;
import com.sydato.android.feed.ui.FeedFragment;
import com.sydato.android.feed.ui.FeedItemAdapter;
import com.sydato.android.messaging.event.FeedEvent;
import com.sydato.android.rest.api.FeedApi;
import com.sydato.android.rest.response.GetFeedResponse;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.ToastUtil;
import com.sydato.android.view.LinearLayoutManagerWithCustomScrollers;
import com.sydato.models.NaturalKey;
import com.sydato.models.feed.Tag;
import com.sydato.models.feed.card.FeedCard;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideUtil;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.rest.rest.RetrofitProvider;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SessionDiscussionFragment extends FeedFragment {
    private long mGuideId = -1;
    private long mSessionId;
    private Guide mGuide;

    /**
     * Null when the guide can't be found or has no product identifier; every use checks for that.
     * With no cache, shouldUpdate and loadFromCache both return false, so each initial load goes
     * to the network.
     */
    protected FeedSessionDiscussionCache mFeedSessionDiscussionCache;

    private FeedApi api;

    public static SessionDiscussionFragment newInstance(long sessionId, long guideId) {
        SessionDiscussionFragment fragment = new SessionDiscussionFragment();
        Intent intent = new Intent();
        intent.putExtra("sessionId", String.valueOf(sessionId));
        intent.putExtra("guideId", String.valueOf(guideId));
        new GuideParams(guideId).setAsExtras(intent);

        fragment.setArguments(intent.getExtras());
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSessionId = Util.getLong(getArguments(), "sessionId");
        mGuideId = Util.getLong(getArguments(), "guideId");

        if (GlobalsUtil.GUIDE == null || GlobalsUtil.GUIDE_ID != mGuideId) {
            mGuide = new GuideParams(mGuideId).getGuide();
        } else {
            mGuide = GlobalsUtil.GUIDE;
        }

        // The cache is only created when a product identifier exists, because it is keyed by that
        // identifier together with the session id.
        if (mGuide != null && !TextUtils.isEmpty(mGuide.getProductIdentifier())) {
            mFeedSessionDiscussionCache = new FeedSessionDiscussionCache(getContext(),
                    mGuide.getProductIdentifier(),
                    mSessionId);
        }
    }

    @Override
    public void onEventMainThread(FeedEvent event) {
        switch (event.getEventType()) {
            // After a delete, control breaks out to the base handler as well, so the base class
            // still processes the removal.
            case DELETED:
                if (mFeedSessionDiscussionCache != null) {
                    mFeedSessionDiscussionCache.delete(event.getFeedItem());
                }
                handleLocalChange();
                break;
            case CREATED:
                // A new post is inserted at the top and the list snaps there. The early return
                // skips the base handler for created posts.
                adapter.addItem(event.getFeedItem(), 1, 0);
                ((LinearLayoutManagerWithCustomScrollers) recyclerView.getLayoutManager()).snapToPosition(0);
                // This writes to the session discussion cache.
                if (mFeedSessionDiscussionCache != null) {
                    mFeedSessionDiscussionCache.write(event.getFeedItem());
                }
                handleLocalChange();
                return;
        }
        super.onEventMainThread(event);
    }

    @Override
    protected void initializeRestClient() {
        api = RetrofitProvider.newBuilderApi(FeedApi.class);
    }

    @Override
    protected void getInitialItems() {
        // check if an update is needed
        // if so, call getFeedItems()
        // If not, load from the cache
        if (shouldUpdate() || !loadFromCache()) {
            getFeedItems();
        }
    }

    @Override
    protected void onActivityObserverResult(int requestCode, int resultCode, Intent intent) {

    }

    @Override
    protected FeedItemAdapter createFeedItemAdapter() {
        return new FeedItemAdapter(getContext(), mGuide, false) {
            @Override
            public boolean isEmptyViewShown() {
                // Treats a list holding exactly one item of view type 14 as the empty state, which
                // uses the discussion-specific empty layout below.
                return itemList != null && itemList.size() == 1 && getItemViewType(0) == 14;
            }

            @Override
            @LayoutRes
            protected int getEmptyViewLayoutResource() {
                return R.layout.view_empty_discussion;
            }
        };
    }

    @Override
    protected void handleLocalChange() {
        if (mFeedSessionDiscussionCache != null) {
            // Stamping the check time means a refresh within UPDATE_INTERVAL_MS of a local change
            // or fetch skips the network.
            mFeedSessionDiscussionCache.updateLastTimeChecked();
        }
    }

    @Override
    protected void onPullToRefresh() {
        // When the cache is still fresh, the refresh gesture ends right away without a request.
        if (shouldUpdate()) {
            getFeedItems();
        } else {
            onFinishedSettingAllItems();
        }
    }

    @Override
    protected FeedCache getFeedCacheForInitialLoad() {
        return mFeedSessionDiscussionCache;
    }

    @Override
    protected void startCreatePostActivity() {
        Intent intent = new Intent(getContext(), CreatePostActivity.class);
        // NEW_TASK is added because the activity is started from the fragment's context rather
        // than from an activity result call.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        GuideEvent guideEvent = GuideUtil.getSession(getContext(), getGuide(), mSessionId);
        List<Tag> tags = new ArrayList<>();
        // The session tag is attached, and marked as not editable, only when the session is found.
        // Otherwise the post screen opens with no extras.
        if (guideEvent != null) {
            tags.add(new Tag(NaturalKey.ContentType.SESSION, mSessionId, guideEvent.getName()));
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("tags", Tag.convertToArrayList(tags));
            bundle.putBoolean("can_modify_tag_session", false);
            intent.putExtras(bundle);
        }

        getContext().startActivity(intent);
    }

    private boolean shouldUpdate() {
        // For example, with the last check at time T, a call at T + UPDATE_INTERVAL_MS returns
        // false, and one millisecond later returns true.
        return (mFeedSessionDiscussionCache != null) && ((System.currentTimeMillis() - mFeedSessionDiscussionCache.getLastTimeChecked())
                > UPDATE_INTERVAL_MS);
    }

    private void getFeedItems() {
        // Without a guide, an empty product identifier is sent.
        api.getCommentsWithTaggedObject(mGuide != null ? mGuide.getProductIdentifier() : "", "schedule.session", mSessionId)
                .enqueue(getFeedCallback);
    }

    private boolean loadFromCache() {
        if (mFeedSessionDiscussionCache != null && mFeedSessionDiscussionCache.count() > 0) {
            loadCardsFromCache();
            return true;
        }
        return false;
    }

    private void cacheFeedSessionDiscussionCards(List<? super FeedCard> cards) {
        if (cards == null || mFeedSessionDiscussionCache == null) {
            return;
        }

        // Need to clear the feed cache since we now know what cards
        // should be on the cache.
        if (mFeedSessionDiscussionCache.deleteAll()) {
            mFeedSessionDiscussionCache.write(cards);
        }
    }

    protected Callback<GetFeedResponse> getFeedCallback = new Callback<GetFeedResponse>() {
        @Override
        public void onResponse(Call<GetFeedResponse> call, Response<GetFeedResponse> response) {
            // On an HTTP error, only the message is shown; the list, the cache and the check time
            // stay unchanged.
            if (!response.isSuccessful()) {
                ToastUtil.showToastBottom(getContext(), response.message());
                return;
            }
            if (response.body() != null) {
                GetFeedResponse feed = response.body();
                // The cache stores the cards as received, before filterAndSetFeedItems filters
                // them for display.
                cacheFeedSessionDiscussionCards(feed.getCards());
                filterAndSetFeedItems(feed.getCards());
                handleLocalChange();
            } else {
                // A successful response with no body falls back to cached cards, if there are any.
                loadFromCache();
            }
        }

        @Override
        public void onFailure(Call<GetFeedResponse> call, Throwable t) {
            // Network failures only show a toast, so the check time is not stamped and the next
            // load tries again.
            ToastUtil.showToastBottom(getContext(), t.getLocalizedMessage());
        }

    };
}

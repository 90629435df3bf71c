/*
 * Loads the current guide's feed cards from the server or from the feed cache, and turns a
 * join-the-fun event into a photo pick that becomes a post on this feed. getInitialItems goes to
 * the server when the cache is stale or has no cards, and shows cached cards otherwise.
 * Pull-to-refresh always goes to the server. The shared callback caches and shows the server's
 * cards, then stamps the cache's last-checked time through handleLocalChange; it falls back to
 * cached cards when a response has no cards or the call fails. The photoUploader field, set by
 * startPhotoPost, is what lets onActivityResult claim the chooser's result later.
 */
package com.sydato.android.feed.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.sydato.android.R;
import com.sydato.android.cache.FeedCache;
import com.sydato.android.feed.CreatePostActivity;
import com.sydato.android.feature.photos.upload.PhotoUploader;
import com.sydato.android.messaging.event.FeedEvent;
import com.sydato.android.rest.api.FeedApi;
import com.sydato.android.rest.response.GetFeedResponse;
import com.sydato.android.util.PhotoAlbumUtil;
import com.sydato.android.util.ToastUtil;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.rest.rest.RetrofitProvider;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity feed of the current guide: cards come from the REST server at most once per
 * UPDATE_INTERVAL_MS and from the feed cache in between. The join-the-fun card starts a photo post
 * into the first album that takes uploads.
 */
public class GuideFeedFragment extends FeedFragment {

    private FeedApi api;
    private PhotoUploader photoUploader;

    @Override
    protected void initializeRestClient() {
        api = RetrofitProvider.newBuilderApi(FeedApi.class);
    }

    @Override
    protected void getInitialItems() {
        // The || short-circuits: when the cache is stale, the cache is not read at all. When the
        // check time is fresh but the cache holds no cards, loadFromCache returns false and the
        // server is asked anyway.
        if (shouldUpdate() || !loadFromCache()) {
            getFeedItems();
        }
    }

    @Override
    public void onEventMainThread(FeedEvent feedEvent) {
        // JOIN_THE_FUN is consumed here and never reaches the base handler; every other event type
        // goes on to super.
        if (feedEvent.getEventType() == FeedEvent.EventType.JOIN_THE_FUN) {
            startPhotoPost();
            return;
        }
        super.onEventMainThread(feedEvent);
    }

    @Override
    protected void onActivityObserverResult(int requestCode, int resultCode, Intent intent) {
        // Results of the photo chooser reach the fragment itself (see onActivityResult).
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code alone is not enough: only a chooser started by startPhotoPost in this
        // fragment instance leaves a non-null photoUploader, and every other result goes to super.
        if (requestCode == PhotoUploader.PHOTO_UPLOAD_REQUEST_CODE && photoUploader != null) {
            // The picked photo becomes a post on this feed, uploaded from its card; the flag rides
            // on the result extras, which the uploader hands on to the post screen.
            Intent result = data != null ? data : new Intent();
            // A null result intent still gets a fresh Intent, so the flag can always be attached.
            result.putExtra(CreatePostActivity.EXTRA_POST_TO_FEED, true);
            photoUploader.handleActivityResult(requestCode, resultCode, result, this);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void handleLocalChange() {
        // Only the cache's check time moves; shouldUpdate measures from it, so a local change
        // postpones the next server fetch by a full UPDATE_INTERVAL_MS.
        if (feedCache != null) {
            feedCache.updateLastTimeChecked();
        }
    }

    @Override
    protected void onPullToRefresh() {
        getFeedItems();
    }

    @Override
    protected FeedCache getFeedCacheForInitialLoad() {
        return feedCache;
    }

    private void startPhotoPost() {
        long albumId = getUploadAlbumId();
        // getUploadAlbumId reports "no album" as -1; any negative id takes this path.
        if (albumId < 0) {
            ToastUtil.showToastBottom(getContext(), R.string.UPLOAD_PHOTO_ERROR);
            return;
        }
        // Each tap creates a new uploader, so a later chooser result goes to the most recent one.
        photoUploader = new PhotoUploader(albumId);
        photoUploader.uploadPhoto(this, true);
    }

    /**
     * The first album of the guide whose link allows uploads, or -1.
     */
    private long getUploadAlbumId() {
        // Albums are tried in list order, and the first with both an upload flag and a parsable id
        // wins. Boolean.parseBoolean is true only for "true" (any case), so a missing parameter or
        // a value such as "1" counts as not uploadable.
        for (GuideMenuItem album : PhotoAlbumUtil.getGuideAlbums(getContext())) {
            String url = album.getUrl();
            if (url != null && Boolean.parseBoolean(Uri.parse(url).getQueryParameter("upload"))) {
                try {
                    Long id = PhotoAlbumUtil.parseAlbumIdFromUrl(url);
                    if (id != null) {
                        return id;
                    }
                } catch (NumberFormatException e) {
                    // not an album link with an id; try the next one
                }
            }
        }
        return -1;
    }

    /**
     * Example: a cache checked more than UPDATE_INTERVAL_MS ago makes the difference exceed the
     * interval, so the server is asked.
     */
    private boolean shouldUpdate() {
        // With no cache every load goes to the server.
        return feedCache == null
                || (System.currentTimeMillis() - feedCache.getLastTimeChecked()) > UPDATE_INTERVAL_MS;
    }

    private boolean loadFromCache() {
        // Returns true only when cached cards were actually handed on; callers use false to decide
        // to fetch or to show an empty list.
        if (feedCache != null && feedCache.count() > 0) {
            loadCardsFromCache();
            return true;
        }
        return false;
    }

    private void getFeedItems() {
        Guide guide = getGuide();
        String productIdentifier = guide != null ? guide.getProductIdentifier() : null;
        // Without a guide or with an empty product identifier there is nothing to request, so the
        // generic error goes through onApiCallFailure and the API is never called.
        if (TextUtils.isEmpty(productIdentifier)) {
            onApiCallFailure(getString(R.string.ERROR));
            return;
        }
        api.getFeed(productIdentifier).enqueue(getFeedCallback);
    }

    private final Callback<GetFeedResponse> getFeedCallback = new Callback<GetFeedResponse>() {
        @Override
        public void onResponse(Call<GetFeedResponse> call, Response<GetFeedResponse> response) {
            // The call can finish after the fragment has left its activity; getString and the
            // views need an attached fragment, so the late result is dropped.
            if (!isAdded()) {
                return;
            }
            if (!response.isSuccessful()) {
                onApiCallFailure(response.message());
                return;
            }
            GetFeedResponse feed = response.body();
            if (feed != null && feed.getCards() != null) {
                // Reset before the scan so a true left over from an earlier load cannot survive a
                // feed with no Post cards.
                hasUserPost = false;
                for (Object card : feed.getCards()) {
                    if (card instanceof com.sydato.models.feed.card.Post) {
                        hasUserPost = true;
                        break;
                    }
                }
                // The cards are cached before they are shown, and the check time is stamped last,
                // only after a usable response.
                cacheFeedCards(feed.getCards());
                filterAndSetFeedItems(feed.getCards());
                handleLocalChange();
            } else if (!loadFromCache()) {
                filterAndSetFeedItems(null);
            }
        }

        @Override
        public void onFailure(Call<GetFeedResponse> call, Throwable t) {
            if (!isAdded()) {
                return;
            }
            // Offline: the cached cards stay on screen.
            if (adapter.getItemCount() == 0) {
                loadFromCache();
            }
            onApiCallFailure(getString(R.string.ERROR_CHECK_CONNECTION));
        }
    };
}

/*
 * Reads and changes likes on album photos, feed photos and postings. The like state comes from
 * LikeCache for the signed-in user, or for album photos from the photo object itself. like() works
 * out the new state and count, updates the object and its heart and count views, then saveLike
 * writes the cache and, when online, sends the change to the server. With no signed-in user, views
 * and objects change but nothing is stored or sent.
 */
package com.sydato.android.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.cache.LikeCache;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.rest.api.LikeApi;
import com.sydato.android.rest.payload.LikePayload;
import com.sydato.android.rest.util.ModelUtil;
import com.sydato.models.AlbumPhoto;
import com.sydato.models.Like;
import com.sydato.models.NaturalKey;
import com.sydato.models.feed.Photo;
import com.sydato.models.feed.card.Posting;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.util.DeviceUtil;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Likes of photos and posts: reading them from the signed-in user's like cache, drawing the heart
 * and count, and toggling a like (cache first, then the server).
 */
public class LikeUtil {

    public static boolean isLiked(Context context, Object object) {
        // There is no cache without a current user, so nothing counts as liked then.
        LikeCache cache = LikeCache.getLikeCacheForCurrentUser(context);
        return cache != null && cache.isLiked(object);
    }

    /**
     * The object's count from the server, corrected for a like made locally and not yet counted.
     */
    public static int getLikeCount(Context context, Object object) {
        int count = 0;
        // AlbumPhoto reports a nullable Integer, which is read as 0; Photo and Posting give a
        // plain int. Any other object starts at 0.
        if (object instanceof AlbumPhoto) {
            Integer likeCount = ((AlbumPhoto) object).getLikeCount();
            count = likeCount == null ? 0 : likeCount;
        } else if (object instanceof Photo) {
            count = ((Photo) object).getLikeCount();
        } else if (object instanceof Posting) {
            count = ((Posting) object).getLikeCount();
        }
        // Only a zero count is corrected; for example, a server count of 0 with a cached like
        // shows 1, while a count of 3 stays 3.
        if (count == 0 && isLiked(context, object)) {
            count = 1;
        }
        return count;
    }

    public static void updateHeartDrawable(ImageView heart, boolean liked) {
        if (heart != null) {
            heart.setImageResource(liked ? R.drawable.ic_heart_filled : R.drawable.ic_heart_outline);
            // Selected state is set too, so selectors keyed on state_selected match the heart.
            heart.setSelected(liked);
        }
    }

    public static void updateHeartDrawable(ImageView heart, Object object) {
        if (heart != null) {
            updateHeartDrawable(heart, isLiked(heart.getContext(), object));
        }
    }

    /**
     * Shows the count, or nothing when there are no likes.
     */
    public static void setPhotoLikeCount(TextView likeCount, Integer count) {
        if (likeCount == null) {
            return;
        }
        if (count == null || count <= 0) {
            // INVISIBLE rather than GONE keeps the view's space, so the layout doesn't shift when
            // the first like arrives.
            likeCount.setText("");
            likeCount.setVisibility(View.INVISIBLE);
        } else {
            likeCount.setText(String.valueOf(count));
            likeCount.setVisibility(View.VISIBLE);
        }
    }

    public static void setLikeCount(TextView likeCount, Object object, int count) {
        // The object is not used; only the count is shown.
        setPhotoLikeCount(likeCount, count);
    }

    /**
     * Toggles the like on an album photo and updates its heart and count.
     */
    public static void like(View view, AlbumPhoto photo, ImageView heart, TextView likeCount, boolean forceLike) {
        Context context = view.getContext();
        // The state comes from the photo, not the cache. forceLike only ever likes: an
        // already-liked photo stays liked and the method returns early, so a forced like is never
        // turned into an unlike.
        boolean liked = forceLike || !photo.isLiked();
        if (liked == photo.isLiked()) {
            return;
        }

        Integer current = photo.getLikeCount();
        // The new count is the old one plus or minus one, floored at 0; for example, unliking at
        // count 0 stays 0, and liking at 5 gives 6.
        int count = Math.max(0, (current == null ? 0 : current) + (liked ? 1 : -1));
        photo.setIsLiked(liked);
        photo.setLikeCount(count);

        updateHeartDrawable(heart, liked);
        setPhotoLikeCount(likeCount, count);
        saveLike(context, photo.getId(), NaturalKey.ContentType.ALBUM_PHOTO, liked);
    }

    /**
     * Toggles the like on a feed photo (or other object of the given type) and updates its views.
     * The card holding the object is passed for callers that redraw it; its state lives in the
     * object itself.
     */
    public static void like(View view, Object object, NaturalKey.ContentType contentType, ImageView heart,
                            TextView likeCount, Object card, boolean forceLike) {
        Context context = view.getContext();
        // For these objects the cache, not the object, holds the like state.
        boolean wasLiked = isLiked(context, object);
        boolean liked = forceLike || !wasLiked;
        if (liked == wasLiked) {
            return;
        }

        // Counts from getLikeCount, so a zero server count with a cached like starts at 1 and an
        // unlike takes it to 0.
        int count = getLikeCount(context, object);
        count = Math.max(0, count + (liked ? 1 : -1));
        // Only Photo stores the new count back; for other types only the views show it.
        if (object instanceof Photo) {
            ((Photo) object).setLikeCount(count);
        }

        // Photo supplies its own id; other objects are resolved through ModelUtil.
        long id = object instanceof Photo ? ((Photo) object).getId() : ModelUtil.getIdForObject(object);
        saveLike(context, id, contentType, liked);
        updateHeartDrawable(heart, liked);
        setPhotoLikeCount(likeCount, count);
    }

    private static void saveLike(Context context, long objectId, NaturalKey.ContentType contentType, boolean liked) {
        // Likes are stored and sent only for a signed-in user; the callers have already updated
        // the views either way.
        if (!SessionState.getInstance().isUserLoggedIn()) {
            return;
        }

        LikeCache cache = LikeCache.getLikeCacheForCurrentUser(context);
        if (cache != null) {
            // The cache is written before any network call, so the like is kept locally even
            // offline.
            cache.open();
            cache.write(new Like(objectId, contentType, liked));
            cache.close();
        }

        if (!NetworkUtil.isNetworkAvailable(context)) {
            return;
        }

        // The request runs in the background and its result changes nothing here; the cache keeps
        // the local state.
        LikeApi api = RetrofitProvider.newBuilderApi(LikeApi.class);
        api.like(SessionState.getInstance().getData(), DeviceUtil.getDeviceId(context),
                new LikePayload(objectId, contentType, liked)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }
}

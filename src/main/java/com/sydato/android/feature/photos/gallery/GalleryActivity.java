/*
 * Shows the photos of one album in a ViewPager, positioned on the requested photo. onCreate either
 * goes straight to loadFromServer or first runs loadFromCache, whose result is shown if non-empty
 * and which then always calls loadFromServer. Both paths apply the local like state through
 * setLikeState on a background thread and hand the list to showPhotos, which replaces the pager's
 * pages and re-selects the photo. The server path also writes its list back into AlbumPhotoCache,
 * and every callback checks isFinishing before touching views.
 */
package com.sydato.android.feature.photos.gallery;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sydato.android.R;
import com.sydato.android.cache.AlbumPhotoCache;
import com.sydato.android.rest.api.PhotoApi;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.LikeUtil;
import com.sydato.android.util.ToastUtil;
import com.sydato.models.AlbumPhoto;
import com.sydato.module_common.ObservableActivity;
import com.sydato.rest.Settings;
import com.sydato.rest.rest.RetrofitProvider;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Full-screen pager over the photos of one album, opened on one photo. Opened from the album, it
 * shows the album cache at once; the photos then load from the server, as they do straight away
 * when opened from outside the album.
 */
public class GalleryActivity extends ObservableActivity {

    /**
     * Intent keys shared by newIntent and onCreate; renaming one on only one side breaks the
     * handover.
     */
    private static final String EXTRA_PHOTO_ID = "photoId";
    private static final String EXTRA_ALBUM_ID = "albumId";
    private static final String EXTRA_GUIDE_ID = "guideId";
    private static final String EXTRA_LOAD_FROM_SERVER = "loadFromServer";
    /**
     * Position of the photo in the album, when the caller knows it.
     */
    private static final String EXTRA_INDEX = "index";

    private ViewPager viewPager;
    private View loadingView;
    private GalleryPagerAdapter pagerAdapter;

    private int photoId;
    private int albumId;
    private long guideId;

    /**
     * The long guideId is only stored in the intent; the boolean decides in onCreate whether the
     * cache step is skipped.
     */
    public static Intent newIntent(int photoId, int albumId, long guideId, boolean loadFromServer, Context context) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra(EXTRA_PHOTO_ID, photoId);
        intent.putExtra(EXTRA_ALBUM_ID, albumId);
        intent.putExtra(EXTRA_GUIDE_ID, guideId);
        intent.putExtra(EXTRA_LOAD_FROM_SERVER, loadFromServer);
        return intent;
    }

    /**
     * Takes an int guideId, which is widened to long for newIntent.
     */
    public static void start(int photoId, int albumId, int guideId, boolean loadFromServer, Context context) {
        Intent intent = newIntent(photoId, albumId, guideId, loadFromServer, context);
        // Cards may hand in a context that is not an activity.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        // Missing ids default to -1; a photoId that matches no photo makes showPhotos fall back to
        // the EXTRA_INDEX position, or to 0 when that extra is absent too.
        photoId = getIntent().getIntExtra(EXTRA_PHOTO_ID, -1);
        albumId = getIntent().getIntExtra(EXTRA_ALBUM_ID, -1);
        guideId = getIntent().getLongExtra(EXTRA_GUIDE_ID, GlobalsUtil.GUIDE_ID);

        viewPager = (ViewPager) findViewById(R.id.galleryViewPager);
        loadingView = findViewById(R.id.galleryLoading);
        pagerAdapter = new GalleryPagerAdapter();
        viewPager.setAdapter(pagerAdapter);

        // Skipping the cache leaves the pager empty, so the loading view stays up until the server
        // answers.
        if (getIntent().getBooleanExtra(EXTRA_LOAD_FROM_SERVER, false)) {
            loadFromServer();
        } else {
            loadFromCache();
        }
    }

    private void loadFromCache() {
        final Context context = getApplicationContext();
        // The cache is opened and closed inside the background task, so disk access stays off the
        // main thread.
        new AsyncTask<Void, Void, List<AlbumPhoto>>() {
            @Override
            protected List<AlbumPhoto> doInBackground(Void... params) {
                AlbumPhotoCache cache = new AlbumPhotoCache(context, albumId);
                List<AlbumPhoto> photos = cache.getPhotos(true);
                cache.close();
                return setLikeState(context, photos);
            }

            @Override
            protected void onPostExecute(List<AlbumPhoto> photos) {
                if (isFinishing()) {
                    return;
                }
                // A null or empty cache shows nothing and leaves the loading view to
                // loadFromServer.
                if (photos != null && !photos.isEmpty()) {
                    showPhotos(photos);
                }
                // The album's cache may be minutes old: the server's photos and like counts follow.
                loadFromServer();
            }
        }.execute();
    }

    private void loadFromServer() {
        // The spinner shows only while the pager is empty: after a cache hit of 12 photos the
        // count is 12, so the refresh runs with View.GONE.
        loadingView.setVisibility(pagerAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        PhotoApi api = RetrofitProvider.newApi(PhotoApi.class, Settings.getAPIHost(this));
        // Without a current guide the request goes out with an empty product identifier.
        String productIdentifier = GlobalsUtil.GUIDE != null ? GlobalsUtil.GUIDE.getProductIdentifier() : "";
        final Context context = getApplicationContext();
        api.getAlbum(productIdentifier, albumId).enqueue(new Callback<List<AlbumPhoto>>() {
            @Override
            public void onResponse(Call<List<AlbumPhoto>> call, final Response<List<AlbumPhoto>> response) {
                if (isFinishing()) {
                    return;
                }
                // A non-2xx reply or an empty body counts as failure: the spinner is hidden and a
                // toast shown, but photos already shown from the cache stay in the pager.
                if (!response.isSuccessful() || response.body() == null) {
                    onLoadFailed();
                    return;
                }
                new AsyncTask<Void, Void, List<AlbumPhoto>>() {
                    @Override
                    protected List<AlbumPhoto> doInBackground(Void... params) {
                        // The cache is updated with the server list, then the like state is laid
                        // over the same objects for display.
                        AlbumPhotoCache cache = new AlbumPhotoCache(context, albumId);
                        cache.updateCache(response.body(), true);
                        cache.close();
                        return setLikeState(context, response.body());
                    }

                    @Override
                    protected void onPostExecute(List<AlbumPhoto> photos) {
                        if (!isFinishing()) {
                            showPhotos(photos);
                        }
                    }
                }.execute();
            }

            @Override
            public void onFailure(Call<List<AlbumPhoto>> call, Throwable t) {
                if (!isFinishing()) {
                    onLoadFailed();
                }
            }
        });
    }

    /**
     * Overwrites isLiked and the like count of each non-null photo with LikeUtil's values,
     * mutating the list in place and returning it; a null list comes back as null.
     */
    private static List<AlbumPhoto> setLikeState(Context context, List<AlbumPhoto> photos) {
        if (photos != null) {
            for (AlbumPhoto photo : photos) {
                if (photo != null) {
                    photo.setIsLiked(LikeUtil.isLiked(context, photo));
                    photo.setLikeCount(LikeUtil.getLikeCount(context, photo));
                }
            }
        }
        return photos;
    }

    private void onLoadFailed() {
        loadingView.setVisibility(View.GONE);
        ToastUtil.showToastBottom(this, R.string.ERROR_CHECK_CONNECTION);
    }

    /**
     * Null entries are dropped before paging, so positions count only real photos; setPhotos
     * replaces all previous pages.
     */
    private void showPhotos(List<AlbumPhoto> photos) {
        loadingView.setVisibility(View.GONE);
        List<AlbumPhoto> shown = new ArrayList<>();
        for (AlbumPhoto photo : photos) {
            if (photo != null) {
                shown.add(photo);
            }
        }
        pagerAdapter.setPhotos(shown);

        // The photo is looked up by id; the position the album passed is the fallback.
        int index = getIntent().getIntExtra(EXTRA_INDEX, 0);
        for (int i = 0; i < shown.size(); i++) {
            if (shown.get(i).getId() == photoId) {
                index = i;
                break;
            }
        }
        // The range check keeps a stale EXTRA_INDEX from pointing past the end: index 15 on a
        // 10-photo album leaves the current item unchanged. The false argument jumps to the page
        // without a smooth scroll.
        if (index >= 0 && index < shown.size()) {
            viewPager.setCurrentItem(index, false);
        }
    }

    /**
     * Keeps its own copy of the list, so later changes to the caller's list do not reach the pager
     * until setPhotos is called again.
     */
    private class GalleryPagerAdapter extends PagerAdapter {
        private final List<AlbumPhoto> photos = new ArrayList<>();

        void setPhotos(List<AlbumPhoto> newPhotos) {
            photos.clear();
            photos.addAll(newPhotos);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = LayoutInflater.from(GalleryActivity.this).inflate(R.layout.view_gallery_photo, container, false);
            // Each page gets a new GalleryPhotoView bound to this album and the global guide owner
            // id; nothing is recycled between pages.
            GalleryPhotoView photoView = new GalleryPhotoView(page, albumId, GlobalsUtil.GUIDE_OWNER_ID);
            photoView.showPhoto(photos.get(position), false);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        /**
         * POSITION_NONE makes ViewPager destroy and re-create every page on notifyDataSetChanged,
         * which is what lets the server list replace pages built from the cache.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }
}

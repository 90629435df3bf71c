/*
 * Shows one album's photos in a grid, loaded either from the remote photo API or from the local
 * AlbumPhotoCache. refresh picks the source: remote when forced, when the cache is empty, or when
 * the last check is at least five minutes old, and the cache otherwise. Remote results get like
 * state and counts from LikeUtil on a background task, are shown in the adapter and written back
 * to the cache. Cached results get only the liked flag, from the current user's LikeCache.
 * EventBus events trigger reloads, deletions and gallery navigation, and onPause cancels any
 * pending load task.
 */
package com.sydato.android.feature.photos.album;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEvent;
import com.sydato.android.R;
import com.sydato.android.cache.AlbumPhotoCache;
import com.sydato.android.cache.LikeCache;
import com.sydato.android.feature.photos.gallery.GalleryActivity;
import com.sydato.android.feature.photos.upload.PhotoUploader;
import com.sydato.android.messaging.event.CurrentUserUpdatedEvent;
import com.sydato.android.messaging.event.LikeSyncCompleted;
import com.sydato.android.messaging.event.PhotoEvent;
import com.sydato.android.rest.api.PhotoApi;
import com.sydato.android.util.ActionBarUtil;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.LikeUtil;
import com.sydato.android.util.PhotoAlbumUtil;
import com.sydato.android.util.ToastUtil;
import com.sydato.models.AlbumPhoto;
import com.sydato.models.Like;
import com.sydato.module_common.Build;
import com.sydato.module_common.GuideFragment;
import com.sydato.module_common.Sharer;
import com.sydato.rest.Settings;
import com.sydato.rest.rest.RetrofitProvider;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AlbumFragment extends GuideFragment {

    public static final int PHOTO_UPLOAD_LOGIN_REQUEST_CODE = 13;
    /**
     * Five minutes, or 300000 ms. If the cache was checked 4 minutes ago it is read locally, and
     * if checked 6 minutes ago the album is fetched again.
     */
    static final long UPDATE_INTERVAL_MS = TimeUnit.MINUTES.toMillis(5);

    RecyclerView recyclerView;
    AlbumRecyclerViewAdapter adapter;
    SwipeRefreshLayout swipeRefreshLayout;
    GridLayoutManager layoutManager;
    View emptyView;
    FloatingActionButton fab;

    /**
     * When true, the next non-empty album response reports one analytics event for its first photo
     * and then clears this flag.
     */
    boolean trackPhotoUpload = false;

    PhotoApi photoApi;

    AppCompatActivity activity;
    PhotoUploader photoUploader;

    int albumId;

    /**
     * Both load tasks are kept in fields so onPause can cancel them.
     */
    AsyncTask<Void, Void, List<AlbumPhoto>> loadFromCacheTask;
    AsyncTask<Void, Void, List<AlbumPhoto>> setLikeInfoAndShowTask;
    /**
     * Becomes false at the first pause, so onResume reloads from the cache only when returning,
     * not on first display, which onViewCreated already handles.
     */
    private boolean firstEntry = true;

    /**
     * One shared callback serves every getAlbum request made by refresh.
     */
    Callback<List<AlbumPhoto>> getAlbumCallback = new Callback<List<AlbumPhoto>>() {

        @Override
        public void onResponse(Call<List<AlbumPhoto>> call, Response<List<AlbumPhoto>> response) {
            // A null body, such as an error status, leaves the list unchanged and stops the
            // spinner.
            if (response == null || response.body() == null) {
                onFinishedLoading();
                return;
            }

            final List<AlbumPhoto> photos = response.body();

            if (photos != null) {
                if (!photos.isEmpty()) {
                    // The photo at index 0 of the response is the one reported to analytics.
                    trackPhotoUpload(photos.get(0));
                }

                setLikeInfoAndShow(photos);
            }
        }

        @Override
        public void onFailure(Call<List<AlbumPhoto>> call, Throwable t) {
            // On a network failure the cached photos are shown instead; after detach there is no
            // context, and the failure is dropped.
            if (getContext() == null) {
                return;
            }
            refreshFromCache(getContext().getApplicationContext());
        }
    };


    /**
     * Delivered on the main thread by EventBus. A successful upload forces a remote fetch,
     * bypassing the five-minute interval, so the new photo appears at once.
     */
    public void onEventMainThread(PhotoEvent event) {
        switch (event.getEventType()) {
            case UPLOAD_SUCCESS:
                refresh(true);
                break;
            case UPLOAD_FAILURE:
                ToastUtil.showToastBottom(getContext(), R.string.UPLOAD_PHOTO_ERROR);
                break;
            case DELETED:

                // Deletions in other albums are ignored.
                if (event.getAlbumId() == albumId) {
                    AlbumPhotoCache cache = new AlbumPhotoCache(getContext(), albumId);
                    AlbumPhoto deletedPhoto = cache.getPhoto(event.getPhotoId());
                    // A photo that is missing from the cache is skipped there, but it is still
                    // removed from the adapter.
                    if (deletedPhoto != null) {
                        cache.delete(deletedPhoto);
                    }

                    adapter.removePhotoById(event.getPhotoId());
                }
                break;
        }
    }

    public void onEventMainThread(LikeSyncCompleted event) {
        // A non-forced refresh: with a fresh cache this rereads the cache and the LikeCache, so
        // newly synced likes show.
        refresh();
    }

    public void onEventMainThread(CurrentUserUpdatedEvent event) {
        // Liked flags come from the current user's LikeCache, so a user change reloads from the
        // cache to redraw them.
        refreshFromCache(getContext().getApplicationContext());
    }

    public void setTrackPhotoUpload(boolean trackPhotoUpload) {
        this.trackPhotoUpload = trackPhotoUpload;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes, so albumId and the uploader are created
        // only once; the activity and the EventBus registration are renewed in onAttach.
        setRetainInstance(true);

        Album album = Album.fromBundle(getArguments());

        // If the arguments hold no album, the id is -1. The album's long id is narrowed to int.
        albumId = album != null ? Long.valueOf(album.id).intValue() : -1;
        photoUploader = new PhotoUploader(albumId);
        photoApi = RetrofitProvider.newApi(PhotoApi.class, Settings.getAPIHost(getContext()));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an AppCompatActivity. It is kept for the action bar and for starting
        // the gallery.
        activity = (AppCompatActivity) getActivity();

        // Paired with unregister in onDetach, so each attach of the retained instance registers
        // exactly once.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_album, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.photos_swipe_container);
        recyclerView = (RecyclerView) view.findViewById(R.id.photos_recycler_view);
        fab = (FloatingActionButton) view.findViewById(R.id.photo_upload_fab);
        emptyView = view.findViewById(R.id.photo_album_empty);

        fab.setOnClickListener(v -> uploadPhoto());

        setTitle();

        ActionBarUtil.setHomeButton(getContext(), activity.getSupportActionBar());

        // Boolean.parseBoolean accepts only "true", in any letter case. Any other value, or a
        // missing value, leaves the button as the layout sets it.
        if (canUpload()) {
            fab.setVisibility(View.VISIBLE);
        }

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        recyclerView.setHasFixedSize(true);

        // Three columns is only the starting count. The layout listener replaces it once the view
        // width is known.
        layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new AlbumRecyclerViewAdapter();
        recyclerView.setAdapter(adapter);

        // The first load runs before the layout listener fixes the column count.
        refresh();

        attachViewTreeObserver(view);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Menu setup
        if (Build.isLoginEnabled(getContext())) {
            // Skips inflating when the menu already has the avatar item, so it is not added twice.
            if (menu.findItem(R.id.avatarMenu) == null) {
                inflater.inflate(R.menu.avatar_menu, menu);
            }
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // PhotoUploader gets the result first, and only results it does not handle reach the
        // superclass.
        if (!photoUploader.handleActivityResult(requestCode, resultCode, data, this)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!firstEntry) {
            refreshFromCache(activity);
        }
    }

    @Override
    public void onPause() {
        // Cancelled tasks skip their result handling, so no adapter or view updates happen while
        // the fragment is paused.
        if (loadFromCacheTask != null) {
            loadFromCacheTask.cancel(true);
        }

        if (setLikeInfoAndShowTask != null) {
            setLikeInfoAndShowTask.cancel(true);
        }

        firstEntry = false;
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(AlbumPhotoClickedEvent event) {
        // The position comes from the view's tag and is passed as "index" so the gallery can open
        // at the tapped photo.
        Intent intent = GalleryActivity.newIntent(event.getPhoto().getId(), event.getPhoto().getAlbumId(), GlobalsUtil.GUIDE_ID, false, activity);
        intent.putExtra("index", event.getPosition());
        activity.startActivity(intent);
    }

    @Override
    protected Sharer.Shareable getShareable() {
        // The int albumId is widened to long here.
        return new AlbumShareable(getContext(), albumId);
    }


    /////////////////////////// PRIVATE  ///////////////////////////
    void uploadPhoto() {
        photoUploader.uploadPhoto(this, true);
    }

    private void setTitle() {
        // An album missing from the arguments gives id -1. If the resolved name is empty, the
        // title is hidden rather than left stale.
        Album album = Album.fromBundle(getArguments());
        String photoAlbumName = PhotoAlbumUtil.getPhotoAlbumName(getContext(), album != null ? album.id : -1);

        if (!TextUtils.isEmpty(photoAlbumName)) {
            activity.getSupportActionBar().setDisplayShowTitleEnabled(true);
            activity.getSupportActionBar().setTitle(photoAlbumName);
        } else {
            activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    private boolean canUpload() {
        // Requires arguments to be present, because getArguments() is dereferenced directly.
        return Boolean.parseBoolean(getArguments().getString("upload"));
    }

    private void trackPhotoUpload(AlbumPhoto photo) {
        if (trackPhotoUpload && photo != null) {

            // Only track the first call to this
            setTrackPhotoUpload(false);

            // Takes a pending "PhotoUpload" event, if one was queued. If none is queued, nothing
            // is tracked, but the flag is still cleared.
            TrackerEvent event = AnalyticsTrackerUtil.dequeueTrackingEvent("PhotoUpload");

            if (event != null) {
                AnalyticsTrackerUtil.trackEvent(event.addProperty("photo_id", photo.getId())
                        .addProperty("guide_id", GlobalsUtil.GUIDE), GlobalsUtil.GUIDE_OWNER_ID);
            }
        }
    }

    private void refresh() {
        refresh(false);
    }

    private void refresh(boolean forceGetFromRemote) {
        AlbumPhotoCache cache = new AlbumPhotoCache(getContext(), albumId);

        // Example: a count of 0 always fetches remotely, whatever the time. With photos cached and
        // a last check 300000 ms or more ago, the remote fetch also runs.
        if (forceGetFromRemote || cache.count() <= 0 || System.currentTimeMillis() - cache.getLastTimeChecked() >= UPDATE_INTERVAL_MS) {
            swipeRefreshLayout.setRefreshing(true);
            // With no current guide, an empty product identifier is sent.
            photoApi.getAlbum(GlobalsUtil.GUIDE != null ? GlobalsUtil.GUIDE.getProductIdentifier() : "", albumId).enqueue(getAlbumCallback);
        } else {
            refreshFromCache(getContext().getApplicationContext());
        }
    }

    private void refreshFromCache(Context context) {
        swipeRefreshLayout.setRefreshing(true);
        // Reads all cached photos in the background, then overlays the liked flag from the current
        // user's LikeCache before showing them.
        loadFromCacheTask = new AsyncTask<Void, Void, List<AlbumPhoto>>() {
            @Override
            protected List<AlbumPhoto> doInBackground(Void... params) {
                // Cancellation is checked before the read, after the database read, and before
                // each photo, so a cancel stops the work early.
                if (!isCancelled()) {
                    List<AlbumPhoto> photos = null;
                    AlbumPhotoCache cache = new AlbumPhotoCache(getContext(), albumId);

                    // Get all the photos in the cache
                    photos = cache.getPhotos(true);

                    // Release DB instance
                    cache.close();

                    // The like overlay runs only for a logged-in user with a non-empty list.
                    if (!isCancelled() && photos != null && !photos.isEmpty() && GlobalsUtil.CURRENT_USER != null) {
                        LikeCache likeCache = LikeCache.getLikeCacheForCurrentUser(context);

                        // If the user has no like cache, the photos are returned without like
                        // flags.
                        if (likeCache == null) return photos;

                        for (AlbumPhoto photo : photos) {
                            if (isCancelled()) {
                                likeCache.close();
                                return null;
                            }

                            Like like = likeCache.getLike(photo);

                            if (like != null) {
                                // Only the liked flag is taken from the like cache. Like counts
                                // stay as they were stored.
                                photo.setIsLiked(like.getLiked());
                            }
                        }

                        likeCache.close();
                    }

                    return photos;
                } else {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<AlbumPhoto> photos) {
                super.onPostExecute(photos);

                // A null result leaves the adapter unchanged, but the spinner is still stopped
                // below.
                if (!isCancelled() && photos != null) {
                    adapter.setItems(photos);
                }

                if (!isCancelled()) {
                    onFinishedLoading();
                }
            }
        };

        loadFromCacheTask.execute();
    }

    /**
     * Fills in each photo's liked flag and like count in the background, then shows the list,
     * writes it to the cache and stops the spinner. An empty list is shown as empty and also
     * stored.
     */
    private void setLikeInfoAndShow(final List<AlbumPhoto> photos) {
        if (getContext() == null) {
            return;
        }

        // The application context is used so the background work does not hold the activity.
        final Context context = getContext().getApplicationContext();

        setLikeInfoAndShowTask = new AsyncTask<Void, Void, List<AlbumPhoto>>() {
            @Override
            protected List<AlbumPhoto> doInBackground(Void... params) {
                if (!isCancelled() && photos != null && !photos.isEmpty() && GlobalsUtil.CURRENT_USER != null) {
                    for (AlbumPhoto photo : photos) {
                        if (isCancelled()) {
                            return null;
                        }

                        // Null entries in the list are skipped. Each remaining photo gets its flag
                        // and count from LikeUtil.
                        if (photo != null) {
                            photo.setIsLiked(LikeUtil.isLiked(context, photo));
                            photo.setLikeCount(LikeUtil.getLikeCount(context, photo));
                        }
                    }
                }

                return photos;
            }

            @Override
            protected void onPostExecute(List<AlbumPhoto> photos) {
                super.onPostExecute(photos);

                if (!isCancelled()) {
                    adapter.setItems(photos);
                    // The list with like info replaces the album's cached contents, which also
                    // backs later cache reads.
                    updateCache(photos);

                    onFinishedLoading();
                }
            }
        };

        // Get all like param if possible otherwise just set list as is
        setLikeInfoAndShowTask.execute();
    }

    private void onFinishedLoading() {
        // Bail if fragment is detached
        if (swipeRefreshLayout == null ||
                emptyView == null ||
                recyclerView == null) {
            return;
        }

        swipeRefreshLayout.setRefreshing(false);
        // Example: 0 items shows the empty view and hides the grid, and 1 or more items do the
        // reverse.
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
    }

    private void updateCache(final List<AlbumPhoto> photos) {
        // Runs in the background. A non-null list is written to the album cache, and a null list
        // clears every cached photo for this album.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                AlbumPhotoCache cache = new AlbumPhotoCache(getContext(), albumId);

                if (photos != null) {
                    cache.updateCache(photos, true);

                    cache.close();
                } else {
                    cache.deleteAll();
                }

                cache.close();
                return null;
            }
        }.execute();
    }

    private void attachViewTreeObserver(final View view) {
        // The listener removes itself after the first layout, so the column count is set once for
        // each created view.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The column count is the view width divided by the item size, rounded down. For
                // example, 1080 / 340 gives 3 columns. A width narrower than one item gives 1.
                layoutManager.setSpanCount(Math.max(1, view.getWidth() / getResources().getDimensionPixelOffset(R.dimen.photo_album_item_size)));

                // removeOnGlobalLayoutListener exists only from API 16 (Jelly Bean). Older
                // versions use the older name.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }
}

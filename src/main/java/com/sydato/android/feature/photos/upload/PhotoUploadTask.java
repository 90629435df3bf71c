/*
 * Uploads one photo with its caption and tags to an album as a multipart request, and reports
 * progress and outcome through a system notification. doInBackground only builds and enqueues the
 * Retrofit call, so the task ends at once while the upload runs asynchronously. The file body
 * reports percentages to progressListener, and PhotoUploadCallback handles the result. On success
 * it cancels the notification, refreshes the feed and posts sticky events. On failure it turns the
 * notification into a retry tap whose broadcast carries the Bundle from createBundle, and the
 * Bundle constructor rebuilds that Bundle into a new task.
 */
package com.sydato.android.feature.photos.upload;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.sydato.android.R;
import com.sydato.android.messaging.event.FeedEvent;
import com.sydato.android.messaging.event.PhotoEvent;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.rest.api.PhotoApi;
import com.sydato.android.rest.request.FileRequestBodyWithProgress;
import com.sydato.android.util.FeedUtil;
import com.sydato.android.util.ToastUtil;
import com.sydato.android.util.push.NotificationChannelManager;
import com.sydato.android.util.push.PushNotificationHandler;
import com.sydato.models.feed.Tag;
import com.sydato.models.feed.card.Post;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.sync.messaging.BroadcastMessageManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PhotoUploadTask extends AsyncTask<Void, Void, Void> {

    /**
     * createBundle and the Bundle constructor share these keys, so a retry bundle round-trips
     * through them; renaming one breaks retries of failure notifications already shown.
     */
    public static final String FILE_PATH = "filePath";
    public static final String PROD_IDENT = "prodIdent";
    public static final String ALBUM_ID = "albumId";
    public static final String CAPTION = "caption";
    public static final String NOTIF_ID = "notificationId";
    public static final String NOTIF_BITMAP = "notifBitmap";
    public static final String NOTIF_TAGS = "notificationTags";

    private Context context;
    private PhotoApi api;

    private File imageFileToUpload;
    private int albumId;
    private String caption;
    private String prodIdent;
    private int notificationId;
    private NotificationManager notifManager;
    private NotificationCompat.Builder notifBuilder;
    private Bitmap notifBitmap;
    private List<Tag> tags;
    private String tagsJson;

    public PhotoUploadCallback photoUploadCallback;

    /**
     * A null or empty tag map leaves tags null and sends an empty tags part. Otherwise the map's
     * values become both the JSON tags part and the list used to rewrite the caption text.
     */
    public PhotoUploadTask(Context context, String prodIdent, int albumId, String caption, File imageFileToUpload, NotificationCompat.Builder notificationBuilder, int notificationId, Bitmap notifBitmap, Map<String, Tag> tags) {
        this.context = context;
        this.prodIdent = prodIdent;
        this.albumId = albumId;
        this.caption = caption;
        this.imageFileToUpload = imageFileToUpload;
        this.notifManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.notifBuilder = notificationBuilder;
        this.notificationId = notificationId;
        this.notifBitmap = notifBitmap;
        Gson gson = new Gson();
        if (tags == null || tags.isEmpty()) {
            this.tagsJson = "";
        }
        else {
            this.tagsJson = gson.toJson(tags.values());
            this.tags = new ArrayList<>(tags.values());
        }
    }

    /**
     * Rebuilds a task from a retry bundle. A missing notification id gets a fresh one, and a new
     * notification builder is built because the bundle does not carry one. A missing file path
     * makes the File constructor throw.
     */
    public PhotoUploadTask(Context context, Bundle bundle) {
        this.context = context;
        this.caption = bundle.getString(CAPTION);
        this.prodIdent = bundle.getString(PROD_IDENT);
        this.albumId = bundle.getInt(ALBUM_ID);
        this.imageFileToUpload = new File(bundle.getString(FILE_PATH));
        this.notificationId = bundle.getInt(NOTIF_ID, PushNotificationHandler.getNextNotificationId());
        this.notifManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.notifBitmap = bundle.getParcelable(NOTIF_BITMAP);
        this.tags = bundle.getParcelableArrayList(NOTIF_TAGS);

        android.content.res.Resources r = context.getResources();
        this.notifBuilder = new NotificationCompat.Builder(context, NotificationChannelManager.getInteractUploadsChannelId())
                .setSmallIcon(R.drawable.ic_stat_image_photo)
                .setColor(r.getColor(R.color.navbar_icon_primary))
                .setTicker(context.getString(R.string.UPLOADING_PHOTO))
                .setContentTitle(context.getString(R.string.UPLOADING_PHOTO))
                .setContentText(caption)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(caption))
                .setAutoCancel(true)
                .setLargeIcon(notifBitmap);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // The callback gets a snapshot of this task's fields through createBundle, so the image
        // file must be non-null here; that snapshot is the retry payload if the upload fails.
        photoUploadCallback = new PhotoUploadCallback(context, notifBuilder, notificationId, createBundle(), imageFileToUpload);

        api = RetrofitProvider.newBuilderApi(PhotoApi.class);

        // A missing session token is sent as an empty string, and the request is still made.
        String authToken = SessionState.getInstance().getData();
        if (authToken == null) {
            authToken = "";
        }

        // The parts are prodIdent as text, the album id, the file as the "image" part with
        // progress reporting, the caption with tag text replaced through FeedUtil ("" when empty),
        // and the tags JSON.
        api.uploadPhotoCard(
            authToken,
            RequestBody.create(MediaType.parse("text/plain"), prodIdent),
            albumId,
            MultipartBody.Part.createFormData("image",
                imageFileToUpload != null ? imageFileToUpload.getName() : "",
                new FileRequestBodyWithProgress(imageFileToUpload, "image/*", progressListener)
            ),
            RequestBody.create(MediaType.parse("text/plain"), !TextUtils.isEmpty(caption) ? FeedUtil.replaceTextWithTags(caption, tags) : ""),
            RequestBody.create(MediaType.parse("text/plain"), tagsJson)
        ).enqueue(photoUploadCallback);
        return null;
    }

    FileRequestBodyWithProgress.UploadCallback progressListener = new FileRequestBodyWithProgress.UploadCallback() {
        @Override
        public void onProgressUpdate(int i) {
            String progressText = String.valueOf(i) + "%";
            notifBuilder.setContentTitle(context.getString(R.string.UPLOADING_PHOTO) + " " + progressText);
            notifBuilder.setProgress(100, i, false);
            notifManager.notify(notificationId, notifBuilder.build());
        }

        @Override
        public void onError() {
            // onFailure in the upload callback handles errors
        }

        @Override
        public void onFinish() {
            // onResponse in the upload callback handles completion
        }
    };

    /**
     * Each call returns a new Bundle. A null tag list is stored as null, and the tags JSON is not
     * stored, so a rebuilt task has only the tag list.
     */
    public Bundle createBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(CAPTION, this.caption);
        bundle.putString(PROD_IDENT, this.prodIdent);
        bundle.putInt(ALBUM_ID, this.albumId);
        bundle.putString(FILE_PATH, imageFileToUpload.getAbsolutePath());
        bundle.putInt(NOTIF_ID, this.notificationId);
        bundle.putParcelable(NOTIF_BITMAP, this.notifBitmap);
        bundle.putParcelableArrayList(NOTIF_TAGS, (ArrayList) this.tags);
        return bundle;
    }

    /**
     * Static, so it holds no reference to the task. It keeps the application context, which
     * outlives any activity that started the upload.
     */
    private static class PhotoUploadCallback implements Callback<Post> {
        private Context context;
        private NotificationCompat.Builder notifBuilder;
        private int notificationId;
        private Bundle backupBundle;
        private File imageFileToUpload;

        private PhotoUploadCallback(Context context, NotificationCompat.Builder notifBuilder, int notificationId, Bundle backupBundle, File imageFileToUpload) {
            this.context = context.getApplicationContext();
            this.notifBuilder = notifBuilder;
            this.notificationId = notificationId;
            this.backupBundle = backupBundle;
            this.imageFileToUpload = imageFileToUpload;
        }

        @Override
        public void onResponse(Call<Post> call, Response<Post> response) {
            // There are three outcomes. A successful response with a body completes the upload. A
            // successful response without a body only shows a toast and leaves the progress
            // notification in place. Any non-2xx response takes the same retry path as a network
            // failure.
            if (response.isSuccessful()) {
                if (response.body() != null) {
                    Post post = response.body();
                    // The created post is marked as a comment card before it enters the feed cache
                    // and the FeedEvent.
                    post.setCardType("comment");
                    FeedUtil.trackCreatedPost(post.getId());
                    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancel(notificationId);

                    new BroadcastMessageManager(context).sendMessage("PHOTO");
                    if (context != null) {
                        FeedUtil.updateFeedCache(context.getApplicationContext(), post);
                    }

                    // Sticky posts keep the latest event of each type in EventBus, so a screen
                    // that registers after the upload finishes still receives it.
                    EventBus.getDefault().postSticky(new PhotoEvent(imageFileToUpload, PhotoEvent.EventType.UPLOAD_SUCCESS));
                    EventBus.getDefault().postSticky(new FeedEvent(post, FeedEvent.EventType.CREATED));

                    // upload done, the retry data is no longer needed
                    backupBundle.clear();
                } else {
                    ToastUtil.showToastBottom(context, R.string.ERROR);
                }
            } else {
                // the upload was not accepted by the server
                onFailure();
            }
        }

        @Override
        public void onFailure(Call<Post> call, Throwable t) {
            onFailure();
        }

        private void onFailure() {
            // The retry broadcast is limited to this app's package. Using the notification id as
            // the request code keeps each upload's PendingIntent separate, so one failed upload's
            // retry does not carry another's extras.
            Intent retryIntent = new Intent("com.google.android.app.receiver.PhotoUploadRetryReceiver.RETRY");
            retryIntent.setPackage(context.getPackageName());
            retryIntent.putExtras(backupBundle);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, retryIntent, PendingIntent.FLAG_IMMUTABLE);

            // The failure notice reuses the builder and the notification id, so it replaces the
            // progress notification, and tapping it sends the retry broadcast.
            notifBuilder.setContentTitle(context.getString(R.string.UPLOAD_FAILED))
                    .setTicker(context.getString(R.string.UPLOAD_FAILED))
                    .setContentText(context.getString(R.string.FAILED_TAP))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(context.getString(R.string.FAILED_TAP)))
                    .setContentIntent(pendingIntent);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(notificationId, notifBuilder.build());
            // Unlike the success event, the failure event carries no file.
            EventBus.getDefault().postSticky(new PhotoEvent(null, PhotoEvent.EventType.UPLOAD_FAILURE));
        }
    }
}

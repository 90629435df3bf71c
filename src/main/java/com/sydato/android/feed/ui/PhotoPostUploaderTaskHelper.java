/*
 * Drives one photo-post upload from its card's views. beginPhotoUpload switches the card to its
 * uploading state and compresses the bitmap on an AsyncTask. Back on the main thread it enqueues a
 * multipart Retrofit upload whose byte progress moves the progress bar. Success updates the
 * created-post tracking and the feed cache, announces the server's post and deletes the temporary
 * file. Failure shows a retry button that runs beginPhotoUpload again from compression. The
 * listener hears onPhotoUploadComplete on both paths, so its dimming is always undone.
 */
package com.sydato.android.feed.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sydato.android.R;
import com.sydato.android.messaging.event.FeedEvent;
import com.sydato.android.messaging.event.PhotoEvent;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.rest.api.PhotoApi;
import com.sydato.android.rest.request.FileRequestBodyWithProgress;
import com.sydato.android.util.FeedUtil;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.models.feed.Tag;
import com.sydato.models.feed.card.Post;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.component.ComponentButton;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Uploads the photo of a post written on this device while its card is on screen: the bitmap is
 * compressed to a JPEG file, sent with the caption and tags, and the card's progress bar follows
 * the upload. On success the card is replaced by the server's post (FeedEvent UPDATED_POST with
 * the temporary id); on failure a retry button appears.
 */
public class PhotoPostUploaderTaskHelper {

    /**
     * The card hosting the upload; dimmed while the upload runs.
     */
    public interface PhotoUploadListener {
        void onPhotoUploadStarted();
        void onPhotoUploadComplete();
    }

    /**
     * The 0–100 quality value passed to Bitmap.compress.
     */
    private static final int JPEG_QUALITY = 85;

    private final Context context;
    private final PhotoUploadListener listener;
    private final Post post;
    private final String caption;
    private final ProgressBar progressBar;
    private final ImageView postImage;
    private final TextView loadingText;
    private final Bitmap bitmap;
    private final int albumId;
    private final ComponentButton retryButton;
    private final Map<String, Tag> tags;
    private final int tempPostId;

    public PhotoPostUploaderTaskHelper(Context context, PhotoUploadListener listener, Post post, String caption,
                                       ProgressBar progressBar, ImageView postImage, TextView loadingText,
                                       Bitmap bitmap, int albumId, ComponentButton retryButton,
                                       Map<String, Tag> tags, int tempPostId) {
        // Only the application context is kept, so a helper that outlives its card does not hold
        // the activity; the cache folder and resources stay reachable through it.
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.post = post;
        this.caption = caption;
        this.progressBar = progressBar;
        this.postImage = postImage;
        this.loadingText = loadingText;
        this.bitmap = bitmap;
        this.albumId = albumId;
        this.retryButton = retryButton;
        this.tags = tags;
        this.tempPostId = tempPostId;
    }

    public void beginPhotoUpload() {
        // With no usable bitmap it goes straight to the failure state, so the retry button
        // appears; in that case onPhotoUploadStarted is never called.
        if (bitmap == null || bitmap.isRecycled()) {
            onUploadFailed();
            return;
        }

        listener.onPhotoUploadStarted();
        retryButton.setVisibility(View.GONE);
        postImage.setImageBitmap(bitmap);
        loadingText.setText(R.string.UPLOADING_PHOTO);
        loadingText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        // The bar stays indeterminate until the first progress callback switches it to a
        // percentage.
        progressBar.setIndeterminate(true);

        // Compression runs off the main thread; onPostExecute runs on the main thread, so upload
        // and the view changes happen there.
        new AsyncTask<Void, Void, File>() {
            @Override
            protected File doInBackground(Void... params) {
                return compress();
            }

            @Override
            protected void onPostExecute(File file) {
                if (file == null) {
                    onUploadFailed();
                } else {
                    upload(file);
                }
            }
        }.execute();
    }

    /**
     * Writes the bitmap as a JPEG into the cache folder; null when it cannot be written.
     */
    private File compress() {
        // The name comes from the temporary id, so a retry of the same post overwrites its earlier
        // file; Math.abs turns a temporary id of -7 into "post_photo_7.jpg".
        File file = new File(context.getCacheDir(), "post_photo_" + Math.abs(tempPostId) + ".jpg");
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // A false return from compress counts as failure like an IOException, and the finally
            // block still closes the stream.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                return null;
            }
            return file;
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void upload(final File file) {
        String authToken = SessionState.getInstance().getData();
        // The product identifier comes from the global guide, empty when none is set.
        String productIdentifier = GlobalsUtil.GUIDE != null ? GlobalsUtil.GUIDE.getProductIdentifier() : "";
        List<Tag> tagList = tags != null ? new ArrayList<>(tags.values()) : null;
        // With no tags the part is an empty string, not an empty JSON array; otherwise the map's
        // values are sent in the map's iteration order.
        String tagsJson = tagList != null && !tagList.isEmpty() ? new Gson().toJson(tagList) : "";
        MediaType textType = MediaType.parse("text/plain");

        FileRequestBodyWithProgress body = new FileRequestBodyWithProgress(file, "image/jpeg", new FileRequestBodyWithProgress.UploadCallback() {
            @Override
            public void onProgressUpdate(int percent) {
                // The first report switches the bar from indeterminate to a 0–100 percentage.
                progressBar.setIndeterminate(false);
                progressBar.setMax(100);
                progressBar.setProgress(percent);
            }

            @Override
            public void onError() {
            }

            @Override
            public void onFinish() {
                // After the last byte is sent the bar goes back to indeterminate while the
                // server's answer is awaited.
                progressBar.setIndeterminate(true);
            }
        });

        PhotoApi api = RetrofitProvider.newBuilderApi(PhotoApi.class);
        // A missing auth token or product identifier is sent as an empty string; the caption goes
        // through FeedUtil.replaceTextWithTags with the same tag list that is sent as JSON.
        api.uploadPhotoCard(
                authToken != null ? authToken : "",
                RequestBody.create(textType, productIdentifier != null ? productIdentifier : ""),
                albumId,
                MultipartBody.Part.createFormData(PhotoApi.UPLOAD_PHOTO_IMAGE_CARD_FILE_PART_NAME, file.getName(), body),
                RequestBody.create(textType, caption != null ? FeedUtil.replaceTextWithTags(caption, tagList) : ""),
                RequestBody.create(textType, tagsJson)
        ).enqueue(new Callback<Post>() {
            @Override
            public void onResponse(Call<Post> call, Response<Post> response) {
                // A successful status with an empty body counts as a failure.
                if (response.isSuccessful() && response.body() != null) {
                    onUploadSucceeded(response.body(), file);
                } else {
                    onUploadFailed();
                }
            }

            @Override
            public void onFailure(Call<Post> call, Throwable t) {
                onUploadFailed();
            }
        });
    }

    private void onUploadSucceeded(Post uploaded, File file) {
        // The server's post is given the card type "comment" before it is tracked, cached and
        // announced.
        uploaded.setCardType("comment");
        FeedUtil.trackCreatedPost(uploaded.getId());
        FeedUtil.updateFeedCache(context, uploaded);

        progressBar.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
        listener.onPhotoUploadComplete();

        // The card still carries the temporary id; the feed swaps it for the server's post and
        // clears the id from the upload set.
        FeedEvent event = new FeedEvent(uploaded, FeedEvent.EventType.UPDATED_POST);
        // The temporary id lets receivers find the card that is still showing the local post.
        event.setTempPostId(tempPostId);
        EventBus.getDefault().post(event);
        EventBus.getDefault().post(new PhotoEvent(file, PhotoEvent.EventType.UPLOAD_SUCCESS));

        // Once the server's copy exists, the local post no longer needs its in-memory bitmap.
        if (post.getLocalBitmap() != null) {
            post.setLocalBitmap(null);
        }
        // The temporary JPEG is removed only on success, and the result of delete is ignored.
        file.delete();
    }

    private void onUploadFailed() {
        // The id stays in the upload set, so rebinding the card does not start the upload again
        // by itself; only the retry button does.
        progressBar.setVisibility(View.GONE);
        loadingText.setText(R.string.UPLOAD_FAILED);
        loadingText.setVisibility(View.VISIBLE);
        listener.onPhotoUploadComplete();

        retryButton.setText(R.string.RETRY);
        retryButton.setVisibility(View.VISIBLE);
        // Each failure sets a new retry listener, and retrying restarts from compression with the
        // same bitmap.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beginPhotoUpload();
            }
        });
        // The failure PhotoEvent carries no file.
        EventBus.getDefault().post(new PhotoEvent(null, PhotoEvent.EventType.UPLOAD_FAILURE));
    }
}

/*
 * Composes a feed post from typed text, the tags passed by the opener and an optional photo, then
 * submits it one of three ways. onCreate reads the extras, writes each tag as a leading mention
 * and starts decoding the photo. submit validates and converts mentions with
 * getMachineReadableText. It then posts text through FeedApi and waits for the reply, publishes a
 * local Post with the bitmap on the EventBus, or hands the bitmap to PhotoCompressionTask. The
 * posting flag blocks repeated submits and tells onDestroy whether the bitmap still belongs to
 * this screen.
 */
package com.sydato.android.feed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.sydato.android.R;
import com.sydato.android.feature.photos.upload.PhotoUploader;
import com.sydato.android.feature.photos.util.PhotoCompressionTask;
import com.sydato.android.messaging.event.FeedEvent;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.rest.api.FeedApi;
import com.sydato.android.rest.payload.PostPayload;
import com.sydato.android.util.BitmapUtil;
import com.sydato.android.util.FeedUtil;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.KeyboardUtil;
import com.sydato.android.util.ToastUtil;
import com.sydato.models.AttendeeConnection;
import com.sydato.models.feed.Tag;
import com.sydato.models.feed.card.Post;
import com.sydato.module_common.ObservableActivity;
import com.sydato.rest.rest.RetrofitProvider;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Writes a post on the current guide's feed, optionally with a photo and with tags (e.g. the
 * session a discussion belongs to).
 *
 * Extras: "tags" (Tag list) and "can_modify_tag_session" (false keeps the session tag in the post
 * even if its text is erased); PhotoUploader's image uri and album id for a photo post. A photo
 * post for the feed (EXTRA_POST_TO_FEED) is added to the feed at once and uploaded from its card;
 * any other photo goes into its album through a background upload with a notification.
 */
public class CreatePostActivity extends ObservableActivity {

    public static final String EXTRA_TAGS = "tags";
    public static final String EXTRA_CAN_MODIFY_TAG_SESSION = "can_modify_tag_session";
    public static final String EXTRA_POST_TO_FEED = "post_to_feed";

    private static final int MENU_ITEM_POST = 1;
    /**
     * Longest side in pixels passed to BitmapUtil when the photo is scaled.
     */
    private static final int MAX_PHOTO_SIZE = 1280;

    /**
     * Temporary ids of local posts count down from -2; -1 means "no temporary id".
     */
    private static int nextTempPostId = -2;

    private EditText postText;
    private ImageView postImage;
    private View progress;

    /**
     * Filled from the extras in onCreate; the same list drives the text prefix, the placeholders
     * and getTagMap.
     */
    private List<Tag> tags = new ArrayList<>();
    private boolean canModifyTags = true;
    private String imageUri;
    /**
     * -1 means no album was passed; the value is narrowed to int for the album upload and the
     * local post.
     */
    private long albumId = -1;
    private boolean postToFeed;

    private Bitmap bitmap;
    /**
     * Set once the post is handed off or the request is sent; cleared only when a text post fails.
     */
    private boolean posting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_post);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.CREATE_POST);
        }

        postText = (EditText) findViewById(R.id.createPostText);
        postImage = (ImageView) findViewById(R.id.createPostImage);
        progress = findViewById(R.id.createPostProgress);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            ArrayList<Tag> extraTags = extras.getParcelableArrayList(EXTRA_TAGS);
            if (extraTags != null) {
                tags.addAll(extraTags);
            }
            // Missing extras keep the defaults: tags editable, no photo, album -1, not for the
            // feed.
            canModifyTags = extras.getBoolean(EXTRA_CAN_MODIFY_TAG_SESSION, true);
            imageUri = extras.getString(PhotoUploader.BUNDLE_KEY_IMAGE_URI);
            albumId = extras.getLong(PhotoUploader.BUNDLE_KEY_ALBUM_ID, -1);
            postToFeed = extras.getBoolean(EXTRA_POST_TO_FEED, false);
            // A caption pre-fills the text, and the tag mentions below are put in front of it.
            String caption = extras.getString(PhotoUploader.BUNDLE_KEY_CAPTION_TEXT);
            if (!TextUtils.isEmpty(caption)) {
                postText.setText(caption);
            }
        }

        // Each tag starts as a mention at the beginning of the text, e.g. "Keynote ".
        if (savedInstanceState == null && !tags.isEmpty()) {
            // With a tag "Keynote" and a caption "Great talk", the text becomes "Keynote Great
            // talk"; tags without text add nothing. Skipping this on recreation keeps the mentions
            // from being added twice to the restored text.
            StringBuilder prefix = new StringBuilder();
            for (Tag tag : tags) {
                if (tag != null && !TextUtils.isEmpty(tag.getText())) {
                    prefix.append(tag.getText()).append(' ');
                }
            }
            postText.setText(prefix.toString() + postText.getText());
            // The cursor goes to the end, so typing continues after the mentions.
            postText.setSelection(postText.getText().length());
        }

        if (!TextUtils.isEmpty(imageUri)) {
            postImage.setVisibility(View.VISIBLE);
            loadBitmap();
        } else {
            postImage.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // A bitmap that was handed on (to the feed or the upload) is no longer ours to recycle.
        if (bitmap != null && !posting) {
            bitmap.recycle();
        }
        bitmap = null;
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_ITEM_POST, Menu.NONE, R.string.POST_ACTION)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_ITEM_POST) {
            submit();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Decodes the picked photo off the main thread, upright and at most MAX_PHOTO_SIZE on its longer
     * side.
     */
    private void loadBitmap() {
        final Context appContext = getApplicationContext();
        final Uri uri = Uri.parse(imageUri);
        progress.setVisibility(View.VISIBLE);
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                try {
                    // A timestamped name in the cache directory gives each decode its own file,
                    // which is deleted once the bitmap is read.
                    File out = new File(appContext.getCacheDir(), "post_" + System.currentTimeMillis() + ".jpg");
                    File scaled = BitmapUtil.rotateImageFileToFile(appContext, uri, MAX_PHOTO_SIZE, out);
                    Bitmap result = BitmapFactory.decodeFile(scaled.getAbsolutePath());
                    scaled.delete();
                    return result;
                } catch (Exception e) {
                    return null;
                } catch (OutOfMemoryError e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                // If the screen is closing, nothing will show the bitmap, so it is recycled here
                // instead of being stored in the field.
                if (isFinishing()) {
                    if (result != null) {
                        result.recycle();
                    }
                    return;
                }
                progress.setVisibility(View.GONE);
                if (result == null) {
                    ToastUtil.showToastBottom(CreatePostActivity.this, R.string.ERROR_LOADING_PHOTO);
                    postImage.setVisibility(View.GONE);
                    // Clearing the uri turns the draft into a text post: submit then needs text
                    // and no longer waits for a bitmap.
                    imageUri = null;
                    return;
                }
                bitmap = result;
                postImage.setImageBitmap(bitmap);
            }
        }.execute();
    }

    /**
     * The text as the server reads it: tag mentions become "{{type:id}}" placeholders. A session
     * tag the user may not remove is put back in front when its mention was erased.
     */
    private String getMachineReadableText(String text) {
        if (!canModifyTags) {
            for (Tag tag : tags) {
                // Runs only while tags are locked. Each tag whose text no longer appears is
                // prepended, so "Great" with the tag "Keynote" becomes "Keynote Great". Several
                // missing tags are prepended in list order, so the last one ends up first.
                // contains is a substring test, so the tag text anywhere in the post counts as
                // present.
                if (tag != null && !TextUtils.isEmpty(tag.getText()) && !text.contains(tag.getText())) {
                    text = tag.getText() + " " + text;
                }
            }
        }
        return FeedUtil.replaceTextWithTags(text, tags);
    }

    private Map<String, Tag> getTagMap() {
        Map<String, Tag> map = new HashMap<>();
        for (Tag tag : tags) {
            if (tag != null) {
                // Keyed "contentType:objectId"; of two tags with the same key, only the later one
                // is kept.
                map.put(tag.getContentTypeString() + ":" + tag.getObjectId(), tag);
            }
        }
        return map;
    }

    private void submit() {
        if (posting) {
            return;
        }
        String text = postText.getText().toString().trim();
        boolean hasPhoto = !TextUtils.isEmpty(imageUri);

        // While a photo is still decoding, the tap does nothing and shows no message.
        if (hasPhoto && bitmap == null) {
            // still decoding
            return;
        }
        // A photo post may have empty text; a text post may not.
        if (!hasPhoto && TextUtils.isEmpty(text)) {
            ToastUtil.showToastBottom(this, R.string.POST_EMPTY);
            return;
        }
        // Every path needs the guide's product identifier, so a missing guide stops the post here.
        if (GlobalsUtil.GUIDE == null || TextUtils.isEmpty(GlobalsUtil.GUIDE.getProductIdentifier())) {
            ToastUtil.showToastBottom(this, R.string.ERROR);
            return;
        }

        KeyboardUtil.hideKeyboard(this);
        String machineText = getMachineReadableText(text);

        if (hasPhoto) {
            // posting is set before finish, so onDestroy does not recycle the bitmap that now
            // belongs to the feed post or the compression task.
            posting = true;
            if (postToFeed) {
                postPhotoToFeed(machineText);
            } else {
                new PhotoCompressionTask(getApplicationContext(), GlobalsUtil.GUIDE.getProductIdentifier(),
                        (int) albumId, machineText, bitmap, getTagMap()).execute();
                ToastUtil.showToastBottom(this, R.string.UPLOADING_PHOTO);
            }
            // Photo posts close the screen at once; the feed card or the background task carries
            // on without it.
            finish();
        } else {
            // Text posts keep the screen open until the server answers.
            postText(machineText);
        }
    }

    /**
     * Shows the post on the feed right away under a temporary id; its card uploads the photo and
     * is swapped for the server's post when done.
     */
    private void postPhotoToFeed(String machineText) {
        Post post = new Post();
        post.setCardType("comment");
        // Post-decrement: the first local post in this process gets -2 and the next -3, so
        // temporary ids never collide with each other or with -1.
        post.setId(nextTempPostId--);
        post.setText(machineText);
        post.setTags(getTagMap());
        // The creation time is the current UTC time, as Joda's ISO-8601 string.
        post.setCreatedAt(new DateTime(DateTimeZone.UTC).toString());
        if (GlobalsUtil.CURRENT_USER != null) {
            // Without a current user the local post has no author.
            post.setAuthor(new AttendeeConnection(GlobalsUtil.CURRENT_USER));
        }
        post.setLocalAlbumId((int) albumId);
        post.setLocalBitmap(bitmap);

        EventBus.getDefault().post(new FeedEvent(post, FeedEvent.EventType.CREATED));
    }

    private void postText(String machineText) {
        posting = true;
        progress.setVisibility(View.VISIBLE);

        FeedApi api = RetrofitProvider.newBuilderApi(FeedApi.class);
        api.createPost(SessionState.getInstance().getData(),
                new PostPayload(GlobalsUtil.GUIDE.getProductIdentifier(), machineText))
                .enqueue(new Callback<Post>() {
                    @Override
                    public void onResponse(Call<Post> call, Response<Post> response) {
                        // On success the server's post is marked as a "comment" card, the same
                        // card type local posts get, announced on the EventBus and the screen
                        // closed; any other reply goes to onPostFailed.
                        if (response.isSuccessful() && response.body() != null) {
                            Post post = response.body();
                            post.setCardType("comment");
                            FeedUtil.trackCreatedPost(post.getId());
                            EventBus.getDefault().post(new FeedEvent(post, FeedEvent.EventType.CREATED));
                            finish();
                        } else {
                            onPostFailed();
                        }
                    }

                    @Override
                    public void onFailure(Call<Post> call, Throwable t) {
                        onPostFailed();
                    }
                });
    }

    private void onPostFailed() {
        // Resetting posting lets the user submit again; the views are touched only if the screen
        // is still open.
        posting = false;
        if (!isFinishing()) {
            progress.setVisibility(View.GONE);
            ToastUtil.showToastBottom(this, R.string.ERROR_CREATING_POST);
        }
    }
}

/*
 * Tests the photo flow against a StandInServer started for each test. The first test writes a blue
 * PNG to the cache, posts it with a caption to album 7, reads the photo's id back from the server,
 * likes it from a second client, then follows it through the album screen into the gallery and its
 * Share and Save options. The second test checks the camera route through the chooser. The third
 * points the app at an empty server in a narrow window and waits for the empty state. Each test
 * opens guide 101's feed first, and the choose helper drives the gallery's overflow popup.
 */
package com.sydato.android.feature.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import com.sydato.android.AppRunner;
import com.sydato.android.HostedApplication;
import com.sydato.android.R;
import com.sydato.android.SocialFixture;
import com.sydato.android.app.activity.FeedActivity;
import com.sydato.android.feature.photos.gallery.GalleryActivity;
import com.sydato.android.feature.photos.upload.PhotoUploader;
import com.sydato.android.feed.CreatePostActivity;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.rest.api.LikeApi;
import com.sydato.android.rest.payload.LikePayload;
import com.sydato.models.NaturalKey;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.util.router.UriLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import standin.server.StandInServer;

/**
 * A picked photo, with its caption, is compressed and uploaded into the guide's album on
 * the server; the album then lists it and it opens in the gallery, with the server's like count,
 * to be shared or saved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class PhotoUploadTest {

    /**
     * Loopback host for this class's server; the same value goes to the host_ip property and to
     * SocialFixture.useServer, so the app and the fixture reach the same server.
     */
    private static final String HOST = "127.0.0.72";

    static {
        // The static initializer runs when the class loads, so the property is already set before
        // any test method runs.
        System.setProperty("host_ip", HOST);
    }

    /**
     * Started before each test and stopped after it, so every test begins with the server's
     * initial data.
     */
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = AppRunner.startServer(HOST);
        SocialFixture.useServer(HOST);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void pickedPhotoIsUploadedToAlbum() throws Exception {
        SocialFixture.signIn("ben@example.com", "ben-pass");
        // Photos are posted from inside the guide: its feed is open.
        AppRunner.start(SocialFixture.screen(FeedActivity.class, SocialFixture.download(101, "main")));
        Context app = RuntimeEnvironment.getApplication();
        File picked = new File(app.getCacheDir(), "picked.png");
        // A 64 by 48 bitmap filled with blue and saved as a PNG gives the post screen a real file
        // to read through a file Uri.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // The album id is passed as 7L, so the extra is stored as a long, not an int.
        Activity post = AppRunner.start(new Intent(app, CreatePostActivity.class)
                .putExtra(PhotoUploader.BUNDLE_KEY_IMAGE_URI, Uri.fromFile(picked).toString())
                .putExtra(PhotoUploader.BUNDLE_KEY_ALBUM_ID, 7L));
        ((EditText) post.findViewById(R.id.createPostText)).setText("Blue sky over the harbour");
        // Clicks the menu item whose id is 1 on the post screen.
        Shadows.shadowOf(post).clickMenuItem(1);
        // Settling five times gives work that is queued by earlier work a chance to run as well,
        // so the upload has finished before the server is queried.
        for (int i = 0; i < 5; i++) {
            AppRunner.settle();
        }

        // The album's photos come back as JSON, and the caption is stored under
        // machine_readable_text.
        String album = SocialFixture.serverGet("/service/v2/guides/techconf/photos?album=7");
        assertTrue(album, album.contains("\"machine_readable_text\":\"Blue sky over the harbour\""));

        // The album lists the photo, and it opens in the gallery.
        Activity albumScreen = AppRunner.start(UriLauncher.getIntent("guidebook://guide/101/album?album=7", app));
        RecyclerView photos = albumScreen.findViewById(R.id.photos_recycler_view);
        assertEquals(1, photos.getChildCount());
        // Liked on the server (from another device) after the album cached it.
        int photoId = Integer.parseInt(album.replaceAll("(?s)^\\[\\{\"id\":(\\d+),.*$", "$1"));
        // The like is made through the API with a different device name after the album screen has
        // loaded, so the count of 1 expected in the gallery has to come from the server.
        assertTrue(RetrofitProvider.newBuilderApi(LikeApi.class).like(SessionState.getInstance().getData(), "other-device",
                new LikePayload(photoId, NaturalKey.ContentType.ALBUM_PHOTO, true)).execute().isSuccessful());
        photos.getChildAt(0).performClick();
        // getNextStartedActivity takes the intent off the queue, so a later call returns the next
        // one.
        Intent galleryIntent = Shadows.shadowOf(albumScreen).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), galleryIntent.getComponent().getClassName());
        Activity gallery = AppRunner.start(galleryIntent);
        String shown = AppRunner.text(gallery);
        assertTrue(shown, shown.contains("Blue sky over the harbour"));
        assertEquals("1", ((TextView) gallery.findViewById(R.id.photo_like_count)).getText().toString());
        assertNotNull(((ImageView) gallery.findViewById(R.id.photo_view)).getDrawable());
        // The loading indicator is gone only once the photo has been shown.
        assertEquals(View.GONE, gallery.findViewById(R.id.loadingGalleryPhoto).getVisibility());

        // Share and Save from the photo's menu.
        choose(gallery, "Share");
        // The activity that was started is a chooser, and the actual share intent is carried
        // inside it under EXTRA_INTENT.
        Intent share = Shadows.shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/album/7/photo/" + photoId + "/"));
        choose(gallery, "Save photo");
        // Saving writes photo_<id>.jpeg into the app's external Pictures directory, and the test
        // requires that file to be non-empty.
        assertTrue(new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "photo_" + photoId + ".jpeg").length() > 0);
        assertEquals("Photo saved to Pictures", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A camera app picked from the chooser writes its picture through the app's file provider (a
     * file Uri may not leave the app), and the picture opens in the post screen.
     */
    @Test
    public void cameraPhotoOpensInThePostScreen() throws Exception {
        SocialFixture.signIn("ben@example.com", "ben-pass");
        AppRunner.start(SocialFixture.screen(FeedActivity.class, SocialFixture.download(101, "main")));
        Context app = RuntimeEnvironment.getApplication();
        // Registering a resolvable activity for ACTION_IMAGE_CAPTURE makes a camera app appear to
        // be installed, so the chooser can offer a capture intent.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.CaptureActivity";
        Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        Activity albumScreen = AppRunner.start(UriLauncher.getIntent("guidebook://guide/101/album?album=7&upload=true", app));
        albumScreen.findViewById(R.id.photo_upload_fab).performClick();
        ShadowActivity.IntentForResult chooser = Shadows.shadowOf(albumScreen).getNextStartedActivityForResult();
        // The capture intent is the first of the chooser's initial intents; the array holds
        // Parcelables, so it has to be cast.
        Intent capture = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A content Uri, not a file Uri, is what shows that the output goes through the file
        // provider.
        assertEquals("content", output.getScheme());

        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        // Writing through the content resolver to the output Uri does what the camera app would
        // do.
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries no data intent, because the picture is already at the output Uri.
        Shadows.shadowOf(albumScreen).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        Activity post = AppRunner.start(Shadows.shadowOf(albumScreen).getNextStartedActivity());
        assertEquals(CreatePostActivity.class, post.getClass());
        assertNotNull(((ImageView) post.findViewById(R.id.createPostImage)).getDrawable());
    }

    /**
     * An album in a window narrower than one photo lays its grid out in one column; the server
     * answers with an error status (here a server that no longer knows the guide), and the load
     * ends in the empty state.
     */
    @Test
    public void albumTheServerRefusesShowsItsEmptyStateInANarrowWindow() throws Exception {
        AppRunner.start(SocialFixture.screen(FeedActivity.class, SocialFixture.download(101, "main")));
        // A server built from an empty JsonObject does not know guide 101, so the album request
        // gets an error status.
        StandInServer empty = new StandInServer(new JsonObject());
        // Started on its own host so that it does not clash with the class's server; it is stopped
        // in the finally block, so a failed assertion still shuts it down.
        empty.start("127.0.0.75", 8000);
        try {
            SocialFixture.useServer("127.0.0.75");
            // The w100dp qualifier makes the window narrower than one photo, so the grid lays out
            // in a single column.
            RuntimeEnvironment.setQualifiers("w100dp");
            Activity albumScreen = AppRunner.start(UriLauncher.getIntent("guidebook://guide/101/album?album=9", RuntimeEnvironment.getApplication()));
            // The load ends and the empty state shows.
            View emptyView = albumScreen.findViewById(R.id.photo_album_empty);
            // Settles at most ten times and stops as soon as the empty view is visible.
            for (int i = 0; i < 10 && emptyView.getVisibility() != View.VISIBLE; i++) {
                AppRunner.settle();
            }
            assertEquals(View.VISIBLE, emptyView.getVisibility());
        } finally {
            empty.stop();
        }
    }

    /** Picks the option from the gallery photo's overflow menu. */
    private static void choose(Activity gallery, String option) {
        // Opening the overflow icon shows a popup, and the options are read from the ListView
        // inside the application's latest popup window.
        gallery.findViewById(R.id.photoOverflowMenuIcon).performClick();
        ListView options = AppRunner.find(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        for (int i = 0; i < options.getCount(); i++) {
            // The option is compared to each item with equals, so only an item that is a String
            // with exactly that text matches.
            if (option.equals(options.getItemAtPosition(i))) {
                // Clicks the row at index i, passing i as both its position and its id; the method
                // returns after the first match.
                options.performItemClick(null, i, i);
                AppRunner.settle();
                return;
            }
        }
        // Reaching this line means no item matched, so the test fails and the message names the
        // missing option.
        throw new AssertionError("no " + option + " in the photo's menu");
    }
}

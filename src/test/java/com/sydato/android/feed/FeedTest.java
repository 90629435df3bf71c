package com.sydato.android.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sydato.android.AppRunner;
import com.sydato.android.HostedApplication;
import com.sydato.android.R;
import com.sydato.android.SocialFixture;
import com.sydato.android.app.activity.FeedActivity;
import com.sydato.android.cache.LikeCache;
import com.sydato.android.feed.ui.FeedItemAdapter;
import com.sydato.android.network.RateApi;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.sync.LikeSync;
import com.sydato.android.util.AppStateUtil;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.models.feed.card.FeedCard;
import com.sydato.models.feed.card.Post;
import com.sydato.module_common.GuideParams;
import com.sydato.rest.rest.RetrofitProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/**
 * The guide's activity feed shows the posts from the server; liking one sends the like to
 * the server and counts it on the card, and a second tap takes it back; LikeSync brings the user's
 * likes from the server into the like cache. The check-in cards and the popular session show, and
 * the card's button checks the user in on the server. A post's comments show under it, and new ones
 * (not empty ones) go to the server and join them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class, qualifiers = "h1600dp")
public class FeedTest {

    private static final String HOST = "127.0.0.73";

    /** Runs before the Application starts, so the app's REST clients are made for this host. */
    @BeforeClass
    public static void useHost() {
        System.setProperty("host_ip", HOST);
    }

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
    public void feedShowsPostsAndLikesReachServerAndCache() throws Exception {
        SocialFixture.signIn("ben@example.com", "ben-pass");
        Activity feed = AppRunner.start(SocialFixture.screen(FeedActivity.class, SocialFixture.download(101, "main")));
        RecyclerView list = feed.findViewById(R.id.feed_recycler_view);
        FeedItemAdapter adapter = (FeedItemAdapter) list.getAdapter();
        // Newest first: Chloe's post on the keynote (no likes yet), Ben's question, Alice's welcome.
        Post newest = post(adapter, "Slides for the keynote will be shared here.");
        assertNotNull(post(adapter, "Who else is going to the testing workshop?"));
        Post welcome = post(adapter, "Welcome to Tech Conference! Badges are at the north entrance.");
        assertTrue(AppRunner.text(feed), AppRunner.text(feed).contains("Chloe Chen\nResearcher, Chen Research\n3 hours ago\nSlides for the keynote will be shared here.\n"));

        View card = card(list, newest.getText());
        // A post that is not uploading shows no retry button; the create-post button has its icon.
        assertEquals(View.GONE, card.findViewById(R.id.retryUploadButton).getVisibility());
        assertNotNull(((FloatingActionButton) feed.findViewById(R.id.createPostFabButton)).getDrawable());
        card.findViewById(R.id.feedCardLikeContainer).performClick();
        AppRunner.settle();
        assertEquals("1", ((TextView) card.findViewById(R.id.feedCardLikeCount)).getText().toString());
        // Who liked it: the user's avatar joins the card's row.
        assertEquals(1, ((RecyclerView) card.findViewById(R.id.feedCardWhoLiked)).getAdapter().getItemCount());
        String likes = SocialFixture.serverGet("/ua/v2/user-likes?limit=0");
        assertTrue(likes, likes.contains("\"object_id\":" + newest.getId() + ",\"content_type_name\":\"comment.comment\""));
        // A second tap takes the like back on the server.
        card.findViewById(R.id.feedCardLikeContainer).performClick();
        AppRunner.settle();
        String unliked = SocialFixture.serverGet("/ua/v2/user-likes?limit=0");
        assertTrue(unliked, unliked.matches("(?s).*\"object_id\":" + newest.getId() + ",[^}]*\"hidden\":true.*"));
        assertFalse("1".equals(((TextView) card.findViewById(R.id.feedCardLikeCount)).getText().toString()));

        // Ben liked the welcome post before (on the server); the sync puts it in his cache.
        Context app = RuntimeEnvironment.getApplication();
        LikeSync.syncLikes(app);
        AppRunner.settle();
        assertTrue(new LikeCache(app, GlobalsUtil.CURRENT_USER.getId()).isLiked(welcome));

        // A changed post keeps its view type, so it still binds as a post.
        int at = adapter.findPostItemIndex(newest.getId());
        adapter.changeItem(newest);
        assertEquals(newest.getCardViewType(), adapter.getItemViewType(at));
        // A feed without a banner (a session's discussion) drops its empty state for its first card.
        FeedItemAdapter<FeedCard> discussion = new FeedItemAdapter<>(feed, GlobalsUtil.GUIDE, false);
        discussion.setAllItems(null);
        discussion.addItem(newest, newest.getCardViewType());
        assertEquals(1, discussion.getItemCount());
        assertEquals(newest.getCardViewType(), discussion.getItemViewType(0));
    }

    @Test
    public void feedShowsCheckInsAndPopularSessionAndChecksIn() throws Exception {
        SocialFixture.signIn("chloe@example.com", "chloe-pass");
        android.content.Intent guide = SocialFixture.download(102, "main");
        // Opening the guide registers her as an attendee, which is not checking in.
        AppStateUtil.onGuideOpen(RuntimeEnvironment.getApplication(), new GuideParams(102).getGuide());
        AppRunner.settle();
        assertTrue(SocialFixture.serverGet("/api/attendance/102/register"), SocialFixture.serverGet("/api/attendance/102/register").contains("qr_badge"));
        // Chloe rates the evening concert through the app's API, which makes it the popular session.
        assertTrue(RetrofitProvider.newBuilderApi(RateApi.class)
                .rate(SessionState.getInstance().getData(), 5, 3002, "event", "artsfest").execute().isSuccessful());
        Activity feed = AppRunner.start(SocialFixture.screen(FeedActivity.class, guide));
        String text = AppRunner.text(feed);
        assertTrue(text, text.contains("Are you at City Arts Festival? Check in to let others know.\nCheck in\n"));
        assertTrue(text, text.contains("1 attendee checked in") && text.contains("Ben Baker\nDeveloper"));
        assertTrue(text, text.contains("Popular session\nMany attendees have added this session to their schedule.\n")
                && text.contains("Evening concert"));
        assertTrue(text, text.contains("The parade is starting by the bridge."));

        feed.findViewById(R.id.checkInButton).performClick();
        AppRunner.settle();
        String attendance = SocialFixture.serverGet("/api/attendance/102");
        assertTrue(attendance, attendance.contains("\"attending\":true"));
        assertFalse(AppRunner.text(feed), AppRunner.text(feed).contains("Check in to let others know."));
    }

    @Test
    public void postShowsItsCommentsAndTakesNewOnes() throws Exception {
        SocialFixture.signIn("ben@example.com", "ben-pass");
        Activity feed = AppRunner.start(SocialFixture.screen(FeedActivity.class, SocialFixture.download(101, "main")));
        RecyclerView list = feed.findViewById(R.id.feed_recycler_view);
        Post question = post((FeedItemAdapter) list.getAdapter(), "Who else is going to the testing workshop?");
        View card = card(list, question.getText());
        // Chloe's reply on the server shows under Ben's question.
        assertTrue(AppRunner.text(card), AppRunner.text(card).contains("Chloe Chen\nI am! See you in Hall B.\n"));

        EditText box = card.findViewById(R.id.feedCardCommentText);
        box.setText("  ");
        card.findViewById(R.id.feedCardCommentSend).performClick();
        AppRunner.settle();
        assertEquals(feed.getString(R.string.POST_EMPTY), ShadowToast.getTextOfLatestToast());
        for (String comment : new String[]{"Count me in.", "Bringing my laptop."}) {
            box.setText(comment);
            card.findViewById(R.id.feedCardCommentSend).performClick();
            AppRunner.settle();
        }
        String shown = AppRunner.text(card);
        assertTrue(shown, shown.contains("I am! See you in Hall B.\n") && shown.contains("Ben Baker\nCount me in.\n")
                && shown.contains("Ben Baker\nBringing my laptop.\n"));
        assertEquals("", box.getText().toString());
        // The server holds both, and nothing for the empty one.
        String onServer = SocialFixture.serverGet("/api/sub-comments/techconf/comment.comment/" + question.getId());
        assertTrue(onServer, onServer.contains("\"count\":3,") && onServer.contains("\"machine_readable_text\":\"Count me in.\"")
                && onServer.contains("\"machine_readable_text\":\"Bringing my laptop.\""));
    }

    private static View card(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView message = list.getChildAt(i).findViewById(R.id.postMessage);
            if (message != null && text.equals(message.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no card shows " + text);
    }

    private static Post post(FeedItemAdapter adapter, String text) {
        for (Object card : adapter.getAllObjects()) {
            if (card instanceof Post && text.equals(((Post) card).getText())) {
                return (Post) card;
            }
        }
        throw new AssertionError("no post " + text + " in " + adapter.getAllObjects());
    }
}

/*
 * Exercises the drawer menu of guide 101 inside its container. Each test opens the guide through
 * GuideFixture and taps a row by its visible name. It then checks which fragment sits in
 * R.id.content, what the toolbar says, and what the module does. The modules covered are the map
 * picker and share, the map search that brings the container back with CLEAR_TOP and SINGLE_TOP, a
 * session's location pin, the inbox and its message screen, a POI category, and the web link,
 * which leaves for WebViewActivity. One server serves the class, and each test reopens the guide
 * from it.
 */
package com.sydato.android.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.sydato.android.AppRunner;
import com.sydato.android.HostedApplication;
import com.sydato.android.R;
import com.sydato.android.app.activity.MapActivity;
import com.sydato.android.app.activity.MessageActivity;
import com.sydato.android.app.activity.WebViewActivity;
import com.sydato.android.model.MapParams;
import com.sydato.android.view.BaseMapSearchView;
import com.sydato.android.view.IndoorMapView;
import com.sydato.util.router.UriLauncher;
import com.sydato.android.app.activity.guide.GuideFixture;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import standin.server.StandInServer;

/**
 * The guide's drawer menu opens its maps (a picker shows each), notes, to-do list,
 * RSS feed, inbox and web link, each in the container (or, for the web link, its own screen). Screens are drawn with
 * native graphics, as README's start draws them, so floor plans are decoded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuideMenuModulesTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("host_ip", "127.0.0.41");
        server = AppRunner.startServer("127.0.0.41");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static Fragment content(Activity container) {
        // After each menu tap, the fragment found here is the module just opened. Earlier ones are
        // not returned.
        return ((AppCompatActivity) container).getSupportFragmentManager().findFragmentById(R.id.content);
    }

    @Test
    public void mapsOpenFromTheMenu() throws Exception {
        Activity guide = GuideFixture.open(101, "main");
        GuideFixture.tapMenu(guide, "Maps");
        assertEquals(MapContainerFragment.class, content(guide).getClass());
        assertEquals("Maps", ((AppCompatActivity) guide).getSupportActionBar().getTitle().toString());

        // The first map shows, and the picker over it shows another.
        Spinner picker = guide.findViewById(R.id.spinner);
        // shownMap also requires an IndoorMapView in the shown map fragment, so these ids only
        // pass once the floor plan view is built.
        assertEquals(1L, shownMap(guide));
        assertEquals("Venue floor plan", AppRunner.text(picker).trim());
        // Position 1 is the second map. The settle lets the child fragment change before it is
        // read again.
        picker.setSelection(1);
        GuideFixture.settle();
        assertEquals(2L, shownMap(guide));
        assertEquals("Terrace", AppRunner.text(picker).trim());
    }

    /** Share map shares the shown map's link; the map's search picks a place and selects it there. */
    @Test
    public void mapSharesItsLinkAndSearchSelectsAPickedPlace() throws Exception {
        Activity guide = GuideFixture.open(101, "main");
        GuideFixture.tapMenu(guide, "Maps");
        // The share and search actions live in the toolbar's menu; the toolbar is found by its
        // class anywhere in the window.
        Menu menu = AppRunner.find(guide.getWindow().getDecorView(), Toolbar.class).getMenu();
        assertEquals("Share map", menu.findItem(R.id.share).getTitle().toString());
        // performIdentifierAction is true only when the item handled the action. The share goes
        // out as a chooser, so the text sits in the chooser's EXTRA_INTENT.
        assertTrue(menu.performIdentifierAction(R.id.share, 0));
        Intent shared = Shadows.shadowOf(guide).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The expected text joins the shown map's name, the guide's name and the map's link, whose
        // path ends in map 1 of guide 101.
        assertEquals("Check out the map Venue floor plan from Tech Conference: http://guides.example.invalid/guide/101/map/1/",
                shared.getStringExtra(Intent.EXTRA_TEXT));

        assertTrue(menu.performIdentifierAction(R.id.search_map, 0));
        BaseMapSearchView<?> search = AppRunner.find(guide.getWindow().getDecorView(), BaseMapSearchView.class);
        assertEquals(View.VISIBLE, search.getVisibility());
        // Typing starts the search. The settle lets its results reach the adapter before rows are
        // built.
        search.setText("Cloud");
        GuideFixture.settle();
        // Picks the row as the drop-down's list does.
        for (int i = 0; i < search.getAdapter().getCount(); i++) {
            View row = search.getAdapter().getView(i, null, (ViewGroup) search.getParent());
            if ("Cloud Corner".equals(AppRunner.text(row).trim())) {
                search.getOnItemClickListener().onItemClick(null, row, i, search.getAdapter().getItemId(i));
            }
        }
        GuideFixture.settle();
        // The running guide screen is brought back with the map's params; the pin is selected on it.
        Intent back = Shadows.shadowOf(guide).getNextStartedActivity();
        // Masking keeps only these two bits, so other flags on the intent don't affect the check.
        // Both bits must be set.
        int reuse = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        assertEquals(reuse, back.getFlags() & reuse);
        // The started intent is not handed to the running screen by itself here, so onNewIntent is
        // called by reflection with it, as a CLEAR_TOP and SINGLE_TOP relaunch would.
        ReflectionHelpers.callInstanceMethod(guide, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, back));
        GuideFixture.settle();
        assertEquals(View.VISIBLE, AppRunner.withText(guide.getWindow().getDecorView(), "Hall B").getVisibility());
    }

    private static long shownMap(Activity container) {
        // The map module nests the actual map fragment in its child fragment manager, under
        // R.id.fragment_container.
        Fragment map = content(container).getChildFragmentManager().findFragmentById(R.id.fragment_container);
        assertNotNull(AppRunner.find(map.getView(), IndoorMapView.class));
        // The id comes from the fragment's arguments through MapParams, not from the view.
        return new MapParams(map.getArguments()).getMapId();
    }

    /** A session's location row drops its pin on the guide's floor plan, naming the location. */
    @Test
    public void sessionLocationPinOpensTheMapAtItsRegion() throws Exception {
        GuideFixture.open(101, "main");
        // The app's launcher routes the session URI to the session's details screen. The guide
        // must already be stored from open.
        Activity details = GuideFixture.start(UriLauncher.getIntent("gb://space/main/guide/101/event/1001", RuntimeEnvironment.getApplication()));
        details.findViewById(R.id.eventDetailsLocation).performClick();
        // The map screen is taken from the intent the details screen started. The settle runs its
        // delayed work before the label is searched.
        Activity map = AppRunner.follow(details, MapActivity.class);
        GuideFixture.settle();

        assertNotNull(AppRunner.find(map.getWindow().getDecorView(), IndoorMapView.class));
        assertNotNull(AppRunner.withText(map.getWindow().getDecorView(), "Hall A"));
    }

    /** The inbox lists the messages the guide has sent, from the server; a row opens its message. */
    @Test
    public void inboxListsTheGuidesMessagesAndOpensOne() throws Exception {
        Activity guide = GuideFixture.open(101, "main");
        GuideFixture.tapMenu(guide, "Messages");
        GridView grid = guide.findViewById(R.id.message_grid);
        // The message title reaches the grid from the server. It is looked for anywhere in the
        // grid's text, which is also the failure message.
        assertTrue(AppRunner.text(grid), AppRunner.text(grid).contains("Registration open"));

        // Clicking the first row only queues the message screen's intent. The next line starts it
        // by hand.
        grid.performItemClick(grid.getChildAt(0), 0, grid.getAdapter().getItemId(0));
        Activity message = AppRunner.start(Shadows.shadowOf(guide).getNextStartedActivity());
        assertEquals(MessageActivity.class, message.getClass());
        assertTrue(AppRunner.text(message), AppRunner.text(message).contains("Pick up your badge from 8am on day one."));
    }

    /** A category of points of interest from the menu lists its own. */
    @Test
    public void poiCategoryListsItsPointsOfInterest() throws Exception {
        Activity guide = GuideFixture.open(101, "main");
        GuideFixture.tapMenu(guide, "Exhibitors");
        assertEquals(PoisFragment.class, content(guide).getClass());
        String text = AppRunner.text(guide);
        assertTrue(text, text.contains("Device Lab") && text.contains("Cloud Corner"));
        // Harbour Cafe is a POI outside this category, so its absence shows the list is limited to
        // the category.
        assertFalse(text, text.contains("Harbour Cafe"));
    }

    @Test
    public void notesTodoRssInboxAndWebLinkOpenFromTheMenu() throws Exception {
        Activity guide = GuideFixture.open(101, "main");
        // The taps run in turn on one container, so each check sees the fragment of the latest tap
        // only.
        GuideFixture.tapMenu(guide, "Notes");
        assertEquals(NotesFragment.class, content(guide).getClass());
        GuideFixture.tapMenu(guide, "To-Do");
        assertEquals(TodoFragment.class, content(guide).getClass());
        GuideFixture.tapMenu(guide, "News");
        assertEquals(RssFragment.class, content(guide).getClass());
        GuideFixture.tapMenu(guide, "Messages");
        assertEquals(InboxFragment.class, content(guide).getClass());

        // The web link leaves the content as it is and instead starts WebViewActivity with the
        // link in its url extra.
        GuideFixture.tapMenu(guide, "Website");
        Intent web = Shadows.shadowOf(guide).getNextStartedActivity();
        assertNotNull(web);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://techconf.example/", web.getStringExtra("url"));
    }
}

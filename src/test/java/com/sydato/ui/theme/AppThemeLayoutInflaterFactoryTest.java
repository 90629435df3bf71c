package com.sydato.ui.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.sydato.android.HostedApplication;
import com.sydato.android.R;
import com.sydato.models.ThemeColor;
import com.sydato.module_common.GuidebookActivity;
import com.sydato.module_common.ThemeManager;
import com.sydato.ui.themeable.ChameleonGBAppBarLayout;
import com.sydato.ui.themeable.ChameleonGBCallout;
import com.sydato.ui.themeable.ChameleonGBComponentButton;
import com.sydato.ui.themeable.ChameleonGBFloatingActionButton;
import com.sydato.ui.themeable.ChameleonGBFrameLayout;
import com.sydato.ui.themeable.ChameleonGBLinearLayout;
import com.sydato.ui.themeable.ChameleonGBSwipeRefreshLayout;
import com.sydato.ui.themeable.GBTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app's layouts inflate through the factory that GuidebookActivity installs: stock widgets
 * come out as their themeable replacements, coloured by the theme that the app loaded at start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppThemeLayoutInflaterFactoryTest.App.class)
public class AppThemeLayoutInflaterFactoryTest {

    private static final String HOST = "127.0.0.30";

    /** The app's Application, reaching the stand-in server on this class's own loopback address. */
    public static class App extends HostedApplication {
        @Override
        public void onCreate() {
            // The old value is saved so it can be put back once super.onCreate returns, whether or
            // not it throws.
            String previous = System.getProperty("host_ip");
            System.setProperty("host_ip", HOST);
            try {
                super.onCreate();
            } finally {
                // An absent property is cleared rather than restored, because System.setProperty
                // throws on a null value.
                if (previous == null) {
                    System.clearProperty("host_ip");
                } else {
                    System.setProperty("host_ip", previous);
                }
            }
        }
    }

    @Test
    public void appLayoutsInflateAsThemedWidgets() {
        // This static field is read before any activity exists, so the theme must already have
        // been loaded by App.onCreate.
        AppTheme theme = ThemeManager.THEME;
        assertNotNull("the app loads the current space's theme at start", theme);
        // setup() drives create, start, post-create, resume and visible, so the inflater factory
        // the activity installs is in place before its inflater is used.
        GuidebookActivity activity = Robolectric.buildActivity(GuidebookActivity.class).setup().get();
        LayoutInflater inflater = activity.getLayoutInflater();

        // The default space's theme is the app's colour resources.
        int primary = ContextCompat.getColor(activity, R.color.button_primary_bgd);
        int navbar = ContextCompat.getColor(activity, R.color.navbar_bgd);
        // Only the primary button colour is compared to its resource here. The navbar colour is
        // checked later, against the app bar's background.
        assertEquals(primary, (int) theme.get(ThemeColor.BUTTON_PRIMARY_BGD));
        // A colour that the theme lacks is drawn black (BaseAppTheme), so every one needs a resource.
        for (ThemeColor color : ThemeColor.values()) {
            assertTrue(color + " has no colour resource", theme.containsKey(color));
        }

        // Inflating with a null root returns the layout's own root view, so its class can be
        // checked directly.
        View feed = inflater.inflate(R.layout.activity_feed, null);
        assertEquals(ChameleonGBFrameLayout.class, feed.getClass());
        assertEquals(ChameleonGBSwipeRefreshLayout.class, feed.findViewById(R.id.swipeContainer).getClass());
        View fab = feed.findViewById(R.id.createPostFabButton);
        assertEquals(ChameleonGBFloatingActionButton.class, fab.getClass());
        // The theme's primary colour is carried by the FAB's background tint, not by its
        // background drawable.
        assertEquals(primary, fab.getBackgroundTintList().getDefaultColor());

        ViewGroup offboarding = (ViewGroup) inflater.inflate(R.layout.activity_offboarding, null);
        View appBar = offboarding.getChildAt(0);
        assertEquals(ChameleonGBAppBarLayout.class, appBar.getClass());
        // The cast assumes the app bar's background is a plain ColorDrawable; any other drawable
        // fails the test with a ClassCastException.
        assertEquals(navbar, ((ColorDrawable) appBar.getBackground()).getColor());
        assertEquals(GBTextView.class, offboarding.findViewById(R.id.subtitleText).getClass());
        // The subtitle's parent is checked as well, so a LinearLayout nested inside the layout
        // must also come out replaced.
        assertEquals(ChameleonGBLinearLayout.class, offboarding.findViewById(R.id.subtitleText).getParent().getClass());
        assertEquals(ChameleonGBCallout.class, offboarding.findViewById(R.id.upcomingGuideDownloadContainer).getClass());
        assertEquals(ChameleonGBComponentButton.class, offboarding.findViewById(R.id.openInGuidebook).getClass());
    }
}

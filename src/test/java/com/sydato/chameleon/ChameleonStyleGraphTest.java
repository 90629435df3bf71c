/*
 * Checks the style graph that the app builds at start-up by asking findClosestParent which of
 * several listed styles is the nearest dotted-name ancestor of a given style. The nested App runs
 * the app's own start-up with host_ip set to this class's host. ChameleonStyleGraph.INSTANCE is
 * therefore already filled in when the test reads it.
 */
package com.sydato.chameleon;

import static org.junit.Assert.assertEquals;

import com.sydato.android.HostedApplication;
import com.sydato.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The style graph that the app sets up at start, over the app's own styles: a style resolves to
 * the nearest listed ancestor by its dotted name, or to itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ChameleonStyleGraphTest.App.class)
public class ChameleonStyleGraphTest {

    /**
     * This host differs from the ones the other test classes use, and the app reads it through
     * host_ip while it starts.
     */
    private static final String HOST = "127.0.0.31";

    /** The app's Application, reaching the stand-in server on this class's own loopback address. */
    public static class App extends HostedApplication {
        @Override
        public void onCreate() {
            // The old value is saved and put back in finally, so this host does not outlive
            // start-up even if onCreate throws. A null old value means the property was unset, so
            // it is cleared rather than set, because setProperty rejects a null value.
            String previous = System.getProperty("host_ip");
            System.setProperty("host_ip", HOST);
            try {
                super.onCreate();
            } finally {
                if (previous == null) {
                    System.clearProperty("host_ip");
                } else {
                    System.setProperty("host_ip", previous);
                }
            }
        }
    }

    @Test
    public void findClosestParentWalksUpDottedNames() {
        ChameleonStyleGraph graph = ChameleonStyleGraph.INSTANCE;

        // A listed style is its own match, even when its parent is listed too.
        assertEquals(R.style.GuidebookWidget_Row_Layer, graph.findClosestParent(
                R.style.GuidebookWidget_Row_Layer, R.style.GuidebookWidget_Row, R.style.GuidebookWidget_Row_Layer));
        // One and two segments up; the nearest listed ancestor wins.
        assertEquals(R.style.GuidebookWidget_Row, graph.findClosestParent(
                R.style.GuidebookWidget_Row_Card, R.style.GuidebookWidget_DrawerRow, R.style.GuidebookWidget_Row));
        // Icon.Navbar.Primary drops one segment to reach Icon.Navbar, while Button.Toolbar shares
        // no leading segment with it.
        assertEquals(R.style.Icon_Navbar, graph.findClosestParent(
                R.style.Icon_Navbar_Primary, R.style.Button_Toolbar, R.style.Icon_Navbar));
        // Progress.Small.AppBgd drops two segments to reach Progress. AppBgd matches only its last
        // segment, so it is not an ancestor.
        assertEquals(R.style.Progress, graph.findClosestParent(
                R.style.Progress_Small_AppBgd, R.style.Progress, R.style.AppBgd));

        // Only whole leading segments count: AppBgd is not an ancestor of GuidebookWidget.AppBgdRow.
        assertEquals(R.style.GuidebookWidget_AppBgdRow, graph.findClosestParent(
                R.style.GuidebookWidget_AppBgdRow, R.style.AppBgd, R.style.NavbarBgd));
        // No style at all (0) stays 0.
        assertEquals(0, graph.findClosestParent(0, R.style.AppBgd));
    }
}

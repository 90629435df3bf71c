/*
 * Pull-to-refresh container for the home feed that talks to loaders through the default EventBus.
 * A pull posts a refresh event, and loading-started and loading-complete events then drive the
 * spinner. The view is registered with the bus only while it is attached to a window. Its spinner
 * colors come from resources at construction and from the app theme afterwards.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sydato.android.R;
import com.sydato.android.home.event.HomeLoadingCompleteEvent;
import com.sydato.android.home.event.HomeLoadingStartedEvent;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.util.HomeRefreshEvent;

import de.greenrobot.event.EventBus;

public class HomeSwipeRefreshLayout extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener, AppThemeThemeable {

    public HomeSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view is its own listener, so a pull reaches onRefresh below.
        setOnRefreshListener(this);
        setProgressBackgroundColorSchemeResource(R.color.app_bgd);
        setColorSchemeResources(R.color.app_bgd_icon_primary); // This is overriden by applyTheme()

        // Pass window insets through unchanged
        ViewCompat.setOnApplyWindowInsetsListener(this, new androidx.core.view.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
                return windowInsetsCompat;
            }
        });
    }

    /**
     * EventBus delivers methods with this name on the main thread, which the spinner calls need.
     */
    public void onEventMainThread(HomeLoadingCompleteEvent event) {
        if (isRefreshing()) {
            setRefreshing(false);
        }
    }

    public void onEventMainThread(HomeLoadingStartedEvent event) {
        // The first load shows no spinner; later loads show it, including loads not started by a
        // pull.
        if (!event.isInitialLoad()) {
            setRefreshing(true);
        }
    }

    @Override
    public void onRefresh() {
        HomeRefreshEvent refreshEvent = new HomeRefreshEvent(true);
        // The spinner is not stopped here; it stays on until a loading-complete event arrives.
        refreshEvent.post();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach keeps the bus from holding a detached
        // view and delivering events to it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        // Replaces the resource colors set in the constructor: the theme background goes to the
        // spinner disc and its primary icon color to the progress indicator.
        int bgd = appTheme.get(ThemeColor.APP_BGD);
        int bgdIconPrimary = appTheme.get(ThemeColor.APP_BGD_ICON_PRIMARY);
        setProgressBackgroundColorSchemeColor(bgd);
        setColorSchemeColors(bgdIconPrimary);
    }

}

/*
 * Runs the profile screen: a header with avatar, blurred cover, name and a position and company
 * line, above a three-tab ViewPager fed by ProfilePageAdapter. Tab titles and content descriptions
 * are rebuilt from the adapter after invitation, connection or notification events from the event
 * bus, and after any change reported by the Layer messaging client. Tab 1 is handled as the alerts
 * tab. Showing it, unless UserProfileActivity.REDIRECTED is set, raises a flag. Leaving it later
 * marks every cached activity-feed event as read in the background, then refreshes that tab's
 * title and view and posts AlertChangedEvent. Each page selection also redraws the tab icons, sets
 * the keyline under the tabs, and tells the listener whether to show search.
 */
package com.sydato.android.feature.user.profile.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.app.activity.attendees.AttendeeAdapterItem;
import com.sydato.android.cache.ActivityFeedEventCache;
import com.sydato.android.feature.alert.AlertChangedEvent;
import com.sydato.android.feature.messaging.util.MessagingHelper;
import com.sydato.android.feature.networking.EventConnectInvitationUpdated;
import com.sydato.android.feature.user.profile.UserProfileActivity;
import com.sydato.android.feature.user.profile.misc.ConnectionChangedEvent;
import com.sydato.android.feature.user.profile.misc.EventNotificationUpdate;
import com.sydato.android.messaging.event.CurrentUserUpdatedEvent;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.AvatarPlaceholderDrawer;
import com.sydato.android.util.BlurTransformation;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.models.ThemeColor;
import com.sydato.models.User;
import com.sydato.models.util.UserUtil;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.DrawableUtil;
import com.layer.sdk.changes.LayerChangeEvent;
import com.layer.sdk.listeners.LayerChangeEventListener;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class UserProfileContainerView extends RelativeLayout implements AppThemeThemeable, LayerChangeEventListener {
    private ImageView avatar;
    private ImageView coverImage;
    private TextView name;
    private TextView title;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ProfilePageAdapter pageAdapter;
    private PageChangeListener listener;

    /**
     * Set when tab 1 is shown without a redirect; updateAlertsReadState does nothing while this is
     * false.
     */
    private boolean alertTabVisited = false;
    /**
     * Held so that starting a new mark-as-read task can cancel one still running.
     */
    private AsyncTask<Void, Void, Boolean> asyncTaskMarkAlertsAsRead;

    private View tabGroupKeyline;

    private @ColorInt int appBgdIconPrimary;
    private @ColorInt int appBgdIconSecondary;
    private MessagingHelper messagingHelper;

    public UserProfileContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        messagingHelper = new MessagingHelper(context);

        // Resource colors serve only until applyTheme replaces them with theme colors.
        appBgdIconPrimary = ContextCompat.getColor(context, R.color.app_bgd_icon_primary);
        appBgdIconSecondary = ContextCompat.getColor(context, R.color.app_bgd_icon_secondary);
    }

    public void setListener(PageChangeListener listener) {
        this.listener = listener;
    }

    public void setPage(int position) {
        // Out-of-range positions are ignored; with an adapter count of 3, setPage(3) or
        // setPage(-1) changes nothing.
        if (position >= 0 && position < pageAdapter.getCount()) {
            viewPager.setCurrentItem(position);

            // setupWithViewPager links the tabs to the pager, so the selected tab is read here
            // after the page change.
            if (tabLayout.getSelectedTabPosition() == 1 && !UserProfileActivity.REDIRECTED) {
                alertTabVisited = true;
            }
        }
    }

    public int getCurrentPage() {
        return viewPager.getCurrentItem();
    }

    public List<AttendeeAdapterItem> getAllConnections() {
        // Null comes back both before inflation and when the adapter itself has no connection
        // list.
        return null != pageAdapter && null != pageAdapter.getAllConnections() ? pageAdapter.getAllConnections() : null;
    }

    /**
     * The header is bound again from the global current user on each update, not from the event.
     */
    public void onEventMainThread(CurrentUserUpdatedEvent event) {setView(GlobalsUtil.CURRENT_USER);}

    public void onEventMainThread(EventConnectInvitationUpdated event) {
        updatePageTitles();
    }

    public void onEventMainThread(ConnectionChangedEvent event) {
        updatePageTitles();
    }

    public void onEventMainThread(EventNotificationUpdate event) {
        updatePageTitles();
    }

    @Override
    public void onChangeEvent(LayerChangeEvent layerChangeEvent) {
        updatePageTitles();
    }

    public interface PageChangeListener {
        public void showSearchMenuItem(boolean shouldShow);
    }

    /**
     * A null user leaves the header as it is. The subtitle joins the non-empty position and
     * company in that order with ", ". For example, position "Engineer" with an empty company
     * gives "Engineer", and when both are empty the subtitle is hidden. Needs the views found in
     * onFinishInflate.
     */
    public void setView(User user) {
        if(user != null) {
            name.setText(UserUtil.getName(getContext(), user.getFirstName(), user.getLastName()));
            List<String> profileItems = new ArrayList<String>();

            if(user.getAppProfile() != null) {
                if(!TextUtils.isEmpty(user.getAppProfile().getPosition()))
                    profileItems.add(user.getAppProfile().getPosition());
                if(!TextUtils.isEmpty(user.getAppProfile().getCompany()))
                    profileItems.add(user.getAppProfile().getCompany());

            }

            if(!profileItems.isEmpty()) {
                title.setText(TextUtils.join(", ", profileItems));
                title.setVisibility(View.VISIBLE);
            } else {
                title.setVisibility(View.GONE);
            }

            setAvatar(user);
            setCoverImage(user);
        }
    }

    /**
     * Requires a prior alerts visit and a current user. Any running task is cancelled first. The
     * background step opens the cache for the current user's id, marks all entries read, closes it
     * and returns true. The main-thread step then rewrites tab 1's title, refreshes the alerts
     * page and posts AlertChangedEvent so other listeners can update.
     */
    public void updateAlertsReadState() {
        if (alertTabVisited && GlobalsUtil.CURRENT_USER != null) {
            if (null != asyncTaskMarkAlertsAsRead) {
                asyncTaskMarkAlertsAsRead.cancel(true);
            }

            asyncTaskMarkAlertsAsRead = new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... voids) {
                    ActivityFeedEventCache cache = new ActivityFeedEventCache(getContext(), GlobalsUtil.CURRENT_USER.getId());
                    cache.markAllAsRead();
                    cache.close();
                    return true;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    if (result) {
                        tabLayout.getTabAt(1).setText(pageAdapter.getPageTitle(1));
                        pageAdapter.refreshAlertsView();
                        EventBus.getDefault().post(new AlertChangedEvent());
                    }
                }
            };

            asyncTaskMarkAlertsAsRead.execute();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Plain, not sticky, registration: only events posted while attached reach this view. The
        // Layer listener is registered and removed alongside the bus.
        EventBus.getDefault().register(this);
        messagingHelper.getLayerClient().registerEventListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        messagingHelper.getLayerClient().unregisterEventListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // In the layout editor preview nothing is wired up, and the fields stay null.
        if (isInEditMode()) {
            return;
        }

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        pageAdapter = new ProfilePageAdapter(getContext());
        viewPager.setAdapter(pageAdapter);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // setupWithViewPager creates the tabs from the adapter. setTabIcons and updatePageTitles
        // assume tabs at positions 0, 1 and 2 exist.
        tabLayout.setupWithViewPager(viewPager);
        setTabIcons();

        updatePageTitles();

        avatar = (ImageView) findViewById(R.id.avatar);
        coverImage = (ImageView) findViewById(R.id.coverImage);
        name = (TextView) findViewById(R.id.name);
        title = (TextView) findViewById(R.id.title);
        tabGroupKeyline = findViewById(R.id.tab_group_keyline);

        // The listener object passed to setListener must be set before the first page change,
        // since onPageSelected calls it without a null check.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout){
            @Override
            public void onPageSelected(int position) {
                toggleTabGroupKeyline();
                setTabIcons();

                // Search is hidden only on the alerts tab. Entering it without a redirect flags it
                // and logs an analytics view. Leaving for any other page tries the mark-as-read
                // step. A redirected entry into tab 1 takes neither branch.
                boolean isAlertTab = position == 1;
                listener.showSearchMenuItem(!isAlertTab);
                pageAdapter.refresh();

                if (isAlertTab && !UserProfileActivity.REDIRECTED) {
                    alertTabVisited = true;
                    trackNotificationCenterView();
                } else if (!isAlertTab) {
                    updateAlertsReadState();
                }
            }
        });
    }

    private void setAvatar(User user) {
        String avatarUrl = user.getAvatar();
        AccountUtil.setAvatar(getContext(), avatar, avatarUrl, user.getFirstName());
    }

    public void trackNotificationCenterView() {
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                .setEvent("NotificationCenterView")
                .build());
    }

    private void setCoverImage(User user) {
        String avatarUrl = user.getAvatar();
        if(!TextUtils.isEmpty(avatarUrl)) {
            // The cover reuses the avatar URL through a blur transformation. With no avatar, a
            // background color derived from the first name is used instead.
            Picasso
                    .with(getContext())
                    .load(AccountUtil.addHttpToUrl(avatarUrl, getContext()))
                    .transform(new BlurTransformation(getContext()))
                    .into(coverImage);
        } else {
            int color = AvatarPlaceholderDrawer.getBackgroundColor(user.getFirstName());
            coverImage.setBackgroundColor(color);
        }
    }

    private void toggleTabGroupKeyline() {
        // The keyline is hidden only on page 2, and only when the adapter says not to show it;
        // every other page shows it.
        int visibility = (getCurrentPage() == 2 && !pageAdapter.shouldShowTabGroupKeyline())
                ? View.GONE : View.VISIBLE;

        tabGroupKeyline.setVisibility(visibility);
    }

    private void setTabIcons() {
        tabLayout.getTabAt(0).setIcon(getTintedTabIcon(R.drawable.ic_envelope_24, R.drawable.ic_envelope_filled_24, 0));
        tabLayout.getTabAt(1).setIcon(getTintedTabIcon(R.drawable.ic_bell_24, R.drawable.ic_bell_filled_24, 1));
        tabLayout.getTabAt(2).setIcon(getTintedTabIcon(R.drawable.ic_people_24, R.drawable.ic_people_filled_24, 2));
    }

    /**
     * The selected tab gets the filled drawable with the primary tint, and the others get the
     * outline drawable with the secondary tint.
     */
    private Drawable getTintedTabIcon(int defaultDrawableRes, int selectedDrawableRes, int tabPosition) {
        @ColorInt int tintColor = (tabLayout.getSelectedTabPosition() == tabPosition) ? appBgdIconPrimary : appBgdIconSecondary;
        int drawableRes = (tabLayout.getSelectedTabPosition() == tabPosition) ? selectedDrawableRes : defaultDrawableRes;

        return DrawableUtil.tintColorInt(getContext(), drawableRes, tintColor);
    }

    private void updatePageTitles() {
        // Titles and content descriptions are set together, so accessibility text matches the
        // visible title.
        tabLayout.getTabAt(0).setText(pageAdapter.getPageTitle(0));
        tabLayout.getTabAt(0).setContentDescription(pageAdapter.getPageContentDescription(0));
        tabLayout.getTabAt(1).setText(pageAdapter.getPageTitle(1));
        tabLayout.getTabAt(1).setContentDescription(pageAdapter.getPageContentDescription(1));
        tabLayout.getTabAt(2).setText(pageAdapter.getPageTitle(2));
        tabLayout.getTabAt(2).setContentDescription(pageAdapter.getPageContentDescription(2));
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // The new icon colors are only stored here; icons already shown keep their old tint until
        // setTabIcons runs on the next page selection.
        appBgdIconPrimary = theme.get(ThemeColor.APP_BGD_ICON_PRIMARY);
        appBgdIconSecondary = theme.get(ThemeColor.APP_BGD_ICON_SECONDARY);
        setBackgroundColor(theme.get(ThemeColor.APP_BGD));
    }
}

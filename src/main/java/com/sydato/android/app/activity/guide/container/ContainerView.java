/*
 * Hosts a guide's screen as a drawer layout, with a menu of guide items in the start drawer and a
 * content area showing a fragment for the current item. A menu click either swaps the content
 * fragment, through a commit posted 250 ms later, or launches the item's URL outside the
 * container; both paths record an analytics event. Views, persistence and toolbar are looked up in
 * onAttachedToWindow, so most fields are null before attach. Activity callbacks arrive through two
 * delegates registered on the hosting activity, and app events arrive through EventBus while the
 * view is attached.
 */
package com.sydato.android.app.activity.guide.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.crashlytics.android.Crashlytics;
import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.app.activity.guide.container.menu.MenuItemsView;
import com.sydato.android.app.activity.guide.container.menu.MenuView;
import com.sydato.android.app.activity.guide.details.session.LoadingEvent;
import com.sydato.android.app.fragment.PlaceholderFragment;
import com.sydato.android.controller.urilauncher.GuideUri;
import com.sydato.android.controller.urilauncher.GuideUriParser;
import com.sydato.android.identity.view.AttendeeFooterView;
import com.sydato.android.messaging.event.CurrentUserUpdatedEvent;
import com.sydato.android.messaging.event.MenuEvent;
import com.sydato.android.util.ActionBarUtil;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.view.HackyDrawerLayout;
import com.sydato.android.view.TitleView;
import com.sydato.models.ThemeColor;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.Build;
import com.sydato.module_common.GuideFragment;
import com.sydato.module_common.MenuDelegate;
import com.sydato.persistence.MenuItemsPersistence;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.menuitem.IntentUtils;
import com.sydato.ui.R;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.chameleon.core.ColorUtil;
import com.sydato.util.Util1;
import com.sydato.util.router.FragmentResolver;
import com.sydato.util.router.UriLauncher;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ContainerView extends HackyDrawerLayout implements MenuItemsView.ItemListener,
        AppThemeThemeable {

    /**
     * View id of the container whose fragment CommitTransaction replaces; fragmentSet checks the
     * same id through R.id.content.
     */
    private static final int CONTENT_RESOURCE = R.id.content;

    /**
     * Request code matched in onActivityResult to react to the tutorial screen's result.
     */
    private static final int TUTORIAL = 1;

    /**
     * Static, so one rolling log is shared by every ContainerView instance; its contents go into
     * crash reports when a fragment commit fails.
     */
    private static final TransactionDebug DEBUG = new TransactionDebug();

    /**
     * Set from the constructor's context, so this view can only be inflated inside a
     * ContainerActivity; any other context fails the cast.
     */
    private final ContainerActivity activity;
    /**
     * Serves as both the drawer listener and the action-bar hamburger toggle.
     */
    private final InternalListener internalListener;

    private Toolbar toolbar;
    private MenuItemsPersistence menuItemsPersistence;
    private View loadingOverlay;
    private MenuView menuView;
    private SponsorView sponsorView;
    private long guideId;
    private AttendeeFooterView attendeeFooterView;
    private TitleView titleView;

    /**
     * The most recently posted fragment commit, kept so onDetachedFromWindow can cancel it before
     * it runs.
     */
    private CommitTransaction transactionRunnable;

    /**
     * Only options-item selection does anything here: it is forwarded to the drawer toggle, which
     * handles the home/hamburger item.
     */
    private final MenuDelegate menuDelegate = new MenuDelegate() {
        @Override
        public void onCreateOptionsMenu(Menu menu) { }

        @Override
        public void onCreateContextMenu(ContextMenu menu) { }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            return internalListener.onOptionsItemSelected(item);
        }

        @Override
        public void onContextItemSelected(MenuItem item) { }
    };

    private final ActivityDelegate activityListener = new ActivityDelegate.Observer() {
        @Override
        public void onPostCreate(Bundle savedInstanceState) {
            // Aligns the hamburger indicator with the drawer's open or closed state once the
            // activity's state is restored.
            internalListener.syncState();
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            internalListener.onConfigurationChanged(newConfig);
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            // After the tutorial returns RESULT_OK, the drawer opens to show the menu, except on
            // large landscape tablets; returning true reports the result as handled.
            if (requestCode == TUTORIAL && resultCode == Activity.RESULT_OK) {
                if (! Util1.isLargeTabletLandscapeMode(getContext())) {
                    openDrawer(Gravity.START);
                    return true;
                }
            }

            return false;
        }

        @Override
        public boolean onBackPressed() {
            // previousItem() is called only when the subclass allows it; when it returns true the
            // current menu item has stepped back, so the folder, content fragment and title are
            // rebuilt to match.
            if (shouldHandleBackPress() && menuItemsPersistence.previousItem()) {
                menuView.refreshFolder();
                showCurrentFragment();
                titleView.refresh();
                return true;
            } else {
                return super.onBackPressed();
            }
        }
    };

    /**
     * EventBus calls these on the main thread; registerSticky in onAttachedToWindow also delivers
     * sticky events posted before attach.
     */
    public void onEventMainThread(CurrentUserUpdatedEvent event) {
        // Removing the sticky copy keeps later registrations from reloading the fragment again for
        // the same update.
        EventBus.getDefault().removeStickyEvent(event);
        showCurrentFragment();
    }

    public void onEventMainThread(LoadingEvent event) {
        loadingOverlay.setVisibility(event.isLoading() ? View.VISIBLE : View.GONE);
    }

    public void onEventMainThread(ContainerActivity.GoHome event) {
        // A home id of 0 means there is no home item; if home is already current nothing happens,
        // otherwise it opens as if clicked.
        long id = menuItemsPersistence.getHomeId();
        if (id != 0) {
            GuideMenuItem current = menuItemsPersistence.getCurrentItem();
            if (current == null || current.getId() != id) {
                onItemClicked(id);
            }
        }
    }

    public void onEventMainThread(MenuEvent event) {
        closeDrawer(Gravity.START, true);
    }

    /**
     * Selectable items replace the content fragment; all others are launched externally through
     * handleNonSelectableItem.
     */
    @Override
    public void onItemClicked(long id) {
        GuideMenuItem item = menuItemsPersistence.getItem(id);
        if (menuItemsPersistence.isSelectable(getContext(), item)) {
            handleSelectableItem(id);
        } else {
            handleNonSelectableItem(id);
        }
    }

    /**
     * Registering here and unregistering in onDetachedFromWindow ties both delegates to the view's
     * attachment.
     */
    public ContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (ContainerActivity) context;
        internalListener = new InternalListener(activity);
        super.setListener(internalListener);
        activity.activityObservable.register(activityListener);
        activity.menuObservable.register(menuDelegate);
        // Defaults come from resources and are replaced by applyTheme; onAttachedToWindow reads
        // them for the scrim and the hamburger tint.
        navbarIconPrimary = ContextCompat.getColor(context, com.sydato.android.R.color.navbar_icon_primary);
        appBgd = ContextCompat.getColor(context, com.sydato.android.R.color.app_bgd);
    }

    private int navbarIconPrimary;
    private int appBgd;

    @Override
    public void applyTheme(AppTheme theme) {
        navbarIconPrimary = theme.get(ThemeColor.NAVBAR_ICON_PRIMARY);
        appBgd = theme.get(ThemeColor.APP_BGD);
        setBackgroundColor(theme.get(ThemeColor.APP_BGD));
        // The scrim uses the theme background at 0.8 alpha; onAttachedToWindow sets the scrim
        // again from a resource alpha, so whichever runs last wins.
        setScrimColor(ColorUtil.adjustAlpha(theme.get(ThemeColor.APP_BGD), 0.8F));
    }

    /**
     * Clicking the current item again returns early, so the same fragment is not committed twice;
     * subclasses extend this to close drawers.
     */
    protected void handleSelectableItem(long id) {
        GuideMenuItem current = menuItemsPersistence.getCurrentItem();
        if (current != null && current.getId() == id) {
            return;
        }

        menuItemsPersistence.setCurrentItem(id);
        menuView.refreshItems();
        setFragment(id);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Layout previews stop here because the activity, persistence and child views don't exist
        // there.
        if (isInEditMode()) {
            return;
        }

        DEBUG.log(this, "ATTACHED TO WINDOW");

        setDrawerShadow(com.sydato.android.R.drawable.drawer_shadow, Gravity.START);

        int baseColor = appBgd;
        TypedValue value = new TypedValue();
        getResources().getValue(com.sydato.android.R.dimen.overlay_mask_alpha, value, true);
        setScrimColor(ColorUtil.adjustAlpha(baseColor, value.getFloat()));

        // Child views and the menu persistence are looked up only here, so they stay null until
        // the view is attached.
        guideId = activity.guideId;
        menuItemsPersistence = Persistence.MENU_ITEMS_PERSISTENCE.get(guideId);
        loadingOverlay = findViewById(com.sydato.android.R.id.loadingOverlay);
        menuView = (MenuView) findViewById(com.sydato.android.R.id.scroll_view);
        menuView.setItemListener(this);
        sponsorView = (SponsorView) findViewById(com.sydato.android.R.id.sponsors);
        sponsorView.setDrawerOpen(isDrawerOpen(Gravity.START));
        attendeeFooterView = (AttendeeFooterView) findViewById(com.sydato.android.R.id.attendeeFooter);
        attendeeFooterView.setGuideId(guideId);
        toolbar = (Toolbar) findViewById(com.sydato.apps.evc.android.R.id.toolbar);
        toolbar.setElevation(0);

        if (toolbar != null) {
            activity.setSupportActionBar(toolbar);
        }

        if (activity.getSupportActionBar() != null) {
            ActionBarUtil.setOverflowIcon(toolbar, com.sydato.android.R.drawable.ic_actionbar_overflow,
                    com.sydato.android.R.color.navbar_icon_primary);
            // Phones and smaller tablets get a hamburger icon tinted with SRC_IN, which keeps the
            // icon's shape and replaces its colour with navbarIconPrimary; large landscape tablets
            // get no home button.
            if (!Util1.isLargeTabletLandscapeMode(getContext())) {

                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

                Drawable drawable = ContextCompat.getDrawable(getContext(),
                        com.sydato.android.R.drawable.ic_hamburger_menu);
                drawable.setColorFilter(navbarIconPrimary, PorterDuff.Mode.SRC_IN);
                ActionBarUtil.setBackButtonIcon(activity, drawable);
            } else {
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            }
        }

        // A fragment already in the content container, such as one the FragmentManager restored,
        // is kept instead of being replaced.
        if (!fragmentSet()) {
            showCurrentFragment();
        }

        // Created after showCurrentFragment, but the title refresh that setFragment posts runs 251
        // ms later, by which time titleView is assigned.
        titleView = TitleView.create(activity);
        titleView.refresh();

        // Registered last so that sticky events, which are delivered at once, find loadingOverlay
        // and the other views already set.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    protected void onDetachedFromWindow() {

        DEBUG.log(this, "DETACHED FROM WINDOW");

        super.onDetachedFromWindow();
        activity.activityObservable.unregister(activityListener);
        activity.menuObservable.unregister(menuDelegate);

        // Stops a pending commit from touching the fragment manager after the view has left the
        // window.
        if (transactionRunnable != null) {
            transactionRunnable.cancel();
        }

        EventBus.getDefault().unregister(this);
    }

    private boolean fragmentSet() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content) != null;
    }

    private void handleNonSelectableItem(long id) {
        GuideMenuItem item = menuItemsPersistence.getItem(id);
        // The launch is tracked even when no item is found for the id.
        trackEvent(id);
        if (item != null) {
            String url = item.getUrl();
            // A YouTube item opens in the YouTube app when that launch succeeds; if it shouldn't
            // or the launch returns false, the item falls through to the Google Plus check and
            // then to the plain URL launcher.
            if (!IntentUtils.shouldLaunchWithYoutubeApp(getContext(), item) || !IntentUtils.launchWithYoutubeApp(getContext(), item)) {
                if (IntentUtils.shouldLaunchWithGooglePlusApp(item)) {
                    IntentUtils.launchWithGooglePlusApp(getContext(), item);
                } else {
                    launchDefaultBehavior(url);
                }
            }
        }
    }

    private void launchDefaultBehavior(String url) {
        try {
            UriLauncher.launch(url, getContext());
        } catch (Exception e){
            Toast.makeText(getContext(), Build.getStringModNotSupported(getContext()), Toast.LENGTH_LONG).show();
        }
    }

    private void showCurrentFragment() {
        GuideMenuItem currentItem = menuItemsPersistence.getCurrentItem();
        // With no current item, id 0 is used; CommitTransaction shows a placeholder when no item
        // or fragment is found for an id.
        long itemId = (currentItem == null) ? 0 : currentItem.getId();
        setFragment(itemId);
    }

    private void setFragment(final long id) {

        DEBUG.log(this, "SET FRAGMENT: " + id);

        // commit the fragment and refresh the title after a short delay
        transactionRunnable = new CommitTransaction(id);
        // Assigning here replaces the tracked runnable, so only the latest posted commit can be
        // cancelled on detach.
        postDelayed(transactionRunnable, 250);

        // Posted one millisecond after the commit runnable, so the title refresh runs after it.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                titleView.refresh();
            }
        }, 251);

        // Every fragment change is tracked, including those from attach, back navigation and user
        // updates.
        trackEvent(id);
    }

    private void trackEvent(long id) {

        GuideMenuItem item = menuItemsPersistence.getItem(id);
        String type = "";
        String purpose = "";

        // Unknown ids still send an event, with an empty type and purpose.
        if (item != null) {
            purpose = item.getPurpose();

            try {
                GuideUri guideUri = new GuideUriParser(item.getUrl(), getContext()).parse();
                // The type is the name of the last module in the parsed URI; for example, three
                // modules give modules[2].getName(). With no modules or a parse failure it stays
                // "".
                if (guideUri.modules.length > 0) {
                    type = guideUri.modules[guideUri.modules.length - 1].getName();
                }
            } catch (GuideUriParser.ParseException e) {
                e.printStackTrace();
            }
        }

        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                .setEvent("GuideMenuItemLaunch")
                .addProperty("menuitem_id", id)
                .addProperty("menuitem_type", type)
                .addProperty("menuitem_purpose", purpose)
                .addProperty("guide_id", guideId)
                .addProperty("context", "drawer")
                .build(),
                GlobalsUtil.GUIDE_OWNER_ID
        );
    }

    /**
     * The base class always lets back presses step through menu history; DrawerContainerView
     * overrides this.
     */
    protected boolean shouldHandleBackPress() {
        return true;
    }

    /**
     * One object is both the ActionBarDrawerToggle for the hamburger and the HackyDrawerLayout
     * listener, so drawer moves update the indicator, title and sponsor view together.
     */
    private class InternalListener extends ActionBarDrawerToggle implements HackyDrawerLayout.Listener {

        InternalListener(AppCompatActivity activity) {
            super(activity, ContainerView.this, ContainerView.this.toolbar,
                    com.sydato.android.R.string.OPEN_BUTTON,
                    com.sydato.android.R.string.CLOSE);
        }

        @Override
        public boolean onBackPressed(HackyDrawerLayout layout) {
            // With the drawer open, back moves the menu up one level when menuView.up() returns
            // true; with the drawer closed it returns false.
            return isDrawerOpen(Gravity.START) && menuView.up();
        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            super.onDrawerSlide(drawerView, slideOffset);
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            super.onDrawerOpened(drawerView);
            titleView.refresh();
            // The sponsor view is told the drawer state on every open and close, after getting its
            // first value in onAttachedToWindow.
            sponsorView.setDrawerOpen(true);
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            super.onDrawerClosed(drawerView);
            titleView.refresh();
            sponsorView.setDrawerOpen(false);
        }

        @Override
        public void onDrawerStateChanged(int newState) {
            super.onDrawerStateChanged(newState);
        }
    }

    /**
     * Runnable posted by setFragment; the cancelled flag is checked only when it runs, so cancel()
     * takes effect only if it happens before the post delay ends.
     */
    private class CommitTransaction implements Runnable {

        private final long id;
        private boolean cancelled = false;

        private CommitTransaction(long id) {
            this.id = id;
        }

        public void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {
            DEBUG.log(ContainerView.this, "COMMIT FRAGMENT: " + id + ", CANCELLED: " + cancelled);

            if (cancelled) {
                return;
            }

            GuideMenuItem item = menuItemsPersistence.getItem(id);

            Fragment fragment = null;

            // A missing item, an unresolvable URL or a resolver that returns null all end in a
            // placeholder, so fragment is never null at the transaction.
            if (item == null) {
                fragment = PlaceholderFragment.create((int) guideId);
            } else if (FragmentResolver.canResolve(item.getUrl(), getContext())) {
                fragment = FragmentResolver.resolve(item.getUrl(), getContext(), (int) guideId, item.getName());
            }

            if (fragment == null) {
                fragment = PlaceholderFragment.create((int) guideId);
            }

            boolean shouldElevateToolbar = true;

            // Fragments that aren't a GuideFragment always get the elevated toolbar; a
            // GuideFragment decides through elevateToolbar().
            if(fragment instanceof GuideFragment) {
                shouldElevateToolbar = ((GuideFragment)fragment).elevateToolbar();
            }

            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction().replace(CONTENT_RESOURCE, fragment);

            toolbar.setElevation(shouldElevateToolbar
                    ? getResources().getDimension(com.sydato.android.R.dimen.toolbar_elevation) : 0);

            // commit throws IllegalStateException once the activity's state is saved; the failure
            // is reported to Crashlytics with the recent debug lines instead of crashing.
            try {
                transaction.commit();
            } catch (IllegalStateException e) {
                Crashlytics.setString("TRANSACTION DEBUG", DEBUG.toString());
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * Bounded log of the attach, detach, set and commit steps, used only for crash reports.
     */
    private static class TransactionDebug {

        private static final int LOG_LIMIT = 20;

        private final List<String> cache = new ArrayList<>();

        void log(ContainerView view, String message) {
            // Each entry is prefixed with the view's toString(), which tells instances apart; once
            // there are more than 20, the oldest are dropped from the front.
            cache.add(view + ": " + message);
            while (cache.size() > LOG_LIMIT) {
                cache.remove(0);
            }
        }

        @Override
        public String toString() {
            return cache.toString();
        }
    }
}

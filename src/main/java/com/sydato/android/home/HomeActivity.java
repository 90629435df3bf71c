/*
 * Hosts the home screen: a paged HomeStackViewPager, a bottom navigation bar with a badge, and a
 * spaces drawer. onCreate picks the starting page from saved state, then the intent, then whether
 * the current space has stored guides. It registers for EventBus events that open or close the
 * drawer, re-theme on space change, refresh the badge, and check for space updates. On first
 * launch a deferred-download check either opens the resolved download link or falls through to
 * onboarding. Tab taps go through setPage, which keeps currentPage in step with the pager.
 */
package com.sydato.android.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.app.activity.discovery.DeferredDownloadHelper;
import com.sydato.android.app.activity.onboarding.OnboardingActivity;
import com.sydato.android.home.event.EnterPassphraseEvent;
import com.sydato.android.home.event.SpaceDrawerOpenEvent;
import com.sydato.android.home.guide_download.DownloadExtras;
import com.sydato.android.home.guide_download.FetchGuideDetailsActivity;
import com.sydato.android.home.passphrase.EnterPassphraseActivity;
import com.sydato.android.home.util.ExplorePage;
import com.sydato.android.home.util.HomePage;
import com.sydato.android.home.util.MyGuidesPage;
import com.sydato.android.home.util.SoftKeyboardHelper;
import com.sydato.android.home.view.HomeStackViewPager;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.spaces.CurrentSpaceUpdateListener;
import com.sydato.android.spaces.SpaceDrawerCloseEvent;
import com.sydato.android.spaces.search.SpaceSearchActivity;
import com.sydato.android.spaces.view.OuterSpaceItemView;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.AppStateUtil;
import com.sydato.android.view.HomeBottomNavigationView;
import com.sydato.bindableadapter.BindableAdapter;
import com.sydato.common.presenter_utils.DebugLogger;
import com.sydato.module_common.Build;
import com.sydato.module_common.ObservableActivity;
import com.sydato.module_common.ThemeManager;
import com.sydato.persistence.Space;
import com.sydato.persistence.events.GuideSaveComplete;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.spaces.events.SpaceChangedEvent;
import com.sydato.persistence.spaces.update.SpaceUpdater;
import com.sydato.persistence.spaces.update.SpacesApi;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.theme.AppTheme;
import com.sydato.util.HomeRefreshEvent;
import com.sydato.util.router.UriLauncher;

import de.greenrobot.event.EventBus;

public class HomeActivity extends ObservableActivity implements DeferredDownloadHelper.DeferredDownloadListener,
        SoftKeyboardHelper.Listener {
    /**
     * Intent extra key carrying the space uid.
     */
    private static final String KEY_SPACE_UID = "spaceUid";
    /**
     * Key for the page ordinal, used both as an intent extra and as a saved-state entry.
     */
    private static final String KEY_CURRENT_PAGE = "currentPage";
    /**
     * Request code that onActivityResult matches against results from OnboardingActivity.
     */
    private static final int REQUEST_CODE_ONBOARDING = 10;

    private FrameLayout rootView;
    private DrawerLayout drawerLayout;
    private HomeStackViewPager viewPager;
    private HomeBottomNavigationView bottomNavigationView;
    private SoftKeyboardHelper softKeyboardHelper;
    /**
     * Built when the activity is constructed. Its checkForUpdate runs on each resume and on every
     * HomeRefreshEvent.
     */
    private SpaceUpdater spaceUpdater = new SpaceUpdater(RetrofitProvider.newBuilderApi(SpacesApi.class), new CurrentSpaceUpdateListener(this), new DebugLogger());
    private DeferredDownloadHelper deferredDownloadHelper;
    private SpacesManager spacesManager = SpacesManager.get();
    /**
     * Placeholder until onCreate chooses the real page. setPage compares against it to detect a
     * reselected tab.
     */
    private HomePage currentPage = new ExplorePage();
    private final BindableAdapter<Space, OuterSpaceItemView> spacesAdapter = new BindableAdapter<>(R.layout.view_outer_space_item);

    @Override
    public void onKeyboardDeployed() {
        // hide bottom nav
        bottomNavigationView.animate().cancel();
        // Moving it down by its own height takes it off its resting position instantly, with no
        // animation.
        bottomNavigationView.setTranslationY(bottomNavigationView.getHeight());
        bottomNavigationView.setAlpha(0f);

        viewPager.onKeyboardDeployed();
    }

    @Override
    public void onKeyboardDismissed() {
        // Cancelling the previous animation means a quick show-hide-show sequence always ends with
        // the bar fully visible.
        bottomNavigationView.animate().cancel();
        bottomNavigationView.animate()
                .translationY(0)
                .alpha(1f)
                .setDuration(300)
                .setInterpolator(new DecelerateInterpolator())
                .start();

        viewPager.onKeyboardDismissed();
    }

    public static final String PAGE_EXPLORE = "explore";
    public static final String PAGE_FIND_GUIDES = "search";
    public static final String PAGE_MY_GUIDES = "my_guides";

    /**
     * Without an explicit page, My Guides is chosen when the space has at least one stored guide,
     * and Explore otherwise.
     */
    public static Intent makeIntent(Context context, String spaceUid) {
        return makeIntent(context, spaceUid, hasGuidesDownloaded(spaceUid) ? PAGE_MY_GUIDES : PAGE_EXPLORE);
    }

    /**
     * Generate the intent to get to the home screen.
     */
    public static Intent makeIntent(Context context,
                                    String spaceUid,
                                    String pageName) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(KEY_SPACE_UID, spaceUid);
        // The page travels as its int ordinal. onCreate and onNewIntent map it back through
        // HomePage.getPageByIndex.
        int pageID = HomePage.getPageByName(pageName).getOrdinal();
        intent.putExtra(KEY_CURRENT_PAGE, pageID);
        return intent;
    }

    private static boolean hasGuidesDownloaded(String spaceUid) {
        return GuideSet.forSpace(spaceUid).size() > 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        rootView = (FrameLayout) findViewById(R.id.homeActivity);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // The spaces drawer: a row per stored space (bound as it opens), then the space search.
        RecyclerView spacesList = findViewById(R.id.spacesList);
        spacesList.setLayoutManager(new LinearLayoutManager(this));
        spacesList.setAdapter(spacesAdapter);
        findViewById(R.id.findSpaces).setOnClickListener(view -> {
            drawerLayout.closeDrawer(GravityCompat.START);
            SpaceSearchActivity.start(this);
        });
        softKeyboardHelper = new SoftKeyboardHelper(this, rootView, this);

        viewPager = (HomeStackViewPager) findViewById(R.id.homeViewPager);

        bottomNavigationView = findViewById(R.id.bottomNavigation);
        bottomNavigationView.inflateMenu(R.menu.space_home);
        bottomNavigationView.addBadgeView();
        // Explore is selected before the listener is registered, so the listener does not fire for
        // this selection.
        setActiveBottomNavTab(R.id.explore);

        // Returning true keeps the tapped item shown as selected.
        bottomNavigationView.setOnNavigationItemSelectedListener(item -> {
            setPage(HomePage.getPageById(item.getItemId()));
            return true;
        });

        // In builds that are not normal, the spaces drawer cannot be opened by gesture.
        if (!Build.isNormal(this)) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        // Saved state takes precedence, so a recreated activity keeps the page the user was on
        // rather than the one in the launch intent.
        if (savedInstanceState != null) {
            currentPage = HomePage.getPageByIndex(savedInstanceState.getInt(KEY_CURRENT_PAGE));
        } else if (getIntent().hasExtra(KEY_CURRENT_PAGE)) {
            currentPage = HomePage.getPageByIndex(getIntent()
                .getIntExtra(KEY_CURRENT_PAGE, HomePage.getPageByName(PAGE_EXPLORE).getOrdinal()));
        } else {
            // determine best default page:
            // - MyGuides with 1+ cached guides
            // - Explore with no cached guides
            currentPage = hasGuidesDownloaded(SpacesManager.get().getCurrentSpace().getUid()) ? new MyGuidesPage() : new ExplorePage();
        }

        // This runs after the listener is set, so the chosen page is selected the same way as from
        // a tap.
        setActiveBottomNavTab(currentPage.getMenuId());

        // Only check for deferred download when app first launched
        if (AppStateUtil.isFirstLaunch(this)) {
            // The helper is only created here. The onDeferredDownloadWaiting callback reads it, so
            // that callback relies on this first-launch path.
            deferredDownloadHelper = new DeferredDownloadHelper();
            deferredDownloadHelper.checkForDownload(this, this);
        }

        EventBus.getDefault().register(this);
        // Posted after registration so this activity's own HomeRefreshEvent handler also runs. The
        // flag is true only on a fresh start, not on recreation.
        new HomeRefreshEvent(savedInstanceState == null).postSticky();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(SpaceDrawerOpenEvent event) {
        // The drawer list is rebound from the stored spaces each time it opens, so it reflects
        // spaces added since the last opening.
        spacesAdapter.setItems(spacesManager.getSpaces());
        drawerLayout.openDrawer(GravityCompat.START);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(SpaceChangedEvent event) {
        // The new space's theme becomes the global current theme and is applied to this activity.
        // The badge is then cleared.
        AppTheme newTheme = (AppTheme) spacesManager.getCurrentSpace().getTheme();
        ThemeManager.setCurrentTheme(newTheme);
        applyTheme(newTheme);

        bottomNavigationView.refreshBadge(false);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(SpaceDrawerCloseEvent event) {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(HomeRefreshEvent event) {
        spaceUpdater.checkForUpdate(spacesManager.getCurrentSpace());
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(GuideSaveComplete guideSaveComplete) {
        // A newly saved guide only badges the tab when the user is not already looking at My
        // Guides.
        if (currentPage instanceof MyGuidesPage) {
            return;
        }

        bottomNavigationView.refreshBadge(true);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(EnterPassphraseEvent event) {
        EnterPassphraseActivity.start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A scan result from onboarding carries an intent that is started as is. Other results, or
        // a null intent, are ignored.
        if (requestCode == REQUEST_CODE_ONBOARDING
                && resultCode == OnboardingActivity.RESULT_SCAN
                && data != null) {
            startActivity(data);
        }
    }

    @Override
    public void onDeferredDownloadWaiting(boolean hasDeferredDownload) {

        // A waiting deferred download takes the place of onboarding; onboarding is only considered
        // when there is none.
        if (hasDeferredDownload) {
            showDeferredDownload(deferredDownloadHelper.getDeferredDownloadUri());
        } else {
            showOnboardingIfNeeded();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the page is updated from a new intent. Without the page extra, the current page is
        // kept.
        if (intent.hasExtra(KEY_CURRENT_PAGE)) {
            currentPage = HomePage.getPageByIndex(intent
                    .getIntExtra(KEY_CURRENT_PAGE, HomePage.getPageByName(PAGE_EXPLORE).getOrdinal()));
            setActiveBottomNavTab(currentPage.getMenuId());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppStateUtil.onGuideClosed();
        // An AppHomeViewed event is tracked on every resume, including returns from other screens.
        trackAppHomeViewed();
        viewPager.onResume();

        if (!SessionState.getInstance().isUserLoggedIn() && AccountUtil.isGatedSSOClient()) {
            // Logged out gated SSO clients fall back to the default space
            spacesManager.setCurrentSpace(spacesManager.getDefaultSpaceUid());
        } else {
            // Checking on every resume keeps the current space's content fresh after the user
            // returns from elsewhere.
            spaceUpdater.checkForUpdate(spacesManager.getCurrentSpace());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override protected void onStop() {
        super.onStop();
        // The badge state is saved whenever the activity stops, so it can outlast this instance.
        bottomNavigationView.saveBadgeState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This undoes the registration made in onCreate. Without it, EventBus would keep
        // delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The page is saved as its ordinal, which onCreate reads back on recreation.
        outState.putInt(KEY_CURRENT_PAGE, currentPage.getOrdinal());
    }

    @Override
    public void onBackPressed() {
        // The pager consumes back first, for example to pop its own stack. Next, any tab other
        // than Explore returns to Explore. Only on Explore does back leave the activity.
        if (viewPager.onBackPressed()) {
            return;
        }

        if (!(currentPage instanceof ExplorePage)) {
            bottomNavigationView.setSelectedItemId(R.id.explore);
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Switches the pager to the page. Reselecting the current tab scrolls it to the top; for
     * example, tapping My Guides while on My Guides scrolls its list up. Opening My Guides also
     * clears the badge.
     */
    private void setPage(HomePage page) {
        viewPager.setCurrentPage(page.getOrdinal());

        // Scroll to top when user reselects currentPage
        if (currentPage.getOrdinal() == page.getOrdinal()) {
            viewPager.scrollToTop(currentPage.getOrdinal());
        }

        currentPage = page;

        // Clear badge when user opens My Guides
        if (currentPage instanceof MyGuidesPage) {
            bottomNavigationView.refreshBadge(false);
        }
    }

    private void setActiveBottomNavTab(final int menuId) {
        bottomNavigationView.setSelectedItemId(menuId);
    }

    private void showOnboardingIfNeeded() {
        if (AppStateUtil.shouldShowOnboarding(this)) {
            OnboardingActivity.startForResult(this, REQUEST_CODE_ONBOARDING);
        }
    }

    private void showDeferredDownload(String uriString) {
        // The deferred URI is resolved into an intent by the app's URI router.
        Intent downloadIntent = UriLauncher.getIntent(uriString, this);
        String downloadExtrasKey = FetchGuideDetailsActivity.Companion.getDownloadExtrasKey();

        // Only intents carrying DownloadExtras are changed. They are rebuilt with the download
        // method set to "one_step" and the source URI recorded, and other intents are started
        // unchanged.
        if (downloadIntent.hasExtra(downloadExtrasKey)) {
            // Refresh the download extras with the one_step method
            DownloadExtras newDownloadExtras = ((DownloadExtras) downloadIntent.getParcelableExtra(downloadExtrasKey))
                    .buildUpon()
                    .downloadMethod("one_step")
                    .launchUri(uriString)
                    .build();

            downloadIntent.putExtra(downloadExtrasKey, newDownloadExtras);
        }

        startActivity(downloadIntent);
    }

    private void trackAppHomeViewed() {
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder().setEvent("AppHomeViewed").build());
    }
}

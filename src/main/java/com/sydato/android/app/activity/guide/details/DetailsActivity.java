/*
 * Hosts an item's details screen as a full activity, with each subclass fixing the item type.
 * onCreate builds a DetailsContext from the guide and id extras and picks the theme and title by
 * whether the item has a cover image. It then inflates the details layout and sets up the toolbar,
 * the notes menu item and page-view tracking. onPrepareOptionsMenu posts an ActionBarChangeEvent,
 * and the EventBus handlers, registered while attached to the window, recolor the compose, share,
 * avatar and navigation icons. The handlers read the menu field that onCreateOptionsMenu stores.
 */
package com.sydato.android.app.activity.guide.details;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEvent;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.app.activity.ModuleActivity;
import com.sydato.android.app.activity.guide.NotesMenuItem;
import com.sydato.android.app.activity.guide.details.poi.PoiQuickInfoView;
import com.sydato.android.messaging.event.ActionBarChangeEvent;
import com.sydato.android.messaging.event.UpdateToolbarUserViewEvent;
import com.sydato.android.util.ActionBarUtil;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.MenuUtil;
import com.sydato.models.ThemeColor;
import com.sydato.module_common.Build;
import com.sydato.ui.themeable.GBSupportToolbar;
import com.sydato.ui.util.DrawableUtil;

import de.greenrobot.event.EventBus;

public abstract class DetailsActivity extends ModuleActivity {
    /**
     * Item type passed by the subclass; tracking treats 1 as an event and anything else as a POI,
     * and it also selects the DetailsContext kind.
     */
    private final int type;
    private DetailsContext context;
    @ColorInt
    private int navbarIconPrimary;
    private Menu menu;
    private Toolbar toolbar;

    /**
     * VISIBLE means the plain action bar is showing, so icons take the navbar color; any other
     * visibility means a cover image is behind them, so they go white.
     */
    public void onEventMainThread(ActionBarChangeEvent event) {
        MenuItem item = menu.findItem(R.id.avatarMenu);
        int tabIconColor;
        if (event.getVisibility() == View.VISIBLE) {
            setMenuIcons(R.drawable.ic_compose_24, R.drawable.ic_share_24, navbarIconPrimary);
            ActionBarUtil.setMenuItemAvatarIconColor(item, navbarIconPrimary, getApplicationContext());
            tabIconColor = navbarIconPrimary;
        } else {
            setMenuIcons(R.drawable.ic_compose_24, R.drawable.ic_share_24, getResources().getColor(R.color.white));
            ActionBarUtil.setMenuItemAvatarIconColor(item, getResources().getColor(R.color.white), getApplicationContext());
            tabIconColor = ContextCompat.getColor(this, R.color.white);
        }
        ((GBSupportToolbar) toolbar).setNavigationIconTint(tabIconColor);
    }

    public void onEventMainThread(UpdateToolbarUserViewEvent event) {
        Menu menu = this.menu;
        MenuItem item = menu.findItem(R.id.avatarMenu);

        if (hasCoverImage()) {
            // Unlike onCreateOptionsMenu, the cover-image case here passes no color to the avatar
            // helper.
            ActionBarUtil.setMenuItemAvatarIconColor(item, null, getApplicationContext());
        } else {
            ActionBarUtil.setMenuItemAvatarIconColor(item, navbarIconPrimary, getApplicationContext());
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        this.menu = menu;

        // The avatar menu is inflated only when login is enabled; otherwise findItem returns null
        // and that null item is what reaches the avatar color helper.
        if (Build.isLoginEnabled(getApplicationContext())) {
            getMenuInflater().inflate(R.menu.avatar_menu, this.menu);
        }

        MenuItem item = menu.findItem(R.id.avatarMenu);
        setMenuIcons(R.drawable.ic_compose_24, R.drawable.ic_share_24, getResources().getColor(R.color.white));
        if (hasCoverImage()) {
            ActionBarUtil.setMenuItemAvatarIconColor(item, getResources().getColor(R.color.white), getApplicationContext());
        } else {
            ActionBarUtil.setMenuItemAvatarIconColor(item, navbarIconPrimary, getApplicationContext());
        }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Posts the visibility that the ActionBarChangeEvent handler recolors by: GONE with a
        // cover image, VISIBLE without.
        new ActionBarChangeEvent(hasCoverImage() ? View.GONE : View.VISIBLE).post();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Falls back to the app's color resource when no theme is set.
        if(currentTheme != null) {
            navbarIconPrimary = currentTheme.get(ThemeColor.NAVBAR_ICON_PRIMARY);
        } else {
            navbarIconPrimary = ContextCompat.getColor(this, R.color.navbar_icon_primary);
        }
        // Built before the theme and title are chosen, since both depend on whether this context
        // has an image.
        context = DetailsLayout.getContext(this, type, getGuideFromExtras().getGuideId(), getIdFromExtras());

        if (hasCoverImage()) {
            setTheme(R.style.GuidebookTheme_NoActionBar);
            setTitle(context.getTitle());
        } else {
            setTheme(R.style.GuidebookTheme_ActionBar);
            setTitle(context.getString(R.string.DETAILS));
        }

        ViewGroup layout = (ViewGroup) getWindow().getDecorView();
        View v = DetailsLayout.inflate(context, getLayoutInflater(), layout, R.layout.activity_details);
        setContentView(v);
        setActionBar(v);
        setMenuIcons(v, savedInstanceState);
    }

    private void setActionBar(View view) {
        toolbar = (Toolbar) view.findViewById(com.sydato.apps.evc.android.R.id.toolbar);
        toolbar.setNavigationIcon(DrawableUtil.createVectorDrawable(this, R.drawable.ic_cancel_24));

        // Only with a cover image does the toolbar become the support action bar; otherwise it is
        // hidden, and the next lines configure the theme's own action bar.
        if (hasCoverImage()) {
            setSupportActionBar(toolbar);
        } else {
            toolbar.setVisibility(View.GONE);
        }

        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    private void setMenuIcons(View v, Bundle savedInstanceState) {
        NotesMenuItem.addIfHasNotes(this, v, guideId, menuObservable, 0, R.drawable.ic_compose_24);

        // Tracks only on first creation, not when the activity is recreated from saved state.
        if (savedInstanceState == null) {
            trackPageView();
        }
    }

    protected DetailsActivity(int type) {
        this.type = type;
    }

    private void trackPageView() {
        // type 1 is an event, type 2 is a POI
        String eventName = type == 1 ? "EventView" : "POIView";
        String idKey = type == 1 ? "event_id" : "poi_id";

        TrackerEvent event = new TrackerEventBuilder()
            .setEvent(eventName)
            .addProperty(idKey, id)
            .addProperty("guide_id", guideId)
            .build();

        // Only POIs get a category, taken from the intent's "category" extra when it is non-empty.
        if (getIntent() != null && type == 2) {
            String category = getIntent().getStringExtra("category");
            if (!TextUtils.isEmpty(category)) {
                event.addProperty("poi_category_id", category);
            }
        }
        AnalyticsTrackerUtil.trackEvent(event, GlobalsUtil.GUIDE_OWNER_ID);
    }

    private boolean hasCoverImage() {
        // Null and empty image locations both count as no cover image.
        return !TextUtils.isEmpty(context.getImage());
    }

    private void setMenuIcons(int startingIconId, int endingIconId) {
        setMenuIcons(startingIconId, endingIconId, null);
    }

    private void setMenuIcons(int startingIconId, int endingIconId, @ColorInt Integer color) {
        // Does nothing until onCreateOptionsMenu has stored the menu.
        if (menu == null) return;
        for (int i = 0; i < menu.size(); i++) {
            // Items are matched by title text, so only items titled exactly "Notes" or "Share" get
            // new icons.
            if (menu.getItem(i).getTitle().equals("Notes")) {
                MenuUtil.setIcon(context, menu.getItem(i), DrawableUtil.createVectorDrawable(context, startingIconId));
            } else if (menu.getItem(i).getTitle().equals("Share")) {
                MenuUtil.setIcon(context, menu.getItem(i), DrawableUtil.createVectorDrawable(context, endingIconId));
            }
        }
        // A null color leaves the existing tints as they are.
        if (color != null) {
            MenuUtil.tintAllIcons(menu, color);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resets the POI quick info adapter after a configuration change; the layout must contain
        // that view.
        PoiQuickInfoView poiView = (PoiQuickInfoView) findViewById(R.id.poiQuickInfo);
        poiView.setAdapter();
    }
}

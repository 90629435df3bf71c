/*
 * Builds the admin screen for the guide named in the hosting Activity's intent. The screen has a
 * publish status header, a guide actions list built from the guide's schedule and notifications
 * menu items and sorted by rank, and a helpful links list holding a support entry. Intent extras
 * and the menu items store are read in the constructor, before onFinishInflate builds the lists
 * from them. While attached, the view listens on the default EventBus. A swipe or a call to
 * refreshPublishState asks the PublishStatusUpdater for a fresh status, and the event that results
 * updates the header and stops the refresh spinner.
 */
package com.sydato.android.admin.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.admin.sessions.util.PublishStatusUpdater;
import com.sydato.android.admin.util.AdminApi;
import com.sydato.android.admin.util.AdminToolsAction;
import com.sydato.android.admin.util.NotificationAction;
import com.sydato.android.admin.util.ScheduleAction;
import com.sydato.android.admin.util.SupportAction;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.MenuItemsPersistence;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.themeable.ChameleonGBRelativeLayout;
import com.sydato.ui.util.AppThemeUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdminView extends ChameleonGBRelativeLayout
        implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Null when the global store is absent, in which case no guide action rows are built.
     */
    private MenuItemsPersistence menuItemsPersistence;

    /**
     * Records for each menu item purpose whether addGuideAction produced an action for it; both
     * purposes start as false.
     */
    private final Map<String, Boolean> supportedMap = new HashMap<>();
    private final Map<String, AdminToolsAction> actionMap = new HashMap<>();
    /**
     * Ranks of the guide action rows in display order, kept in step with the rows in
     * guideActionsLayout so that insertion positions can be computed.
     */
    private final List<Integer> rankList = new ArrayList<>();
    private LinearLayout guideActionsLayout;
    private LinearLayout helpfulLinksLayout;
    private View guideActionsHeader;
    private View helpfulLinksHeader;
    private SwipeRefreshLayout swipeRefreshLayout;
    private PublishStatusUpdater updater;
    private ImageView lock;
    private int guideId;
    private String productIdentifier;
    private AdminPublishHeaderView publishHeaderView;
    private final AdminApi api = RetrofitProvider.newBuilderApi(AdminApi.class);

    public AdminView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }

        // Must run first, because the guideId read here selects the menu items store on the next
        // line.
        extractIntentExtras();
        if(Persistence.MENU_ITEMS_PERSISTENCE!=null) {
            menuItemsPersistence = Persistence.MENU_ITEMS_PERSISTENCE.get((long) guideId);
        }

        initSupportedMap();
    }

    /**
     * Turns the spinner on right away, because onRefresh is called directly here and not by the
     * swipe gesture.
     */
    public void refreshPublishState () {
        swipeRefreshLayout.setRefreshing(true);
        onRefresh();
    }

    public void trackAdminView() {
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                .setEvent("MobileAdminRootView")
                .addProperty("guide_id", GlobalsUtil.GUIDE_ID)
                .addProperty("organization_id", GlobalsUtil.GUIDE_OWNER_ID)
                .build());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
        // Registered before the update starts, so this view is already listening when the status
        // event is posted.
        updater.update();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        // Unregistering on detach stops events from reaching a view that has left the window.
        updater.cancelPending();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        guideActionsLayout = findViewById(R.id.guideActionLayout);
        helpfulLinksLayout = findViewById(R.id.helpfulLinksLayout);
        guideActionsHeader = findViewById(R.id.guideActionsHeader);
        helpfulLinksHeader = findViewById(R.id.helpfulLinksHeader);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        publishHeaderView = findViewById(R.id.publishUpdatesHeader);
        lock = findViewById(R.id.lock);
        lock.setColorFilter(AppThemeUtil.getColor(getContext(), R.color.app_bgd_icon_secondary));
        // Created here because inflation finishes before attachment, so onAttachedToWindow can
        // call the updater.
        updater = new PublishStatusUpdater(getContext());
        swipeRefreshLayout.setOnRefreshListener(this);

        // Runs after the constructor, so guideId and menuItemsPersistence are already set.
        createCardsFromMenuItems();

        addHelpfulLink(new SupportAction(getResources().getString(R.string.GUIDEBOOK_SUPPORT), guideId));
        addDividersBetween(helpfulLinksLayout);
    }

    private void initSupportedMap () {
        supportedMap.put("Messages", false);
        supportedMap.put("Schedule", false);
    }

    private void createCardsFromMenuItems() {
        if (menuItemsPersistence != null) {
            GuideMenuItem schedule = menuItemsPersistence.getScheduleMenuItem();
            if (schedule != null) {
                addGuideAction(schedule);
            }

            GuideMenuItem notifications = menuItemsPersistence.getNotificationsMenuItem();
            if (notifications != null) {
                addGuideAction(notifications);
            }

            // If neither menu item is present, the section header is hidden as well.
            if (guideActionsLayout.getChildCount() == 0) {
                guideActionsHeader.setVisibility(View.GONE);
            }

            // Dividers go in only after all rows are added, because the positions from
            // getInsertionIndex assume the layout holds rows alone.
            addDividersBetween(guideActionsLayout);
        }
    }

    private void addGuideAction(GuideMenuItem item) {

        AdminToolsAction action = null;
        // Any other purpose leaves action null; the row is still added, but it shows no title and
        // ignores clicks.
        if (item.getPurpose().equals("Messages")) {
            action = new NotificationAction(item,
                    getContext().getResources().getString(R.string.NOTIFICATIONS),
                    getContext().getResources().getString(R.string.SEND_ANNOUNCEMENTS_TO_USERS));
        } else if (item.getPurpose().equals("Schedule")) {
            action = new ScheduleAction(item,
                    getContext().getResources().getString(R.string.SCHEDULE),
                    getContext().getResources().getString(R.string.EDIT_EXISTING_SCHEDULE_ITEMS));
        }

        if (action != null) {
            supportedMap.put(item.getPurpose(), true);
        }

        AdminToolsListItemView listItemView = (AdminToolsListItemView) LayoutInflater.from(getContext()).inflate(R.layout.view_admin_tools_list_item, guideActionsLayout, false);
        listItemView.bindAction(action);

        // Example: with rows ranked [2, 5], an item of rank 3 gets index 1, and the rows become
        // [2, 3, 5].
        int index = getInsertionIndex(item);
        guideActionsLayout.addView(listItemView, index);
    }

    // Keeps rankList sorted and returns the position where the item's rank was inserted.
    private int getInsertionIndex(GuideMenuItem item) {

        for (int i = 0; i < rankList.size(); i++) {
            // The strict comparison places an item of equal rank after the existing ones.
            if (item.getRank() < rankList.get(i)) {
                rankList.add(i, item.getRank());
                return i;
            }
        }
        rankList.add(item.getRank());
        return rankList.size() - 1;
    }

    // Inserts a divider after every child except the last one.
    private void addDividersBetween(LinearLayout layout) {
        // Example: three rows A, B and C give stopAt 2; i=0 inserts at 1, giving A D B C, and i=1
        // inserts at 3, giving A D B D C. Zero or one child adds nothing.
        int stopAt = layout.getChildCount() - 1;
        for (int i = 0; i < stopAt; i++) {
            // The index i*2+1 skips the dividers already inserted before position i.
            layout.addView(LayoutInflater.from(getContext()).inflate(R.layout.keyline_margin_start, layout, false), i * 2 + 1);
        }
    }


    private void addHelpfulLink(AdminToolsAction action) {
        AdminToolsListItemView listItemView = (AdminToolsListItemView) LayoutInflater.from(getContext()).inflate(R.layout.view_admin_tools_list_item, guideActionsLayout, false);
        listItemView.bindAction(action);
        helpfulLinksLayout.addView(listItemView);
    }

    private void extractIntentExtras() {
        // Assumes the context is an Activity. A parsing RuntimeException leaves guideId at 0 and
        // productIdentifier at null.
        if (getContext() == null || ((Activity) getContext()).getIntent() == null) {
            return;
        }
        Bundle extras = ((Activity) getContext()).getIntent().getExtras();
        if (extras != null) {
            try {
                GuideParams params = new GuideParams(extras);
                Guide guide = params.getGuide();
                this.guideId = guide != null ? guide.getGuideId() : 0;
                this.productIdentifier = guide != null ? guide.getProductIdentifier() : "";
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRefresh() {
        // The status arrives later as a PublishStatusUpdate event, which onEventMainThread
        // handles.
        updater.update();
    }

    /**
     * EventBus calls this on the main thread because of its method name. The published state comes
     * from the global GUIDE_IS_PUBLISHED flag, not from the event payload.
     */
    public void onEventMainThread(PublishStatusUpdater.PublishStatusUpdate update) {
        publishHeaderView.setUpdatesPending(!GlobalsUtil.GUIDE_IS_PUBLISHED);
        // Stops the spinner whether the refresh came from a swipe, from refreshPublishState or
        // from the update started on attach.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}

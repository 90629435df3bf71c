/*
 * Shows the admin list of notifications for the current guide. On inflation it reads the global
 * guide and that guide's menu-item persistence, takes the guide, inbox and product ids from the
 * hosting Activity's intent, and wires pull-to-refresh and the action button. Swipes and refresh()
 * both go to the NotificationRecyclerView, which reports its loading state back through
 * onRefresh(boolean). On the first finished load, that callback hides the loading overlay and
 * attaches the empty-view helper.
 */
package com.sydato.android.admin.notifications.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.admin.notifications.activity.AdminEditNotificationActivity;
import com.sydato.android.util.EmptyViewHelper;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.persistence.MenuItemsPersistence;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.ui.themeable.ChameleonGBFrameLayout;

/**
 * View for showing a list of notifications
 */
public class NotificationView extends ChameleonGBFrameLayout implements NotificationRecyclerView.RefreshListener {

    private Guide guide;

    private SwipeRefreshLayout swipeRefreshLayout;
    private NotificationRecyclerView recyclerView;
    private View emptyView;

    private EmptyViewHelper emptyViewHelper;

    /**
     * Stays true until the first refresh reports that loading has stopped, so the overlay and
     * empty-view setup in onRefresh runs once.
     */
    private boolean isFirstLoad = true;

    private MenuItemsPersistence persistence;

    private String productIdentifier;
    /**
     * Stays 0 when the guide has no persistence or when reading the "i" extra throws.
     */
    private int inboxId;
    private int guideId;
    private View loadingOverlay;

    public NotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refresh() {
        recyclerView.refresh();
    }

    /**
     * Tags the event with the guide and organization ids from GlobalsUtil, not with the ids read
     * from the intent.
     */
    public void trackNotificationsView() {
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder().setEvent("MobileAdminNotificationsView")
            .addProperty("guide_id", Long.valueOf(GlobalsUtil.GUIDE_ID))
            .addProperty("organization_id", Long.valueOf(GlobalsUtil.GUIDE_OWNER_ID))
            .build());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Layout-editor previews skip all wiring, because it needs app globals and a hosting
        // Activity.
        if (isInEditMode()) {
            return;
        }

        // The guide and persistence must be set before extractIntentExtras runs, since it reads
        // both to pick the product and inbox ids.
        this.guide = GlobalsUtil.GUIDE;
        if (Persistence.MENU_ITEMS_PERSISTENCE != null && guide != null) {
            this.persistence = Persistence.MENU_ITEMS_PERSISTENCE.get(Long.valueOf(guide.getGuideId()));
        }

        extractIntentExtras();

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerView = (NotificationRecyclerView) findViewById(com.sydato.apps.evc.android.R.id.recyclerView);
        emptyView = findViewById(R.id.emptyView);
        loadingOverlay = findViewById(R.id.loadingOverlay);

        // Registering this view lets the list push its loading state back into onRefresh.
        recyclerView.setRefreshListener(this);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                recyclerView.refresh();
            }
        });

        findViewById(R.id.action).setOnClickListener(new OnClickListener () {
            @Override
            public void onClick(View v) {
                // Passes the ids captured at inflation unchanged, so later changes to the globals
                // do not reach the edit screen.
                AdminEditNotificationActivity.start(getContext(), guideId, inboxId, productIdentifier);
            }
        });
    }

    /**
     * The view's context must be an Activity, and the cast sits outside the try, so any other
     * context fails here.
     */
    private void extractIntentExtras() {
        if (isInEditMode()) {
            return;
        }

        if (((Activity) getContext()).getIntent() == null) {
            return;
        }

        Bundle extras = ((Activity) getContext()).getIntent().getExtras();
        // With no extras at all, the loaded guide and its first inbox are still used.
        if (extras == null) {
            extras = Bundle.EMPTY;
        }
        if (extras != null) {
            try {
                if (guide != null) {
                    productIdentifier = guide.getProductIdentifier();
                } else {
                    productIdentifier = "";
                }
                if (persistence != null) {
                    // An explicit "i" extra must be a decimal string. A non-numeric or non-string
                    // value throws and the exception is printed. guideId then stays 0, because its
                    // assignment is skipped.
                    inboxId = (extras.containsKey("i"))
                            ? Integer.parseInt(extras.getString("i"))
                            : (int)persistence.getFirstInboxId();
                }
                guideId = (guide != null) ? guide.getGuideId() : 0;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRefresh(boolean isRefreshing) {
        swipeRefreshLayout.setRefreshing(isRefreshing);

        // The first call with isRefreshing=false hides the overlay and creates the helper; later
        // calls only toggle the spinner.
        if (isFirstLoad && !isRefreshing) {
            loadingOverlay.setVisibility(View.GONE);
            isFirstLoad = false;
            emptyViewHelper = new EmptyViewHelper(recyclerView, emptyView);
        }
    }
}

/*
 * The explore screen's coordinator layout. After inflation it finds its alert view, list and app
 * bar. When login is enabled, it anchors the alert bubble to the header avatar once the alert has
 * been laid out. Its smoothScrollToTop expands the app bar and scrolls the list back to the top.
 */
package com.sydato.android.home.view;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.android.R;
import com.sydato.android.feature.alert.AnchorViewInfo;
import com.sydato.android.feature.alert.NotificationAlertView;
import com.sydato.android.util.LayoutUtil;
import com.sydato.android.view.CurrentUserView;
import com.sydato.android.view.HomeBottomNavigationView;
import com.sydato.module_common.Build;
import com.sydato.util.DimensionUtil;

public class HomeExploreView extends HomeCoordinatorLayout implements HomeBottomNavigationView.TabSelectionListener {

    private ExploreRecyclerView recyclerView;
    private HomeAppBarLayout appBar;

    public HomeExploreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        NotificationAlertView alertView = findViewById(R.id.exploreAlertView);
        recyclerView = findViewById(com.sydato.apps.evc.android.R.id.recyclerView);
        appBar = findViewById(R.id.exploreAppBar);

        // The alert is anchored to the avatar, which is only shown when login is enabled
        if (Build.isLoginEnabled(getContext())) {
            final HomeExploreView exploreView = this;
            // Waiting for layout lets the lookup find the avatar that HomeCollapsingToolbar gives
            // the homeHeaderAvatar id. The first anchor uses the avatar view itself and refreshes
            // with true.
            LayoutUtil.afterLayout(alertView, () -> {
                final CurrentUserView currentUserView = findViewById(R.id.homeHeaderAvatar);
                AnchorViewInfo anchorViewInfo = new AnchorViewInfo(AnchorViewInfo.ALIGNMENT.END, currentUserView);

                alertView.setAnchorViewInfo(anchorViewInfo);
                alertView.refresh(true);

                currentUserView.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                    // Later anchors are built from the avatar's new right edge plus fixed 16dp,
                    // 24dp and 16dp values instead of from the view.
                    AnchorViewInfo replacementAnchorInfo = new AnchorViewInfo(AnchorViewInfo.ALIGNMENT.END, right,
                            DimensionUtil.dpToPx(exploreView.getContext(), 16),
                            DimensionUtil.dpToPx(exploreView.getContext(), 24),
                            DimensionUtil.dpToPx(exploreView.getContext(), 16));

                    // Re-align alert bubble to the avatar's new position
                    alertView.setAnchorViewInfo(replacementAnchorInfo);
                    alertView.refresh(false);
                });
            });
        }
    }

    @Override
    public void smoothScrollToTop() {
        // Both moves animate: the bar expands while the list scrolls to position 0.
        appBar.setExpanded(true, true);
        recyclerView.smoothScrollToPosition(0);
    }
}

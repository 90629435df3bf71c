/*
 * An AppBarLayout that listens to its own offset changes to track how far it is collapsed. It uses
 * that state to snap a partly collapsed bar to the nearer end, or to move it and then run a
 * completion callback. On API 21 and up its elevation is pinned to the toolbar elevation dimension
 * through a state list animator. Its background follows the navbar color, first from resources and
 * then from the theme.
 */
package com.sydato.android.home.view;

import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.google.android.material.appbar.AppBarLayout;
import com.sydato.android.R;
import com.sydato.android.util.ActionBarUtil;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.AppThemeUtil;

public class HomeAppBarLayout extends AppBarLayout implements AppBarLayout.OnOffsetChangedListener, AppThemeThemeable {

    /**
     * Assumed expanded until the first offset callback arrives.
     */
    private boolean isExpanded = true;
    private boolean fullyCollapsed = false;
    private int verticalOffset = 0;

    public HomeAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Restore default appbar layout elevation
            setDefaultLayoutStateListAnimator(getDefaultElevation());
        }
        addOnOffsetChangedListener(this);
        setBackgroundColor(AppThemeUtil.getColor(context, R.color.navbar_bgd));
    }

    public float getDefaultElevation() {
        return getResources().getDimension(R.dimen.toolbar_elevation);
    }

    public void snapToNearest(final OnAnimationCompleteListener listener) {
        // When isExpanded or fullyCollapsed is set, nothing animates and the listener is called at
        // once.
        if (isExpanded || fullyCollapsed) {
            listener.onAnimationComplete();
        } else {
            // Compares the part still showing with the part scrolled away. With a scroll range of
            // 200, offset -60 gives 140 > 60 and expands, and offset -150 gives 50 > 150, false,
            // and collapses. The tie at -100 collapses.
            if (getTotalScrollRange() + verticalOffset > -verticalOffset) {
                setExpanded(true, true, listener);
            } else {
                setExpanded(false, true, listener);
            }
        }
    }

    public void setExpanded(final boolean expanded, boolean animate, final OnAnimationCompleteListener listener) {
        // Only offset 0 counts as expanded, so asking to collapse a partly collapsed bar still
        // animates. listener must be non-null, since it is called directly.
        if (isExpanded == expanded) {
            listener.onAnimationComplete();
            return;
        }
        ActionBarUtil.addAppBarLayoutListener(this, new ActionBarUtil.AppBarLayoutListener() {
            // Makes this wrapper report completion once, even if the collapsed or expanded
            // callback repeats.
            private boolean runOnce = false;
            @Override
            public void onCollapseStarted(OnOffsetChangedListener offsetListener) {

            }

            @Override
            public void onCollapsed(OnOffsetChangedListener offsetListener) {
                if (!expanded && !runOnce) {
                    listener.onAnimationComplete();
                    runOnce = true;
                }
            }

            @Override
            public void onExpandStarted(OnOffsetChangedListener offsetListener) {

            }

            @Override
            public void onExpanded(OnOffsetChangedListener offsetListener) {
                if (expanded && !runOnce) {
                    listener.onAnimationComplete();
                    runOnce = true;
                }
            }

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset, OnOffsetChangedListener offsetListener) {

            }
        });
        // The wrapper is registered first, so it is in place before the bar starts to move.
        setExpanded(expanded, animate);
    }

    public interface OnAnimationCompleteListener {
        void onAnimationComplete();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        isExpanded = verticalOffset == 0;
        fullyCollapsed = verticalOffset == getTotalScrollRange();
        this.verticalOffset = verticalOffset;
    }

    public int getVerticalOffset() {
        return verticalOffset;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setDefaultLayoutStateListAnimator(float elevationPx) {
        StateListAnimator stateListAnimator = new StateListAnimator();
        // An empty state set matches every view state, so the elevation is held at elevationPx
        // with no transition.
        stateListAnimator.addState(new int[0], ObjectAnimator.ofFloat(this, "elevation", elevationPx).setDuration(0));
        setStateListAnimator(stateListAnimator);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        this.setBackgroundColor(theme.get(ThemeColor.NAVBAR_BGD));
    }
}

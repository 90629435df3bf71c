/*
 * Shows a "view more" bar over the bottom of a NestedScrollView while a target view crosses the
 * scroll view's bottom edge, and a click on it smooth-scrolls toward that target. Layout passes of
 * the target and the scroll view switch it between VISIBLE and GONE, while scroll events slide it
 * in or out by animating translationY. Its background is a solid card colour under a gradient that
 * fades from transparent into that colour, and applyTheme repaints both. Both setTargetView and
 * setScrollView must be called before visibility checks or clicks do anything.
 */
package com.sydato.android.home.guide_download;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BaseInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.sydato.android.R;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.chameleon.core.ColorUtil;
import com.sydato.util.DimensionUtil;

public class ViewMoreView extends LinearLayout implements View.OnClickListener, NestedScrollView.OnScrollChangeListener,
        AppThemeThemeable {

    private View targetView;
    private NestedScrollView scrollView;
    private View gradient;
    private View solid;
    /**
     * isAnimating marks a running slide; isVisible is the slide state (in or out), separate from
     * the view's own visibility.
     */
    private boolean isAnimating;
    private boolean isVisible;
    private int cardBgd;
    /**
     * Pixel offset kept above the target when a click scrolls to a tall target.
     */
    private int padding = 0;

    private ObjectAnimator animator;

    public ViewMoreView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        isAnimating = false;
        isVisible = true;
        setOnClickListener(this);

        cardBgd = ContextCompat.getColor(context, R.color.card_bgd);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        solid = findViewById(R.id.solid);
        solid.setBackgroundColor(cardBgd);

        gradient = findViewById(R.id.gradient);
        gradient.setBackground(generateBackgroundGradient());
    }

    public void setScrollPadding(int pixels) {
        padding = pixels;
    }

    public void setTargetView(View view) {
        targetView = view;
        // Each call adds another listener, so visibility is checked again on every layout pass of
        // the target's tree.
        targetView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateVisibility();
            }
        });
    }

    public void setScrollView(NestedScrollView scrollView) {
        if (this.scrollView != null) {
            // The cast picks NestedScrollView's overload, since a bare null would be ambiguous
            // with View's; clearing it stops the old scroll view from still driving this bar.
            this.scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) null);
        }
        this.scrollView = scrollView;
        this.scrollView.setOnScrollChangeListener(this);
        this.scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateVisibility();
            }
        });
    }

    @Override
    public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (shouldBeVisible()) {
            if (getVisibility() != VISIBLE) {
                setVisibility(VISIBLE);
            }
            // The bar slides in only when the scroll is at the very top: scrolling to y=50 slides
            // it out, and returning to y=0 brings it back.
            animateVisibility(scrollY == 0);
        }
    }

    private void animateVisibility(boolean visible) {
        // Repeated scroll events asking for the current state are ignored, so a running slide is
        // not restarted.
        if (visible == isVisible) {
            return;
        }

        if (isAnimating) {
            // Cancelling fires onAnimationCancel, which clears isAnimating, so the flag is set
            // true again only after this.
            animator.cancel();
        }
        isVisible = visible;
        isAnimating = true;

        // Starting from the current translation lets a reversed slide continue from where it was
        // cut off.
        float startPosition = getTranslationY();
        // Moving by its own height pushes the bar fully below its laid-out position.
        float endPosition = visible ? 0 : getHeight();

        // The bar slows as it arrives and speeds up as it leaves.
        BaseInterpolator interpolator = visible ?
                new DecelerateInterpolator() : new AccelerateInterpolator();

        animator = ObjectAnimator.ofFloat(this, "translationY", startPosition, endPosition);
        animator.setInterpolator(interpolator);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isAnimating = false;
            }
        });
        animator.setDuration(200);
        animator.start();
    }

    private Drawable generateBackgroundGradient() {
        // The start colour is the card colour with zero alpha, so the fade blends into the card
        // instead of passing through another colour.
        int startColor = ColorUtil.applyAlpha(cardBgd, 0);
        int endColor = cardBgd;
        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[]{startColor, endColor});
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // Intrinsic height is 16 dp; the width is whatever the view has at call time, which is 0
        // before the first layout.
        gradientDrawable.setSize(getWidth(), DimensionUtil.dpToPx(getContext(), 16));
        return gradientDrawable;
    }

    private boolean shouldBeVisible() {
        if (targetView == null || scrollView == null) {
            return false;
        }
        // True when the target starts above the viewport's bottom edge and ends below it: viewport
        // height 800, target top 600 and bottom 1000 gives true.
        return targetView.getTop() < scrollView.getHeight() &&
                targetView.getBottom() > scrollView.getHeight();
    }

    private void updateVisibility() {
        setVisibility(shouldBeVisible() ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View view) {
        if (scrollView == null || targetView == null) {
            return;
        }
        // With viewport 800 and padding 100, a 900 px target at top 600 scrolls to 500, leaving
        // padding above it; a shorter target scrolls to its top exactly.
        if (targetView.getHeight() > scrollView.getHeight() - padding) {
            scrollView.smoothScrollTo(0, targetView.getTop() - padding);
        } else {
            scrollView.smoothScrollTo(0, targetView.getTop());
        }
    }

    @Override
    public void applyTheme(AppTheme theme) {
        cardBgd = theme.get(ThemeColor.CARD_BGD);
        // The children are null until inflation finishes, so a theme applied earlier only stores
        // the colour, and onFinishInflate uses it.
        if (gradient != null) { gradient.setBackground(generateBackgroundGradient()); }
        if (solid != null) { solid.setBackgroundColor(cardBgd); }
    }

}

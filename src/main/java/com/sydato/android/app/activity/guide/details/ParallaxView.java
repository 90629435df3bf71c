/*
 * Scroll view for a details screen that moves a banner slower than the content and fades in an
 * action bar background once the banner scrolls out. On attach it finds the banner and, when
 * hosted by a DetailsActivity and the screen has an image, gives the action bar a transparent
 * ColorDrawable and hides the title. Each scroll then shifts the banner and, when the scroll
 * crosses the banner's lower edge, animates the bar in or out and posts an ActionBarChangeEvent.
 * The bar steps are skipped when that drawable was never created.
 */
package com.sydato.android.app.activity.guide.details;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.ColorInt;
import androidx.annotation.Keep;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.messaging.event.ActionBarChangeEvent;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.SdkUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ParallaxView extends ScrollView implements AppThemeThemeable {
    private List<View> parallaxViews = new ArrayList<>();

    private ActionBar actionBar;
    private Drawable detailsActionBarDrawable;
    private View keyline;
    private View bannerView;
    private String title;
    private float actionBarMaxElevation = getResources().getDimension(R.dimen.toolbar_elevation);

    /**
     * Holds the last state animated to, so the animation and event fire only when the threshold is
     * crossed, not on every scroll.
     */
    boolean actionBarShowing = false;
    private DetailsActivity activity;

    /**
     * Read only when the drawable is created on attach, so a later applyTheme does not recolor an
     * existing bar.
     */
    @ColorInt private int navbarBgd;

    /**
     * Both properties animate to the same value over 200 ms; ObjectAnimator finds
     * setActionBarAlpha and setActionBarElevation by name.
     */
    public void animateActionBar(float alpha) {
        ObjectAnimator.ofFloat(this, "actionBarAlpha", alpha).setDuration(200).start();
        ObjectAnimator.ofFloat(this, "actionBarElevation", alpha).setDuration(200).start();
    }

    @Keep
    public void setActionBarAlpha(float alpha) {
        detailsActionBarDrawable.setAlpha((int) (255 * alpha));
        actionBar.setTitle(alpha > 0.5f ? title : "");
        setAlpha(keyline, alpha);
    }

    /**
     * Drawable.getAlpha exists only from KitKat, so older versions report 0.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public float getActionBarAlpha() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return detailsActionBarDrawable.getAlpha() / 255.0f;
        }
        return 0;
    }

    @Keep
    public void setActionBarElevation(float alpha) {
        if (SdkUtil.supportsElevation()) {
            actionBar.setElevation(alpha * actionBarMaxElevation);
        }
    }

    public ParallaxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.navbarBgd = ContextCompat.getColor(context, R.color.navbar_bgd);
    }

    @Override
    protected void onScrollChanged(int intScrollXCurrent, int intScrollYCurrent, int intScrollXPrevious, int intScrollYPrevious) {
        super.onScrollChanged(intScrollXCurrent, intScrollYCurrent, intScrollXPrevious, intScrollYPrevious);

        if (notGingerbread()) {
            doParallax(intScrollYCurrent);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        
        if (isInEditMode()) {
            return;
        }
        
        if (notGingerbread()) {
            init();
        }
    }

    /**
     * Passing 0 for both maximum overscroll distances stops the content from being pulled past
     * either edge.
     */
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, 0, 0, isTouchEvent);
    }

    private void init() {
        bannerView = findViewById(R.id.banner);
        addParallax(R.id.banner);
        initDetailsActionBarDrawable();
    }

    private void doParallax(int currentScrollY) {
        if (detailsActionBarDrawable != null) {
            // Example: a 600 px banner under a 150 px bar gives a limit of 450, so the bar shows
            // at scroll 451 and hides again at 450 or less.
            float bannerShowLimit = bannerView.getMeasuredHeight() - actionBar.getHeight();
            if (currentScrollY > bannerShowLimit && !actionBarShowing) {
                animateActionBar(1);
                actionBarShowing = true;
                EventBus.getDefault().post(new ActionBarChangeEvent(VISIBLE));
            } else if (currentScrollY <= bannerShowLimit && actionBarShowing) {
                animateActionBar(0);
                actionBarShowing = false;
                EventBus.getDefault().post(new ActionBarChangeEvent(GONE));
            }
        }

        for (View v : parallaxViews) {
            // Shifting the banner down by 60% of the scroll makes it rise only 40% as fast as the
            // content: at scroll 100 it moves 60 down and appears 40 higher. Duration 0 applies it
            // at once.
            ObjectAnimator.ofFloat(v, "translationY", currentScrollY * 0.6f)
                    .setDuration(0)
                    .start();
        }
    }

    private void setAlpha(View view, float alpha) {
        if (view != null) {
            ObjectAnimator.ofFloat(view, "alpha", alpha).setDuration(0).start();
        }
    }

    private void initDetailsActionBarDrawable() {
        DetailsContext context = (DetailsContext) getContext();

        Context baseContext = context.getBaseContext();
        // Outside a DetailsActivity, or with no image, the drawable stays null and actionBar
        // unset, which doParallax checks before using either.
        if (!(baseContext instanceof DetailsActivity)) {
            return;
        }

        if (TextUtils.isEmpty(context.getImage())) {
            return;
        }

        this.activity = (DetailsActivity) baseContext;

        detailsActionBarDrawable = new ColorDrawable(navbarBgd);
        actionBar = activity.getSupportActionBar();

        // The callback sets the drawable as the bar background again on each invalidation, so
        // alpha changes from the animator reach the screen.
        detailsActionBarDrawable.setCallback(drawableCallback);
        // The title is saved so setActionBarAlpha can restore it when the bar fades in.
        title = actionBar.getTitle() == null ? "" : actionBar.getTitle().toString();
        actionBar.setTitle("");
        detailsActionBarDrawable.setAlpha(0);
        actionBar.setBackgroundDrawable(detailsActionBarDrawable);

        // Push the keyline below the action bar
        post(addMargin);
    }

    private final Runnable addMargin = new Runnable() {
        @Override
        public void run() {
            if (keyline != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) keyline.getLayoutParams();
                params.topMargin = actionBar.getHeight();
                keyline.setLayoutParams(params);
            }
        }
    };

    private final Drawable.Callback drawableCallback = new Drawable.Callback() {
        @Override
        public void invalidateDrawable(Drawable who) {
            activity.getSupportActionBar().setBackgroundDrawable(who);
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
        }
    };

    private void addParallax(int id) {
        if (findViewById(id) != null) {
            parallaxViews.add(findViewById(id));
        }
    }

    /**
     * True from Honeycomb up, the level where ObjectAnimator exists; below it no parallax or bar
     * animation runs.
     */
    private boolean notGingerbread() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB);
    }

    @Override
    public void applyTheme(AppTheme theme) {
        this.navbarBgd = theme.get(ThemeColor.NAVBAR_BGD);
    }
}

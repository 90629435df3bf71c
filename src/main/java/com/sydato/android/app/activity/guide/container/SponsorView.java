/*
 * An image switcher that shows the current sponsor banner for the hosting guide and keeps a fixed
 * 55:300 height-to-width shape. After inflation it registers with the guide's shared
 * SponsorController, which pushes items through setItem. It tells the controller it is showing
 * only while it is attached, the activity is resumed and the drawer is open. Images load
 * asynchronously through Picasso into a weakly held Target. A tap opens the sponsor's URL and logs
 * the event.
 */
package com.sydato.android.app.activity.guide.container;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.ColorInt;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.models.ThemeColor;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.Build;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideSponsor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.chameleon.core.ColorUtil;
import com.sydato.util.router.UriLauncher;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.ref.WeakReference;

public class SponsorView extends CustomImageSwitcher implements AppThemeThemeable {
    /**
     * Holds the view weakly so a pending load does not keep it alive, and remembers which image
     * was requested so a late result for a replaced sponsor can be ignored.
     */
    private static class Target implements com.squareup.picasso.Target {
        private final WeakReference<SponsorView> viewRef;
        private final String image;

        public Target(SponsorView view, String image) {
            this.viewRef = new WeakReference<>(view);
            this.image = image;
        }

        @Override
        public void onBitmapFailed(Drawable drawable) {}

        @Override
        public void onPrepareLoad(Drawable drawable) {}

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            SponsorView view = viewRef.get();
            if (view == null) {
                return;
            }
            // If the view's item changed to a different image since the request, the bitmap is
            // dropped. With no item, it is still shown.
            if (view.item != null) {
                String imageToShow = view.item.getImage();
                if (imageToShow == null || !imageToShow.equals(image)) {
                    return;
                }
            }

            // Without a next child in the switcher there is nothing to show the image in.
            if (view.getNextView() == null) {
                return;
            }

            view.setImageDrawable(new BitmapDrawable(view.getResources(), bitmap));
        };
    }



    private boolean isAttached = false;
    private boolean isActivityResumed = false;
    private boolean isDrawerOpen = false;

    /**
     * Holds the last state reported to the controller, so its visible count changes once per
     * transition and not once per call.
     */
    private boolean showing = false;

    /**
     * Registered on attach and removed on detach; it tracks whether the activity is resumed.
     */
    private final ActivityDelegate activityDelegate = new ActivityDelegate.Observer() {
        @Override
        public void onPause() {
            isActivityResumed = false;
            updateShowing();
        }

        @Override
        public void onResume() {
            isActivityResumed = true;
            updateShowing();
        }
    };

    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps do nothing unless the sponsor has a non-empty URL.
            if (item != null && !TextUtils.isEmpty(item.getUrl())) {
                launchUrl(item.getUrl());

                AnalyticsTrackerUtil.enqueueTrackingEvent(
                        new TrackerEventBuilder()
                                .setEvent("BannerTapped")
                                .addProperty("sponsor_id", item.getId())
                                .addProperty("guide_id", guideId)
                                .build(), GlobalsUtil.GUIDE_OWNER_ID);
            }
        }
    };

    private static final int DEFAULT_DOMINANT_MEASUREMENT = 0;
    private static final float DEFAULT_ASPECT_RATIO = 1f;
    private static final boolean DEFAULT_ASPECT_RATIO_ENABLED = false;
    /**
     * These values match the integer read from styleable index 2 when choosing which measured side
     * drives the other.
     */
    public static final int MEASUREMENT_WIDTH = 0;
    public static final int MEASUREMENT_HEIGHT = 1;

    private float aspectRatio;
    private int dominantMeasurement;
    private boolean aspectRatioEnabled;


    private GuideSponsor item;
    private final long guideId;
    private final String productIdentifier;
    private final SponsorController controller;
    private Target target;

    public SponsorView(Context context) {
        this(context, null);
    }

    public SponsorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        ContainerActivity activity = (ContainerActivity)context;
        guideId = activity.guideId;
        productIdentifier = activity.productIdentifier;

        // On layouts without a drawer the banner counts as in an open drawer, so showing does not
        // wait for setDrawerOpen.
        isDrawerOpen = !context.getResources().getBoolean(R.bool.has_drawer);
        controller = SponsorController.get(guideId);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView);
        // The attributes are read by position 0, 1 and 2; the defaults apply when the attributes
        // are absent.
        aspectRatio = a.getFloat(0, DEFAULT_ASPECT_RATIO);
        aspectRatioEnabled = a.getBoolean(1, DEFAULT_ASPECT_RATIO_ENABLED);
        dominantMeasurement = a.getInt(2, DEFAULT_DOMINANT_MEASUREMENT);
        a.recycle();

        // This overrides the enabled flag and ratio read from XML; the dominant side still comes
        // from the attributes. With width dominant, a 300 px width gives 55 px height.
        setAspectRatioEnabled(true);
        setAspectRatio((float) 55 / 300);

        setOnClickListener(clickListener);

        setBackgroundColor(processBackgroundColor(AppThemeUtil.getColor(context, R.color.drawer_bgd)));
    }

    public void setDrawerOpen(boolean open) {
        isDrawerOpen = open;
        updateShowing();
    }

    /**
     * A null item hides the view. If the image file is missing, the view stays visible with its
     * previous image. Any earlier pending load is cancelled before the new one starts.
     */
    public void setItem(GuideSponsor item) {
        this.item = item;

        setVisibility(item == null ? View.GONE : View.VISIBLE);

        if (item == null) {
            return;
        }

        String image = item.getImage();
        File file = Persistence.BUNDLE_PERSISTENCE.get(guideId).getImageAsFile(productIdentifier, image);
        if (file == null) {
            return;
        }

        if (target != null) {
            Picasso.with(getContext()).cancelRequest(target);
        }
        target = new Target(this, image);
        Picasso.with(getContext()).load(file).into(target);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The controller answers right away with its current sponsor, which may be null and hide
        // the view.
        controller.addView(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) {
            return;
        }
        ((ContainerActivity)getContext()).activityObservable.register(activityDelegate);

        // Attaching counts as resumed, because the observer only reports later pause and resume
        // changes.
        isActivityResumed = true;
        isAttached = true;
        updateShowing();
    }

    @Override
    protected void onDetachedFromWindow() {
        ((ContainerActivity)getContext()).activityObservable.unregister(activityDelegate);
        super.onDetachedFromWindow();

        isAttached = false;
        updateShowing();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if(aspectRatioEnabled) {

            int width = 0;
            int height = 0;
            // If the dominant value is neither constant, both sides stay 0. With height dominant,
            // 110 px of height times 55/300 gives a width of 20 px.
            switch (dominantMeasurement) {
                case MEASUREMENT_HEIGHT:
                    height = getMeasuredHeight();
                    width = (int) (height * aspectRatio);
                    break;
                case MEASUREMENT_WIDTH:
                    width = getMeasuredWidth();
                    height = (int) (width * aspectRatio);
                    break;
            }

            setMeasuredDimension(width, height);
        }
    }


    private void launchUrl(String url) {
        // Any exception from launching shows a long toast with the not-supported message, so a bad
        // URL does not crash the tap.
        try {
            UriLauncher.launch(url, getContext());
        } catch (Exception e) {
            Toast.makeText(getContext(), Build.getStringModNotSupported(getContext()), Toast.LENGTH_LONG).show();
        }
    }

    private void updateShowing() {
        // All three conditions must hold; if any one changes, the controller is told once.
        boolean visible = isAttached && isActivityResumed && isDrawerOpen;
        if (visible == showing) {
            return;
        }

        showing = visible;

        if (showing) {
            controller.addShowing();
        } else {
            controller.removeShowing();
        }
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        if(aspectRatioEnabled) {
            requestLayout();
        }
    }

    public void setAspectRatioEnabled(boolean enabled) {
        this.aspectRatioEnabled = enabled;
        // This requests layout even when the flag does not change.
        requestLayout();
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // The constructor's resource colour and the theme colour go through the same adjustment,
        // so a theme change keeps the banner offset from the drawer colour.
        setBackgroundColor(processBackgroundColor(theme.get(ThemeColor.DRAWER_BGD)));
    }

    @ColorInt
    private int processBackgroundColor(@ColorInt int color) {
        // Lighten or darken by 8% to always ensure we have a different color than drawer
        return ColorUtil.lightenOrDarkenColorByAmount(color, 0.08f, true);
    }


}

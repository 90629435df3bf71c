/*
 * Shows a guide's icon image over a frame overlay inside a FrameLayout with rounded 4dp corners.
 * Elevation drives the look: at zero elevation the overlay draws an outline and the image inset
 * grows from 2dp to 3dp, otherwise the inset stays 2dp. The constructor applies this once, and
 * setElevation reapplies it on every change. setGuide chooses which image of the guide's bundle to
 * show and whether it gets a frame. applyTheme passes a theme color matching the view's style to
 * the overlay as its blend color.
 */
package com.sydato.android.home.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.sydato.android.R;
import com.sydato.android.attendance.ui.GuideImageView;
import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.core.StyleUtil;
import com.sydato.models.ImageSet;
import com.sydato.models.ThemeColor;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.util.DimensionUtil;

public class GuideIconView extends FrameLayout implements AppThemeThemeable {

    private GuideImageView guideImageView;
    private GuideFrameOverlayView guideFrameOverlayView;

    public GuideIconView(@NonNull Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);

        guideImageView = new GuideImageView(context, attrs);
        LayoutParams guideImageLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Starting inset only; updateImageParams later replaces it with 2dp or 3dp depending on
        // elevation.
        int inset = DimensionUtil.dpToPx(context, 2);
        guideImageLayoutParams.gravity = Gravity.CENTER;
        guideImageLayoutParams.setMargins(inset, inset, inset, inset);
        guideImageView.setLayoutParams(guideImageLayoutParams);
        // Fills its box inside the insets and is center-cropped, so the image covers the box
        // whatever its aspect ratio.
        guideImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ViewCompat.setElevation(guideImageView, 0);

        guideFrameOverlayView = new GuideFrameOverlayView(context, attrs);
        LayoutParams guideFrameOverlayViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        guideFrameOverlayViewParams.gravity = Gravity.CENTER;
        guideFrameOverlayView.setLayoutParams(guideFrameOverlayViewParams);

        // The overlay is added first and the image second, so with equal elevations the image
        // draws above the overlay.
        addView(guideFrameOverlayView);
        addView(guideImageView);

        // Outlines and view elevation need API 21, so older devices get neither the rounded
        // outline nor the elevation-driven inset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setOutlineProvider(new ViewOutlineProvider() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void getOutline(View view, Outline outline) {
                    final float radius = DimensionUtil.dpToPx(context, 4);
                    // The radius and the container's width and height are read each time the
                    // outline is requested, so the rounded rectangle follows resizes.
                    outline.setRoundRect(0, 0, getWidth(), getHeight(), radius);
                }
            });
            // Both children take the container's current elevation, so they sit on the same plane
            // and child order alone decides their stacking.
            guideImageView.setElevation(getElevation());
            guideFrameOverlayView.setElevation(getElevation());
            guideFrameOverlayView.setDrawOutline(getElevation() == 0);
            updateImageParams(getElevation() == 0);
        }
    }

    @Override
    public void setElevation(float elevation) {
        super.setElevation(elevation);
        //this gets called in the super constructor, so check to insure frame overlay is instantiated
        if (guideFrameOverlayView != null) {
            guideFrameOverlayView.setDrawOutline(elevation == 0);
            updateImageParams(elevation == 0);
        }
    }

    /**
     * Prefers iconRawPath: when it is non-empty, that image is shown without a frame; otherwise
     * the bundle image at iconPath is shown with a frame. TextUtils treats null and "" alike as
     * empty. guide, its summary and its bundle must be non-null.
     */
    public void setGuide(Guide guide) {
        ImageSet imageSet;
        if (!TextUtils.isEmpty(guide.getSummary().iconRawPath)) {
            imageSet = guide.getBundle().getImageSet(guide.getSummary().iconRawPath);
            setImageHasFrame(false);
        } else {
            imageSet = guide.getBundle().getImageSet(guide.getSummary().iconPath);
            setImageHasFrame(true);
        }
        setImageSet(imageSet);
    }

    public void setImageSet(ImageSet imageSet) {
        guideImageView.setImageSet(imageSet);
    }

    public void setUrl(String url) {
        guideImageView.setUrl(url);
    }

    public void setImageHasFrame(boolean hasFrame) {
        guideImageView.setImageHasFrame(hasFrame);
    }

    /**
     * Reuses the image's existing FrameLayout params and sets them again so the margin change
     * triggers a new layout; withOutline true gives 3dp per side, false gives 2dp.
     */
    private void updateImageParams(boolean withOutline) {
        FrameLayout.LayoutParams guideImageLayoutParams = (FrameLayout.LayoutParams) guideImageView.getLayoutParams();
        int inset = DimensionUtil.dpToPx(getContext(), withOutline ? 3 : 2);
        guideImageLayoutParams.setMargins(inset, inset, inset, inset);
        guideImageView.setLayoutParams(guideImageLayoutParams);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        guideImageView.setVisibility(visibility);
        guideFrameOverlayView.setVisibility(visibility);
    }

    @Override
    public void applyTheme(AppTheme theme) {

        int chameleonStyle = StyleUtil.getChameleonStyle(this);
        // When StyleUtil returns -1, the method returns without touching the overlay.
        if (chameleonStyle == -1) {
            return;
        }

        int [] viableStyles = new int[]{
                R.style.GuideIcon_Card,
                R.style.GuideIcon_Row,
                R.style.GuideIcon_Cover,
                R.style.GuideIcon_AppBgd
        };

        // Maps the view's style onto one of the four candidates. The switch below turns that
        // choice into a theme color, for example GuideIcon_Row gives ROW_BGD.
        int closestStyle = ChameleonStyleGraph.INSTANCE.findClosestParent(
                chameleonStyle,
                viableStyles
        );

        int blendColor;

        switch (closestStyle) {
            case R.style.GuideIcon_Card:
                blendColor = theme.get(ThemeColor.CARD_BGD);
                break;

            case R.style.GuideIcon_Row:
                blendColor = theme.get(ThemeColor.ROW_BGD);
                break;

            case R.style.GuideIcon_Cover:
                blendColor = theme.get(ThemeColor.COVER_OVERLAY_BGD);
                break;

            case R.style.GuideIcon_AppBgd:
                blendColor = theme.get(ThemeColor.APP_BGD);
                break;

            // A result matching none of the candidates leaves the overlay's blend color as it was.
            default:
                return;
        }

        guideFrameOverlayView.setBlendColor(blendColor);
    }
}

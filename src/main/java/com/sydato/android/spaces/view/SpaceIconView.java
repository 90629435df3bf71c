/*
 * A circular space icon built on ImageSetImageView: images load through Picasso with a circle
 * transformation and center crop. On devices that support elevation, an oval outline makes the
 * shadow follow the circle. Each setSpace fills one shared oval ShapeDrawable with a color, makes
 * it the background and, once a space is set, also the placeholder and error image. A Space uses
 * its theme's navbar background color; a bare Subspace uses a secondary row-icon color.
 * setCache(false) makes later loads skip the memory cache.
 */
package com.sydato.android.spaces.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.sydato.android.R;
import com.sydato.android.home.feed.view.ImageSetImageView;
import com.sydato.android.util.CircleTransformation;
import com.sydato.models.Subspace;
import com.sydato.models.ThemeColor;
import com.sydato.persistence.Space;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.SdkUtil;
import com.sydato.ui.util.ShapeBuilder;
import com.squareup.picasso.Transformation;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.RequestCreator;

public class SpaceIconView extends ImageSetImageView {

    /**
     * One instance serves as background, placeholder and error image, so recoloring its paint
     * recolors all three.
     */
    private ShapeDrawable placeholder = new ShapeDrawable(ShapeBuilder.oval().build());
    private Subspace space;
    private boolean cache = true;

    public SpaceIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (SdkUtil.supportsElevation()) {
            // Guarded by SdkUtil.supportsElevation because outline providers exist only from
            // Lollipop, as the TargetApi annotation marks.
            this.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                public void getOutline(View view, Outline outline) {
                    // The oval is computed from the view's current size each time the outline is
                    // requested, so resizing keeps it circular.
                    outline.setOval(0, 0, view.getWidth(), view.getHeight());
                }
            });
        }

        setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    @Override
    protected Transformation getTransformation() {
        return new CircleTransformation();
    }

    @Override
    protected RequestCreator attachPlaceholder(RequestCreator requestCreator) {
        // Before any setSpace call, the fixed circle_placeholder resource from getPlaceholder is
        // used instead of the colored shape.
        if (space == null) {
            return requestCreator.placeholder(getPlaceholder()).error(getPlaceholder());
        } else {
            return requestCreator.placeholder(placeholder).error(placeholder);
        }
    }

    @Override
    protected RequestCreator attachMemoryPolicy(RequestCreator requestCreator) {
        if (!cache) {
            // NO_CACHE stops Picasso from reading or writing its memory cache for this request.
            return requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE);
        }

        return requestCreator;
    }

    public void setSpace(Space space) {
        // Storing the Subspace form lets both overloads share one field; attachPlaceholder only
        // checks whether it is set.
        this.space = space.toSubspace();
        placeholder.getPaint().setColor(space.getTheme().get(ThemeColor.NAVBAR_BGD));
        setBackground(placeholder);
        setImageSet(space.getIconImage());
    }

    public void setSpace(Subspace space) {
        this.space = space;
        // Unlike the Space overload, the color comes from the app theme, not from the space.
        placeholder.getPaint().setColor(AppThemeUtil.getColor(getContext(), R.color.row_icon_secondary));
        setBackground(placeholder);
        setImageSet(space.getIconImage());
    }

    @Override
    public int getPlaceholder() {
        return R.drawable.circle_placeholder;
    }

}

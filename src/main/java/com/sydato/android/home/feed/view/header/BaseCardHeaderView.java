/*
 * Builds a horizontal card header entirely in code: a fixed-size icon, a title, a weighted Space
 * that takes all remaining width, and a "view all" button with an end chevron. bindObject fills
 * the icon and title from a HomeFeedItem and always hides the button. Subclasses show the button
 * again through setViewAllVisible and give it behavior by overriding onClick, which does nothing
 * here. applyTheme recolors the title, icon, button text and chevron from an AppTheme.
 */
package com.sydato.android.home.feed.view.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.ViewCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.sydato.android.R;
import com.sydato.android.home.feed.model.HomeFeedItem;
import com.sydato.android.util.LayoutUtil;
import com.sydato.bindableadapter.Bindable;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.util.DimensionUtil;

public class BaseCardHeaderView<T extends HomeFeedItem>
        extends LinearLayout
        implements View.OnClickListener, Bindable<T>, AppThemeThemeable {

    /**
     * These child views are created once in the constructor and reused across every bindObject and
     * applyTheme call.
     */
    private AppCompatImageView icon;
    private AppCompatTextView title;
    private AppCompatButton viewAll;

    /**
     * This stays null until bindObject runs. Subclass click handlers read it, so they rely on a
     * bind having happened first.
     */
    protected T currentItem;

    public BaseCardHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setOrientation(HORIZONTAL);

        // ICON
        icon = new AppCompatImageView(context, attrs);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The icon is a square whose side comes from a dimension resource. It gets weight 0, so it
        // never grows.
        int size = context.getResources().getDimensionPixelSize(R.dimen.app_home_card_header_icon_size);

        LayoutParams iconLayoutParams = new LayoutParams(size, size);
        iconLayoutParams.weight = 0;
        iconLayoutParams.topMargin = DimensionUtil.dpToPx(context, 8);
        iconLayoutParams.bottomMargin = iconLayoutParams.topMargin;

        // The start margin uses the standard horizontal padding and the end margin uses the
        // tighter one, which keeps the icon close to the title.
        int hMarginStart = context.getResources().getDimensionPixelSize(R.dimen.base_h_padding);
        int hMarginEnd = context.getResources().getDimensionPixelOffset(R.dimen.base_h_padding_tight);
        LayoutUtil.setMarginStartCompat(iconLayoutParams, hMarginStart);
        LayoutUtil.setMarginEndCompat(iconLayoutParams, hMarginEnd);

        icon.setLayoutParams(iconLayoutParams);
        addView(icon);

        // TITLE
        title = new AppCompatTextView(context, attrs, R.attr.appHomeCardHeaderTextStyle);
        title.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        LayoutParams titleLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        titleLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        titleLayoutParams.weight = 0;
        title.setLayoutParams(titleLayoutParams);
        addView(title);

        // SPACE
        Space space = new Space(context, attrs);
        LayoutParams spaceParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // Weight 1 on the only weighted child hands it all spare width. That pushes the view-all
        // button to the end edge, whatever length the title has.
        spaceParams.weight = 1;
        space.setLayoutParams(spaceParams);
        addView(space);

        // VIEWALL
        viewAll = new AppCompatButton(context, attrs, R.attr.appHomeCardHeaderViewAllButtonStyle);
        viewAll.setText(getResources().getString(R.string.VIEW_ALL));
        viewAll.setOnClickListener(this);

        // This chevron is colored from a resource at construction time. applyTheme replaces it
        // with a theme-tinted copy.
        VectorDrawableCompat chevron = DrawableUtil.createVectorDrawable(context, R.drawable.ic_chevron_right_black_24dp, R.color.app_bgd_icon_primary);
        // Auto-mirroring flips the chevron in right-to-left layouts, matching the relative
        // (start/end) compound drawable placement.
        chevron.setAutoMirrored(true);
        viewAll.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, chevron, null);

        int padding = DimensionUtil.dpToPx(context, 8);
        int paddingEnd = DimensionUtil.dpToPx(context, 2);
        int paddingVertical = DimensionUtil.dpToPx(context, 4);
        // Asymmetric padding: 8dp at the start, 2dp at the end beside the chevron, 4dp top and
        // bottom. Together with the fixed 32dp height this keeps the button compact.
        ViewCompat.setPaddingRelative(viewAll, padding, paddingVertical, paddingEnd, paddingVertical);
        viewAll.setBackgroundResource(R.drawable.button_flat_bgd_rounded);
        LayoutParams viewAllLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                DimensionUtil.dpToPx(context, 32));
        viewAllLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        viewAllLayoutParams.weight = 0;
        LayoutUtil.setMarginEndCompat(viewAllLayoutParams, getResources().getDimensionPixelSize(R.dimen.base_h_padding_tight));

        viewAll.setLayoutParams(viewAllLayoutParams);
        addView(viewAll);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void bindObject(T object) {
        currentItem = object;
        title.setText(currentItem.getTitleRes());
        icon.setImageResource(currentItem.getIconRes());
        // The button is hidden on every bind, so a subclass that wants it must call
        // setViewAllVisible after super.bindObject.
        viewAll.setVisibility(GONE);
    }

    public void setViewAllVisible(boolean visible) {
        viewAll.setVisibility(visible ? VISIBLE : GONE);
    }

    protected void setViewAllContentDesc(@StringRes int toStringResId) {
        // Appends to the button's current text. For example, with button text "A" and a resolved
        // string "B", the content description becomes "A B".
        viewAll.setContentDescription(viewAll.getText() + " " + getContext().getString(toStringResId));
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        int titleColor = appTheme.get(ThemeColor.ROW_TEXT_MAIN);
        int iconColor = appTheme.get(ThemeColor.APP_BGD_ICON_PRIMARY);
        // The button text takes the same theme color as the icon, not the title color.
        int viewAllColor = appTheme.get(ThemeColor.APP_BGD_ICON_PRIMARY);

        title.setTextColor(titleColor);
        icon.setColorFilter(iconColor);
        viewAll.setTextColor(viewAllColor);

        // A fresh drawable is created and tinted here instead of reusing the constructor's, so the
        // chevron follows the theme color.
        VectorDrawableCompat chevron = DrawableUtil.createVectorDrawable(getContext(), R.drawable.ic_chevron_right_black_24dp);
        chevron.setTint(viewAllColor);
        chevron.setAutoMirrored(true);
        viewAll.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, chevron, null);
    }
}

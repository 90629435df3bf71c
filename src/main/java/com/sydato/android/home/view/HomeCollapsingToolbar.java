/*
 * Adds three children to the base collapsing toolbar: a pinned avatar at the top end, a pinned
 * space drawer toggle at the top start added only when isNormal() holds, and a small centered logo
 * with parallax collapse. setSpace decides whether the small logo shows, and onFinishInflate
 * applies the current space from SpacesManager. When attached under an AppBarLayout, it follows
 * the bar's offset to fade the small logo in and to fade the hero. In a guidebook space it also
 * shifts the hero.
 */
package com.sydato.android.home.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.sydato.android.R;
import com.sydato.android.home.event.SpaceDrawerOpenEvent;
import com.sydato.android.view.CurrentUserView;
import com.sydato.chameleon.core.StyleUtil;
import com.sydato.module_common.Build;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.ui.themeable.ChameleonGBCompatImageView;

public class HomeCollapsingToolbar extends BaseHomeCollapsingToolbar {

    @NonNull
    protected CurrentUserView currentUserView;
    private AppCompatImageView smallLogoView;
    private ChameleonGBCompatImageView spaceDrawerToggle;
    private boolean isGuidebookSpace = false;

    public HomeCollapsingToolbar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        currentUserView = createAvatar(context, attrs);
        smallLogoView = createSmallLogoImageView();
        spaceDrawerToggle = createSpaceDrawerToggle(context);

        addView(currentUserView);
        if (isNormal()) addView(spaceDrawerToggle);
        addView(smallLogoView);
        // This visibility follows isNormal() only until setSpace replaces it with the
        // guidebook-space check.
        smallLogoView.setVisibility((isNormal()) ? VISIBLE : GONE);
    }

    @Override
    public void setSpace(Space space) {
        super.setSpace(space);
        isGuidebookSpace = isGuidebookSpace(space);
        if (isGuidebookSpace) {
            smallLogoView.setVisibility(VISIBLE);
        } else {
            smallLogoView.setVisibility(GONE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Applies whatever space SpacesManager reports as current, so the logo's visibility
        // matches it from the start.
        this.setSpace(SpacesManager.get().getCurrentSpace());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        final HomeCollapsingToolbar toolbar = this;
        if (getParent() instanceof AppBarLayout) {
            ((AppBarLayout)getParent()).addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
                // Logo alpha stays 0 through the first half of maxOffset and rises linearly after
                // that. With maxOffset 200, offset -100 gives 0, -150 gives 0.5 and -200 gives 1.
                smallLogoView.setAlpha(Math.max((-verticalOffset - toolbar.maxOffset / 2f) / (toolbar.maxOffset / 2f), 0));

                if(toolbar.isGuidebookSpace) {
                    // The hero moves down by half the scroll and fades out over the first half of
                    // the range. With maxOffset 200, offset -50 gives alpha 0.5 and -100 gives 0,
                    // the point where the logo only starts to appear.
                    toolbar.hero.setTranslationY(-verticalOffset / 2f);
                    toolbar.hero.setAlpha(Math.max((2f * verticalOffset / toolbar.maxOffset) + 1f, 0));
                }else {
                    // Outside a guidebook space the hero fades over the whole range, with -100 of
                    // 200 giving 0.5, and any earlier translation is cleared.
                    toolbar.hero.setAlpha(Math.max((verticalOffset / (float) toolbar.maxOffset) + 1, 0));
                    toolbar.hero.setTranslationY(0);
                }
            });
        }
    }

    private CurrentUserView createAvatar(Context context, AttributeSet attrs) {
        CurrentUserView avatar = new CurrentUserView(context, attrs);
        // 8dp converted by hand from the display density.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        avatar.setPadding(padding, padding, padding, padding);
        avatar.setId(R.id.homeHeaderAvatar);
        avatar.setLayoutParams(createAvatarParams());
        avatar.setContentDescription(getResources().getString(R.string.USER_AVATAR));
        avatar.setBackgroundResource(R.drawable.ripple_round_no_insets);
        // Without login the avatar stays in the view tree but is GONE.
        if (!Build.isLoginEnabled(context)) {
            avatar.setVisibility(GONE);
        }
        return avatar;
    }

    private @NonNull LayoutParams createAvatarParams() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int size = (int) (40 * metrics.density);
        LayoutParams lp = new LayoutParams(size, size);
        lp.gravity = Gravity.END | Gravity.TOP;
        int height = getResources().getDimensionPixelSize(R.dimen.toolbar_height);
        // Centers the 40dp avatar vertically in the toolbar: a 56dp toolbar leaves (56 - 40) / 2 =
        // 8dp above and below.
        int margin = (height - size) / 2;
        int horizontalMargin = getResources().getDimensionPixelSize(R.dimen.toolbar_item_horizontal_margin);
        lp.setMargins(
                horizontalMargin,
                margin,
                horizontalMargin,
                margin
        );
        // Pinned children keep their place while the toolbar collapses, unlike the parallax logo.
        lp.setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PIN);
        return lp;
    }

    private AppCompatImageView createSmallLogoImageView() {
        AppCompatImageView imageView = new AppCompatImageView(getContext());
        imageView.setImageResource(R.drawable.ic_g);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        imageView.setLayoutParams(createSmallLogoParams());
        return imageView;
    }

    private CollapsingToolbarLayout.LayoutParams createSmallLogoParams() {
        int size = getResources().getDimensionPixelSize(R.dimen.app_home_small_logo_size);

        CollapsingToolbarLayout.LayoutParams params = new LayoutParams(size, size);
        params.gravity = Gravity.CENTER;
        params.setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PARALLAX);
        return params;
    }

    private ChameleonGBCompatImageView createSpaceDrawerToggle(final Context context) {
        // Creating the view on a theme-wrapped context lets it read the Icon_Navbar_Primary
        // theme's attributes.
        ContextThemeWrapper themedContext = new ContextThemeWrapper(context, R.style.Icon_Navbar_Primary);

        ChameleonGBCompatImageView toggle = new ChameleonGBCompatImageView(themedContext, null);
        StyleUtil.setStyle(toggle, R.style.Icon_Navbar_Primary);

        toggle.setImageResource(R.drawable.ic_spaces_filled);
        toggle.setContentDescription(context.getString(R.string.SPACES));
        toggle.setBackgroundResource(getSelectableItemBackgroundResource(context));

        // getDimension returns pixels, so the padding is in pixels too. A 112px toolbar with scale
        // 0.35714287 leaves an icon area of about 40px and (112 - 40) / 2 = 36px of padding per
        // side.
        float targetSizeDp = getResources().getDimension(R.dimen.toolbar_height);
        float targetIconScale = 0.35714287f;
        int centeringPadding = (int)((targetSizeDp - (targetSizeDp * targetIconScale)) / 2f);
        toggle.setPadding(centeringPadding, centeringPadding, centeringPadding, centeringPadding);

        // Opening the drawer is left to whatever handles SpaceDrawerOpenEvent.
        toggle.setOnClickListener((View v) -> new SpaceDrawerOpenEvent().post());

        toggle.setLayoutParams(createSpaceDrawerToggleParams());
        return toggle;
    }

    private LayoutParams createSpaceDrawerToggleParams() {
        int size = getResources().getDimensionPixelSize(R.dimen.toolbar_height);
        LayoutParams lp = new LayoutParams(size, size);
        lp.gravity = Gravity.START | Gravity.TOP;
        lp.setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PIN);
        return lp;
    }


    private int getSelectableItemBackgroundResource(Context context) {
        int[] attrs = new int[] { R.attr.selectableItemBackground /* index 0 */ };
        // Resolves the attribute against the context's theme and gives 0 when it does not resolve;
        // recycle hands the TypedArray back for reuse.
        TypedArray ta = context.obtainStyledAttributes(attrs);
        int backgroundResource = ta.getResourceId(0, 0);
        ta.recycle();
        return backgroundResource;
    }
}

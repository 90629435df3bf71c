/*
 * Helpers for configuring an AppCompat action bar or Toolbar: the back (up) icon, the overflow
 * icon, toolbar height, menu item icon tints, the home button, and the signed-out avatar in a menu
 * item. The many setBackButtonIcon overloads first resolve a drawable and an optional tint color,
 * then hand the result to one of two terminal overloads: one for an activity's support action bar
 * and one for a Toolbar. addAppBarLayoutListener wraps an AppBarLayout offset listener that tracks
 * the previous offset and turns raw offsets into expand and collapse start and end events.
 * Drawables from resource ids are loaded through getDrawable, which falls back to a vector
 * drawable if the normal lookup fails.
 */
package com.sydato.android.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.sydato.android.R;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.view.CurrentUserView;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.util.Util1;

public class ActionBarUtil {

    /**
     * Callbacks from the listener built in addAppBarLayoutListener. Each callback receives that
     * listener, so a callback can pass it to removeAppBarLayoutListener to unregister itself.
     */
    public interface AppBarLayoutListener {
        void onExpanded(AppBarLayout.OnOffsetChangedListener listener);
        void onCollapsed(AppBarLayout.OnOffsetChangedListener listener);
        void onCollapseStarted(AppBarLayout.OnOffsetChangedListener listener);
        void onExpandStarted(AppBarLayout.OnOffsetChangedListener listener);
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset, AppBarLayout.OnOffsetChangedListener listener);
    }

    public static void setBackButtonIcon(AppCompatActivity activity, @DrawableRes int backIcon) {
        setBackButtonIcon(activity, getDrawable(activity, backIcon));
    }

    public static void setBackButtonIcon(AppCompatActivity activity, @DrawableRes int backIcon, boolean overPhoto) {
        // overPhoto chooses the contrasting tint: true uses R.color.lightOverDark for an icon
        // drawn over a photo, false uses R.color.darkOverLight.
        int overColorRes = overPhoto ? R.color.lightOverDark : R.color.darkOverLight;
        setBackButtonIcon(activity,
                DrawableUtil.tint(
                        getDrawable(activity, backIcon),
                        activity.getResources().getColor(overColorRes)
                )
        );
    }

    public static void setBackButtonIcon(AppCompatActivity activity, Drawable backIcon, boolean overPhoto) {
        int overColorRes = overPhoto ? R.color.lightOverDark : R.color.darkOverLight;
        setBackButtonIcon(activity,
                DrawableUtil.tint(
                        backIcon,
                        activity.getResources().getColor(overColorRes)
                )
        );
    }

    public static void setBackButtonIcon(Toolbar toolbar, Drawable backIcon, boolean overPhoto) {
        int overColorRes = overPhoto ? R.color.lightOverDark : R.color.darkOverLight;
        setBackButtonIcon(toolbar,
                DrawableUtil.tint(
                        backIcon,
                        toolbar.getResources().getColor(overColorRes)
                )
        );
    }

    public static void setBackButtonIcon(Toolbar toolbar, @DrawableRes int backIcon, boolean overPhoto) {
        int overColorRes = overPhoto ? R.color.lightOverDark : R.color.darkOverLight;
        setBackButtonIcon(toolbar,
                DrawableUtil.tint(
                        toolbar.getResources().getDrawable(backIcon),
                        toolbar.getResources().getColor(overColorRes)
                )
        );
    }

    /**
     * Unlike the overPhoto overloads, the color resource is resolved through AppThemeUtil.getColor
     * with the activity as context, not through Resources.getColor.
     */
    public static void setBackButtonIcon(AppCompatActivity activity, @DrawableRes int backIcon, @ColorRes int colorRes) {
        setBackButtonIcon(activity,
                DrawableUtil.tint(
                        getDrawable(activity, backIcon),
                        AppThemeUtil.getColor(activity, colorRes)
                )
        );
    }

    public static void setBackButtonIcon(AppCompatActivity activity, Drawable backIcon, @ColorRes int colorRes) {
        setBackButtonIcon(activity,
                DrawableUtil.tint(
                        backIcon,
                        AppThemeUtil.getColor(activity, colorRes)
                )
        );
    }

    public static void setBackButtonIcon(Toolbar toolbar, Drawable backIcon, @ColorRes int colorRes) {
        setBackButtonIcon(toolbar,
                DrawableUtil.tint(
                        backIcon,
                        AppThemeUtil.getColor(toolbar.getContext(), colorRes)
                )
        );
    }

    /**
     * Terminal overload for activities. Nothing happens unless both the activity and its support
     * action bar exist; enabling home-as-up is what makes the indicator icon visible.
     */
    public static void setBackButtonIcon(AppCompatActivity activity, Drawable backIcon) {
        if (activity != null && activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setHomeAsUpIndicator(backIcon);
        }
    }

    public static void setBackButtonIcon(Toolbar toolbar, int backIcon) {
        setBackButtonIcon(toolbar, toolbar.getResources().getDrawable(backIcon));
    }

    public static void setBackButtonIcon(Toolbar toolbar, @DrawableRes int backIcon, @ColorRes int colorRes) {
        if (toolbar != null) {
            setBackButtonIcon(toolbar,
                    DrawableUtil.tint(
                            toolbar.getContext().getResources().getDrawable(backIcon),
                            AppThemeUtil.getColor(toolbar.getContext(), colorRes)
                    )
            );
        }
    }

    /**
     * Terminal overload for toolbars. A null toolbar or icon leaves the current navigation icon
     * unchanged.
     */
    public static void setBackButtonIcon(Toolbar toolbar, Drawable backIcon) {
        if (toolbar != null && backIcon != null) {
            toolbar.setNavigationIcon(backIcon);
        }
    }

    /**
     * The tint is applied by DrawableUtil.tint from the resource ids, and the result goes through
     * the Drawable overload, which skips a null drawable.
     */
    public static void setOverflowIcon(Toolbar toolbar, @DrawableRes int icon, @ColorRes int colorRes) {
        if (toolbar != null) {
            setOverflowIcon(toolbar,
                    DrawableUtil.tint(toolbar.getContext(), icon, colorRes)
            );
        }
    }

    public static void setOverflowIcon(Toolbar toolbar, @DrawableRes int icon) {
        if (toolbar != null) {
            toolbar.setOverflowIcon(
                    toolbar.getContext().getResources().getDrawable(icon)
            );
        }
    }

    public static void setOverflowIcon(Toolbar toolbar, Drawable icon) {
        if (toolbar != null && icon != null) {
            toolbar.setOverflowIcon(icon);
        }
    }

    /**
     * The height is in pixels, or a LayoutParams constant such as WRAP_CONTENT. The toolbar must
     * already have layout params. Setting them back on the toolbar and requesting a layout applies
     * the new height.
     */
    public static void setToolbarHeight(Toolbar toolbar, int height) {
        if (toolbar != null) {
            ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
            layoutParams.height = height;
            toolbar.setLayoutParams(layoutParams);
            toolbar.requestLayout();
        }
    }

    /**
     * @param toolbar may not be null
     */
    public static void tintIcon(@NonNull Toolbar toolbar, @IdRes int itemID,
                                @ColorRes int colorRes) {
        // An id that is not in the toolbar's current menu is ignored. The item's existing icon is
        // tinted and set back, so the menu must already be inflated.
        MenuItem menuItem = toolbar.getMenu().findItem(itemID);
        if (menuItem != null) {
            menuItem.setIcon(DrawableUtil.tint(menuItem.getIcon(),
                    AppThemeUtil.getColor(toolbar.getContext(), colorRes)));
        }
    }

    public static AppBarLayout.OnOffsetChangedListener addAppBarLayoutListener(AppBarLayout appBarLayout,
                                                                  final AppBarLayoutListener appBarLayoutListener) {
        if (appBarLayout != null && appBarLayoutListener != null) {
            // State is kept per listener instance, so each call to addAppBarLayoutListener tracks
            // its own AppBarLayout.
            final AppBarLayout.OnOffsetChangedListener listener = new AppBarLayout.OnOffsetChangedListener() {

                boolean mIsCollapsed = false;
                // -1 means the scroll range has not been read yet. It is read on the first offset
                // change and then kept for the listener's lifetime.
                int     mScrollRange = -1;
                // Starts at 0, the fully expanded offset. An initial callback at offset 0 is
                // therefore not treated as a change.
                int mPreviousVerticalOffset = 0;

                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    // Start and end events fire only when the offset actually moves.
                    // onOffsetChanged below is still forwarded on every call.
                    if (mPreviousVerticalOffset != verticalOffset) {
                        if (mScrollRange == -1) {
                            mScrollRange = appBarLayout.getTotalScrollRange();
                        }
                        // Offsets run from 0 (expanded) to -scrollRange (collapsed). With a range
                        // of 200, a move from -200 to -150 gives 200 + -200 == 0, so
                        // onExpandStarted fires. A move from 0 to -50 gives onCollapseStarted
                        // instead.
                        if (mScrollRange + mPreviousVerticalOffset == 0) {
                            appBarLayoutListener.onExpandStarted(this);
                        } else if (mPreviousVerticalOffset == 0) {
                            appBarLayoutListener.onCollapseStarted(this);
                        }
                        // These checks use the new offset. A move from -50 to -200 fires
                        // onCollapsed, and a move to 0 fires onExpanded. A single jump from 0 to
                        // -200 fires both onCollapseStarted and onCollapsed in the same call.
                        if (mScrollRange + verticalOffset == 0) {
                            mIsCollapsed = true;
                            appBarLayoutListener.onCollapsed(this);
                        } else if (verticalOffset == 0) {
                            mIsCollapsed = false;
                            appBarLayoutListener.onExpanded(this);
                        }
                    }

                    // Recorded before forwarding, so the next call compares against this offset.
                    mPreviousVerticalOffset = verticalOffset;
                    appBarLayoutListener.onOffsetChanged(appBarLayout, verticalOffset, this);
                }
            };
            appBarLayout.addOnOffsetChangedListener(listener);
            // The caller keeps this listener to pass later to removeAppBarLayoutListener. Null is
            // returned when either argument is null and nothing was registered.
            return listener;
        }
        return null;
    }

    public static void removeAppBarLayoutListener(AppBarLayout appBarLayout,
                                                  AppBarLayout.OnOffsetChangedListener listener) {
        if (appBarLayout != null && listener != null) {
            appBarLayout.removeOnOffsetChangedListener(listener);
        }
    }

    public static void setHomeButton(Context context, ActionBar actionBar) {
        if (actionBar != null && context != null) {
            // The home button is disabled when Util1.isLargeTabletLandscapeMode reports true, and
            // enabled otherwise.
            actionBar.setHomeButtonEnabled(!Util1.isLargeTabletLandscapeMode(context));
        }
    }

    public static void setMenuItemAvatarIconColorRes(MenuItem menuItem, @ColorRes int colorRes, Context context) {
        // Only acts when no user is logged in, so the generic profile icon is shown. The menu
        // item's action view must be a CurrentUserView.
        if (menuItem != null && !SessionState.getInstance().isUserLoggedIn()) {
            CurrentUserView view = (CurrentUserView) menuItem.getActionView();
            // -1 is the "no color" value and gives the untinted profile icon. Any other value is
            // passed to DrawableUtil.createVectorDrawable as a color resource.
            if (colorRes != -1) {
                view.setImageDrawable(DrawableUtil.createVectorDrawable(context, R.drawable.ic_profile_24, Integer.valueOf(colorRes)));
            } else {
                view.setImageDrawable(DrawableUtil.createVectorDrawable(context, R.drawable.ic_profile_24));
            }
        }
    }

    public static void setMenuItemAvatarIconColor(MenuItem menuItem, @ColorInt Integer tintColor, Context context) {
        if (menuItem != null && !SessionState.getInstance().isUserLoggedIn()) {
            // Unlike the ColorRes variant, the avatar view is found by id inside the action view,
            // and the color is an ARGB int applied with setTint. A null color leaves the icon
            // untinted.
            CurrentUserView view = menuItem.getActionView().findViewById(R.id.currentUserAvatarView);
            if (tintColor != null) {
                VectorDrawableCompat vd = DrawableUtil.createVectorDrawable(context, R.drawable.ic_profile_24);
                vd.setTint(tintColor);
                view.setImageDrawable(vd);
            } else {
                view.setImageDrawable(DrawableUtil.createVectorDrawable(context, R.drawable.ic_profile_24));
            }
        }
    }

    private static Drawable getDrawable(Context context, @DrawableRes int backIcon) {
        Drawable icon;
        try {
            icon = ContextCompat.getDrawable(context, backIcon);
        } catch (Resources.NotFoundException e) {
            // If ContextCompat.getDrawable throws NotFoundException, the id is loaded again as a
            // vector drawable through VectorDrawableCompat, with no theme.
            icon = VectorDrawableCompat.create(context.getResources(), backIcon, null);
        }
        return icon;
    }
}

/*
 * Extends the themeable layout inflater factory for the app's AppTheme. registerWidgets maps fully
 * qualified class names met during inflation to themeable replacement classes. applyTheme passes
 * the theme to each view that implements AppThemeThemeable. Views marked NotAppThemeThemeable
 * receive no theme and make shouldBreakThemeChain report true. The mapping and both hooks override
 * the base class, and the constructor only forwards the activity and the theme to it.
 */
package com.sydato.ui.theme;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.sydato.chameleon.core.ThemeLayoutInflaterFactory;

public class AppThemeLayoutInflaterFactory extends ThemeLayoutInflaterFactory<AppTheme> {

    public AppThemeLayoutInflaterFactory(AppCompatActivity activity, AppTheme appTheme) {
        super(activity, appTheme);
    }

    @Override
    public void registerWidgets() {
        // Each call pairs an inflated class name with the class to create instead. Both are plain
        // strings, so a renamed or moved replacement class is not caught at compile time.
        substituteWidget("androidx.appcompat.widget.AppCompatTextView", "com.sydato.ui.themeable.ChameleonGBCompatTextView");
        substituteWidget("com.google.android.material.textfield.TextInputEditText", "com.sydato.ui.themeable.ChameleonGBTextInputEditText");
        substituteWidget("android.widget.LinearLayout", "com.sydato.ui.themeable.ChameleonGBLinearLayout");
        // Some replacements, like this one, are declared inside the androidx or material packages
        // rather than the app's themeable package, so each name must match the package where that
        // class actually lives.
        substituteWidget("androidx.appcompat.widget.AlertDialogLayout", "androidx.appcompat.widget.ChameleonGBAlertDialogLayout");
        substituteWidget("com.google.android.material.navigation.NavigationView", "com.sydato.ui.themeable.ChameleonGBNavigationView");
        substituteWidget("android.widget.ProgressBar", "com.sydato.ui.themeable.ChameleonGBProgressBar");
        substituteWidget("androidx.appcompat.widget.AppCompatImageView", "com.sydato.ui.themeable.ChameleonGBCompatImageView");
        substituteWidget("com.google.android.material.textfield.TextInputLayout", "com.google.android.material.textfield.ChameleonGBTextInputLayout");
        substituteWidget("com.sydato.materialscroller.AlphabetScroller", "com.sydato.ui.themeable.ChameleonGBAlphabetScroller");
        substituteWidget("android.widget.FrameLayout", "com.sydato.ui.themeable.ChameleonGBFrameLayout");
        // Framework widgets and their AppCompat counterparts are listed separately, since either
        // name can appear; ImageView and AppCompatImageView map to different replacements.
        substituteWidget("android.widget.ImageView", "com.sydato.ui.themeable.GBImageView");
        substituteWidget("androidx.appcompat.widget.DialogTitle", "androidx.appcompat.widget.ChameleonGBDialogTitle");
        substituteWidget("androidx.appcompat.widget.AppCompatCheckBox", "com.sydato.ui.themeable.GBCompatCheckBox");
        substituteWidget("com.google.android.material.appbar.AppBarLayout", "com.sydato.ui.themeable.ChameleonGBAppBarLayout");
        substituteWidget("androidx.appcompat.widget.AppCompatSpinner", "com.sydato.ui.themeable.ChameleonGBAppCompatSpinner");
        substituteWidget("android.widget.Toolbar", "com.sydato.ui.themeable.ChameleonGBToolbar");
        substituteWidget("com.google.android.material.floatingactionbutton.FloatingActionButton", "com.sydato.ui.themeable.ChameleonGBFloatingActionButton");
        substituteWidget("androidx.gridlayout.widget.GridLayout", "com.sydato.ui.themeable.ChameleonGBGridLayout");
        substituteWidget("android.widget.Button", "com.sydato.ui.themeable.ChameleonGBButton");
        // The app's own components are mapped too, so they get their theme through the same path
        // as library widgets.
        substituteWidget("com.sydato.ui.component.Callout", "com.sydato.ui.themeable.ChameleonGBCallout");
        substituteWidget("androidx.cardview.widget.CardView", "com.sydato.ui.themeable.ChameleonGBCardView");
        substituteWidget("com.sydato.ui.component.ComponentButton", "com.sydato.ui.themeable.ChameleonGBComponentButton");
        substituteWidget("androidx.appcompat.widget.SwitchCompat", "com.sydato.ui.themeable.ChameleonGBSwitchCompat");
        substituteWidget("androidx.appcompat.widget.AppCompatImageButton", "com.sydato.ui.themeable.ChameleonGBCompatImageButton");
        substituteWidget("com.sydato.ui.component.ComponentEditText", "com.sydato.ui.themeable.ChameleonGBComponentEditText");
        substituteWidget("com.google.android.material.tabs.TabLayout", "com.sydato.ui.themeable.GBTabLayout");
        substituteWidget("androidx.swiperefreshlayout.widget.SwipeRefreshLayout", "com.sydato.ui.themeable.ChameleonGBSwipeRefreshLayout");
        substituteWidget("androidx.appcompat.widget.AppCompatEditText", "com.sydato.ui.themeable.ChameleonGBCompatEditText");
        // Internal AppCompat menu views are included, so menu items are also replaced with themed
        // versions.
        substituteWidget("androidx.appcompat.view.menu.ListMenuItemView", "androidx.appcompat.widget.GBListMenuItemView");
        substituteWidget("androidx.appcompat.widget.SearchView", "com.sydato.ui.themeable.ChameleonGBSearchView");
        substituteWidget("androidx.appcompat.widget.AppCompatButton", "com.sydato.ui.themeable.GBAppCompatButton");
        substituteWidget("androidx.appcompat.widget.ActionBarContextView", "androidx.appcompat.widget.ChameleonGBActionBarContextView");
        substituteWidget("com.google.android.material.appbar.CollapsingToolbarLayout", "com.sydato.ui.themeable.ChameleonGBCollapsingToolbarLayout");
        substituteWidget("com.emilsjolander.components.stickylistheaders.StickyListHeadersListView", "com.sydato.ui.themeable.ChameleonGBStickyListHeadersListView");
        substituteWidget("com.sydato.materialscroller.Scroller", "com.sydato.ui.themeable.ChameleonGBScroller");
        substituteWidget("android.widget.TextView", "com.sydato.ui.themeable.GBTextView");
        substituteWidget("android.widget.ScrollView", "com.sydato.ui.themeable.ChameleonGBScrollView");
        substituteWidget("androidx.appcompat.view.menu.ActionMenuItemView", "androidx.appcompat.widget.ChameleonGBActionMenuItemView");
        substituteWidget("androidx.appcompat.widget.Toolbar", "com.sydato.ui.themeable.ChameleonGBSupportToolbar");
        substituteWidget("android.widget.RelativeLayout", "com.sydato.ui.themeable.ChameleonGBRelativeLayout");
        substituteWidget("com.sydato.ui.ui.recyclerview.GuidebookRecyclerView", "com.sydato.ui.themeable.ChameleonGBGuidebookRecyclerView");
    }

    @Override
    protected void applyTheme(View view, AppTheme theme) {
        // A view implementing both interfaces is themed here, because this branch is checked
        // first, even though shouldBreakThemeChain still reports true for it.
        if (view instanceof AppThemeThemeable) {
            ((AppThemeThemeable) view).applyTheme(theme);
        } else if (view instanceof NotAppThemeThemeable) {
            // Views marked NotAppThemeThemeable are left unchanged, as are views that implement
            // neither interface.
            return;
        }
    }


    @Override
    protected boolean shouldBreakThemeChain(View view) {
        // Only the marker interface decides the result; whether the view is AppThemeThemeable
        // plays no part.
        return view instanceof NotAppThemeThemeable;
    }
}

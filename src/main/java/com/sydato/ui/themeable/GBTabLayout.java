/*
 * A Material TabLayout that colors its text, selection indicator and ripple from an AppTheme.
 * Which colors it uses depends on the chameleon style applied to the view. applyTheme looks up
 * that style and resolves it against two known tab styles through ChameleonStyleGraph. It then
 * uses either the plain tab colors or the navbar colors. Views without a recorded style, or whose
 * style resolves to neither known style, keep their current colors.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;
import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.ReplacesView;
import com.sydato.chameleon.core.StyleUtil;
import com.sydato.models.ThemeColor;
import com.sydato.ui.R;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

@ReplacesView(viewClass = TabLayout.class)
public class GBTabLayout extends TabLayout implements AppThemeThemeable {

    public GBTabLayout(Context context) {
        super(context);
    }

    public GBTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void applyTheme(AppTheme theme) {
        int appliedStyle = StyleUtil.getChameleonStyle(this);
        // A value of -1 means no chameleon style was recorded for this view, so theming is
        // skipped.
        if (appliedStyle == -1) { return; }

        int[] knownStyles = new int[] {
            R.style.GuidebookWidget_Tab,
            R.style.GuidebookWidget_Tab_Navbar,
        };

        // The applied style is resolved against the two known styles, and the result is compared
        // with each of them. Any other result leaves the tabs unchanged.
        appliedStyle = ChameleonStyleGraph.INSTANCE.findClosestParent(appliedStyle, knownStyles);
        if (appliedStyle == R.style.GuidebookWidget_Tab) {
            int indicatorColor = theme.get(ThemeColor.TAB_KEYLINE_SELECTED);
            int tabColor = theme.get(ThemeColor.TAB_TEXT);
            int rippleColor =  theme.get(ThemeColor.APP_BGD_ICON_PRIMARY);
            // Unselected tabs use the tab text color, and the selected tab's text uses the same
            // color as its indicator.
            setTabTextColors(tabColor, indicatorColor);
            setSelectedTabIndicatorColor(indicatorColor);
            // The ripple is one flat color for every state.
            setTabRippleColor(ColorStateList.valueOf(rippleColor));
        } else if (appliedStyle == R.style.GuidebookWidget_Tab_Navbar) {
            int indicatorColor = theme.get(ThemeColor.NAVBAR_ICON_PRIMARY);
            int tabColor = theme.get(ThemeColor.NAVBAR_TEXT_SUB);
            int rippleColor =  theme.get(ThemeColor.NAVBAR_ICON_PRIMARY);
            // In the navbar style the navbar primary icon color is used for the selected text, the
            // indicator and the ripple.
            setTabTextColors(tabColor, indicatorColor);
            setSelectedTabIndicatorColor(indicatorColor);
            setTabRippleColor(ColorStateList.valueOf(rippleColor));
        }
    }
}

/*
 * Sets a view's background from the app theme according to the view's chameleon style. The style
 * is matched to the closest of fifteen known background styles via ChameleonStyleGraph. Seven of
 * them get a state-dependent background built from four colors, seven get a plain color or
 * drawable set directly, and one layers a keyline over a footer color. Views with no chameleon
 * style, or whose match equals none of the branches, are left untouched. The text view and layout
 * views in this package call this from their applyTheme.
 */
package com.sydato.ui.themeable;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

import androidx.annotation.StyleRes;

import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.core.StyleUtil;
import com.sydato.models.ThemeColor;
import com.sydato.ui.R;
import com.sydato.ui.theme.AppTheme;
import com.sydato.chameleon.core.ColorUtil;
import com.sydato.ui.util.StateListDrawableUtil;

public class GBLayoutUtil {
    public static void setBackground(View view, AppTheme appTheme) {
        int chameleonStyle = StyleUtil.getChameleonStyle(view);
        // -1 means the view carries no chameleon style, so nothing is changed.
        if (chameleonStyle == -1) {
            return;
        }

        // The lookup result is compared against these ids below. A value equal to none of them
        // falls to the final else and leaves the view as is.
        @StyleRes int[] backgrounds = new int[]{
                R.style.GuidebookWidget_Row,
                R.style.GuidebookWidget_Row_Layer,
                R.style.GuidebookWidget_Row_Card,
                R.style.GuidebookWidget_DrawerRow,
                R.style.GuidebookWidget_Card_Overlay,
                R.style.GuidebookWidget_AppBgdRow,
                R.style.AppBgd,
                R.style.PickerBgd,
                R.style.FooterButton,
                R.style.GuidebookWidget_Switch_Row,
                R.style.FooterBgd,
                R.style.RowBgd,
                R.style.NavbarBgd,
                R.style.LayerBgd,
                R.style.HighlightBgd
        };

        @StyleRes int closestParent = ChameleonStyleGraph.INSTANCE.findClosestParent(
                chameleonStyle,
                backgrounds
        );

        // These are assigned in every branch that reaches the state list at the end; branches that
        // set the background themselves return first.
        int defaultColor;
        int focusedColor;
        int pressedColor;
        int activatedColor;

        if (closestParent == R.style.GuidebookWidget_Row) {
            defaultColor = appTheme.get(ThemeColor.ROW_BGD);
            focusedColor = appTheme.get(ThemeColor.ROW_BGD_SELECTED);
            pressedColor = appTheme.get(ThemeColor.ROW_BGD_PRESSED);
            // Activated reuses the selected row color.
            activatedColor = focusedColor;
        } else if (closestParent == R.style.GuidebookWidget_Row_Layer) {
            defaultColor = appTheme.get(ThemeColor.LAYER_BGD);
            // A single shade, 0.1 away from the layer background as computed by
            // ColorUtil.lightenOrDarkenColorByAmount, serves for pressed, focused and activated.
            pressedColor = focusedColor = activatedColor = ColorUtil.lightenOrDarkenColorByAmount(
                    defaultColor,
                    0.1f,
                    true
            );
        } else if (closestParent == R.style.GuidebookWidget_Switch_Row) {
            // Same theme colors as a plain row.
            defaultColor = appTheme.get(ThemeColor.ROW_BGD);
            focusedColor = appTheme.get(ThemeColor.ROW_BGD_SELECTED);
            pressedColor = appTheme.get(ThemeColor.ROW_BGD_PRESSED);
            activatedColor = focusedColor;
        } else if (closestParent == R.style.GuidebookWidget_Row_Card) {
            defaultColor = appTheme.get(ThemeColor.CARD_BGD);
            // Every non-default state uses the card keyline color.
            focusedColor = appTheme.get(ThemeColor.CARD_KEYLINE);
            pressedColor = appTheme.get(ThemeColor.CARD_KEYLINE);
            activatedColor = appTheme.get(ThemeColor.CARD_KEYLINE);
        } else if (closestParent == R.style.GuidebookWidget_DrawerRow) {
            defaultColor = appTheme.get(ThemeColor.DRAWER_ROW_BGD);
            focusedColor = appTheme.get(ThemeColor.DRAWER_ROW_BGD_SELECTED);
            pressedColor = appTheme.get(ThemeColor.DRAWER_ROW_BGD_PRESSED);
            activatedColor = focusedColor;
        } else if (closestParent == R.style.GuidebookWidget_Card_Overlay) {
            // Picks the light or dark overlay drawable from the brightness of the card background,
            // then returns without building a state list.
            if (ColorUtil.isBright(appTheme.get(ThemeColor.CARD_BGD))) {
                view.setBackgroundResource(R.drawable.grid_cell_overlay_light);
            } else {
                view.setBackgroundResource(R.drawable.grid_cell_overlay_dark);
            }
            return;
        } else if (closestParent == R.style.GuidebookWidget_AppBgdRow) {
            defaultColor = appTheme.get(ThemeColor.APP_BGD);
            pressedColor = focusedColor = activatedColor = ColorUtil.lightenOrDarkenColorByAmount(
                    defaultColor,
                    0.1f,
                    true
            );
        } else if (closestParent == R.style.FooterButton) {
            defaultColor = appTheme.get(ThemeColor.BUTTON_FOOTER_BGD);
            focusedColor = appTheme.get(ThemeColor.BUTTON_FOOTER_BGD_SELECTED);
            // Only pressed is derived, using the same 0.1 adjustment; selected and activated use
            // the theme's selected footer color.
            pressedColor = ColorUtil.lightenOrDarkenColorByAmount(defaultColor, 0.1f, true);
            activatedColor = focusedColor;
        } else if (closestParent == R.style.AppBgd) {
            view.setBackgroundColor(appTheme.get(ThemeColor.APP_BGD));
            return;
        } else if (closestParent == R.style.PickerBgd) {
            view.setBackgroundColor(appTheme.get(ThemeColor.PICKER_BGD));
            return;
        } else if (closestParent == R.style.FooterBgd) {
            // Builds a footer with a keyline along its top: the keyline color fills the bottom
            // layer, and the footer color is inset from the top by base_keyline_width pixels. If
            // that dimension is 2 px, a 48 px-high view shows a 2 px keyline strip over 46 px of
            // footer color.
            Drawable keylineDrawable = new ColorDrawable(appTheme.get(ThemeColor.FOOTER_KEYLINE));
            Drawable bgdDrawable = new ColorDrawable(appTheme.get(ThemeColor.FOOTER_BGD));
            Drawable insetDrawable = new InsetDrawable(
                bgdDrawable,
                0,
                view.getResources().getDimensionPixelSize(R.dimen.base_keyline_width),
                0,
                0
            );
            // Layer order matters: the keyline is drawn first, so the inset footer color covers
            // all of it except the top strip.
            Drawable layers[] = {keylineDrawable, insetDrawable};
            LayerDrawable background = new LayerDrawable(layers);
            view.setBackground(background);
            return;
        } else if (closestParent == R.style.RowBgd) {
            view.setBackgroundColor(appTheme.get(ThemeColor.ROW_BGD));
            return;
        } else if (closestParent == R.style.NavbarBgd) {
            view.setBackgroundColor(appTheme.get(ThemeColor.NAVBAR_BGD));
            return;
        } else if (closestParent == R.style.LayerBgd) {
            view.setBackgroundColor(appTheme.get(ThemeColor.LAYER_BGD));
            return;
        } else if (closestParent == R.style.HighlightBgd) {
            view.setBackgroundColor(appTheme.get(ThemeColor.HIGHLIGHT_BGD));
            return;
        } else {
            // Reached when no listed style matched; the view keeps its current background.
            return;
        }

        // State sets and colors are parallel, five each: state_selected gets focusedColor, and
        // both checked attributes get activatedColor. The empty set comes last as the default.
        // With first-match resolution, as in StateListDrawable, a view that is both pressed and
        // selected shows pressedColor.
        view.setBackground(
                StateListDrawableUtil.fromStates(
                        new int[][]{
                                new int[]{android.R.attr.state_pressed},
                                new int[]{android.R.attr.state_selected},
                                new int[]{android.R.attr.state_checked},
                                new int[]{com.sydato.ui.R.attr.state_checked},
                                new int[]{}
                        },
                        new int[]{
                                pressedColor,
                                focusedColor,
                                activatedColor,
                                activatedColor,
                                defaultColor
                        }
                )
        );
    }
}

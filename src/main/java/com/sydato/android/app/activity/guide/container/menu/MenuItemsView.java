/*
 * Keeps its own copy of the items and the selected id, and rebuilds every child view from scratch
 * whenever the items, the selection or the theme change; rows are never updated in place. Each
 * item becomes a single-line text row followed by a thin divider. Its background shows the pressed
 * colour on touch and otherwise the selected or normal colour. Colours start from app resources
 * and are replaced by applyTheme.
 */
package com.sydato.android.app.activity.guide.container.menu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.models.ThemeColor;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.util.DimensionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of one level of the guide's drawer menu: one row per menu item, the selected one
 * highlighted. Taps go to the ItemListener with the item's id.
 */
public class MenuItemsView extends LinearLayout implements AppThemeThemeable {

    public interface ItemListener {
        void onItemClicked(long id);
    }

    /**
     * Filled by copying the caller's list in setItems, so later changes to that list show up only
     * after setItems is called again.
     */
    private final List<GuideMenuItem> items = new ArrayList<>();
    private ItemListener itemListener;
    /**
     * -1 means nothing is selected; no row matches it unless an item's id is itself -1.
     */
    private long selectedId = -1;

    private int textColor;
    private int rowBgd;
    private int rowBgdPressed;
    private int rowBgdSelected;
    private int keylineColor;

    public MenuItemsView(Context context) {
        this(context, null);
    }

    public MenuItemsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        textColor = ContextCompat.getColor(context, R.color.row_text_main);
        rowBgd = ContextCompat.getColor(context, R.color.drawer_bgd);
        rowBgdPressed = ContextCompat.getColor(context, R.color.row_bgd_pressed);
        // Selected rows start with the pressed colour until a theme supplies its own.
        rowBgdSelected = ContextCompat.getColor(context, R.color.row_bgd_pressed);
        keylineColor = ContextCompat.getColor(context, R.color.row_icon_secondary);
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Shows these items, highlighting the one with selectedId (-1 for none).
     */
    public void setItems(List<GuideMenuItem> items, long selectedId) {
        // items must be non-null, because addAll would throw after the old items were already
        // cleared.
        this.items.clear();
        this.items.addAll(items);
        this.selectedId = selectedId;
        rebuild();
    }

    public void setSelectedId(long selectedId) {
        this.selectedId = selectedId;
        rebuild();
    }

    @Override
    public void applyTheme(AppTheme theme) {
        textColor = theme.get(ThemeColor.ROW_TEXT_MAIN);
        rowBgd = theme.get(ThemeColor.DRAWER_ROW_BGD);
        rowBgdPressed = theme.get(ThemeColor.DRAWER_ROW_BGD_PRESSED);
        rowBgdSelected = theme.get(ThemeColor.DRAWER_ROW_BGD_SELECTED);
        keylineColor = theme.get(ThemeColor.DRAWER_ROW_KEYLINE);
        rebuild();
    }

    private void rebuild() {
        removeAllViews();
        int rowHeight = DimensionUtil.dpToPx(getContext(), 48);
        int padding = DimensionUtil.dpToPx(getContext(), 16);
        // The divider is half a dp but never under one pixel. If dpToPx gives 3 px, 3 / 2 = 1. If
        // it gives 1 px, integer division yields 0 and the max lifts it to 1.
        int keyline = Math.max(DimensionUtil.dpToPx(getContext(), 1) / 2, 1);

        for (final GuideMenuItem item : items) {
            TextView row = new TextView(getContext());
            row.setText(item.getName());
            row.setTextColor(textColor);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, 0, padding, 0);
            row.setMinHeight(rowHeight);
            row.setSingleLine(true);

            // getId() is a boxed Long and may be null; such an item is never selected and its taps
            // are ignored.
            boolean selected = item.getId() != null && item.getId() == selectedId;
            row.setSelected(selected);
            row.setBackground(rowBackground(selected));
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null && item.getId() != null) {
                        itemListener.onItemClicked(item.getId());
                    }
                }
            });
            // A divider follows every row, including the last one.
            addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            View line = new View(getContext());
            line.setBackgroundColor(keylineColor);
            addView(line, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, keyline));
        }
    }

    private StateListDrawable rowBackground(boolean selected) {
        StateListDrawable background = new StateListDrawable();
        // The pressed state is added first because a StateListDrawable uses the first state set
        // that matches, and the empty state set added next matches everything.
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(rowBgdPressed));
        background.addState(new int[]{}, new ColorDrawable(selected ? rowBgdSelected : rowBgd));
        return background;
    }
}

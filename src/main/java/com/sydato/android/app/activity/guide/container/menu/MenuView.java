/*
 * Builds its whole view tree in code: a vertical layout inside this ScrollView holding a back
 * header and a MenuItemsView. All navigation reads and writes the MenuItemsPersistence for the
 * guideId of the hosting GuideActivity, which is looked up lazily and cached; without such a host
 * every method returns early. refreshFolder redraws from the persisted folder and item. up and
 * folder taps change the persisted folder and then redraw, and taps on other items pass to the
 * outer listener.
 */
package com.sydato.android.app.activity.guide.container.menu;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.models.ThemeColor;
import com.sydato.module_common.GuideActivity;
import com.sydato.persistence.MenuItemsPersistence;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.util.DimensionUtil;

/**
 * The guide's drawer menu: the items of the current folder, with a row on top that leads back
 * out of a folder. Folders open in place; any other item goes to the ItemListener. The menu state
 * (current folder and item) lives in the guide's MenuItemsPersistence, so the hosting activity
 * must be a GuideActivity.
 */
public class MenuView extends ScrollView implements AppThemeThemeable {

    private static final String FOLDER_MODULE = "/folder";

    private final TextView folderHeader;
    private final MenuItemsView itemsView;
    private MenuItemsView.ItemListener itemListener;
    /**
     * Cached on the first successful lookup; it stays null while the context is not a
     * GuideActivity.
     */
    private MenuItemsPersistence persistence;

    public MenuView(Context context) {
        this(context, null);
    }

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets the content stretch to the viewport's height when it is shorter than the scroll
        // view.
        setFillViewport(true);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);

        int padding = DimensionUtil.dpToPx(context, 16);
        folderHeader = new TextView(context);
        folderHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        folderHeader.setAllCaps(true);
        folderHeader.setGravity(Gravity.CENTER_VERTICAL);
        folderHeader.setMinHeight(DimensionUtil.dpToPx(context, 48));
        folderHeader.setPadding(padding, 0, padding, 0);
        folderHeader.setTextColor(ContextCompat.getColor(context, R.color.row_text_sub));
        // Stays hidden until refreshFolder finds a current folder.
        folderHeader.setVisibility(GONE);
        folderHeader.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                up();
            }
        });
        content.addView(folderHeader, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        itemsView = new MenuItemsView(context);
        // Item taps come here first, so folders can open in place before anything reaches the
        // outer listener.
        itemsView.setItemListener(new MenuItemsView.ItemListener() {
            @Override
            public void onItemClicked(long id) {
                onMenuItemClicked(id);
            }
        });
        content.addView(itemsView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setItemListener(MenuItemsView.ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Shows the current folder's items again, e.g. after the current folder changed.
     */
    public void refreshFolder() {
        MenuItemsPersistence persistence = getPersistence();
        if (persistence == null) {
            return;
        }
        GuideMenuItem folder = persistence.getCurrentFolder();
        if (folder == null) {
            folderHeader.setVisibility(GONE);
        } else {
            folderHeader.setVisibility(VISIBLE);
            folderHeader.setText(getContext().getString(R.string.MENU_BACK_FROM_FOLDER, folder.getName()));
        }
        // The selection comes from the persisted current item, or -1 when there is none, so only
        // the row with that id is highlighted.
        itemsView.setItems(persistence.getCurrentItems(), currentItemId(persistence));
        // Scrolls back to the top, so a newly shown folder starts at its first row.
        scrollTo(0, 0);
    }

    /**
     * Redraws which item is selected.
     */
    public void refreshItems() {
        MenuItemsPersistence persistence = getPersistence();
        if (persistence == null) {
            return;
        }
        // Only the selection changes, but MenuItemsView still rebuilds every row.
        itemsView.setSelectedId(currentItemId(persistence));
    }

    /**
     * Leaves the current folder for its parent. Returns false at the top level, where there is
     * nothing to go up to.
     */
    public boolean up() {
        MenuItemsPersistence persistence = getPersistence();
        if (persistence == null) {
            return false;
        }
        GuideMenuItem folder = persistence.getCurrentFolder();
        if (folder == null) {
            return false;
        }
        // A folder with parentId 7 makes folder 7 current, and a null parentId returns to the top
        // level.
        Integer parentId = folder.getParentId();
        persistence.setCurrentFolder(parentId == null ? null : parentId.longValue());
        refreshFolder();
        return true;
    }

    @Override
    public void applyTheme(AppTheme theme) {
        folderHeader.setTextColor(theme.get(ThemeColor.ROW_TEXT_SUB));
        setBackgroundColor(theme.get(ThemeColor.DRAWER_BGD));
        itemsView.applyTheme(theme);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Layout previews have no GuideActivity and no persistence, so nothing is loaded there.
        if (isInEditMode()) {
            return;
        }
        refreshFolder();
    }

    private void onMenuItemClicked(long id) {
        MenuItemsPersistence persistence = getPersistence();
        if (persistence == null) {
            return;
        }
        GuideMenuItem item = persistence.getItem(id);
        // Folders open in place and are never reported to the outer listener.
        if (isFolder(item)) {
            persistence.setCurrentFolder(id);
            refreshFolder();
        } else if (itemListener != null) {
            itemListener.onItemClicked(id);
        }
    }

    private static boolean isFolder(GuideMenuItem item) {
        if (item == null) {
            return false;
        }
        // An item counts as a folder by its purpose or, failing that, by a url that contains
        // FOLDER_MODULE anywhere as a substring.
        if (MenuItemsPersistence.PURPOSE_FOLDER.equals(item.getPurpose())) {
            return true;
        }
        String url = item.getUrl();
        return !TextUtils.isEmpty(url) && url.contains(FOLDER_MODULE);
    }

    private static long currentItemId(MenuItemsPersistence persistence) {
        GuideMenuItem current = persistence.getCurrentItem();
        // -1 stands for no selection, the same value MenuItemsView uses.
        return current == null || current.getId() == null ? -1 : current.getId();
    }

    private MenuItemsPersistence getPersistence() {
        // Once it is found, the persistence is reused for the life of this view.
        if (persistence == null && getContext() instanceof GuideActivity) {
            persistence = Persistence.MENU_ITEMS_PERSISTENCE.get(((GuideActivity) getContext()).guideId);
        }
        return persistence;
    }
}

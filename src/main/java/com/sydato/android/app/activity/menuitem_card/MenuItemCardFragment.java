/*
 * Shows the current guide's root menu items as a two-column grid of cards built in code, without
 * layout files. onCreateView loads the items once and gives the same list to the adapter and to
 * the click listener, so a tapped position always maps to the item shown there. Each tap passes
 * the item's URL to UriLauncher, and any failure becomes a toast instead of a crash.
 */
package com.sydato.android.app.activity.menuitem_card;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.sydato.android.app.fragment.ModuleFragment;
import com.sydato.module_common.Build;
import com.sydato.persistence.MenuItemsPersistence;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.util.DimensionUtil;
import com.sydato.util.router.UriLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * The guide's top-level menu items as a grid of cards; a tap opens the item like the drawer menu
 * does.
 */
public class MenuItemCardFragment extends ModuleFragment {

    private static final int COLUMNS = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // One 8dp spacing, converted to pixels for the screen's density, is used for the gaps
        // between cards and for the grid's padding.
        int spacing = DimensionUtil.dpToPx(getContext(), 8);

        GridView grid = new GridView(getContext());
        grid.setNumColumns(COLUMNS);
        grid.setHorizontalSpacing(spacing);
        grid.setVerticalSpacing(spacing);
        grid.setPadding(spacing, spacing, spacing, spacing);
        // With clipToPadding off, cards scroll through the padding area instead of being cut off
        // at its edge.
        grid.setClipToPadding(false);

        final List<GuideMenuItem> items = loadItems();
        grid.setAdapter(new CardAdapter(getContext(), items));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                launch(items.get(position));
            }
        });
        return grid;
    }

    private List<GuideMenuItem> loadItems() {
        List<GuideMenuItem> result = new ArrayList<>();
        // With no guide, the grid is simply empty.
        if (getGuide() == null) {
            return result;
        }
        MenuItemsPersistence persistence = Persistence.MENU_ITEMS_PERSISTENCE.get((long) getGuide().getGuideId());
        for (GuideMenuItem item : persistence.getRootMenuItems()) {
            // The cards screen itself is left out, so it does not open itself again.
            if (!MenuItemsPersistence.PURPOSE_MENU_ITEM_CARDS.equals(item.getPurpose())) {
                result.add(item);
            }
        }
        return result;
    }

    private void launch(GuideMenuItem item) {
        try {
            // Any exception from launching becomes the not-supported toast, so a bad or unhandled
            // URL leaves the grid on screen.
            UriLauncher.launch(item.getUrl(), getContext());
        } catch (Exception e) {
            Toast.makeText(getContext(), Build.getStringModNotSupported(getContext()), Toast.LENGTH_LONG).show();
        }
    }

    private static class CardAdapter extends ArrayAdapter<GuideMenuItem> {

        CardAdapter(Context context, List<GuideMenuItem> items) {
            // Resource id 0 gives ArrayAdapter no layout, which is acceptable because getView is
            // overridden and never inflates one.
            super(context, 0, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are the CardViews this method built, so the cast holds; a null
            // convertView means a new card is built.
            CardView card = (CardView) convertView;
            TextView title;
            if (card == null) {
                card = new CardView(getContext());
                title = new TextView(getContext());
                int padding = DimensionUtil.dpToPx(getContext(), 16);
                title.setPadding(padding, padding, padding, padding);
                title.setGravity(Gravity.CENTER);
                title.setMinHeight(DimensionUtil.dpToPx(getContext(), 96));
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                card.addView(title);
            } else {
                // The title is the card's only child, added at index 0 when the card was built, so
                // a recycled card's title is found without a view lookup.
                title = (TextView) card.getChildAt(0);
            }
            title.setText(getItem(position).getName());
            return card;
        }
    }
}

/*
 * Hosts the cards fragment alone, building it through MenuItemCardFragmentProvider and the
 * parent's makeFragment helper.
 */
package com.sydato.android.app.activity.menuitem_card;

import androidx.fragment.app.Fragment;

import com.sydato.android.app.activity.SingleFragmentModuleActivity;

/**
 * The guide's menu items laid out as cards.
 */
public class MenuItemCardHomeActivity extends SingleFragmentModuleActivity {
    @Override
    protected Fragment makeFragment() {
        return makeFragment(new MenuItemCardFragmentProvider());
    }
}

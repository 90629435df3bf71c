/*
 * Wraps a descriptor in a MenuDelegate and registers it with the observable. The delegate adds the
 * entry whenever the options menu is created, and runs the action when a selected item's id
 * matches. The context menu callbacks do nothing.
 */
package com.sydato.android.activity.menu;

import android.view.ContextMenu;
import android.view.Menu;

import com.sydato.module_common.MenuDelegate;

/**
 * Adds MenuItemDescriptors to a screen's options menu through its menu observable.
 */
public class MenuItems {

    /**
     * Registers the entry: it is added to each options menu built from now on at the given order,
     * and its action runs when it is picked.
     */
    public static MenuDelegate add(MenuDelegate.Observable observable, final MenuItemDescriptor descriptor, final int order) {
        MenuDelegate delegate = new MenuDelegate() {
            @Override
            public void onCreateOptionsMenu(Menu menu) {
                MenuItem item = descriptor.getMenuItem();
                // Uses group NONE and the caller's order; the title goes in as a string resource
                // id.
                android.view.MenuItem menuItem = menu.add(Menu.NONE, item.getId(), order, item.getTitle());
                if (item.getIcon() != 0) {
                    menuItem.setIcon(item.getIcon());
                }
                // Set even for a text-only item, where MenuItem's default of SHOW_AS_ACTION_NEVER
                // keeps it in the overflow.
                menuItem.setShowAsAction(item.getShowAsAction());
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu) {
            }

            @Override
            public boolean onOptionsItemSelected(android.view.MenuItem item) {
                // Matching is by id alone. Returning true reports the selection as handled; false
                // leaves it to others.
                if (item.getItemId() == descriptor.getMenuItem().getId()) {
                    descriptor.action();
                    return true;
                }
                return false;
            }

            @Override
            public void onContextItemSelected(android.view.MenuItem item) {
            }
        };
        observable.register(delegate);
        return delegate;
    }
}

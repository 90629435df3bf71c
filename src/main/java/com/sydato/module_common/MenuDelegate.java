/*
 * Declares the four menu callbacks and a composite, Observable, that fans each one out to a list
 * of delegates. The activity forwards its menu calls to one Observable, and each helper registers
 * its own delegate there; only the options selection reports back whether it was handled.
 */
package com.sydato.module_common;

import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Mirrors an activity's menu callbacks so that views and helpers can add items to its menus and
 * handle their selection without subclassing it.
 */
public interface MenuDelegate {

    void onCreateOptionsMenu(Menu menu);

    void onCreateContextMenu(ContextMenu menu);

    /**
     * @return true when the selection was handled
     */
    boolean onOptionsItemSelected(MenuItem item);

    /**
     * Returns nothing, so a context selection cannot be consumed and every delegate sees it.
     */
    void onContextItemSelected(MenuItem item);

    /**
     * Passes each callback on to the registered delegates in registration order. A selection stops
     * at the first delegate that handles it.
     */
    class Observable implements MenuDelegate {

        /**
         * Copy-on-write so a delegate can register or unregister while a callback is dispatched.
         */
        protected final CopyOnWriteArrayList<MenuDelegate> observers = new CopyOnWriteArrayList<>();

        public void register(MenuDelegate observer) {
            // addIfAbsent keeps a delegate registered twice from being called twice; unregistering
            // one that was never added does nothing.
            observers.addIfAbsent(observer);
        }

        public void unregister(MenuDelegate observer) {
            observers.remove(observer);
        }

        @Override
        public void onCreateOptionsMenu(Menu menu) {
            for (MenuDelegate observer : observers) {
                observer.onCreateOptionsMenu(menu);
            }
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu) {
            for (MenuDelegate observer : observers) {
                observer.onCreateContextMenu(menu);
            }
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            for (MenuDelegate observer : observers) {
                // Later delegates are not asked once one returns true, so registration order
                // decides which delegate wins a shared item.
                if (observer.onOptionsItemSelected(item)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onContextItemSelected(MenuItem item) {
            for (MenuDelegate observer : observers) {
                observer.onContextItemSelected(item);
            }
        }
    }
}

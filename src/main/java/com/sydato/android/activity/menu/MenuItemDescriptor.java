/*
 * getMenuItem is called anew on every menu build and every selection.
 */
package com.sydato.android.activity.menu;

/**
 * An entry a screen adds to its options menu: how it looks and what it does when picked.
 */
public interface MenuItemDescriptor {

    MenuItem getMenuItem();

    void action();
}

/*
 * Builds the menu entry that opens a guide's admin module, with the admin purpose and a url built
 * from the guide id.
 */
package com.sydato.persistence.menuitem;

import com.sydato.persistence.guide.GuideMenuItem;

/**
 * The admin tools entry shown first in the menu of a guide the user administers. It is not stored;
 * its id is 0, the id MenuItemsPersistence reserves for it, and its url opens the admin module.
 */
public class AdminMenuItem extends GuideMenuItem {
    public static final String PURPOSE_ADMIN = "Admin";

    public AdminMenuItem(int guideId) {
        // %d puts the decimal guide id into the url path.
        super(0L, guideId, "Admin", PURPOSE_ADMIN, String.format("guidebook://guide/%d/admin/", guideId), null, -1);
    }
}

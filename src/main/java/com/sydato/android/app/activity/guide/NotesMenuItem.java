/*
 * Adds an add-note menu entry to detail screens for points of interest and events, in guides that
 * allow notes. Choosing the entry opens the note editor for the item on screen. addIfHasNotes
 * decides whether to add the entry and records the icon. Each instance carries the guide, the
 * numeric item type and the item id that the action needs.
 */
package com.sydato.android.app.activity.guide;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.sydato.android.R;
import com.sydato.android.activity.menu.MenuItem;
import com.sydato.android.activity.menu.MenuItemDescriptor;
import com.sydato.android.activity.menu.MenuItems;
import com.sydato.android.app.activity.EditDetailsNoteActivity;
import com.sydato.android.app.activity.guide.details.ModuleDetailsContext;
import com.sydato.module_common.MenuDelegate;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.util.Constants;

public class NotesMenuItem implements MenuItemDescriptor {

    private final Activity activity;
    private final long guideId;
    private final int type;
    private final long id;

    /**
     * Static, so all instances share it: getMenuItem reads whatever icon the latest addIfHasNotes
     * call stored.
     */
    private static int iconId;

    @Override
    public MenuItem getMenuItem() {
        return new MenuItem(R.id.add_new_note, R.string.ADD_NOTE, NotesMenuItem.iconId, 2, true);
    }

    public void action() {
        EditDetailsNoteActivity.start(activity, type, String.valueOf(this.id), (int) this.guideId);
    }

    public static void addIfHasNotes(Activity activity, View view, long guideId, MenuDelegate.Observable menuObservable, int idx, int iconId) {
        // Guards run in order: notes allowed by the guide summary, the view hosted in a
        // ModuleDetailsContext, and an item type of "poi" or "event". Failing any of them adds
        // nothing.
        if (!GuideSet.get().getDownloadedWithId((int) guideId).getSummary().allowNotes) {
            return;
        }
        Context ctx = view.getContext();
        if (!(ctx instanceof ModuleDetailsContext)) {
            return;
        }
        ModuleDetailsContext detailsContext = (ModuleDetailsContext) ctx;
        String type = detailsContext.getType();
        if (!type.equals("poi") && !type.equals("event")) {
            return;
        }

        // The string type becomes the numeric type that EditDetailsNoteActivity.start receives.
        int typeInt = Constants.stringToIntType(type);
        MenuItems.add(menuObservable, new NotesMenuItem(activity, guideId, typeInt, detailsContext.getId()), idx);

        NotesMenuItem.iconId = iconId;
    }

    public NotesMenuItem(Activity activity, long guideId, int typeInt, long id) {
        this.activity = activity;
        this.guideId = guideId;
        this.type = typeInt;
        this.id = id;
    }
}

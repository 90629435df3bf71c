/*
 * Tells whether a space is the one bundled with the normal build, by comparing its uid with the
 * app's space_uid string resource.
 */
package com.sydato.android.spaces;

import android.content.Context;

import com.sydato.android.R;
import com.sydato.module_common.Build;
import com.sydato.persistence.Space;

public class SpaceUtil {

    /**
     * True for the app's own space in the normal build: the space bundled with the app, from which
     * all public guides can be searched. Other builds have no such space.
     */
    public static boolean isGuidebookSpace(Context context, Space space) {
        // Guards the equals call below, so a null space or a space with no uid is never the app's
        // own.
        if (space == null || space.getUid() == null) {
            return false;
        }
        return Build.isNormal(context) && space.getUid().equals(context.getString(R.string.space_uid));
    }
}

/*
 * Removes a downloaded guide from one space as a background task and deletes its local data only
 * when no other space still holds it. onPreExecute cancels the guide's scheduled event alerts.
 * execute decides whether the files go and clears the databases and the bundle. onPostExecute
 * updates the guide-to-space relation and announces the deletion. shouldDeleteFiles is set in
 * execute and read in onPostExecute, so those steps must run in that order on the same instance.
 */
package com.sydato.android.network;

import android.content.Context;

import com.sydato.android.app.receiver.EventAlertAlarm;
import com.sydato.android.attendance.util.RegisterUserManager;
import com.sydato.android.persistence.SessionState;
import com.sydato.persistence.AlarmUpdater;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.GuideToSpaceRelation;
import com.sydato.persistence.MenuItemsPersistence;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.events.GuideDeleted;
import com.sydato.persistence.guide.updater.Updater;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.spaces.GuideToSpaceRelationWrapper;

import java.util.List;

public class DeleteGuide extends Task {
    private final String productIdentifier;
    private final int guideId;
    private final Context context;
    private final String spaceUid;
    private final GuideToSpaceRelationWrapper daoWrapper;
    /**
     * Stays true when no relation row exists, so a guide with no recorded spaces always has its
     * files deleted.
     */
    private boolean shouldDeleteFiles = true;

    public DeleteGuide(String productIdentifier, int guideId, String spaceUid, Context context) {
        this.productIdentifier = productIdentifier;
        this.guideId = guideId;
        this.context = context.getApplicationContext();
        this.spaceUid = spaceUid;
        this.daoWrapper = new GuideToSpaceRelationWrapper(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        AlarmUpdater updater = new AlarmUpdater(context, EventAlertAlarm.class, this.guideId);
        updater.cancelAll();
    }

    @Override
    protected Void execute() throws Cancelled {
        final boolean isDownloading = GuideSet.get().isGuideDownloading(productIdentifier);
        final GuideToSpaceRelation relation = daoWrapper.getRelation(productIdentifier);
        // For example, spaces {A} with spaceUid A gives true, while spaces {A, B}, or a spaceUid
        // not in the set, gives false.
        if (relation != null) {
            // delete files only if the last space identified by current space UID is removed
            shouldDeleteFiles = relation.hasSpace(spaceUid) && (relation.getSpaces().size() == 1);
        }

        if (shouldDeleteFiles) {
            // A guide that is still downloading keeps its menu state, tour preferences, database
            // and scope, but its bundle is still deleted below.
            if (!isDownloading) {
                final MenuItemsPersistence menuItems = Persistence.MENU_ITEMS_PERSISTENCE.get(Long.valueOf(guideId));
                if (menuItems != null) {
                    menuItems.resetMenuItemState();
                }

                resetTourPreferences();

                // The database file sits at the bundle root, so it is cleared before the bundle
                // itself is deleted at the end of this block.
                final String guideFile = GuideBundle.getGuideBundleRootPath(productIdentifier, context) + "guide.db";
                GuideDatabase.clear(guideFile);

                Persistence.clearGuideScope(productIdentifier);
            }

            GuideBundle.deleteGuide(productIdentifier, context);
        }

        if (SessionState.getInstance().isUserLoggedIn()) {
            // Attendee data is cleared whenever a user is logged in, even when the files stay.
            RegisterUserManager.get().clearGuideAttendeeData(guideId);
        }

        return null;
    }

    @Override
    protected void onPostExecute() {
        final GuideToSpaceRelation relation = daoWrapper.getRelation(productIdentifier);
        if (relation != null) {
            // Drops this space from the relation in every case; the relation is read again here,
            // so it reflects the state after execute.
            relation.removeSpace(spaceUid);
            daoWrapper.update(relation);
        }

        if (shouldDeleteFiles) {
            GuideDeleted.post(productIdentifier);
            daoWrapper.removeGuide(productIdentifier);
        }

        // Forgetting the last version check runs whether or not the files were deleted.
        Updater.removeLastTimeVersionChecked(context, guideId);
    }

    private void resetTourPreferences() {
        TourPersistence tourPersistence = Persistence.TOUR_PERSISTENCE.get(Long.valueOf(guideId));
        if (tourPersistence != null) {
            List<Long> ids = tourPersistence.getTourIds(guideId);
            // Skips the preference reset when the guide has no tours.
            if (!ids.isEmpty()) {
                Persistence.TOUR_PREFERENCES.get().reset(productIdentifier, ids);
            }
        }
    }

}

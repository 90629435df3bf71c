/*
 * Holds every guide found on disk and keeps the per-space filtered sets in step with it. At
 * construction it scans the guide bundle directories, skips non-directories, unusable or corrupted
 * databases and invalid bundles, loads the rest as Guides and sorts them once. It is registered on
 * the EventBus: download start, size, progress, failure, completion, cancel and delete events swap
 * GuideDownloading placeholders for loaded guides, update them or remove entries. Each add and
 * remove is forwarded to the filtered sets whose spaces the product is related to, according to
 * GuideToSpaceRelationWrapper.
 */
package com.sydato.persistence.guideset;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteException;

import androidx.annotation.NonNull;

import com.crashlytics.android.Crashlytics;
import com.sydato.persistence.AlarmUpdater;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideBundleFactory;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.GuideDatabaseErrorHandler;
import com.sydato.persistence.GuideToSpaceRelation;
import com.sydato.persistence.InvalidGuideBundle;
import com.sydato.persistence.TodoUtil;
import com.sydato.persistence.events.GuideDeleted;
import com.sydato.persistence.events.GuideDownloadCanceledEvent;
import com.sydato.persistence.events.GuideSaveComplete;
import com.sydato.persistence.events.GuideSaveFailed;
import com.sydato.persistence.events.GuideSaveProgress;
import com.sydato.persistence.events.GuideSaveStarted;
import com.sydato.persistence.events.GuideSetUpdated;
import com.sydato.persistence.events.GuideSizeReceived;
import com.sydato.persistence.guide.GuideUtil;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.guideset.guide.GuideDownloading;
import com.sydato.persistence.guideset.guide.GuideSummary;
import com.sydato.persistence.migration.GuideGuideProvider;
import com.sydato.persistence.migration.Utils;
import com.sydato.persistence.spaces.GuideToSpaceRelationWrapper;
import com.sydato.util.CrashlyticsUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.greendao.a.f;

@SuppressWarnings("UnusedDeclaration")
public class MasterGuideSet extends GuideSet {

    private final Context context;
    private final Class<? extends BroadcastReceiver> eventReminderReceiver;
    /**
     * Maps a space uid to its filtered set; registering the same uid again replaces the earlier
     * one.
     */
    private final Map<String, FilteredListener> listeners = new HashMap<>();
    private final GuideToSpaceRelationWrapper guideToSpaceRelationWrapper;

    MasterGuideSet(Context context, BaseSessionState sessionState, Class<? extends BroadcastReceiver> receiver) {
        super(context, sessionState);
        this.context = context;
        this.eventReminderReceiver = receiver;

        this.guideToSpaceRelationWrapper = new GuideToSpaceRelationWrapper(context);

        EventBus.getDefault().register(this);
        new GuideSetUpdated().postSticky();
        // Each directory name is used as the product identifier.
        for (File dir : GuideBundle.getGuideBundleDirectories(context)) {
            if (dir.isDirectory() == false) continue;
            GuideBundle guideBundle = GuideBundleFactory.get(dir.getName(), context);
            // The corruption check runs before the bundle validity check; a database found
            // corrupted is skipped on this pass even after resolveCorruption has run.
            if(checkDatabaseCorruption(dir.getName(), Guide.getDatabasePath(guideBundle))){
                continue;
            }
            if (guideBundle == null || guideBundle instanceof InvalidGuideBundle) continue;

            GuideSummary summary = new GuideSummary(dir.getName(), context, receiver);

            Guide guide = new Guide(guideBundle, summary, (Application) context.getApplicationContext(), receiver);
            // Adds to the list directly instead of calling add(), so no listener is notified and
            // no event is posted per guide; sorting happens once after the loop.
            guides.add(new GuideSetItem(guide));
        }
        sortGuides();
    }

    /**
     * Builds one AlarmUpdater per loaded guide; GuideSet.initialize calls this once after
     * construction.
     */
    void updateAlarms() {
        for (Guide guide : this) {
            new AlarmUpdater(context, eventReminderReceiver, new GuideGuideProvider(guide)).update();
        }
    }

    public Class<? extends BroadcastReceiver> getEventReminderReceiver() {
        return eventReminderReceiver;
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEvent(GuideSaveStarted event) {
        // A placeholder for the download; removing first keeps one entry per product, and that
        // remove posts a Removed event before add posts GuideSetUpdated.
        Guide guide = new GuideDownloading(event.getGuideDetails(), context, eventReminderReceiver);
        remove(event.productIdentifier);
        add(guide);
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEvent(GuideSaveFailed event) {
        // Drops the placeholder and deletes whatever the failed save left on disk.
        remove(event.productIdentifier);
        GuideBundle.deleteGuide(event.productIdentifier, context);
    }

    @SuppressWarnings({"UnusedDeclaration", "deprecation"})
    public void onEvent(GuideSaveComplete event) {
        // postEvent false because the entry is being replaced, not removed; add then posts the
        // sticky GuideSetUpdated.
        remove(event.guide.getProductIdentifier(), false);
        add(event.guide);
        if(context != null) {
            new AlarmUpdater(context, eventReminderReceiver, new GuideGuideProvider(event.guide)).update();
            TodoUtil.createTodoListIfNull(context, sessionState, true);
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEvent(GuideSizeReceived event) {
        // Only updates an entry that is still a GuideDownloading; once the guide completes, late
        // size or progress events change nothing.
        Guide guide = get(event.productIdentifier);
        if (guide instanceof GuideDownloading) ((GuideDownloading) guide).setSize(event.size);
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEvent(GuideSaveProgress event) {
        Guide guide = get(event.productIdentifier);
        if (guide instanceof GuideDownloading) ((GuideDownloading) guide).setDownloaded(event.downloaded);
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEvent(GuideUtil.GuideOpenDateUpdatedEvent event) {
        // The comparator orders by last open date, so the master and every filtered set are
        // re-sorted before the order event is posted.
        sortGuides();
        for (FilteredListener listener : listeners.values()) listener.sortGuides();
        new GuideUtil.GuideOrderUpdatedEvent().postSticky();
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEvent(GuideDownloadCanceledEvent event) { remove(event.productIdentifier); }

    @SuppressWarnings("UnusedDeclaration")
    public void onEvent(GuideDeleted event) {
        remove(event.productIdentifier);
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEvent(GuideToSpaceRelationWrapper.GuideToSpaceRelationUpdatedEvent event) {
        // Only spaces with a registered filtered set are rebuilt. The set is cleared, the space's
        // product ids are collected, and master items are added in master order, so the filtered
        // set keeps the master's sorting.
        if (!listeners.containsKey(event.spaceUid)) return;
        final FilteredListener listener = listeners.get(event.spaceUid);
        listener.clear();
        List<GuideToSpaceRelation> relations = guideToSpaceRelationWrapper.getRelationsForSpace(event.spaceUid);
        Set<String> productIds = new HashSet<>();
        for (GuideToSpaceRelation relation : relations) {
            productIds.add(relation.getProductIdentifier());
        }

        for (GuideSetItem item : guides) {
            Guide guide = item.getGuide();
            if (productIds.contains(guide.getProductIdentifier())) listener.add(item);
        }


        // Unlike add, this event is posted without the sticky flag.
        new GuideSetUpdated().post();
    }

    @Override
    protected synchronized void add(Guide guide) {
        super.add(guide);
        List<FilteredListener> filteredListeners = getListenersForProdId(guide.getProductIdentifier());
        for (FilteredListener listener : filteredListeners) listener.add(guide);
        new GuideSetUpdated().postSticky();
    }

    @Override
    protected synchronized void remove(String productIdentifier, boolean postEvent) {
        // Filtered sets are updated before the master; if the product has no relation, no filtered
        // set is touched.
        List<FilteredListener> filteredListeners = getListenersForProdId(productIdentifier);
        for (FilteredListener listener : filteredListeners) listener.removeByProductIdentifier(productIdentifier);
        super.remove(productIdentifier, postEvent);
    }

    interface FilteredListener {
        void add(GuideSetItem item);
        void add(Guide guide);
        void sortGuides();
        void clear();
        void removeByProductIdentifier(String productIdentifier);
    }

    /**
     * Seeds the new set with master items, in master order, whose relation includes this space;
     * the same item objects are shared.
     */
    void addFilteredListener(@NonNull String spaceUiid, @NonNull FilteredListener listener) {
        listeners.put(spaceUiid, listener);

        for (GuideSetItem item : guides) {
            Guide guide = item.getGuide();
            GuideToSpaceRelation guideToSpaceRelation = guideToSpaceRelationWrapper.getRelation(guide.getProductIdentifier());
            if (guideToSpaceRelation != null && guideToSpaceRelation.hasSpace(spaceUiid))
                listener.add(item);
        }
    }

    /**
     * A relation with spaces {A, B} where only A is registered gives a list with A's set only; no
     * relation gives an empty list.
     */
    private List<FilteredListener> getListenersForProdId(String productIdentifier) {
        List<FilteredListener> listeners = new ArrayList<>();
        GuideToSpaceRelation guideToSpaceRelation = guideToSpaceRelationWrapper.getRelation(productIdentifier);
        if (guideToSpaceRelation != null) {
            for (String space : guideToSpaceRelation.getSpaces()) {
                if (this.listeners.containsKey(space)) {
                    listeners.add(this.listeners.get(space));
                }
            }
        }

        return listeners;
    }

    /**
     * Returns true when the guide directory must be skipped: the file is missing, is neither
     * readable nor writable, fails to open, has two or fewer tables, or is reported corrupted. A
     * downloading product returns false, and each skip is logged to Crashlytics.
     */
    private boolean checkDatabaseCorruption(String productIdentifier, String databasePath) {

        GuideDatabaseErrorHandler handler = GuideDatabaseErrorHandler.newInstance(this.context, this.eventReminderReceiver);
        SQLiteDatabase database = null;

        if (this.isGuideDownloading(productIdentifier)){
            return false;
        }

        File dbFile = new File(databasePath);
        if (!dbFile.exists()){
            Crashlytics.setString("DATABASE_EX","Database file missing for : "+ databasePath);
            Crashlytics.logException(new FileNotFoundException());
            return true;
        }
        if(dbFile.exists()) {
            // Tries to grant read and write access first; the results r and w are only written
            // into the log message.
            boolean r = dbFile.setReadable(true);
            boolean w = dbFile.setWritable(true);
            // Skips only when both read and write fail; a file that is readable but not writable
            // passes.
            if (!dbFile.canRead() && !dbFile.canWrite()) {
                Crashlytics.setString("DATABASE_EX", "Database file permission error for : " + databasePath + " read = " + dbFile.canRead() + " " + r + " write = "+ dbFile.canWrite() + " " + w);
                Crashlytics.logException(new IllegalAccessException());
                return true;
            }
        }
        try {
            GuideDatabase guideDatabase = new GuideDatabase(databasePath, this.context, this.eventReminderReceiver);

            // Takes the SQLiteDatabase behind the greenDAO session, which the table count and the
            // corruption check below use.
            database = ((f)guideDatabase.getSession().getDatabase())
                      .f();
        } catch (SQLiteException ex) {
            Crashlytics.logException(ex);
            ex.printStackTrace();
            return true;
        }


        // Two or fewer tables is treated as a database missing its guide tables.
        if (Utils.tableCount(database)<= 2){
            Crashlytics.log("Database file missing tables for : "+ databasePath);

            return true;
        }



        boolean isCorrupted = handler.isCorrupted(database);

        // Sends a debug report before resolveCorruption runs, then still returns true so the guide
        // is skipped.
        if (isCorrupted){
            CrashlyticsUtil.sendDatabaseDebugReportForEvent(database, new SQLiteDatabaseCorruptException(),0L,0L);
            handler.resolveCorruption(database);
        }

        return isCorrupted;
    }
}

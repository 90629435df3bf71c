package com.sydato.persistence.guideset;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.events.GuideSetUpdated;
import com.sydato.persistence.guide.GuideUtil;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.guideset.guide.GuideDownloading;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.persistence.migration.GuideSetProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Ordered list of guides with lookups by product identifier and guide id. Guides in progress are
 * GuideDownloading entries in the same list.
 */
public class GuideSet implements GuideSetProvider, Iterable<Guide> {

    private static Application APPLICATION;
    private static Map<String, FilteredGuideSet> FILTERED_SETS;
    @SuppressLint("StaticFieldLeak")
    private static MasterGuideSet MASTER;

    /**
     * Initialize the GuideSet singleton. Must be called before any other use.
     */
    public static void initialize(Context context, BaseSessionState sessionState, Class<? extends BroadcastReceiver> receiver) {
        // Runs only once per Application; later calls keep the first master, session state and
        // receiver. A host that creates the Application again in one process (Robolectric, per
        // test) gets sets over the new Application's files.
        if (APPLICATION == context.getApplicationContext() && MASTER != null && FILTERED_SETS != null) return;

        APPLICATION = (Application)context.getApplicationContext();
        MASTER = new MasterGuideSet(APPLICATION, sessionState, receiver);
        // Alarms are rebuilt for every guide found on disk before any filtered set exists.
        MASTER.updateAlarms();
        FILTERED_SETS = new HashMap<>();
    }

    /**
     * Get the singleton
     * @return the GuideSet singleton
     */
    public static MasterGuideSet get() {
        return MASTER;
    }

    /**
     * Filtered sets are cached per space uid, so each space registers one listener with the
     * master. Needs initialize first.
     */
    public static GuideSet forSpace(String uid) {
        if (!FILTERED_SETS.containsKey(uid)) {
            FILTERED_SETS.put(uid, new FilteredGuideSet(APPLICATION, MASTER.sessionState, uid, MASTER));
        }
        return FILTERED_SETS.get(uid);
    }

    public static List<HomeGuide> guideSetToList(GuideSet guideSet) {
        Iterator<HomeGuide> iterator = guideSet.getHomeIterator();
        List<HomeGuide> result = new ArrayList<>();

        while (iterator.hasNext()) {
            result.add(iterator.next());
        }

        return result;
    }

    protected final List<GuideSetItem> guides = new ArrayList<>();
    protected final BaseSessionState sessionState;
    private final GuideSetItemComparator itemComparator;
    private final SharedPreferences downloadDates;

    GuideSet(Context context, BaseSessionState sessionState) {
        this.sessionState = sessionState;
        this.downloadDates = GuideUtil.getOpenDateSharedPreferences(context);
        this.itemComparator = new GuideSetItemComparator(context, downloadDates);
    }

    /**
     * Get the Guide with the given productId
     * @param productIdentifier the productIdentifier to find.
     * @return the guide with the productIdentifier, null if none is found
     */
    @SuppressWarnings("UnusedDeclaration")
    @Override
    public synchronized Guide get(String productIdentifier) {
        // Lookup is linear over the list; null never matches.
        if (productIdentifier == null) return null;
        for (Guide guide : this) {
            if (productIdentifier.equals(guide.getProductIdentifier())) {
                return guide;
            }
        }
        return null;
    }

    /**
     * Get the downloaded guide with the guideId given. This will not search downloading guides at all.
     * @param guideId The guide id to search for
     * @return The guide if found, null otherwise
     */
    @SuppressWarnings({"UnusedDeclaration", "WeakerAccess"})
    public synchronized Guide getDownloadedWithId(int guideId){
        // -1 is treated as "no id". Ids are compared as strings against the summary id.
        if (guideId == -1) return null;
        for (Guide guide: this) {

            if(guide instanceof GuideDownloading)
                continue;
            if(String.valueOf(guideId).equals(guide.getSummary().id))
                return guide;
        }
        return null;
    }

    @SuppressWarnings("UnusedDeclaration")
    public synchronized boolean contains(int guideId) {
        for (int i = 0; i < size(); ++i) {
            if (guideId == get(i).getGuideId()) return true;
        }
        return false;
    }

    /**
     * @return the number of guides in this set
     */
    public synchronized int size() {
        return guides.size();
    }

    @SuppressWarnings("UnusedDeclaration")
    public synchronized Guide get(int index) {
        if (index < 0 || index >= guides.size()) return null;
        Iterator<Guide> iterator = iterator();
        for (int i = 0; i < index; i++) iterator.next();
        return iterator.next();
    }

    /**
     * @param productIdentifier the productIdentifier of the guide to check
     * @return true if the guide with productIdentifier is currently downloading.
     */
    public synchronized boolean isGuideDownloading(String productIdentifier) {
        if (TextUtils.isEmpty(productIdentifier)) return false;
        Guide guide = get(productIdentifier);
        return guide != null && guide instanceof GuideDownloading;
    }

    /**
     * Not synchronized itself; callers that hold the lock call it after changing the list.
     */
    protected void sortGuides() {
        Collections.sort(guides, itemComparator);
    }

    /**
     * Add a guide. Only the MASTER GuideSet should call this method
     * @param guide the guide to add
     */
    protected synchronized void add(Guide guide) {
        guides.add(new GuideSetItem(guide));
        sortGuides();
    }

    /**
     * Remove the guide with the given productIdentifier. If the productIdentifier is not found
     * this method will have no effect. Only the MASTER GuideSet should call this method
     * @param productIdentifier the productIdentifier of the guide to remove
     */
    protected void remove(String productIdentifier) {
        remove(productIdentifier, true);
    }

    /**
     * Null and empty identifiers are both normalised to "", so a remove with no id deletes the
     * first guide whose id is also null or empty. Only the first match is removed.
     */
    protected synchronized void remove(String productIdentifier, boolean postEvent) {
        if (TextUtils.isEmpty(productIdentifier)) productIdentifier = "";
        for (Iterator<GuideSetItem> it = guides.iterator(); it.hasNext();) {
            GuideSetItem item = it.next();
            String itemProdId = item.getGuide().getProductIdentifier();
            if (TextUtils.isEmpty(itemProdId)) itemProdId = "";
            if (productIdentifier.equals(itemProdId)) {
                it.remove();
                if (postEvent) new GuideSetUpdated.Removed(productIdentifier).postSticky();
                return;
            }
        }
    }

    @NonNull
    @Override
    public Iterator<Guide> iterator() {
        // Read-only view that unwraps items to guides; removing through it is rejected so the list
        // changes only through add and remove.
        return new Iterator<Guide>() {
            Iterator<GuideSetItem> iterator = guides.iterator();
            @Override
            public boolean hasNext() {
                return iterator.hasNext();
            }

            @Override
            public Guide next() {
                return iterator.next().getGuide();
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    public Iterator<HomeGuide> getHomeIterator() {
        return new Iterator<HomeGuide>() {
            Iterator<GuideSetItem> iterator = guides.iterator();
            @Override
            public boolean hasNext() {
                return iterator.hasNext();
            }

            @Override
            public HomeGuide next() {
                return iterator.next().getHomeGuide();
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    public BaseSessionState getSessionState() {
        return sessionState;
    }
}

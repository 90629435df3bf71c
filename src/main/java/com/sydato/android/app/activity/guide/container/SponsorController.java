/*
 * Rotates sponsor banners for a guide, with one shared controller per guide id. SponsorView
 * instances register here and report when they become visible or hidden. While at least one view
 * is showing, a CurrentItem runnable counts down the current sponsor's duration on the main-thread
 * handler. When the time runs out, it fetches the next sponsor from persistence and starts a new
 * CurrentItem, which pushes that sponsor to every registered view. Hiding pauses the countdown and
 * keeps the time left.
 */
package com.sydato.android.app.activity.guide.container;

import android.os.Handler;
import android.os.Looper;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideSponsor;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class SponsorController {
    /**
     * Entries are created on demand and never removed, so each guide's controller lives as long as
     * this class.
     */
    private static final Map<Long, SponsorController> schedulers = new HashMap<>();

    public static SponsorController get(long guideId) {
        if (!schedulers.containsKey(guideId)) {
            schedulers.put(guideId, new SponsorController(guideId));
        }
        return schedulers.get(guideId);
    }

    /**
     * Because the handler is tied to the main looper, CurrentItem.run and the view updates it
     * causes run on the main thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private final long guideId;
    /**
     * Views are held only as weak keys, so a view that is garbage-collected drops out of the set
     * without an explicit removal.
     */
    private final Set<SponsorView> views = Collections.newSetFromMap(new WeakHashMap<SponsorView, Boolean>());
    private final AtomicInteger visibleCount = new AtomicInteger();

    private CurrentItem currentItem;

    /**
     * Converts the weight in seconds to milliseconds. A null item gives 0, and a weight of 0 or
     * less counts as 5, so 5000 ms; a weight of 3 gives 3000 ms.
     */
    private static int getDuration(GuideSponsor item) {
        if (item == null) {
            return 0;
        }

        int weight = item.getWeight();
        if (weight <= 0) {
            weight = 5;
        }

        return Math.max(weight * 1000, 0);
    }

    private SponsorController(long guideId) {
        this.guideId = guideId;
    }

    public void addShowing() {
        // The first showing view creates a placeholder item with no sponsor and 0 ms left, so its
        // run fires at once and picks the first real sponsor. Later calls resume the current item,
        // and start ignores an item that is already running.
        if (visibleCount.incrementAndGet() <= 0) {
            return;
        }

        if (currentItem == null) {
            currentItem = this.new CurrentItem(null);
        }
        currentItem.start();
    }

    public void removeShowing() {
        // Pausing happens only when the count drops to 0 or below, that is, when the last showing
        // view is gone.
        if (visibleCount.decrementAndGet() > 0) {
            return;
        }

        if (currentItem != null) {
            currentItem.pause();
        }
    }

    public void addView(SponsorView view) {
        views.add(view);

        CurrentItem item = currentItem;
        // A newly registered view gets the current sponsor at once; null hides the view.
        view.setItem(item == null ? null : item.item);
    }

    /**
     * Holds one display period. After run it is marked done and replaced by a new instance, never
     * restarted.
     */
    private class CurrentItem implements Runnable {
        private final GuideSponsor item;

        private long remaining;
        private long started;

        private boolean running = false;
        private boolean done = false;

        public CurrentItem(GuideSponsor item) {
            this.item = item;

            started = 0;
            remaining = SponsorController.getDuration(item);
        }

        public void start() {
            if (running || done) {
                return;
            }

            // Only the first start pushes the item to all views and logs BannerPresented, and only
            // for a real sponsor. Every start schedules the remaining time and records when it
            // began.
            if (started == 0) {
                for (SponsorView view : views) {
                    view.setItem(item);
                }

                if (item != null) {
                    AnalyticsTrackerUtil.trackEvent(
                            new TrackerEventBuilder()
                                    .setEvent("BannerPresented")
                                    .addProperty("sponsor_id", item.getId())
                                    .addProperty("guide_id", guideId)
                                    .build(), GlobalsUtil.GUIDE_OWNER_ID);
                }
            }
            HANDLER.postDelayed(this, remaining);
            started = System.currentTimeMillis();
            running = true;
        }

        public void pause() {
            if (!running || started == 0 || done) {
                return;
            }

            HANDLER.removeCallbacks(this);
            // Subtracts the time shown since the last start. For example, 5000 ms left and a pause
            // after 1200 ms leaves 3800, with the result clamped at 0.
            remaining = Math.max(remaining - (System.currentTimeMillis() - started), 0);
            running = false;
        }

        @Override
        public void run() {
            if (!running || done) {
                return;
            }

            GuideSponsor next;
            // The placeholder picks a random index in the range from 0 to size minus 1; a real
            // item asks for the sponsor after its own id.
            if (item == null) {
                long size = Persistence.SPONSOR_PERSISTENCE.get(guideId).size(guideId);
                int idx = (int)(Math.random() * size);
                next = Persistence.SPONSOR_PERSISTENCE.get(guideId).nextByIndex(guideId, idx);
            } else {
                next = Persistence.SPONSOR_PERSISTENCE.get(guideId).next(guideId, item.getId());
            }
            // When no next sponsor is returned, no new item is created and this item stays
            // current.
            if (next != null) {
                currentItem = new CurrentItem(next);
                currentItem.start();
            }
            // The flags are set even when a successor was started, so later start, pause or run
            // calls on this instance are ignored.
            running = false;
            done = true;
        }
    }
}

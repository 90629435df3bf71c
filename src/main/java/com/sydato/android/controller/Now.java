/*
 * Implements that flow with static methods on the default EventBus. showNowTime records the
 * pending date in a static field before posting, so a list that finishes loading after the post
 * can still call isNowTimePending and scroll. The pending date is guarded by the Now class lock,
 * and one call to onNowTimeShown clears it for every list.
 */
package com.sydato.android.controller;

import android.content.Context;

import de.greenrobot.event.EventBus;

import org.joda.time.LocalDate;

/**
 * Requests to show the current moment in the schedule, passed over the event bus. Showing "now"
 * happens in two steps: the schedule container picks the date closest to today
 * ({@link ShowNowDateExplicit} when the user asked for it, {@link ShowNowDateImplicit} when the
 * schedule opens without another date), then the list for that date scrolls to the current time
 * once it has loaded ({@link ShowNowTime}). The date waiting for that scroll is kept here until a
 * list reports it done.
 */
public class Now {

    /**
     * Thrown when the current time is before the first day of the event.
     */
    public static class BeforeEventException extends RuntimeException {
        public BeforeEventException() {
            super("The event has not started yet.");
        }
    }

    /**
     * Thrown when the current time is after the last day of the event.
     */
    public static class AfterEventException extends RuntimeException {
        public AfterEventException() {
            super("The event is over.");
        }
    }

    /**
     * The user asked to see now; the container explains when the event has not started or is over.
     */
    public static class ShowNowDateExplicit {
    }

    /**
     * The schedule opened without a date to show, so it shows today's, silently.
     */
    public static class ShowNowDateImplicit {
    }

    /**
     * The list showing the pending date should scroll to the current time.
     */
    public static class ShowNowTime {
        /**
         * The day whose list should scroll; lists showing other days can ignore the event.
         */
        public final LocalDate date;

        public ShowNowTime(LocalDate date) {
            this.date = date;
        }
    }

    /**
     * The date whose list should still scroll to the current time, or null.
     */
    private static LocalDate nowTimePendingDate;

    public static void showNowDate() {
        // Not sticky, so only containers registered at this moment receive it.
        EventBus.getDefault().post(new ShowNowDateExplicit());
    }

    /**
     * Posted sticky, so a container that registers later still finds it until
     * {@link #clearShowNowDateImplicit} drops it.
     */
    public static void showNowDateImplicit(Context context) {
        EventBus.getDefault().postSticky(new ShowNowDateImplicit());
    }

    /**
     * Drops a pending implicit request, for when the schedule was opened on a given date instead.
     */
    public static void clearShowNowDateImplicit(Context context) {
        // Removes by class, so any sticky ShowNowDateImplicit is dropped; nothing happens when
        // none is pending.
        EventBus.getDefault().removeStickyEvent(ShowNowDateImplicit.class);
    }

    /**
     * Marks the date's list as waiting to scroll to the current time and tells the lists.
     */
    public static void showNowTime(LocalDate date) {
        synchronized (Now.class) {
            // Set before posting, so a subscriber that checks isNowTimePending while handling the
            // event already sees this date.
            nowTimePendingDate = date;
        }
        EventBus.getDefault().post(new ShowNowTime(date));
    }

    public static synchronized boolean isNowTimePending(LocalDate date) {
        // Compares by value, so a different LocalDate object for the same day matches. A null
        // date, or no pending date, gives false.
        return nowTimePendingDate != null && nowTimePendingDate.equals(date);
    }

    /**
     * Called by the list once it scrolled to the current time, so it does not scroll again.
     */
    public static synchronized void onNowTimeShown() {
        // Clears the pending date no matter which date's list calls it.
        nowTimePendingDate = null;
    }
}

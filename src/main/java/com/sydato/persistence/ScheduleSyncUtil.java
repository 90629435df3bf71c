/*
 * Entry points for upward, two-way and downward schedule item sync through
 * MyScheduleItemAsyncEdge, plus next-version lookups for schedule and ad-hoc items. Each sync call
 * does nothing when no user is logged in, and it gives the edge the application context rather
 * than the caller's context.
 */
package com.sydato.persistence;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.sydato.persistence.sync.AdHocScheduleItemVersionManager;
import com.sydato.persistence.sync.MyScheduleItemAsyncEdge;
import com.sydato.persistence.sync.MyScheduleItemVersionManager;

public class ScheduleSyncUtil {

    /**
     * The login check comes first, so no edge is obtained for an anonymous session.
     */
    public static void syncUp(Context context, BaseSessionState sessionState, Class<? extends BroadcastReceiver> receiverClass) {
        if (!sessionState.isUserLoggedIn()) {
            return;
        }

        MyScheduleItemAsyncEdge.getInstance(context.getApplicationContext(), sessionState, receiverClass).syncUp();
    }

    public static void syncUpDown(Context context, BaseSessionState sessionState, Class<? extends BroadcastReceiver> receiverClass) {
        if (!sessionState.isUserLoggedIn()) {
            return;
        }

        MyScheduleItemAsyncEdge.getInstance(context.getApplicationContext(), sessionState, receiverClass).syncUpDown();
    }

    public static void syncDown(Context context, BaseSessionState sessionState, Class<? extends BroadcastReceiver> receiverClass) {
        if (!sessionState.isUserLoggedIn()) {
            return;
        }

        MyScheduleItemAsyncEdge.getInstance(context.getApplicationContext(), sessionState, receiverClass).syncDown();
    }

    /**
     * Builds a new version manager on each call and returns its next version for this context.
     */
    public static long getNextVersion(Context context) {
        return new MyScheduleItemVersionManager().getNextVersion(context);
    }

    public static long getAdHocScheduleItemNextVersion(Context context) {
        return new AdHocScheduleItemVersionManager().getNextVersion(context);
    }
}

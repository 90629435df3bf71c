/*
 * Builds the context menu that offers how long before an event a reminder should fire, and turns
 * the chosen item back into a number of minutes. The event-based overloads work out the seconds
 * from now until the event starts and pass that to the long overload, which picks the lead times
 * that make sense for that distance. getAlertValue is later called with the selected MenuItem.
 * Both halves rely on the item-id constants below, so an id added to one must also be handled in
 * the other.
 */
package com.sydato.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.ContextMenu;
import android.view.MenuItem;

import com.sydato.android.R;
import com.sydato.android.model.MyScheduleData;
import com.sydato.persistence.guide.GuideEvent;

import java.util.Calendar;

public class ContextMenuMethods {

    /**
     * Item ids used when adding menu items and again when decoding the selection in getAlertValue,
     * so each must stay distinct.
     */
    protected static final int CONTEXT_MENU_TEN = 0;
    protected static final int CONTEXT_MENU_FIFTEEN = 1;
    protected static final int CONTEXT_MENU_THIRTY = 2;
    protected static final int CONTEXT_MENU_SIXTY = 3;
    protected static final int CONTEXT_MENU_DAY = 4;
    protected static final int CONTEXT_MENU_DAYS = 5;
    protected static final int CONTEXT_MENU_WEEK = 6;
    protected static final int CONTEXT_MENU_WEEKS = 7;
    protected static final int CONTEXT_MENU_NONE = 8;
    protected static final int CONTEXT_MENU_CANCEL = 9;

    /**
     * Uses the start date of the first position only. With an empty position list the menu gets
     * just a Cancel item, with no header title and no reminder choices.
     */
    public static void addContextMenuItems(Context context, ContextMenu menu, MyScheduleData eventData) {
        if (eventData.getPositions().size() > 0) {

            Calendar now = Calendar.getInstance();
            // Milliseconds until the start, divided by 1000 with integer truncation. An event 90
            // minutes away gives 5,400,000 ms, which becomes 5400 s. An event that has already
            // started gives a negative value, which lands in the one-day tier.
            long timeTillEvent = (eventData.getStartDate(0).getTime() - now.getTime().getTime()) / 1000;  // in seconds

            addContextMenuItems(context, menu, timeTillEvent);
        } else {
            menu.add(0, ContextMenuMethods.CONTEXT_MENU_CANCEL, 0, context.getString(R.string.CANCEL));
        }

    }

    /**
     * Same calculation as the schedule overload, but it takes the start from the event's interval
     * and has no empty check.
     */
    public static void addContextMenuItems(Context context, ContextMenu menu, GuideEvent eventData) {
        Calendar now = Calendar.getInstance();
        long timeTillEvent = (eventData.getInterval().getStart().getMillis() - now.getTime().getTime()) / 1000;  // in seconds

        addContextMenuItems(context, menu, timeTillEvent);
    }

    /**
     * Adds the header, then None, then one tier of lead times, then Cancel last. The thresholds
     * are in seconds and inclusive: 86400 (1 day), 604800 (1 week) and 1209600 (2 weeks). For
     * example 86400 s gets the first tier, while 86401 s also offers 1 day.
     */
    public static void addContextMenuItems(Context context, ContextMenu menu, long timeTillEvent) {
        Resources res = context.getResources();
        menu.setHeaderTitle(context.getString(R.string.EVENT_MAKE_REMINDER_TITLE));

        menu.add(0, ContextMenuMethods.CONTEXT_MENU_NONE, 0, context.getString(R.string.NONE));

        // time until event is <= 1 day
        if (timeTillEvent <= (60 * 60 * 24)) {
            // [ 10 minutes, 15 minutes, 30 minutes, 1 hour ]
            menu.add(0, ContextMenuMethods.CONTEXT_MENU_TEN, 0, res.getQuantityString(R.plurals.TIME_MINUTES, 10, 10));
            // The quantity argument picks the plural form and the last argument fills the number
            // into the string.
            menu.add(0, ContextMenuMethods.CONTEXT_MENU_FIFTEEN, 0, res.getQuantityString(R.plurals.TIME_MINUTES, 15, 15));
            menu.add(0, ContextMenuMethods.CONTEXT_MENU_THIRTY, 0, res.getQuantityString(R.plurals.TIME_MINUTES, 30, 30));
            menu.add(0, ContextMenuMethods.CONTEXT_MENU_SIXTY, 0, res.getQuantityString(R.plurals.TIME_HOURS, 1, 1));
        }
        // time until event is <= 1 week
        else if (timeTillEvent <= (60 * 60 * 24 * 7)) {
            // [ 10 minutes, 15 minutes, 30 minutes, 1 hour, 1 day ]
            menu.add(0, ContextMenuMethods.CONTEXT_MENU_TEN, 0, res.getQuantityString(R.plurals.TIME_MINUTES, 10, 10));
            menu.add(0, ContextMenuMethods.CONTEXT_MENU_FIFTEEN, 0, res.getQuantityString(R.plurals.TIME_MINUTES, 15, 15));
            menu.add(0, ContextMenuMethods.CONTEXT_MENU_THIRTY, 0, res.getQuantityString(R.plurals.TIME_MINUTES, 30, 30));
            menu.add(0, ContextMenuMethods.CONTEXT_MENU_SIXTY, 0, res.getQuantityString(R.plurals.TIME_HOURS, 1, 1));
            menu.add(0, ContextMenuMethods.CONTEXT_MENU_DAY, 0, res.getQuantityString(R.plurals.TIME_DAYS, 1, 1));
        }
        // time until event is <= 2 weeks
        else if (timeTillEvent <= (60 * 60 * 24 * 14)) {
            // [ choices from above, 1 week ]
            menu.add(0, ContextMenuMethods.CONTEXT_MENU_TEN, 0, res.getQuantityString(R.plurals.TIME_MINUTES, 10, 10));
            menu.add(0, ContextMenuMethods.CONTEXT_MENU_FIFTEEN, 0, res.getQuantityString(R.plurals.TIME_MINUTES, 15, 15));
            menu.add(0, ContextMenuMethods.CONTEXT_MENU_THIRTY, 0, res.getQuantityString(R.plurals.TIME_MINUTES, 30, 30));
            menu.add(0, ContextMenuMethods.CONTEXT_MENU_SIXTY, 0, res.getQuantityString(R.plurals.TIME_HOURS, 1, 1));
            menu.add(0, ContextMenuMethods.CONTEXT_MENU_DAY, 0, res.getQuantityString(R.plurals.TIME_DAYS, 1, 1));
            menu.add(0, ContextMenuMethods.CONTEXT_MENU_WEEK, 0, res.getQuantityString(R.plurals.TIME_WEEKS, 1, 1));
        }
        // time until event is > 2 weeks
        else {
            // [ 1 hour, 1 day, 1 week, 2 weeks ]
            menu.add(0, ContextMenuMethods.CONTEXT_MENU_SIXTY, 0, res.getQuantityString(R.plurals.TIME_HOURS, 1, 1));
            menu.add(0, ContextMenuMethods.CONTEXT_MENU_DAY, 0, res.getQuantityString(R.plurals.TIME_DAYS, 1, 1));
            menu.add(0, ContextMenuMethods.CONTEXT_MENU_WEEK, 0, res.getQuantityString(R.plurals.TIME_WEEKS, 1, 1));
            menu.add(0, ContextMenuMethods.CONTEXT_MENU_WEEKS, 0, res.getQuantityString(R.plurals.TIME_WEEKS, 2, 2));
        }

        menu.add(0, ContextMenuMethods.CONTEXT_MENU_CANCEL, 0, context.getString(R.string.CANCEL));
    }

    /**
     * Returns the reminder lead time in minutes; for example CONTEXT_MENU_WEEK gives 60*24*7 =
     * 10080. None gives 0 and Cancel gives -1, so callers can tell "no reminder" apart from
     * "dismissed".
     */
    public static int getAlertValue(MenuItem item) {
        int alertValue;
        switch (item.getItemId()) {
            case ContextMenuMethods.CONTEXT_MENU_TEN:
                alertValue = 10;
                break;
            case ContextMenuMethods.CONTEXT_MENU_FIFTEEN:
                alertValue = 15;
                break;
            case ContextMenuMethods.CONTEXT_MENU_THIRTY:
                alertValue = 30;
                break;
            case ContextMenuMethods.CONTEXT_MENU_SIXTY:
                alertValue = 60;
                break;
            case ContextMenuMethods.CONTEXT_MENU_DAY:
                alertValue = 60 * 24;
                break;
            case ContextMenuMethods.CONTEXT_MENU_DAYS:
                alertValue = 60 * 24 * 2;
                break;
            case ContextMenuMethods.CONTEXT_MENU_WEEK:
                alertValue = 60 * 24 * 7;
                break;
            case ContextMenuMethods.CONTEXT_MENU_WEEKS:
                alertValue = 60 * 24 * 14;
                break;
            case ContextMenuMethods.CONTEXT_MENU_NONE:
                alertValue = 0;
                break;
            case ContextMenuMethods.CONTEXT_MENU_CANCEL:
                alertValue = -1;
                break;
            // Unknown ids are treated the same as None.
            default:
                alertValue = 0;
                break;
        }
        return alertValue;
    }

}

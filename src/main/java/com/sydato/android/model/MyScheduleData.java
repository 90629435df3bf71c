/*
 * Keeps the picked sessions in a list where an entry's index is its position. Entries are only
 * ever appended, never removed, so a position returned by addEvent stays valid for the life of the
 * object. Each accessor indexes the list directly and throws IndexOutOfBoundsException for a
 * position outside 0 to size - 1. The alarm text is the only part of an entry that can change.
 */
package com.sydato.android.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The sessions picked to add to or remove from My Schedule, each at a position numbered from 0 in
 * the order added, with the reminder text shown for it once it has an alarm.
 */
public class MyScheduleData {

    private final List<Entry> entries = new ArrayList<>();

    /**
     * Adds a session and returns its position.
     */
    public int addEvent(long eventId, String eventTitle, Date startDate) {
        entries.add(new Entry(eventId, eventTitle, startDate));
        // The new entry is last, so its index is size - 1: the first add returns 0 and the third
        // returns 2.
        return entries.size() - 1;
    }

    /**
     * Every position, in order.
     */
    public List<Integer> getPositions() {
        List<Integer> positions = new ArrayList<>(entries.size());
        for (int i = 0; i < entries.size(); i++) {
            positions.add(i);
        }
        return positions;
    }

    public long getEventId(int position) {
        return entries.get(position).eventId;
    }

    public String getEventTitle(int position) {
        return entries.get(position).eventTitle;
    }

    public Date getStartDate(int position) {
        return entries.get(position).startDate;
    }

    public boolean hasAlarm(int position) {
        // An entry has an alarm exactly when its alarm text is set; removeAlarmString clears it by
        // setting it to null.
        return entries.get(position).alarmString != null;
    }

    public String getAlarmString(int position) {
        return entries.get(position).alarmString;
    }

    public void addAlarmString(int position, String alarmString) {
        entries.get(position).alarmString = alarmString;
    }

    public void removeAlarmString(int position) {
        entries.get(position).alarmString = null;
    }

    private static class Entry {
        private final long eventId;
        private final String eventTitle;
        private final Date startDate;
        private String alarmString;

        private Entry(long eventId, String eventTitle, Date startDate) {
            this.eventId = eventId;
            this.eventTitle = eventTitle;
            this.startDate = startDate;
        }
    }
}

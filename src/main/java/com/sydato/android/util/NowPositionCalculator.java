package com.sydato.android.util;

import com.sydato.android.model.ScheduleRowData;
import com.sydato.persistence.guide.GuideEvent;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Interval;

/**
 * Finds the list position to scroll to for now. It assumes rows are sorted by start time and stops
 * at the first future event.
 */
public class NowPositionCalculator {
    private final DateTimeZone dateTimeZone;
    private final List<ScheduleRowData> items;

    /**
     * Ordered by NowCandidate.compareTo, which puts the latest start first. Candidates with equal
     * start times compare as equal and only the first added is kept.
     */
    private final Set<NowCandidate> happeningNowPositions = new TreeSet<NowCandidate>();
    private Integer happeningLaterPosition;

    public NowPositionCalculator(List<ScheduleRowData> items, DateTimeZone dateTimeZone) {
        this.items = items;
        this.dateTimeZone = dateTimeZone;
    }

    /**
     * Execute the calculation and return the now position, or -1 if there are no items.
     */
    public int calculate() {
        // Empty lists give -1; a non-empty list with nothing current or upcoming gives 0.
        if (items.size() == 0) return -1;

        doCalculation();

        return consumeNowPosition();
    }

    /*
     * Scrolls through the items and compiles a set of the
     * currently happening items, and the first happening later
     * item.
     */
    private void doCalculation() {

        // Takes the current instant in the guide's zone, so times are compared as the same
        // instants the event intervals represent.
        DateTime now = DateTime.now(dateTimeZone);

        for (int index = 0; index < items.size(); index++) {
            ScheduleRowData row = items.get(index);

            // Skip section headers
            if (row.headerId == -2L) {
                continue;
            }

            boolean isAdHoc = row.isAdHocEvent;

            Interval interval;

            if (isAdHoc) {
                interval = row.adHocScheduleItem.getInterval();
            } else {
                GuideEvent event = row.guideEvent;
                if (event.getInterval() == null) {
                    // Intervals are built lazily and cached on the event for later passes.
                    event.setInterval(dateTimeZone);
                }
                interval = event.getInterval();
            }

            if (interval.contains(now)) {
                // Event is current. Add it to the list of candidates.
                happeningNowPositions.add(new NowCandidate(index, interval.getStart()));
            } else if (interval.isAfter(now)) {
                // First happening later event. Break at this point.
                happeningLaterPosition = index;
                // Stopping here assumes later rows start later still, so no current event comes
                // after it.
                break;
            }
        }
    }

    private int consumeNowPosition() {
        final int nowPosition;

        if (happeningNowPositions.isEmpty()) {
            nowPosition = happeningLaterPosition == null ? 0 : happeningLaterPosition;
        } else {
            // The first element is the current event that started most recently.
            NowCandidate candidate = happeningNowPositions.iterator().next();
            nowPosition = candidate.position;
        }

        // Reset state
        happeningNowPositions.clear();
        happeningLaterPosition = null;

        return nowPosition;
    }

    private static class NowCandidate implements Comparable<NowCandidate> {
        private final int position;
        private final DateTime startTime;

        private NowCandidate(int position, DateTime startTime) {
            this.position = position;
            this.startTime = startTime;
        }

        @Override
        public int compareTo(NowCandidate another) {
            // Reversed comparison, giving descending start order.
            return another.startTime.compareTo(startTime);
        }
    }
}

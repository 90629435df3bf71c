/*
 * Combines a DateView and a TimeView, looked up by the ids date and time after inflation, into one
 * DateTime provider. getData joins the date view's day with the time view's hour and minute, or
 * returns null when either child is unset. setDateTime and setTimeZone pass the same value to both
 * children, so they only work after onFinishInflate has run.
 */
package com.sydato.android.admin.sessions.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.sydato.android.R;
import com.sydato.android.admin.sessions.util.Provider;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class DateTimeView extends FrameLayout implements Provider<DateTime> {

    private DateView dateView;
    private TimeView timeView;

    public DateTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The inflated layout must hold a DateView with id date and a TimeView with id time, or
        // these casts fail or later calls hit null.
        dateView = (DateView) findViewById(R.id.date);
        timeView = (TimeView) findViewById(R.id.time);
    }

    @Override
    public DateTime getData() {
        if(dateView.getData() == null || timeView.getData() == null) {
            return null;
        }

        final DateTime time = timeView.getData();
        // Sets hour and minute from the time view as the local time of the chosen date; seconds are dropped,
        // e.g. 14:30:45 becomes 14:30:00 on the chosen day.
        return dateView.getData()
                .withTime(time.getHourOfDay(), time.getMinuteOfHour(), 0, 0);
    }

    /**
     * Both children get the same instant; each keeps only its own part of it.
     */
    public void setDateTime(final DateTime dt) {
        dateView.setDate(dt);
        timeView.setTime(dt);
    }

    public void setTimeZone(final DateTimeZone dtz) {
        dateView.setTimeZone(dtz);
        timeView.setTimeZone(dtz);
    }
}

/*
 * Formats a Joda LocalDateTime as text using Android DateUtils flags.
 */
package com.sydato.android.util;

import android.content.Context;
import android.text.format.DateUtils;

import org.joda.time.LocalDateTime;

/**
 * Formats a wall-clock date and time with the platform's DateUtils flags. The time is read as
 * local to the device, so no zone shift is applied.
 */
public class FormatDateTime {

    public String formatDateString(Context context, LocalDateTime time, int flags) {
        // toDateTime() places the wall-clock time in the default zone, so the millis format back
        // to the same clock reading; a null time throws NullPointerException.
        long millis = time.toDateTime().getMillis();
        return DateUtils.formatDateTime(context, millis, flags);
    }
}

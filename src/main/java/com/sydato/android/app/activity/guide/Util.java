/*
 * Static helpers for guide screens. They format a time of day, fill a container with one inflated
 * track view per track, and build tracks with random colors. They also read long and boolean
 * values from intents or bundles, tolerating missing or differently typed entries.
 */
package com.sydato.android.app.activity.guide;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydato.android.app.GuidebookApplication;
import com.sydato.android.app.activity.guide.details.session.TrackView;
import com.sydato.persistence.guide.GuideTrack;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;

public class Util {

    public static String getTimeString(LocalTime time) {
        // The time is placed on today's date in the default zone so it can be formatted from epoch
        // millis; only the clock time is shown, in 24-hour form.
        DateTime dateTime = time.toDateTimeToday();
        long millis = dateTime.getMillis();
        return DateUtils.formatDateTime(GuidebookApplication.INSTANCE, millis, DateUtils.FORMAT_24HOUR | DateUtils.FORMAT_SHOW_TIME);
    }

    public static GuideTrack testTrack(String name) {
        GuideTrack t = new GuideTrack();
        t.setName(name);
        // Color.rgb sets full alpha, so the hex string has eight digits; for example, rgb(255, 0,
        // 0) gives "#ffff0000".
        t.setHexValue("#" + Integer.toHexString(Color.rgb(randomColor(), randomColor(), randomColor())));
        return t;
    }

    private static int randomColor() {
        // The bound is exclusive, so each channel falls in 0 to 255.
        return new Random().nextInt(255 + 1);
    }

    public static List<TrackView> setTracks(LayoutInflater layoutInflater, ViewGroup linearLayout, List<GuideTrack> tracks, int trackViewLayout) {
        // Old children are removed first, so repeated calls replace the tracks rather than append.
        // A null or empty list hides the container and returns an empty list.
        linearLayout.removeAllViews();
        List<TrackView> trackViews = new ArrayList<>();
        if (tracks == null || tracks.size() == 0) {
            linearLayout.setVisibility(View.GONE);
        } else {
            linearLayout.setVisibility(View.VISIBLE);
            for (GuideTrack track : tracks) {
                // Inflated without attaching so the parent supplies layout params while the view
                // is added explicitly; bind runs after the view is in the container, and the
                // returned list keeps the track order.
                TrackView trackView = (TrackView) layoutInflater.inflate(trackViewLayout, linearLayout, false);
                trackViews.add(trackView);
                linearLayout.addView(trackView);
                trackView.bind(track);
            }
        }
        return trackViews;
    }
    
    public static long getLong(Intent intent, String property) {
        if (intent == null) {
            return 0L;
        }
        return getLong(intent.getExtras(), property);
    }

    /**
     * A missing bundle, a missing key and an unusable value all give 0. Stored types are tried in
     * the order Long, Integer (widened), then decimal String. For example, "42" gives 42, while
     * "4.2" or a Double gives 0.
     */
    public static long getLong(Bundle bundle, String property) {
        if (bundle == null) {
            return 0L;
        }
        Object o = bundle.get(property);
        if (o == null) {
            return 0L;
        }
        try {
            return (Long) o;
        } catch (ClassCastException e) {
            ///pass along
        }
        try {
            return (Integer) o;
        } catch (ClassCastException e) {
            ///pass along
        }
        try {
            return Long.parseLong((String) o);
        } catch(ClassCastException | NumberFormatException e) {
            ///pass along
        }
        return 0L;
    }

    public static boolean getBoolean(Intent intent, String property, boolean defaultValue) {
        if (intent == null) {
            return defaultValue;
        }
        return getBoolean(intent.getExtras(), property, defaultValue);
    }

    /**
     * A Boolean is returned as is, and any String is parsed, so "TRUE" gives true but "yes" gives
     * false rather than defaultValue. defaultValue is used only when the bundle or key is missing
     * or the value has another type.
     */
    public static boolean getBoolean(Bundle bundle, String property, boolean defaultValue) {
        if (bundle == null) {
            return defaultValue;
        }
        Object o = bundle.get(property);
        if (o == null) {
            return defaultValue;
        }
        try {
            return (Boolean) o;
        } catch (ClassCastException e) {
            ///pass along
        }
        try {
            return Boolean.parseBoolean((String) o);
        } catch (ClassCastException e) {
            ///pass along
        }
        return defaultValue;
    }
}

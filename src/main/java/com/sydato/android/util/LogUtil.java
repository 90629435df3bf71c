/*
 * Wraps android.util.Log so that non-empty error messages are always written. Debug messages, and
 * notes about empty or null input, are written only when the static debug flag is set.
 */
package com.sydato.android.util;

import android.text.TextUtils;
import android.util.Log;

import com.sydato.android.model.ErrorResponse;

/**
 * Logging helpers; debug output is only written when debug is enabled.
 */
public class LogUtil
{
    private static final String TAG = "LogUtil";
	private static boolean debug = false;

    public static void e(String tag, String message) {
        // An empty error message never reaches Log under the caller's tag. At most, a note naming
        // that tag goes out under this class's TAG.
        if (TextUtils.isEmpty(message)) {
            if (debug) {
                Log.e(TAG, "empty message from: " + tag);
            }
        } else {
            Log.e(tag, message);
        }
    }

    public static void d(String tag, String message) {
        d(tag, message, "");
    }

    public static void d(String tag, Object message, String extraPlainTextTitle) {
        if (debug) {
            if(message==null || TextUtils.isEmpty(message.toString())) {
                Log.d(TAG, "empty message from: " + tag);
            } else {
                // extraPlainTextTitle is prepended directly, with no separator.
                Log.d(tag, extraPlainTextTitle + message.toString());
            }
        }
    }

    public static void e(String tag, ErrorResponse errorResponse){
        e(tag, errorResponse, "");
    }

    public static void e(String tag, ErrorResponse errorResponse , String title){
        if (errorResponse != null){
            // A non-null response still goes through the empty-message check above, with the title
            // prepended.
            e(tag, title + errorResponse.getMessage());
        } else if (debug) {
            Log.e(TAG, "null error from: " + tag);
        }
    }

}

/*
 * Shows short toasts from a string resource or from text, either centered or at the toast's
 * default position, and maps an ErrorResponse to its message. The resource overloads resolve the
 * string and delegate, so the null checks live in the text overloads.
 */
package com.sydato.android.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.sydato.android.model.ErrorResponse;

/**
 * Short toasts, centered or at the bottom of the screen. A null context shows nothing.
 */
public class ToastUtil {

    public static void showToastCenter(Context context, @StringRes int resId) {
        if (context != null) {
            showToastCenter(context, context.getString(resId));
        }
    }

    public static void showToastCenter(Context context, String message) {
        if (context == null || message == null) {
            return;
        }
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showToastBottom(Context context, @StringRes int resId) {
        if (context != null) {
            showToastBottom(context, context.getString(resId));
        }
    }

    public static void showToastBottom(Context context, String message) {
        if (context == null || message == null) {
            return;
        }
        // No gravity is set here, so the system's default position near the bottom is used.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the message that matches the error's type.
     */
    public static void showErrorToast(Context context, ErrorResponse error) {
        if (context == null) {
            return;
        }
        if (error == null) {
            // A missing error shows the message of a newly made ErrorResponse, whatever string id
            // that holds by default.
            showToastBottom(context, new ErrorResponse().getStringId());
        } else {
            showToastBottom(context, error.getStringId());
        }
    }
}

/*
 * Copies plain text or a content URI to the system clipboard, doing nothing when the context,
 * input or clipboard service is missing. Image copying first resolves an image URL to a URI
 * through ImageUtil asynchronously, then copies that URI as an attachment.
 */
package com.sydato.android.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.sydato.android.R;

public class ClipboardUtil {
    public static void copyText(Context context, String label, String text) {
        // Both label and text must be non-empty; otherwise the clipboard is left unchanged.
        if (TextUtils.isEmpty(label) || TextUtils.isEmpty(text)) {
            return;
        }
        ClipboardManager clipboardManager = getClipboardManager(context);
        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(ClipData.newPlainText(label, text));
        }
    }

    public static void copyText(Context context, String label, String text, Boolean showToast) {
        copyText(context, label, text);
        // The toast is shown whenever showToast is true, whether or not copyText actually changed
        // the clipboard.
        if (showToast) {
            Toast.makeText(context, context.getString(R.string.COPIED_TO_CLIPBOARD), Toast.LENGTH_SHORT).show();
        }
    }

    public static void copyImageFromUrl(final Context context, final String label, String url) {
        if (context != null) {
            // The copy happens later, inside the listener, once ImageUtil reports a URI;
            // copyAttachment then drops a null or empty result.
            ImageUtil.loadUriFromImageUrl(context, url, new ImageUtil.ImageUriListener() {
                @Override
                public void onFinished(Uri uri) {
                    copyAttachment(context, label, uri);
                }
            });
        }
    }

    public static void copyAttachment(Context context, String label, Uri uri) {
        if (uri == null || Uri.EMPTY.equals(uri)) {
            return;
        }
        ClipboardManager clipboardManager = getClipboardManager(context);
        if (clipboardManager != null) {
            // Passing the content resolver lets ClipData read the URI's MIME types for the clip
            // description.
            clipboardManager.setPrimaryClip(ClipData.newUri(context.getContentResolver(), label, uri));
        }
    }

    private static ClipboardManager getClipboardManager(Context context) {
        if (context != null) {
            return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        } else {
            return null;
        }
    }
}

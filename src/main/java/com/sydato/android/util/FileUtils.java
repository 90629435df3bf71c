/*
 * Creates temporary files in an "images" folder under the app cache and converts between Files and
 * Uris. Both create methods share one directory, which getImageDirectory makes on demand. getUri
 * hands a file to other apps through the app's FileProvider, and getFile goes the other way, from
 * a file or media-store Uri back to a File.
 */
package com.sydato.android.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

/**
 * Temporary image files in the app's cache and the Uris other apps (camera, cropper) use to
 * reach them.
 */
public class FileUtils {

    private static final String IMAGE_DIR = "images";

    public static File createTempImage(Context context) throws IOException {
        // createTempFile adds a random part between the prefix and suffix, so repeated calls never
        // collide.
        return File.createTempFile("image_", ".jpg", getImageDirectory(context));
    }

    public static File createTempFile(Context context) throws IOException {
        return File.createTempFile("file_", ".tmp", getImageDirectory(context));
    }

    private static File getImageDirectory(Context context) throws IOException {
        File dir = new File(context.getCacheDir(), IMAGE_DIR);
        // A failed mkdirs is raised as an IOException so callers don't go on to create files in a
        // directory that doesn't exist.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Could not create " + dir);
        }
        return dir;
    }

    /**
     * A content Uri for the file, readable and writable by the apps it is handed to.
     */
    public static Uri getUri(Context context, File file) {
        // The authority is the package name plus ".fileprovider" and must match the provider
        // declared for the app; FileProvider rejects files outside the paths that provider is set
        // up for.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * The file behind a file Uri, or behind a media-store content Uri; null when it has no path.
     */
    public static File getFile(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A Uri with no scheme is treated as a bare path, the same as a file Uri.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath() == null ? null : new File(uri.getPath());
        }

        Cursor cursor = null;
        try {
            // Only content Uris reach this point; the DATA column holds a filesystem path when the
            // provider records one.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // A missing column gives an index of -1, which is treated as having no path.
                String path = column >= 0 ? cursor.getString(column) : null;
                if (path != null) {
                    return new File(path);
                }
            }
        } catch (Exception e) {
            // Any failure of the query is logged and turned into a null result rather than thrown.
            LogUtil.e("FileUtils", "Could not resolve " + uri + ": " + e.getMessage());
        } finally {
            if (cursor != null) {
                // Closed in finally so the cursor is released on every path out, including the
                // early return.
                cursor.close();
            }
        }
        return null;
    }
}

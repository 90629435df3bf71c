/*
 * Gives the absolute path of a named directory under the app's private files directory, creating
 * the directory first if it does not exist.
 */
package com.sydato.android.util;

import android.content.Context;

import java.io.File;

public class FileUtil {

    /**
     * The path of a directory in the app's private files, created when missing.
     */
    public static String getAppDataPath(Context context, String directory) {
        File dir = new File(context.getFilesDir(), directory);
        // mkdirs also creates any missing parent directories, so a nested name such as "a/b"
        // works.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}

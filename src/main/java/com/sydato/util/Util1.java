/*
 * Static Android helpers that share no state except two private SharedPreferences files: one holds
 * the one-time flags read and written by doOnce and hasDoneOnce, the other caches the GPU texture
 * limit. setMaxTextureSize must run before getMaxTextureSize returns a measured value; until then,
 * or when measuring fails, the getter falls back to 2048. The remaining methods are independent
 * conversions and lookups over strings, bundles, intents, uris, resources and bitmaps. Most of
 * them answer missing or unreadable input with a neutral value such as -1, 0 or false instead of
 * throwing.
 */
package com.sydato.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Assorted helpers: one-time flags, string joining, intents and uris, screen and GPU facts.
 */
public class Util1 {

    /**
     * Both doOnce and hasDoneOnce read this file by name, so renaming it would make every stored
     * flag read as unset.
     */
    private static final String PREFS_DONE_ONCE = "done_once";
    /**
     * Preferences file for device facts; here it holds only the measured texture limit.
     */
    private static final String PREFS_DEVICE = "device";
    private static final String KEY_MAX_TEXTURE_SIZE = "max_texture_size";

    /**
     * Used when the GPU limit could not be read; every OpenGL ES 2 device supports it.
     */
    private static final int DEFAULT_MAX_TEXTURE_SIZE = 2048;

    private static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    // region One-time flags

    /**
     * Returns true the first time it is called with the key, and false ever after.
     */
    public static boolean doOnce(String key, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_DONE_ONCE, Context.MODE_PRIVATE);
        if (preferences.getBoolean(key, false)) {
            return false;
        }
        // apply() writes to disk in the background, but the in-memory preferences see true at
        // once, so a second call in the same process already returns false.
        preferences.edit().putBoolean(key, true).apply();
        return true;
    }

    /**
     * Whether doOnce has been called with the key.
     */
    public static boolean hasDoneOnce(String key, Context context) {
        return context.getSharedPreferences(PREFS_DONE_ONCE, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    // endregion

    // region Strings

    /**
     * Joins the non-empty parts with the delimiter.
     */
    public static String joinStrings(String delimiter, String... parts) {
        // Null and empty parts are skipped, and the delimiter goes only between kept parts:
        // joinStrings(", ", "a", null, "", "b") gives "a, b", and all-empty input gives "".
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (TextUtils.isEmpty(part)) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(delimiter);
            }
            builder.append(part);
        }
        return builder.toString();
    }

    public static String joinCollection(String delimiter, Iterable<?> items) {
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        // Unlike joinStrings, every item is kept: a null item is appended as "null" and an empty
        // string still gets its delimiter, so a, "", b joined with "-" gives "a--b".
        for (Object item : items) {
            if (!first) {
                builder.append(delimiter);
            }
            builder.append(item);
            first = false;
        }
        return builder.toString();
    }

    public static String joinArray(String delimiter, Object[] items) {
        return joinCollection(delimiter, Arrays.asList(items));
    }

    /**
     * The id as an int; text that is not a number gives -1.
     */
    public static int parseId(String id) {
        // Null, blank, decimal and out-of-range text such as "3000000000" all throw
        // NumberFormatException and so give -1, which makes that result indistinguishable from a
        // real id of -1.
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // endregion

    // region Bundles and intents

    /**
     * A long stored as a Long, an Integer or a String; -1 when absent or unreadable.
     */
    public static long getLong(String key, Bundle bundle) {
        if (bundle == null) {
            return -1;
        }
        // Bundle.get returns the boxed value whatever type it was stored with, which lets one key
        // hold any of several representations.
        Object value = bundle.get(key);
        if (value instanceof Number) {
            // Any Number is accepted, so a stored Double 2.9 comes back truncated to 2.
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                // Only plain integer text parses: "42" gives 42, while "42.0" or " 42" fall
                // through to -1.
                return Long.parseLong((String) value);
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * Gives the fragment the activity's intent extras as its arguments (added to any it has).
     */
    public static void transferExtras(Activity activity, Fragment fragment) {
        // Existing arguments are kept and reused; where keys clash, putAll lets the intent's
        // extras overwrite them.
        Bundle arguments = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
        Intent intent = activity.getIntent();
        if (intent != null && intent.getExtras() != null) {
            arguments.putAll(intent.getExtras());
        }
        // Set even when nothing was added, so the fragment always ends up with a non-null
        // arguments bundle.
        fragment.setArguments(arguments);
    }

    /**
     * Same keys with equal values; nested bundles are compared the same way.
     */
    public static boolean bundlesEqual(Bundle first, Bundle second) {
        if (first == second) {
            return true;
        }
        if (first == null || second == null) {
            return false;
        }
        // Comparing key sets first catches a key present on only one side, so the loop below only
        // has to walk one bundle.
        if (!first.keySet().equals(second.keySet())) {
            return false;
        }
        for (String key : first.keySet()) {
            Object a = first.get(key);
            Object b = second.get(key);
            // Nested bundles recurse because Bundle does not override equals; every other value is
            // compared with equals, and null on both sides counts as equal.
            if (a instanceof Bundle && b instanceof Bundle) {
                if (!bundlesEqual((Bundle) a, (Bundle) b)) {
                    return false;
                }
            } else if (a == null ? b != null : !a.equals(b)) {
                return false;
            }
        }
        return true;
    }

    public static Set<String> getQueryParameterNames(Uri uri) {
        // Uri.getQueryParameterNames throws UnsupportedOperationException on opaque uris such as
        // mailto:x, so those get an empty set instead.
        if (uri.isOpaque()) {
            return Collections.emptySet();
        }
        return uri.getQueryParameterNames();
    }

    public static List<ResolveInfo> getResolveInfos(Intent intent, Context context) {
        // Lists every activity that would accept the intent; the list is empty when none does.
        return context.getPackageManager().queryIntentActivities(intent, 0);
    }

    public static boolean canStartActivity(Intent intent, Context context) {
        // resolveActivity returns null when no activity matches, so this predicts whether
        // startActivity would throw ActivityNotFoundException.
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    // endregion

    // region Maps and services

    public static String getGmapsUrl(String name, float lat, float lon) {
        // Locale.US keeps a dot as the decimal mark and %f prints six decimals, so "Hall" at 52.5,
        // 13.4 gives q=52.500000,13.400000(Hall); the name is uri-encoded so that spaces and
        // brackets in it cannot break the query.
        return String.format(Locale.US, "http://maps.google.com/maps?q=%f,%f(%s)", lat, lon, Uri.encode(name == null ? "" : name));
    }

    /**
     * Whether the Google Maps library is part of the app.
     */
    public static boolean hasGoogleMaps() {
        try {
            // Only checks that the class is bundled in the app; whether the device has the
            // services that back it is the question isGooglePlayServicesAvailable answers.
            Class.forName("com.google.android.gms.maps.GoogleMap");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Whether Google Play services is installed and enabled on the device.
     */
    public static boolean isGooglePlayServicesAvailable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            // A package that is not installed throws NameNotFoundException and gives false; one
            // that is installed but disabled gives false through its enabled field.
            return context.getPackageManager().getApplicationInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // endregion

    // region Screen, resources and images

    /**
     * True on large and extra large screens held in landscape, where the guide menu stays open
     * beside the content.
     */
    public static boolean isLargeTabletLandscapeMode(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // The size bits of screenLayout rank small, normal, large and xlarge in rising order, so
        // >= LARGE covers both large and extra large; an undefined size is 0 and fails the test.
        int size = configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        boolean large = size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        return large && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The drawable resource named like the file (without its extension), or 0 when there is none.
     */
    public static int getDrawableId(String fileName, Context context) {
        if (TextUtils.isEmpty(fileName)) {
            return 0;
        }
        // Strips the path and extension and turns the rest into a valid resource name:
        // "img/Map-Icon.v2.png" becomes "map_icon", because everything from the first dot is
        // dropped.
        String name = fileName;
        int slash = name.lastIndexOf('/');
        if (slash >= 0) {
            name = name.substring(slash + 1);
        }
        int dot = name.indexOf('.');
        if (dot >= 0) {
            name = name.substring(0, dot);
        }
        name = name.replace('-', '_').toLowerCase(Locale.US);
        // getIdentifier returns 0 when this package has no drawable with that name.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static Bitmap toGrayscale(Bitmap source) {
        // The result always matches the source's size and is ARGB_8888 whatever the source's
        // config; the source is drawn through a zero-saturation color matrix and is not changed.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }

    /**
     * Reads the GPU's largest texture size once and stores it for getMaxTextureSize.
     */
    public static void setMaxTextureSize(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_DEVICE, Context.MODE_PRIVATE);
        // Once a value is stored it is never measured again; a failed measurement of 0 stores
        // nothing, so the next call tries again.
        if (preferences.contains(KEY_MAX_TEXTURE_SIZE)) {
            return;
        }
        int size = readMaxTextureSize();
        if (size > 0) {
            preferences.edit().putInt(KEY_MAX_TEXTURE_SIZE, size).apply();
        }
    }

    /**
     * The largest bitmap side the GPU can draw, as stored by setMaxTextureSize.
     */
    public static int getMaxTextureSize(Context context) {
        // Returns 2048 until setMaxTextureSize has stored a measured value.
        return context.getSharedPreferences(PREFS_DEVICE, Context.MODE_PRIVATE)
                .getInt(KEY_MAX_TEXTURE_SIZE, DEFAULT_MAX_TEXTURE_SIZE);
    }

    /**
     * Makes a throwaway OpenGL ES 2 context to read GL_MAX_TEXTURE_SIZE; 0 when that fails.
     */
    private static int readMaxTextureSize() {
        EGLDisplay display = null;
        EGLContext eglContext = null;
        EGLSurface surface = null;
        try {
            display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            // eglInitialize writes the major version to version[0] and the minor to version[1];
            // only its success flag is used.
            if (display == null || !EGL14.eglInitialize(display, version, 0, version, 1)) {
                return 0;
            }
            // Asks for a config that can render OpenGL ES 2 into a pbuffer, because there is no
            // window to draw to.
            int[] configAttributes = {
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                    EGL14.EGL_NONE
            };
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            if (!EGL14.eglChooseConfig(display, configAttributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
                return 0;
            }
            int[] contextAttributes = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
            eglContext = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT, contextAttributes, 0);
            // A 1x1 offscreen surface is the smallest that lets the context be made current, and
            // glGetIntegerv needs a current context to return a value.
            int[] surfaceAttributes = {EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE};
            surface = EGL14.eglCreatePbufferSurface(display, configs[0], surfaceAttributes, 0);
            if (!EGL14.eglMakeCurrent(display, surface, surface, eglContext)) {
                return 0;
            }
            int[] size = new int[1];
            GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, size, 0);
            return size[0];
        } catch (RuntimeException e) {
            return 0;
        } finally {
            if (display != null) {
                // Runs on every exit path, including the early returns: the context is released
                // from the thread before surface and context are destroyed, and eglTerminate then
                // frees the display.
                EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                if (surface != null) {
                    EGL14.eglDestroySurface(display, surface);
                }
                if (eglContext != null) {
                    EGL14.eglDestroyContext(display, eglContext);
                }
                EGL14.eglTerminate(display);
            }
        }
    }

    // endregion

    // region Collections

    /**
     * Whether the two arrays share at least one value.
     */
    public static boolean intersects(long[] first, long[] second) {
        // A null array shares nothing with anything; empty arrays also give false, because the
        // loops never run.
        if (first == null || second == null) {
            return false;
        }
        // Every pair is compared, so the cost grows as first.length times second.length; the first
        // match returns at once.
        for (long a : first) {
            for (long b : second) {
                if (a == b) {
                    return true;
                }
            }
        }
        return false;
    }

    // endregion
}

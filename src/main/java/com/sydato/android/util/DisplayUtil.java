/*
 * Small view and screen helpers: converting dp to pixels, reading a view's position on screen, and
 * getting the default display and current orientation. Each method is independent and keeps no
 * state.
 */
package com.sydato.android.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public class DisplayUtil {

    public static int dpToPx(Context context, int dp) {
        // applyDimension scales by the display density and Math.round takes it to the nearest
        // pixel; for example, 3 dp at density 1.5 gives 4.5, which rounds to 5.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * The view's top-left corner on the screen, as {x, y}.
     */
    public static int[] getAbsoluteViewCoords(View view) {
        int[] coords = new int[2];
        // getLocationOnScreen fills the array in place, x at index 0 and y at index 1.
        view.getLocationOnScreen(coords);
        return coords;
    }

    public static Display getDisplay(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay();
    }

    /**
     * Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE, as the system currently reports.
     */
    public static int getScreenOrientation() {
        // Reads the system Resources rather than a Context's, so no Context is needed and the
        // value is the device-wide configuration.
        return Resources.getSystem().getConfiguration().orientation;
    }
}

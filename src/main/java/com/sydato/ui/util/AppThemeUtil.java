/*
 * getColor resolves a color resource in two steps. First, findThemeColor maps the resource id to a
 * ThemeColor by comparing the resource's entry name with the enum names, ignoring case. Then the
 * color is taken from ThemeManager.THEME when that theme holds the key. Each id is matched only
 * once, and the result, including a miss, is cached in a static map shared by all callers and
 * guarded by that map's lock.
 */
package com.sydato.ui.util;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.sydato.models.ThemeColor;
import com.sydato.module_common.ThemeManager;
import com.sydato.ui.theme.AppTheme;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads theme colors through their color resources: a color resource named like a ThemeColor
 * (R.color.app_bgd for APP_BGD) gives the current theme's color, and the resource value itself when
 * there is no theme or the theme lacks that color.
 */
public class AppThemeUtil {

    /**
     * Resource ids already matched to a ThemeColor; null marks ids with no matching color.
     */
    private static final Map<Integer, ThemeColor> themeColors = new HashMap<>();

    @ColorInt
    public static int getColor(Context context, @ColorRes int colorRes) {
        AppTheme theme = ThemeManager.THEME;
        if (theme != null) {
            ThemeColor themeColor = findThemeColor(context, colorRes);
            // A theme that lacks this color falls through to the resource value, as does an id
            // with no matching name.
            if (themeColor != null && theme.containsKey(themeColor)) {
                return theme.get(themeColor);
            }
        }
        return ContextCompat.getColor(context, colorRes);
    }

    private static ThemeColor findThemeColor(Context context, @ColorRes int colorRes) {
        synchronized (themeColors) {
            // containsKey is used rather than a null check on get, because a stored null means the
            // id was already looked up and has no match.
            if (themeColors.containsKey(colorRes)) {
                return themeColors.get(colorRes);
            }
            ThemeColor result = null;
            try {
                // An id that is not a resource throws NotFoundException, and it is cached as a
                // miss just like a name with no match.
                String name = context.getResources().getResourceEntryName(colorRes);
                // This linear scan over all enum values runs only on the first lookup of each id,
                // since the result is cached below.
                for (ThemeColor color : ThemeColor.values()) {
                    if (color.name().equalsIgnoreCase(name)) {
                        result = color;
                        break;
                    }
                }
            } catch (Resources.NotFoundException e) {
                result = null;
            }
            themeColors.put(colorRes, result);
            return result;
        }
    }
}

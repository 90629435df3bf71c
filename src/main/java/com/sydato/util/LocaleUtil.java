/*
 * Applies the user's chosen language to the app and checks text for East Asian scripts.
 * setLocaleFromPref reads a language tag from the default preferences. It sets the tag as the JVM
 * default locale and writes it into the Context's Resources configuration, so strings loaded from
 * those resources afterwards use it. The script check walks the text one code point at a time.
 */
package com.sydato.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The app's language: the one the user picked in the settings (a language tag stored under
 * "locale" in the default preferences), else the device's.
 */
public class LocaleUtil {

    public static final String PREF_LOCALE = "locale";

    /**
     * Applies the language stored in the preferences to the app's resources; nothing changes when
     * none is stored.
     */
    @SuppressWarnings("deprecation")
    public static void setLocaleFromPref(Context context) {
        String tag = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_LOCALE, null);
        // Null or empty means no language was picked, so the device's locale stays in force.
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        Locale locale = Locale.forLanguageTag(tag);
        // Changing the default also changes Locale.getDefault for code outside the resources, such
        // as LocalAlphabetComparator and the default-locale date formats in DateUtil.
        Locale.setDefault(locale);

        Resources resources = context.getResources();
        // A copy of the current configuration is changed, so settings such as orientation and
        // density are kept and only the locale differs.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        // updateConfiguration is deprecated, which is why the method carries the deprecation
        // suppression.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Whether the text holds Korean, Japanese or Chinese characters, whose names are written
     * family name first.
     */
    public static boolean isKoreanOrJapaneseOrChinese(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); ) {
            // Works on code points rather than chars, so Han characters outside the Basic
            // Multilingual Plane, which are stored as surrogate pairs, are seen whole. charCount
            // then advances by 1 or 2.
            int codePoint = text.codePointAt(i);
            Character.UnicodeScript script = Character.UnicodeScript.of(codePoint);
            // One matching character anywhere is enough, so a Latin name with a single Han
            // character returns true.
            if (script == Character.UnicodeScript.HANGUL
                    || script == Character.UnicodeScript.HIRAGANA
                    || script == Character.UnicodeScript.KATAKANA
                    || script == Character.UnicodeScript.HAN) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }
}

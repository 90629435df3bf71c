package com.sydato.android.home.util;

import android.content.Context;

import com.sydato.util.Util1;

/**
 * Each flag is written once and never cleared, so a card or warning stays hidden for good after
 * its first use.
 */
public class HomePreferencesUtil {

    // These are being used merely to tell us if these features have been used before.
    // Some of the preferences are indeed for warnings or hidden cards in the UI, even
    // though the language is about the features being used.

    public static boolean shouldShowPassphraseCard(Context context) {
        // Shown until onPassphraseUsed records the key.
        return !Util1.hasDoneOnce("passphrase_used", context);
    }

    public static void onPassphraseUsed(Context context) {
        Util1.doOnce("passphrase_used", context);
    }

    public static boolean shouldShowMyGuidesMoved(Context context) {
        return !Util1.hasDoneOnce("my_guides_moved_acknowledged", context);
    }

    public static void onMyGuidesMovedDismissed(Context context) {
        Util1.doOnce("my_guides_moved_acknowledged", context);
    }

}

/*
 * Returns true only for a non-empty string whose parsed URI path ends in .pdf, so queries are
 * ignored.
 */
package com.sydato.android.util

import android.net.Uri
import android.text.TextUtils

class UriUtil {
    companion object {
        @JvmStatic
        fun isPDF(string: String?): Boolean {
            return !TextUtils.isEmpty(string) && Uri.parse(string).path?.endsWith(".pdf") == true
        }
    }
}

/*
 * A Logger whose debug calls are discarded, so nothing is written.
 */
package com.sydato.common.presenter_utils

class DebugLogger : Logger {

    override fun debug(tag: String, message: String) {
        // intentionally logs nothing
    }
}

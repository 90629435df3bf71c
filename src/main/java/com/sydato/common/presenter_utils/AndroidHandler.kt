/*
 * Implements HandlerWrapper by posting the callback after the delay to a Handler bound to the
 * creating thread's Looper.
 */
package com.sydato.common.presenter_utils

import android.os.Handler

class AndroidHandler : HandlerWrapper {

    private val handler = Handler()

    override fun postDelayed(function: () -> Unit, delayMillis: Long) {
        handler.postDelayed({ function() }, delayMillis)
    }
}

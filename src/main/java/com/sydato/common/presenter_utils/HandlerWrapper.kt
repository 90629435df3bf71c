/*
 * Abstracts delayed execution of a callback so that callers depend only on this interface.
 */
package com.sydato.common.presenter_utils

interface HandlerWrapper {

    fun postDelayed(function: () -> Unit, delayMillis: Long)
}

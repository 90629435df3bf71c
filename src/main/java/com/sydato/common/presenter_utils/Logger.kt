/*
 * Presenters call debug with a tag and a message; implementations choose the output.
 */
package com.sydato.common.presenter_utils

/**
 * Lets presenters log without depending on android.util.Log directly.
 */
interface Logger {

    fun debug(tag: String, message: String)
}

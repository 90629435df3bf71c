/*
 * The vararg form takes only String arguments, which are formatted into the resource string.
 */
package com.sydato.common.presenter_utils

/**
 * Lets presenters read string resources without depending on android.content.res.Resources.
 */
interface Strings {

    fun getString(resId: Int): String

    fun getString(resId: Int, vararg formatArgs: String): String
}

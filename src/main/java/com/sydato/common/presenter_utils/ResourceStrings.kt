/*
 * Implements Strings by delegating to Android Resources; the vararg overload spreads its arguments
 * into the resource's format string, and an unknown id throws Resources.NotFoundException.
 */
package com.sydato.common.presenter_utils

import android.content.res.Resources

class ResourceStrings(private val resources: Resources) : Strings {

    override fun getString(resId: Int): String {
        return resources.getString(resId)
    }

    override fun getString(resId: Int, vararg formatArgs: String): String {
        return resources.getString(resId, *formatArgs)
    }
}

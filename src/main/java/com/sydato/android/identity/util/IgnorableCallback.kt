/*
 * Adapts a Retrofit callback so that, once ignored is set, later responses and failures are
 * dropped instead of reaching the subclass's single-argument handlers.
 */
package com.sydato.android.identity.util

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class IgnorableCallback<T>: Callback<T> {

    var ignored: Boolean = false

    override fun onFailure(call: Call<T>, t: Throwable) {
        if (!ignored) {
            onFailure(t)
        }
    }

    override fun onResponse(call: Call<T>, response: Response<T>) {
        if (!ignored) {
            onResponse(response)
        }
    }

    protected abstract fun onResponse(response: Response<T>)

    protected abstract fun onFailure(t: Throwable)
}

/*
 * Handles space updates outside a guide screen by acting only when the update requires a fresh SSO
 * login. In that case it logs out and starts the SSO splash for the updated space. The not-updated
 * callback does nothing.
 */
package com.sydato.android.spaces

import android.content.Context

import com.sydato.android.util.AccountUtil
import com.sydato.persistence.Space
import com.sydato.persistence.spaces.SpacesManager
import com.sydato.persistence.spaces.update.SpaceUpdateListener

class CurrentSpaceUpdateListener(
    val context: Context
): SpaceUpdateListener {
    override fun onSpaceUpdated(space: Space, updatedSpace: Space) {
        if (SpacesManager.get().isSsoLoginNeeded(space, updatedSpace)) {
            AccountUtil.logout(context)
            context.startActivity(SSOLoginSplashActivity.makeIntent(context, updatedSpace.uid))
        }
    }

    override fun onSpaceNotUpdated(space: Space) { }
}

/*
 * Reacts to space-update results while a guide activity is open. Any update restarts the activity.
 * If the update needs an SSO login, it also logs out and opens the SSO splash for the updated
 * space. When nothing changed, a logged-out user on a gated SSO client loses the activity.
 */
package com.sydato.android.spaces

import com.sydato.android.persistence.SessionState
import com.sydato.android.util.AccountUtil
import com.sydato.module_common.GuideActivity
import com.sydato.persistence.Space
import com.sydato.persistence.spaces.SpacesManager
import com.sydato.persistence.spaces.update.SpaceUpdateListener

class CurrentGuideUpdateListener(
    val activity: GuideActivity
) : SpaceUpdateListener {
    /**
     * Fetched once at construction and reused for every update check.
     */
    val spacesManager = SpacesManager.get()

    override fun onSpaceUpdated(space: Space, updatedSpace: Space) {
        // The restart happens before the SSO check, so it runs whether or not a new login follows.
        activity.restart()
        if (spacesManager.isSsoLoginNeeded(space, updatedSpace)) {
            AccountUtil.logout(activity)
            activity.startActivity(SSOLoginSplashActivity.makeIntent(activity, updatedSpace.uid))
        }
    }

    override fun onSpaceNotUpdated(space: Space) {
        val sessionState = SessionState.getInstance()
        if (!sessionState.isUserLoggedIn && AccountUtil.isGatedSSOClient()) {
            activity.finish()
        }
    }
}

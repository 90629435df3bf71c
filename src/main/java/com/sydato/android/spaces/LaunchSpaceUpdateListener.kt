/*
 * Finishes app launch by switching to a space whatever the update result was. It uses the updated
 * space when one came back and the original launch space otherwise. Each switch builds a new
 * SwitchSpaceInteractor reporting to the given listener.
 */
package com.sydato.android.spaces

import android.content.Context

import com.sydato.android.spaces.view.SwitchSpaceInteractor
import com.sydato.persistence.Space
import com.sydato.persistence.spaces.update.SpaceUpdateListener

class LaunchSpaceUpdateListener (
    val context: Context,
    val switchSpaceListener: SwitchSpaceInteractor.SwitchSpaceListener
): SpaceUpdateListener {
    override fun onSpaceUpdated(space: Space, updatedSpace: Space) {
        switchSpace(updatedSpace)
    }

    override fun onSpaceNotUpdated(launchSpace: Space) {
        switchSpace(launchSpace)
    }

    private fun switchSpace(space: Space) {
        SwitchSpaceInteractor(context, switchSpaceListener).switchSpace(space)
    }
}

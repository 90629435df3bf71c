/*
 * Shows one subspace as a list row with its icon, name and an action button, and chooses the label
 * and click action by whether the space is already stored locally. A stored space is opened by
 * asking the updater to check for an update. Any other space is fetched by launching a space URI
 * and then finishing the hosting activity. The update listener is given this view as its callback,
 * so this view finishes the activity when the switch completes.
 */
package com.sydato.android.spaces.search

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.sydato.android.R
import com.sydato.android.spaces.LaunchSpaceUpdateListener
import com.sydato.android.spaces.view.SpaceIconView
import com.sydato.android.spaces.view.SwitchSpaceInteractor
import com.sydato.bindableadapter.Bindable
import com.sydato.common.presenter_utils.DebugLogger
import com.sydato.models.Subspace
import com.sydato.persistence.Space
import com.sydato.persistence.spaces.SpacesManager
import com.sydato.persistence.spaces.update.SpaceUpdater
import com.sydato.persistence.spaces.update.SpacesApi
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.ui.component.ComponentButton
import com.sydato.ui.theme.NotAppThemeThemeable
import com.sydato.util.router.UriLauncher

class SubspaceItemView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs),
        SwitchSpaceInteractor.SwitchSpaceListener, Bindable<Subspace>, NotAppThemeThemeable {

    private var space: Subspace? = null
    private val spaceUpdater: SpaceUpdater
    private lateinit var launchSpace: Space
    /**
     * Shared instance, queried at bind time to choose between the open and get actions.
     */
    val manager = SpacesManager.get()

    init {
        // Passing this view to the listener makes onSpaceSwitchComplete below run after an update
        // check started by openSpace.
        spaceUpdater = SpaceUpdater(
                RetrofitProvider.newBuilderApi(SpacesApi::class.java),
                LaunchSpaceUpdateListener(
                        context,
                        this
                ),
                DebugLogger()
        )
    }

    override fun bindObject(space: Subspace) {
        findViewById<SpaceIconView>(R.id.spaceIcon).setSpace(space)
        findViewById<TextView>(R.id.spaceName).text = space.name
        // The click handlers read this field when clicked, so they act on whichever subspace was
        // bound last.
        this.space = space
        if(manager.spaceExists(space.uid)) {
            findViewById<ComponentButton>(R.id.spaceActionButton).text =
                    resources.getString(R.string.OPEN_BUTTON)
            findViewById<ComponentButton>(R.id.spaceActionButton).setOnClickListener { openSpace() }
            this.setOnClickListener { openSpace() }
        } else {
            findViewById<ComponentButton>(R.id.spaceActionButton).text =
                    resources.getString(R.string.GET)
            findViewById<ComponentButton>(R.id.spaceActionButton).setOnClickListener { fetchSpace() }
            this.setOnClickListener { fetchSpace() }
        }
    }

    private fun openSpace() {
        // Looks up the stored Space by uid; launchSpace is lateinit and is assigned only here.
        launchSpace = SpacesManager.get().getSpace(space?.uid)
        spaceUpdater.checkForUpdate(launchSpace)
    }

    private fun fetchSpace() {
        UriLauncher.launch("gb://space/${space?.uid}", context)
        (context as Activity).finish()
    }

    override fun onCancelSSOFlow() {}

    /**
     * Closes the screen once the switch to the opened space finishes.
     */
    override fun onSpaceSwitchComplete(customUrl: String?) {
        (context as Activity).finish()
    }
}

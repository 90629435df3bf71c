/*
 * Hosts a single ScheduleContainerFragment and passes the activity's extras into it. The static
 * start builds those extras from a GuideTrack: its id, its name and its guide parameters.
 */
package com.sydato.android.schedule

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.sydato.android.app.activity.SingleFragmentModuleActivity
import com.sydato.android.schedule.fragment.ScheduleContainerFragment
import com.sydato.module_common.GuideParams
import com.sydato.persistence.guide.GuideTrack
import com.sydato.util.Util1

class ScheduleActivity : SingleFragmentModuleActivity() {

    // Hold on to a reference of the fragment so that we may call public functions on it.
    private var fragment: ScheduleContainerFragment? = null

    /**
     * Does nothing until makeFragment has run, because fragment stays null before then.
     */
    fun refresh() {
        fragment?.refresh()
    }

    /**
     * Each call replaces the stored reference, so refresh reaches only the most recently made
     * fragment.
     */
    override fun makeFragment(): Fragment {
        fragment = ScheduleContainerFragment()
        Util1.transferExtras(this, fragment!!)
        return fragment!!
    }

    companion object {
        @JvmStatic
        fun start(context: Context, track: GuideTrack) {
            val intent = Intent(context, ScheduleActivity::class.java)
            // The track id is stored as a string under the "tracks" key, next to the track name as
            // "title".
            intent.putExtra("tracks", track.id.toString())
            intent.putExtra("title", track.name)
            // The guide id is narrowed to Int before being written onto the same intent.
            GuideParams(track.guideId.toInt()).setAsExtras(intent)
            context.startActivity(intent)
        }
    }
}

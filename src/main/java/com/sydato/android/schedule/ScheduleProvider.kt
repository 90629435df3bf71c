/*
 * Router provider that returns a new ScheduleContainerFragment, with no arguments set, on each
 * request.
 */
package com.sydato.android.schedule

import androidx.fragment.app.Fragment

import com.sydato.android.schedule.fragment.ScheduleContainerFragment
import com.sydato.util.router.FragmentResolver

class ScheduleProvider : FragmentResolver.BaseProvider() {
    override fun makeFragment(): Fragment {
        return ScheduleContainerFragment()
    }
}

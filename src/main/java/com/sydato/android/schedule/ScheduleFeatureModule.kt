/*
 * Implements FeatureModule with two fixed answers: the activity class whose launches this module
 * covers, and a new ScheduleProvider on every createFragmentProvider call.
 */
package com.sydato.android.schedule

import android.app.Activity

import com.sydato.module_common.FeatureModule
import com.sydato.util.router.FragmentResolver

/**
 * The schedule as a feature: uris that launch ScheduleActivity can be shown in place as the
 * schedule fragment that ScheduleProvider builds.
 */
class ScheduleFeatureModule : FeatureModule {

    override fun getFragmentProviderClass(): Class<out Activity> {
        return ScheduleActivity::class.java
    }

    override fun createFragmentProvider(): FragmentResolver.Provider {
        return ScheduleProvider()
    }
}

/*
 * Launch-intent factory that always resolves to ScheduleActivity, whatever context is passed in.
 */
package com.sydato.android.schedule

import android.app.Activity
import android.content.Context

import com.sydato.android.controller.urilauncher.NewIntentFactory

class ScheduleIntentFactory : NewIntentFactory(ScheduleActivity::class.java) {

    override fun getActivityClass(context: Context): Class<out Activity> {
        return ScheduleActivity::class.java
    }
}

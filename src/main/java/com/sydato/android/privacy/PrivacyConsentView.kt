/*
 * A RelativeLayout that can be inflated from layout XML; setAttendeeId accepts an attendee id.
 */
package com.sydato.android.privacy

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

class PrivacyConsentView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {
    override fun onFinishInflate() {
        super.onFinishInflate()

    }

    fun setAttendeeId(attendeeId: Long) {
        when {
            attendeeId < -1 -> {
            }
            attendeeId == -1L -> {
            }
            else -> {
            }
        }
    }
}

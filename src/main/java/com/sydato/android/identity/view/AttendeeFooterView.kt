/*
 * A footer that shows the signed-in user and opens their code in IdentityActivity. refresh reads
 * the global current user and the guide id, and hides the footer unless both are set. It runs when
 * the view is built, when the guide id changes, when it is attached, and whenever
 * CurrentUserUpdatedEvent arrives while the view is attached.
 */
package com.sydato.android.identity.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.sydato.android.R
import com.sydato.android.identity.IdentityActivity
import com.sydato.android.messaging.event.CurrentUserUpdatedEvent
import com.sydato.android.util.GlobalsUtil
import com.sydato.models.util.UserUtil
import com.sydato.module_common.GuideParams

import de.greenrobot.event.EventBus

/**
 * Foot of the guide's drawer menu: the signed-in attendee's avatar and name, opening their QR
 * code. It is hidden while nobody is signed in.
 */
class AttendeeFooterView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    /**
     * -1 means no guide has been set yet; refresh treats any value of 0 or less the same way.
     */
    private var guideId: Long = -1

    init {
        orientation = HORIZONTAL
        View.inflate(context, R.layout.view_attendee_footer, this)

        // The identity screen is a guide screen, so it is started with the footer's guide.
        setOnClickListener {
            val intent = Intent(context, IdentityActivity::class.java)
            intent.putExtra(IdentityActivity.CURRENT_PAGE_KEY, IdentityActivity.PAGE_MY_CODE)
            // A click can only happen while the view is visible, which requires a guide id above
            // 0.
            GuideParams(guideId).setAsExtras(intent)
            context.startActivity(intent)
        }

        // Skipped in the layout editor, where neither the global user nor the event bus should be
        // touched.
        if (!isInEditMode) {
            refresh()
        }
    }

    fun setGuideId(guideId: Long) {
        this.guideId = guideId
        refresh()
    }

    /**
     * Found by the EventBus from its method name and delivered on the main thread. Renaming it
     * stops delivery.
     */
    fun onEventMainThread(event: CurrentUserUpdatedEvent) {
        refresh()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!isInEditMode) {
            // Registration is paired with unregister on detach. Refreshing here catches any user
            // change that happened while the view was detached.
            EventBus.getDefault().register(this)
            refresh()
        }
    }

    override fun onDetachedFromWindow() {
        if (!isInEditMode) {
            EventBus.getDefault().unregister(this)
        }
        super.onDetachedFromWindow()
    }

    private fun refresh() {
        val user = GlobalsUtil.CURRENT_USER

        // The code belongs to an attendee of an open guide.
        if (user == null || guideId <= 0) {
            visibility = View.GONE
            return
        }

        visibility = View.VISIBLE
        // Safe calls, so a layout missing these ids shows the footer empty instead of crashing.
        findViewById<CircularUserImageView>(R.id.attendeeFooterAvatar)?.setUser(user)
        findViewById<TextView>(R.id.attendeeFooterName)?.text = UserUtil.getName(context, user.firstName, user.lastName)
    }
}

/*
 * Reports each account-setup step to the analytics tracker as its own named event, tagged with the
 * flow's setup_method string. Every reporting method returns early for the IGNORE flow, so nothing
 * is sent for it. The first two steps add a social_provider property only when one is given. All
 * events pass through the private trackEvent, the single hand-off to AnalyticsTrackerUtil.
 */
package com.sydato.android.registration

import com.sydato.analytics.AnalyticsTrackerUtil
import com.sydato.analytics.TrackerEvent
import com.sydato.analytics.TrackerEventBuilder

class SignUpMetrics() {

    /**
     * Each constant's property is both the setup_method value that is sent and the key
     * fromProperty looks up. associateBy keeps only the last constant for a repeated key, so the
     * properties must stay distinct.
     */
    enum class SignUpFlow(val property: String) {
        EMAIL("email"),
        EXISTING_ACCOUNT("existing_account"),
        SOCIAL_MEDIA("social_media"),
        INVITE("invite"),
        IGNORE("");

        companion object {
            private val map = SignUpFlow.values().associateBy(SignUpFlow::property)
            /**
             * Maps a property string back to its constant, so "invite" gives INVITE. A string that
             * matches no constant makes !! throw a NullPointerException.
             */
            @JvmStatic
            fun fromProperty(property: String) = map[property]!!
        }
    }

    @JvmOverloads
    fun onFlowInitiated(signUpFlow: SignUpFlow, socialProvider: String? = null) {
        if (signUpFlow == SignUpFlow.IGNORE) {
            return
        }

        val event = TrackerEventBuilder().setEvent("AccountSetupFlowInitiated")
                .addProperty("setup_method", signUpFlow.property)
        if (socialProvider != null) {
            event.addProperty("social_provider", socialProvider)
        }
        trackEvent(event.build())
    }

    @JvmOverloads
    fun onCredentialsSubmitted(signUpFlow: SignUpFlow, socialProvider: String? = null) {
        if (signUpFlow == SignUpFlow.IGNORE) {
            return
        }

        val event = TrackerEventBuilder().setEvent("AccountSetupCredentialsSubmitted")
                .addProperty("setup_method", signUpFlow.property)
        if (socialProvider != null) {
            event.addProperty("social_provider", socialProvider)
        }
        trackEvent(event.build())
    }

    fun onTermsAccepted(signUpFlow: SignUpFlow) {
        if (signUpFlow == SignUpFlow.IGNORE) {
            return
        }

        val event = TrackerEventBuilder().setEvent("AccountSetupTermsAccepted")
                .addProperty("setup_method", signUpFlow.property)
                .build()
        trackEvent(event)
    }

    fun onProfileSubmitted(signUpFlow: SignUpFlow) {
        if (signUpFlow == SignUpFlow.IGNORE) {
            return
        }

        val event = TrackerEventBuilder().setEvent("AccountSetupProfileSubmitted")
                .addProperty("setup_method", signUpFlow.property)
                .build()
        trackEvent(event)
    }

    fun onUserLoggedIn(signUpFlow: SignUpFlow) {
        if (signUpFlow == SignUpFlow.IGNORE) {
            return
        }

        val event = TrackerEventBuilder().setEvent("AccountSetupUserLoggedIn")
                .addProperty("setup_method", signUpFlow.property)
                .build()
        trackEvent(event)
    }

    private fun trackEvent(event: TrackerEvent) {
        AnalyticsTrackerUtil.trackEvent(event)
    }
}

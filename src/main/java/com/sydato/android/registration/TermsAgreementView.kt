/*
 * Drives the terms screen, which has two check boxes, links that open the terms and privacy pages
 * in a web view, an agree button and a close button. Any box change reruns refreshAgreeButton, so
 * agree is enabled only while both boxes are checked. Clicks go to the host through
 * onAgreementListener, and an agree click also records a terms-accepted metric. The host keeps the
 * box states across recreation through onSaveInstanceState and onCreate.
 */
package com.sydato.android.registration

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.CompoundButton
import android.widget.LinearLayout

import com.sydato.android.R
import com.sydato.android.app.activity.WebViewActivity
import com.sydato.android.registration.SignUpMetrics.SignUpFlow
import com.sydato.ui.util.DrawableUtil
import kotlinx.android.synthetic.main.activity_terms_agreement.view.*

class TermsAgreementView(context: Context, attributeSet: AttributeSet) : LinearLayout(context, attributeSet), CompoundButton.OnCheckedChangeListener {
    private val tosCheckedKey = "tosChecked"
    private val privacyPolicyCheckedKey = "privacyPolicyChecked"

    interface Listener {
        fun onCloseClicked()
        fun onAgreeClicked()
    }

    private val signUpMetrics = SignUpMetrics()
    // Must be assigned before the agree button is pressed, because its click handler reads this
    // property. Reading it unassigned throws UninitializedPropertyAccessException.
    lateinit var signUpFlow : SignUpFlow

    // While this is null, close and agree clicks reach no host, although an agree click still
    // records the metric.
    var onAgreementListener: Listener? = null

    override fun onFinishInflate() {
        super.onFinishInflate()

        val forwardArrow = DrawableUtil.tint(context, R.drawable.ic_arrowforward_12, R.color.app_bgd_icon_primary)
        tosLink.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, forwardArrow, null)
        privacyPolicyLink.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, forwardArrow, null)

        tosLink.setOnClickListener {
            onTermsOfServiceClicked()
        }

        privacyPolicyLink.setOnClickListener {
            onPrivacyPolicyClicked()
        }

        tosCheckBox.setOnCheckedChangeListener(this)
        privacyPolicyCheckBox.setOnCheckedChangeListener(this)

        agreeButton.setOnClickListener {
            onAgreementListener?.onAgreeClicked()
            // Runs after the listener, so the metric is sent even when the host has already
            // started the next screen.
            signUpMetrics.onTermsAccepted(signUpFlow)
        }

        close.setOnClickListener {
            onAgreementListener?.onCloseClicked()
        }

        // Sets the initial state, which is disabled at 0.7 alpha unless both boxes are already
        // checked.
        refreshAgreeButton()
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        refreshAgreeButton()
    }

    fun onCreate(savedInstanceState: Bundle) {
        // Setting isChecked fires onCheckedChanged, so restoring the states also refreshes the
        // agree button. A missing key defaults to unchecked.
        tosCheckBox.isChecked = savedInstanceState.getBoolean(tosCheckedKey, false)
        privacyPolicyCheckBox.isChecked = savedInstanceState.getBoolean(privacyPolicyCheckedKey, false)
    }

    fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(tosCheckedKey, tosCheckBox.isChecked)
        outState.putBoolean(privacyPolicyCheckedKey, privacyPolicyCheckBox.isChecked)
    }

    fun reset() {
        // Each assignment fires onCheckedChanged, leaving agree disabled and fading it to 0.7.
        tosCheckBox.isChecked = false
        privacyPolicyCheckBox.isChecked = false
    }

    private fun onPrivacyPolicyClicked() {
        WebViewActivity.start(context,
                context.getString(R.string.url_privacy),
                context.getString(R.string.PRIVACY_POLICY))
    }

    private fun onTermsOfServiceClicked() {
        WebViewActivity.start(context,
                context.getString(R.string.url_terms),
                context.getString(R.string.TERMS_OF_SERVICE))
    }

    private fun refreshAgreeButton() {
        agreeButton.isEnabled = tosCheckBox.isChecked && privacyPolicyCheckBox.isChecked

        var targetAlpha = 0.7f

        if (agreeButton.isEnabled) {
            targetAlpha = 1.0f
        }

        // Cancelling first stops any running fade, so rapid toggles end at the latest target.
        // Checking both boxes fades to 1.0 over 150 ms, and unchecking one fades back to 0.7.
        agreeButton.animate().cancel()
        agreeButton.animate()
                .alpha(targetAlpha)
                .setDuration(150)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .start()
    }

}

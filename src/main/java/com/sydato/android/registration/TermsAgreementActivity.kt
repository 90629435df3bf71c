package com.sydato.android.registration

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.core.app.ActivityCompat

import com.sydato.android.R
import com.sydato.android.registration.SignUpMetrics.SignUpFlow
import com.sydato.module_common.GuidebookActivity
import kotlinx.android.synthetic.main.activity_terms_agreement.*

/**
 * An activity that displays links to the Terms of Service and Privacy Policy,
 * and two check boxes that must be checked to indicate agreement to those Terms.
 */
class TermsAgreementActivity : GuidebookActivity(), TermsAgreementView.Listener {

    companion object {
        private val nextIntentKey = "nextIntent"
        private val startForResultKey = "startForResult"
        private val nextRequestCodeKey = "nextRequestCode"
        private val signUpFlowKey = "signUpFlow"

        /**
         * Starts TermsAgreementActivity.  When the user has agreed to the terms,
         * the given next Intent will be started.
         */
        @JvmStatic
        fun start(context: Context, nextIntent: Intent, signUpFlow: SignUpFlow) {
            // A plain start: the activity returns no result, and it finishes once the next Intent
            // has been started.
            context.startActivity(makeIntent(context, nextIntent, signUpFlow))
        }

        /**
         * Starts TermsAgreementActivity for result.  When the user has agreed to the terms,
         * the given next Intent will be started, and its result will be returned when
         * TermsAgreementActivity is finished.
         */
        @JvmStatic
        fun startForResult(activity: Activity, nextIntent: Intent, requestCode: Int, signUpFlow: SignUpFlow) {
            // Both extras are read in onCreate; without startForResultKey the activity would
            // finish right after launching the next Intent, and the caller would get no result.
            val intent = makeIntent(activity, nextIntent, signUpFlow).apply {
                putExtra(startForResultKey, true)
                putExtra(nextRequestCodeKey, requestCode)
            }
            // The same request code is used here and again for the next activity, so the caller
            // receives the next activity's result under the code it passed in.
            ActivityCompat.startActivityForResult(activity, intent, requestCode, null)
        }

        @JvmStatic
        private fun makeIntent(context: Context, nextIntent: Intent, signUpFlow: SignUpFlow): Intent {
            return Intent(context, TermsAgreementActivity::class.java).apply {
                putExtra(nextIntentKey, nextIntent)
                // Stored as its property string, not the enum, and turned back with fromProperty
                // in onCreate.
                putExtra(signUpFlowKey, signUpFlow.property)
            }
        }
    }

    private lateinit var nextIntent: Intent
    private var startForResult: Boolean = false
    // -1 means not started for result; onActivityResult only forwards results whose code matches
    // this value.
    private var nextRequestCode: Int = -1
    private lateinit var signUpFlow: SignUpFlow

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both extras are required; an Intent built without makeIntent fails here with a
        // NullPointerException.
        nextIntent = intent.getParcelableExtra(nextIntentKey)!!
        startForResult = intent.getBooleanExtra(startForResultKey, false)
        nextRequestCode = intent.getIntExtra(nextRequestCodeKey, -1)
        // Must run before the view is given signUpFlow, because the view's lateinit signUpFlow is
        // read when Agree is clicked.
        signUpFlow = SignUpFlow.fromProperty(intent.getStringExtra(signUpFlowKey)!!)

        setContentView(R.layout.activity_terms_agreement)

        termsAgreementView.onAgreementListener = this
        termsAgreementView.signUpFlow = signUpFlow
    }

    override fun onCloseClicked() {
        // A result is set only in the for-result mode; in the plain mode nobody is waiting for
        // one.
        if (startForResult) {
            setResult(Activity.RESULT_CANCELED)
        }
        finish()
    }

    override fun onAgreeClicked() {
        if (startForResult) {
            // The activity stays open so that onActivityResult can pass the next activity's result
            // back to the caller.
            startActivityForResult(nextIntent, nextRequestCode)
        } else {
            startActivity(nextIntent)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == nextRequestCode) {
            // The data Intent is passed on only when there is one, so a null result keeps the
            // plain resultCode form.
            if (data != null) {
                setResult(resultCode, data)
            } else {
                setResult(resultCode)
            }

            finish()

        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
}

/*
 * Shows a loading overlay while GuideDetailsInteractor either redeems a code or fetches a guide's
 * details for a space, then reacts to whichever listener callback the interactor reports. Every
 * callback first hides the overlay through fetchComplete. On success it may first run
 * SwitchSpaceActivity when an SSO logout is needed, then finishes with RESULT_OK and starts
 * DownloadGuideActivity. Failure callbacks show a dialog and set RESULT_CANCELED. All inputs are
 * read from intent extras (guide id, redeem code, DownloadExtras), and those extras are written by
 * the companion's makeIntent overloads.
 */
package com.sydato.android.home.guide_download

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View

import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

import com.sydato.android.R
import com.sydato.android.app.activity.SwitchSpaceActivity
import com.sydato.android.attendance.activity.GuideInviteActivity
import com.sydato.android.attendance.ui.LoginRequiredDialogBuilder
import com.sydato.android.home.GuideApi
import com.sydato.android.home.passphrase.EnterPassphraseActivity
import com.sydato.android.home.util.GuideDetailsInteractor
import com.sydato.android.home.view.AppUpdateRequiredDialogBuilder
import com.sydato.android.home.view.PreviewRateLimitDialogBuilder
import com.sydato.android.spaces.SSOLoginSplashActivity
import com.sydato.models.Subspace
import com.sydato.module_common.ActivityDelegate
import com.sydato.module_common.GuideParams
import com.sydato.module_common.ObservableActivity
import com.sydato.persistence.Space
import com.sydato.persistence.home.HomeGuide
import com.sydato.persistence.spaces.SpaceResolver
import com.sydato.persistence.spaces.SpacesManager
import com.sydato.persistence.spaces.update.SpacesApi
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.ui.component.ComponentProgressIndeterminateOverlay

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FetchGuideDetailsActivity : ObservableActivity(), GuideDetailsInteractor.Listener {

    /**
     * Request code used only by switchSpaces, so that its observer can recognise the
     * SwitchSpaceActivity result.
     */
    val requestCode = 1080

    /**
     * Built at field initialisation with this activity as both context and listener, so every
     * result arrives through the overridden callbacks below.
     */
    val guideDetailsInteractor: GuideDetailsInteractor =
        GuideDetailsInteractor(this, RetrofitProvider.newBuilderApi(GuideApi::class.java), this)

    val spaceResolver: SpaceResolver = SpaceResolver(SpacesManager.get())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        overridePendingTransition(R.anim.fade_in, R.anim.hold)
        setContentView(R.layout.activity_fetch_guide_details)

        // Uses the preferred space from DownloadExtras when it is non-empty, and otherwise the
        // current space's uid.
        val spaceUid = if (hasSpaceUid()) this.spaceUid else SpacesManager.get().currentSpace.uid
        // Redeem mode depends only on the redeem-code extra being present, and only
        // makeIntent(context, redeemCode) puts it there.
        if (isRedeem) {
            guideDetailsInteractor.redeemGuide(redeemCode, spaceUid)
        } else {
            guideDetailsInteractor.getGuideDetails(guideId, spaceUid)
        }

        val progressIndeterminateOverlay = findViewById<ComponentProgressIndeterminateOverlay>(R.id.loading)
        progressIndeterminateOverlay.visibility = View.VISIBLE
    }

    /**
     * Applies the fade-out on every finish, including those triggered from dialogs and observers,
     * to mirror the fade-in set in onCreate.
     */
    override fun finish() {
        super.finish()

        overridePendingTransition(R.anim.hold, R.anim.fade_out)
    }

    override fun onAppUpgradeRequired() {
        val builder = AppUpdateRequiredDialogBuilder(this, object : AppUpdateRequiredDialogBuilder.Listener {
            override fun onDismiss() {
                finish()
            }
        })
        builder.show()
    }

    override fun onGuideDetailsFetched(details: HomeGuide) {
        fetchComplete()
        // When an SSO logout is needed, the guide opens only after SwitchSpaceActivity returns
        // RESULT_OK, through the observer in switchSpaces.
        if (ssoSpaceSwitchRequired(details)) {
            switchSpaces(getOptimalSpace(details), details)
        } else {
            launchGuideDetails(details)
        }
    }

    override fun onStartInviteFlow(details: HomeGuide) {
        fetchComplete()

        // if redeem code, set the gating method to "code"
        val gatingMethod = if (isRedeem) "code" else "public"
        // Existing extras are kept through buildUpon and only their gating method is overwritten.
        // Without extras, a fresh builder with download method "link" is used.
        val extras = if (hasDownloadExtras()) downloadExtras.buildUpon().gatingMethod(gatingMethod) else
            DownloadExtras.Builder().downloadMethod("link").gatingMethod(gatingMethod)

        // setResult comes before finish so the caller receives RESULT_OK, and this finished
        // activity is still used as the context for starting the invite screen.
        setResult(Activity.RESULT_OK)
        finish()
        GuideInviteActivity.start(this, details, extras.build())
    }

    override fun onStartPassphraseFlow() {
        fetchComplete()
        // The space-switch screen is started with the passphrase-entry request code, which is the
        // only code the observer below reacts to.
        val intent = SwitchSpaceActivity.makeIntent(this, spaceUid)
        // The observer is registered before startActivityForResult so the result cannot arrive
        // unobserved. It unregisters itself after the first match and returns false for other
        // request codes. On RESULT_OK it finishes and opens EnterPassphraseActivity; otherwise it
        // only finishes.
        activityObservable.register(object : ActivityDelegate.Observer() {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
                if (requestCode == EnterPassphraseActivity.getPASSPHRASE_ENTRY_REQUEST_CODE()) {
                    activityObservable.unregister(this)
                    if (resultCode == Activity.RESULT_OK) {
                        finish()
                        EnterPassphraseActivity.start(this@FetchGuideDetailsActivity)
                    }
                    else {
                        finish()
                    }
                    return true
                }
                return false
            }
        })

        setResult(Activity.RESULT_OK)
        startActivityForResult(intent, EnterPassphraseActivity.getPASSPHRASE_ENTRY_REQUEST_CODE())
    }

    override fun onInvalidRedeemCode() {
        fetchComplete()
        // The activity stays open behind the dialog and finishes only when OK is pressed in
        // makeWarningDialog.
        makeWarningDialog(R.string.PASSPHRASE_INVALID)
        setResult(Activity.RESULT_CANCELED)
    }

    override fun onLoginRequired() {
        fetchComplete()
        val builder = LoginRequiredDialogBuilder(this, LoginRequiredDialogBuilder.Listener { finish() })
        builder.show()
        setResult(Activity.RESULT_CANCELED)
    }

    override fun onUnknownError() {
        fetchComplete()
        makeWarningDialog(R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN)
        setResult(Activity.RESULT_CANCELED)
    }

    override fun onNetworkError() {
        fetchComplete()
        makeWarningDialog(R.string.ENTER_PASSPHRASE_NO_INTERNET)
        setResult(Activity.RESULT_CANCELED)
    }

    override fun onRateLimitedError() {
        fetchComplete()
        PreviewRateLimitDialogBuilder(this, PreviewRateLimitDialogBuilder.Listener { finish() }).show()
        setResult(Activity.RESULT_CANCELED)
    }

    /**
     * Asks the server for the preferred space in DownloadExtras. RESULT_CANCELED is set at once,
     * before the asynchronous response arrives.
     */
    override fun onGuideAccessRejected() {
        fetchComplete()

        val spacesApi = RetrofitProvider.newBuilderApi(SpacesApi::class.java)
        val callback = spacesApi.getSpace(downloadExtras.preferredSpace)

        callback.enqueue(object : Callback<Space> {

            override fun onResponse(call: Call<Space>, response: Response<Space>) {
                if (response.isSuccessful && response.body() != null) {
                    val spacesManager = SpacesManager.get()
                    val space = response.body()
                    // If moving from the current space to the returned one needs an SSO login, the
                    // SSO splash screen receives that space's uid and the guide id, and this
                    // activity finishes. Every other outcome ends in the error dialog.
                    if (spacesManager.isSsoLoginNeeded(spacesManager.currentSpace, space)) {
                        val intent = SSOLoginSplashActivity.makeIntent(applicationContext, GuideParams(space?.uid, guideId))
                        // The intent is built from the application context rather than the
                        // activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                        startActivity(intent)
                        finish()
                    }
                    else {
                        makeWarningDialog(R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN)
                    }
                }
                else {
                    makeWarningDialog(R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN)
                }
            }

            override fun onFailure(call: Call<Space>, t: Throwable) {
                makeWarningDialog(R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN)
            }
        })

        setResult(Activity.RESULT_CANCELED)
    }

    /**
     * Returns false when the user is already in the optimal space or when that space is not stored
     * locally. For example, with current space A and a locally stored optimal space B, the answer
     * is isSsoLogoutNeeded(A, B).
     */
    private fun ssoSpaceSwitchRequired(guide: HomeGuide): Boolean {
        val spacesManager = SpacesManager.get()
        val optimalSpace = getOptimalSpace(guide)
        if (spacesManager.currentSpace.uid == optimalSpace.uid) {
            return false
        }
        else if (spacesManager.spaceExists(optimalSpace.uid)) {
            return spacesManager.isSsoLogoutNeeded(spacesManager.currentSpace, spacesManager.getSpace(optimalSpace.uid))
        }

        return false
    }

    /**
     * Uses the same self-unregistering observer pattern as onStartPassphraseFlow, keyed on
     * requestCode 1080. The fetched details are captured so they can be launched after a
     * successful switch.
     */
    private fun switchSpaces(subspace: Subspace, details: HomeGuide) {
        val intent = SwitchSpaceActivity.makeIntent(this, subspace.uid)
        activityObservable.register(object : ActivityDelegate.Observer() {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
                if (requestCode == this@FetchGuideDetailsActivity.requestCode) {
                    activityObservable.unregister(this)
                    if (resultCode == Activity.RESULT_OK) {
                        launchGuideDetails(details)
                    }
                    else {
                        finish()
                    }
                    return true
                }
                return false
            }
        })
        startActivityForResult(intent, requestCode)
    }

    private fun launchGuideDetails(guide: HomeGuide) {
        // if redeem code, set the gating method to "code"
        val gatingMethod = if (isRedeem) "code" else "public"
        val extras = if (hasDownloadExtras()) downloadExtras.buildUpon().gatingMethod(gatingMethod) else
            DownloadExtras.Builder().downloadMethod("link").gatingMethod(gatingMethod)
        // A preferred space is copied into the extras only for non-redeem launches that already
        // carry a non-empty one.
        if (!isRedeem && hasSpaceUid()) {
            extras.preferredSpace(spaceUid)
        }

        setResult(Activity.RESULT_OK)
        finish()
        DownloadGuideActivity.start(this, guide, extras.build())
    }

    /**
     * Resolves against the preferred space when one is set, and otherwise leaves the choice
     * entirely to SpaceResolver.
     */
    private fun getOptimalSpace(guide: HomeGuide): Subspace {
        return if (hasSpaceUid()) spaceResolver.resolveOptimalSpace(guide, spaceUid) else spaceResolver.resolveOptimalSpace(guide)
    }

    /**
     * Called first by every listener callback, so the overlay shown in onCreate is hidden before
     * any dialog or navigation happens.
     */
    private fun fetchComplete() {
        val progressIndeterminateOverlay = findViewById<ComponentProgressIndeterminateOverlay>(R.id.loading)
        progressIndeterminateOverlay.visibility = View.GONE
    }

    private val isRedeem: Boolean
        get() = intent.hasExtra(REDEEM_CODE_KEY)

    private val redeemCode: String
        get() = intent.getStringExtra(REDEEM_CODE_KEY)

    /**
     * Returns -1 when absent, which is the case for intents from the redeem-code makeIntent.
     */
    private val guideId: Int
        get() = intent.getIntExtra(GUIDE_ID_KEY, -1)

    private val spaceUid: String?
        get() = if (hasSpaceUid()) downloadExtras.preferredSpace else SpacesManager.get().currentSpace.uid

    /**
     * True only when extras exist and launchUri is non-null and non-empty, so an empty string
     * gives false.
     */
    private val hasLaunchUri: Boolean
        get() {
            val hasExtras = hasDownloadExtras()
            val uri = if (hasExtras) downloadExtras.launchUri else null
            return if (hasExtras && uri != null) uri.isNotEmpty() else false
        }

    private val launchUri: String?
        get() = downloadExtras.launchUri

    /**
     * True only when extras exist and preferredSpace is non-null and non-empty. For example, a
     * preferredSpace of "" makes spaceUid fall back to the current space.
     */
    private fun hasSpaceUid(): Boolean {
        val hasSpaceUid = hasDownloadExtras()
        val spaceUid = if (hasSpaceUid) downloadExtras.preferredSpace else null
        return if (hasSpaceUid && spaceUid != null) spaceUid.isNotEmpty() else false
    }


    private fun hasDownloadExtras(): Boolean {
        // makeIntent always puts this key, even with a null value, so the value itself is checked.
        return intent.getParcelableExtra<DownloadExtras>(downloadExtrasKey) != null
    }

    /**
     * Reads the intent on every access and is declared non-null, so callers are expected to check
     * hasDownloadExtras first.
     */
    private val downloadExtras: DownloadExtras
        get() = intent.getParcelableExtra(downloadExtrasKey)

    /**
     * The dialog cannot be cancelled, so the OK button is the only way to dismiss it, and pressing
     * it always finishes the activity.
     */
    private fun makeWarningDialog(@StringRes messageRes: Int) {
        AlertDialog.Builder(this@FetchGuideDetailsActivity)
                .setMessage(messageRes)
                .setPositiveButton(R.string.OK) { dialogInterface, i ->
                    dialogInterface.dismiss()
                    finish()
                }
                .setCancelable(false)
                .show()
    }

    override fun isTranslucentStatus(): Boolean {
        return true
    }

    companion object {

        fun makeIntent(context: Context, guideId: Int, extras: DownloadExtras?): Intent {
            val intent = makeBaseIntent(context)
            intent.putExtra(GUIDE_ID_KEY, guideId)
            // The cast selects the Parcelable overload of putExtra, so the key is stored even when
            // extras is null. This is why hasDownloadExtras checks the value rather than the key.
            intent.putExtra(downloadExtrasKey, extras as Parcelable?)
            return intent
        }

        fun makeIntent(context: Context, guideId: Int, preferredSpace: String?): Intent {
            return makeIntent(context, guideId, preferredSpace, null)
        }

        /**
         * Builds extras for a public link download with the given preferred space and launch URI,
         * either of which may be null.
         */
        fun makeIntent(context: Context, guideId: Int, preferredSpace: String?, launchUri: String?): Intent {
            val extras = DownloadExtras.Builder()
                    .downloadMethod("link")
                    .preferredSpace(preferredSpace)
                    .launchUri(launchUri)
                    .gatingMethod("public")
                    .build()
            return makeIntent(context, guideId, extras)
        }

        /**
         * The optimal space is resolved once, when the intent is created, and stored as the
         * preferred space.
         */
        fun makeIntent(context: Context, guide: HomeGuide): Intent {
            val spacesManager = SpacesManager.get()
            val spaceResolver = SpaceResolver(spacesManager)
            val builder = DownloadExtras.Builder().downloadMethod("link")
            val optimalSpace = spaceResolver.resolveOptimalSpace(guide)
            val extras = builder.preferredSpace(optimalSpace.uid).gatingMethod("public").build()
            return makeIntent(context, guide.id, extras)
        }

        /**
         * Puts no guide id, so onCreate takes the redeem branch, and the extras record gating
         * method "code".
         */
        fun makeIntent(context: Context, redeemCode: String): Intent {
            val intent = makeBaseIntent(context)
            intent.putExtra(REDEEM_CODE_KEY, redeemCode)
            val extras = DownloadExtras.Builder().downloadMethod("link").gatingMethod("code").build()
            intent.putExtra(downloadExtrasKey, extras as Parcelable)
            return intent
        }

        private fun makeBaseIntent(context: Context): Intent {
            return Intent(context, FetchGuideDetailsActivity::class.java)
        }

        private val GUIDE_ID_KEY = "guideId"
        private val REDEEM_CODE_KEY = "redeemCode"
        /**
         * Public, unlike the other keys, so code outside this companion can read the same extra.
         */
        val downloadExtrasKey = "downloadExtras"
    }

}

/*
 * Runs a screen that moves the user out of this app, with OffboardingPresenter deciding what its
 * button does. onCreate sets the layout and then builds the presenter, whose constructor may call
 * back into showPendingDownload. A button click comes back as enqueueDeferredDownload and
 * launchDeepLink. The activity listens on EventBus for a sticky DismissOffboardingEvent, which
 * finishes it, and stops listening in onDestroy. Screen views and open attempts are sent as
 * analytics events, and each event carries the last-opened guide of the current space when there
 * is one.
 */
package com.sydato.android.offboarding

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView

import com.sydato.analytics.AnalyticsTrackerUtil
import com.sydato.analytics.TrackerEventBuilder
import com.sydato.android.R
import com.sydato.android.app.activity.discovery.DeferredDownloadHelper
import com.sydato.android.home.view.GuideIconView
import com.sydato.module_common.GuidebookActivity
import com.sydato.persistence.guide.GuideUtil
import com.sydato.persistence.home.HomeGuide
import com.sydato.persistence.spaces.SpacesManager
import com.sydato.ui.component.Callout
import com.sydato.ui.component.ComponentButton

import de.greenrobot.event.EventBus

class OffboardingActivity : GuidebookActivity(),
        OffboardingPresenter.Listener {

    val deferredDownloadHelper = DeferredDownloadHelper()
    /**
     * Read once, when the activity object is constructed, before onCreate. Both analytics events
     * and the presenter's guide lookup reuse it.
     */
    val currentSpaceUid = SpacesManager.get().currentSpace.uid

    /**
     * Called by the presenter only when a last-opened guide exists. The raw icon is preferred, and
     * the plain icon is used when the raw one is null or empty.
     */
    override fun showPendingDownload(guide: HomeGuide) {
        val callout = findViewById<Callout>(R.id.upcomingGuideDownloadContainer)
        callout.visibility = View.VISIBLE

        val icon = guide.iconRaw
        if (icon != null && !icon.isEmpty()) {
            findViewById<GuideIconView>(R.id.guideIcon).setImageSet(guide.iconRaw)
        } else {
            findViewById<GuideIconView>(R.id.guideIcon).setImageSet(guide.icon)
        }


        // The guide name is made bold by finding its first occurrence in the formatted text. For
        // example, if the name "Expo" starts at index 10, the span covers 10 to 14.
        val fullText = getString(R.string.OFFBOARDING_GUIDE_DOWNLOAD_TEXT, guide.name)
        val start = fullText.indexOf(guide.name)
        val spannable = SpannableStringBuilder(fullText)
        spannable.setSpan(StyleSpan(Typeface.BOLD), start, start + guide.name.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        val textView = findViewById<TextView>(R.id.guideDownloadText)
        textView.text = spannable
    }

    /**
     * The completion listener is empty, so the result of the enqueue is not handled here.
     */
    override fun enqueueDeferredDownload(guideUid: String?, spaceUid: String) {
        deferredDownloadHelper.enqueueDownload(this, guideUid, spaceUid,
                DeferredDownloadHelper.EnqueueDownloadListener { })
    }

    /**
     * Only marketUri is opened. gbUri is used only for the attempt event, which is sent before the
     * activity switch.
     */
    override fun launchDeepLink(marketUri: String, gbUri: String) {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse(marketUri)
        fireOffboardAttemptEvent(isGuidebookInstalled(), gbUri)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offboarding)

        // Must come after setContentView, because the presenter's init can call
        // showPendingDownload, which looks up views. The installed check is passed in as a
        // provider, so the presenter never uses PackageManager itself.
        val presenter = OffboardingPresenter(
                GuideUtil.getLastOpenedGuide(currentSpaceUid),
                getString(R.string.space_uid),
                object : OffboardingPresenter.GuidebookInstalledProvider {
                    override fun isGuidebookInstalled(): Boolean {
                        return this@OffboardingActivity.isGuidebookInstalled();
                    }
                },
                this
        )

        val subtitleText = findViewById<TextView>(R.id.subtitleText)
        subtitleText.text = getString(R.string.OFFBOARDING_SUBTITLE,
                getString(R.string.application_name))

        findViewById<ComponentButton>(R.id.openInGuidebook).setOnClickListener({ presenter.onClick() })
        findViewById<ComponentButton>(R.id.learnMore).setOnClickListener({ onLearnMoreClicked() })

        // Because the registration is sticky, a DismissOffboardingEvent posted earlier is
        // delivered right away.
        EventBus.getDefault().registerSticky(this);

        fireOffboardViewEvent()
    }

    override fun isTranslucentStatus(): Boolean {
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus finds this method by its onEventMainThread name and calls it on the main thread.
     */
    @SuppressWarnings("unused")
    fun onEventMainThread(doe: DismissOffboardingEvent) {
        finish();
    }

    /**
     * Back finishes this activity and the activities below it in the task, so the user cannot go
     * back into the app's earlier screens.
     */
    override fun onBackPressed() {
        finishAffinity();
    }

    /**
     * Returns true only when the package is present and its versionCode is at least 60000. A
     * missing package gives false.
     */
    private fun isGuidebookInstalled(): Boolean {
        return try {
            val packageInfo = packageManager.getPackageInfo("com.sydato.android",
                    PackageManager.GET_META_DATA)
            packageInfo.versionCode >= 60000
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    @SuppressWarnings("unused")
    private fun onLearnMoreClicked() {
        val marketUri = "https://sydato.com/spaces/migrate/"
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse(marketUri)
        startActivity(intent)
    }

    /**
     * The guide_id property is added only when a last-opened guide exists for the current space.
     */
    private fun fireOffboardViewEvent() {
        val trackerEventBuilder = TrackerEventBuilder()
                .setEvent("OffboardView")
                .addProperty("app_uid", getString(R.string.app_uid))
        val mostRecentGuide = GuideUtil.getLastOpenedGuide(currentSpaceUid);
        if (mostRecentGuide != null) {
            trackerEventBuilder.addProperty("guide_id", mostRecentGuide.id)
        }

        AnalyticsTrackerUtil.trackEvent(trackerEventBuilder.build())
    }

    /**
     * Records the same base properties as the view event, plus the installed flag and the deep
     * link.
     */
    private fun fireOffboardAttemptEvent(installed: Boolean, gburl: String?) {
        val trackerEventBuilder = TrackerEventBuilder()
                .setEvent("OffboardAttempt")
                .addProperty("app_uid", getString(R.string.app_uid))
        val mostRecentGuide = GuideUtil.getLastOpenedGuide(currentSpaceUid);
        if (mostRecentGuide != null) {
            trackerEventBuilder.addProperty("guide_id", mostRecentGuide.id)
        }
        trackerEventBuilder.addProperty("guidebook_is_downloaded", installed)
        trackerEventBuilder.addProperty("gburl", gburl);

        AnalyticsTrackerUtil.trackEvent(trackerEventBuilder.build())
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, OffboardingActivity::class.java));
        }
    }
}

/*
 * Full-screen activity showing download details for a guide passed in through its Intent. The
 * companion builds that Intent from a HomeGuide and DownloadExtras under fixed keys, and onCreate
 * reads them back to bind the details view. After the enter animation, a dimming overlay and a
 * fake status-bar background fade in. Tapping the close icon or the overlay ends the activity.
 */
package com.sydato.android.home.guide_download

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.view.animation.DecelerateInterpolator
import androidx.core.widget.NestedScrollView
import com.sydato.android.R
import com.sydato.android.home.passphrase.FakeStatusBackground
import com.sydato.android.view.Overlay
import com.sydato.module_common.ObservableActivity
import com.sydato.persistence.home.HomeGuide

class DownloadGuideActivity : ObservableActivity() {

    companion object {
        /**
         * These keys must match the ones onCreate reads, or the extras come back missing.
         */
        val guideKey = "guide"
        val downloadExtrasKey = "downloadExtras"

        fun start(context: Context,
                  guide: HomeGuide,
                  downloadExtras: DownloadExtras) {
            context.startActivity(makeIntent(context, guide, downloadExtras))
        }

        fun makeIntent(context: Context,
                       guide: HomeGuide,
                       downloadExtras: DownloadExtras): Intent {
            return Intent(context, DownloadGuideActivity::class.java).apply {
                putExtra(guideKey, guide)
                putExtra(downloadExtrasKey, downloadExtras)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_download_guide)

        val guide = intent.getParcelableExtra<HomeGuide>(guideKey)
        val downloadExtras = intent.getParcelableExtra<DownloadExtras>(downloadExtrasKey)

        val downloadDetailsView = findViewById<DownloadDetailsView>(R.id.downloadDetailsView)
        // Binding here pushes the guide and extras down to every child detail view in one call.
        downloadDetailsView.bindObject(GuideDownloadData(guide, downloadExtras))

        // The view-more control scrolls the scroll view to the description and uses the
        // description's top margin as padding, so the text lands with that margin above it.
        findViewById<ViewMoreView>(R.id.viewMore).setScrollView(findViewById<NestedScrollView>(R.id.scrollView))
        findViewById<ViewMoreView>(R.id.viewMore).setTargetView(findViewById<DownloadDescriptionView>(R.id.detailsDescription))
        val desc = findViewById<DownloadDescriptionView>(R.id.detailsDescription)
        val params = desc.layoutParams as ViewGroup.MarginLayoutParams
        findViewById<ViewMoreView>(R.id.viewMore).setScrollPadding(params.topMargin)

        findViewById<ImageView>(R.id.close).setOnClickListener {
            finish()
        }
        findViewById<Overlay>(R.id.overlay).setOnClickListener {
            finish()
        }
    }

    /**
     * The status bar is translucent, so the fake status background stands in behind it and is
     * faded in later.
     */
    override fun isTranslucentStatus(): Boolean {
        return true
    }

    override fun onEnterAnimationComplete() {
        super.onEnterAnimationComplete()

        // alphaBy adds 0.5 to the overlay's current alpha over 150 ms, so from 0 it ends at 0.5.
        findViewById<Overlay>(R.id.overlay).animate()
                .setDuration(150)
                .setInterpolator(DecelerateInterpolator())
                .alphaBy(0.5f)
                .start()

        // Unlike the overlay, this fades to full opacity regardless of its starting alpha.
        findViewById<FakeStatusBackground>(R.id.fakeStatusBackground).animate()
                .setDuration(150)
                .setInterpolator(DecelerateInterpolator())
                .alpha(1f)
                .start()
    }
}

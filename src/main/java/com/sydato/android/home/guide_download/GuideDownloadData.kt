package com.sydato.android.home.guide_download

import com.sydato.persistence.home.HomeGuide

/**
 * Used to provide download-related data along with home guide
 */
data class GuideDownloadData(val guide: HomeGuide, val downloadExtras: DownloadExtras) {
    /**
     * Shortcut to the launch URI carried in the extras.
     */
    val launchUri: String?
        get() = downloadExtras.launchUri
}

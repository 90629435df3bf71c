/*
 * Decides what the offboarding screen does without touching Android APIs. On construction it asks
 * the listener to show the pending download when a last-opened guide exists. onClick opens the
 * guidebook link directly when the app is installed. Otherwise it queues a deferred download and
 * then opens the store page.
 */
package com.sydato.android.offboarding

import com.sydato.persistence.home.HomeGuide

class OffboardingPresenter(val lastOpenedGuide : HomeGuide?,
                           val spaceUid : String,
                           val guidebookInstalledProvider : GuidebookInstalledProvider,
                           val listener: Listener) {
    interface Listener {
        fun showPendingDownload(guide: HomeGuide)
        fun enqueueDeferredDownload(guideUid: String?, spaceUid: String)
        fun launchDeepLink(marketUri: String, gbUri: String)
    }

    interface GuidebookInstalledProvider {
        fun isGuidebookInstalled() : Boolean;
    }

    /**
     * Runs during construction, so the listener must already be able to update its views.
     */
    init  {
        if (this.lastOpenedGuide != null) {
            listener.showPendingDownload(lastOpenedGuide);
        }
    }

    public fun onClick() {
        if (guidebookInstalledProvider.isGuidebookInstalled()) {
            listener.launchDeepLink(makeGbUrl(), makeGbUrl());
        } else {
            if (lastOpenedGuide != null) {
                listener.enqueueDeferredDownload(lastOpenedGuide.id.toString(), spaceUid);
            } else {
                listener.enqueueDeferredDownload(null, spaceUid);
            }
            listener.launchDeepLink(makeMarketUri(), makeGbUrl());
        }
    }

    /**
     * Without a guide, the link stops at the space path.
     */
    private fun makeGbUrl() : String{
        if (lastOpenedGuide == null) {
            return "guidebook://space/" + spaceUid + "/";
        }
        return "guidebook://space/" + spaceUid + "/guide/" + lastOpenedGuide.id + "/";
    }

    private fun makeMarketUri() : String{
        return "market://details?id=com.sydato.android";
    }
}

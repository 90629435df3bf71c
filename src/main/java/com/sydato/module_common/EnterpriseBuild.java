/*
 * Starts an enterprise build. launchApp opens the agreement splash while one is still pending and
 * otherwise opens the configured space's home page. On the run where Util1.doOnce allows it, it
 * also records one bundled download event for each guide in the GuideSet. initializeBuild does
 * nothing.
 */
package com.sydato.module_common;

import android.content.Context;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.common.R;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.util.Util1;
import com.sydato.util.router.UriLauncher;

@SuppressWarnings("unused")
public class EnterpriseBuild extends Build {
    @Override
    public void initializeBuild() {
    }

    protected EnterpriseBuild(Context context) {
        super(context);
    }

    @Override
    public void launchApp() {
        if (shouldShowAgreementSplash(getContext())) {
            UriLauncher.launch("gb://agreement-splash", getContext());
        } else {
            startMainActivity(getContext());
        }

        // Runs after either launch path, so event tracking does not depend on whether the splash
        // was shown.
        if (Util1.doOnce("BUNDLED_GUIDE_DOWNLOAD", getContext())) {
            trackBundledGuideDownload();
        }
    }

    private void trackBundledGuideDownload() {
        GuideSet guideSet = GuideSet.get();
        // A null or empty guide set sends no events.
        if (guideSet != null && guideSet.size() > 0) {
            for (Guide guide : guideSet) {
                // Every property is fixed for bundled guides except the guide id and the invite
                // and login flags; each event is attributed to the guide's owner id.
                AnalyticsTrackerUtil.trackEvent(
                        new TrackerEventBuilder()
                                .setEvent("GuideDownload")
                                .addProperty("guide_id", guide.getGuideId())
                                .addProperty("download_method", "bundled")
                                .addProperty("download_duration", "bundled")
                                .addProperty("gating_method", "bundled")
                                .addProperty("detail_view_presented", false)
                                .addProperty("did_complete", true)
                                .addProperty("invite_only", guide.getInviteOnly())
                                .addProperty("login_required", guide.getLoginRequired())
                                .build(),
                        guide.getOwnerId()
                );
            }
        }
    }

    public static void startMainActivity(Context context) {
        String spaceUid = context.getString(R.string.space_uid);
        // The space_uid resource is placed in the path of the space URI, which opens that space's
        // home on the explore page.
        String spaceUri = String.format("gb://space/%s/home/?page=explore", spaceUid);
        UriLauncher.launch(spaceUri, context);
    }
}

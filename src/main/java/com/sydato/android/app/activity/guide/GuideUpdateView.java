/*
 * Keeps a guide activity in step with background updates of its guide. On each resume it starts an
 * implicit update check, and while an update runs it shows a progress bar on the activity window.
 * Progress and completion arrive as EventBus events, which are filtered by guide id. Completion
 * hides the bar and restarts the activity. The fromActivityRestart flag links that restart to the
 * resume that follows it, so that resume does not start another check.
 */
package com.sydato.android.app.activity.guide;

import com.sydato.android.app.receiver.EventAlertAlarm;
import com.sydato.android.view.UpdateProgressBar;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.GuideActivity;
import com.sydato.persistence.events.GuideUpdateFinished;
import com.sydato.persistence.events.GuideUpdateProgress;
import com.sydato.persistence.guide.updater.GuideActivityUpdater;
import com.sydato.persistence.guide.updater.UpdateController;
import com.sydato.persistence.guideset.GuideSet;

import de.greenrobot.event.EventBus;

public class GuideUpdateView {

    private final GuideActivity activity;
    private final GuideActivityUpdater updater;
    private final long guideId;
    /**
     * Set by restart() and cleared at the end of every onResume, so it suppresses at most one
     * refresh.
     */
    private boolean fromActivityRestart = false;
    private final UpdateProgressBar updateProgressBar = new UpdateProgressBar();
    private final ActivityDelegate activityDelegate = new ActivityDelegate.Observer() {
        @Override
        public void onResume() {

            if (!fromActivityRestart) {
                refresh();
            }

            fromActivityRestart = false;
        }

        @Override
        public void onDestroy() {
            // Pairs with the register call in the constructor; without it the bus would keep
            // delivering update events to this view after the activity is destroyed.
            EventBus.getDefault().unregister(GuideUpdateView.this);
        }
    };

    /**
     * Called from ContainerActivity.onStart. The instance stays reachable through its observer and
     * bus registrations, so the created object is not stored.
     */
    public static void apply(GuideActivity activity) {
        new GuideUpdateView(
                activity,
                activity.activityObservable,
                activity.guideId,
                activity.spaceUid
        );
    }

    public GuideUpdateView(GuideActivity activity, ActivityDelegate.Observable activityObservable, long guideId, String spaceUid) {
        this.activity = activity;
        this.updater = new GuideActivityUpdater(activity, EventAlertAlarm.class, guideId, spaceUid);
        this.guideId = guideId;

        activityObservable.register(this.activityDelegate);
        EventBus.getDefault().register(this);
    }

    public void onEventMainThread(GuideUpdateProgress e) {
        // Events for other guides are ignored; the long guide id is compared as an int.
        if (e.matches((int) guideId)) {
            showUpdateProgress(e.progress, e.total);
        }
    }

    public void onEventMainThread(GuideUpdateFinished e) {
        if (e.matches((int) guideId)) {
            hideUpdateProgress();
            restart();
        }
    }

    private void refresh() {
        // Looks up the downloaded guide by id and passes its product identifier to
        // UpdateController before the implicit update starts.
        String productIdentifier = GuideSet.get().getDownloadedWithId((int) guideId).getProductIdentifier();

        UpdateController.setUpdateProgressBar(activity, productIdentifier);
        updater.updateImplicit();
    }

    private void showUpdateProgress(int progress, int total) {
        // show runs on every progress event, not only the first, and the bar is then set to
        // progress out of total, for example 3 of 10.
        updateProgressBar.show(activity.getWindow());
        updateProgressBar.setProgress(progress, total);
    }

    private void hideUpdateProgress() {
        updateProgressBar.hide();
    }

    private void restart() {
        fromActivityRestart = true;
        activity.restart();
    }
}

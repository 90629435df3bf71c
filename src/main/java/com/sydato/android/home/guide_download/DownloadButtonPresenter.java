/*
 * Decides what one tap on the download button does and runs the download that follows. bindObject
 * must come first, since every step reads the bound GuideDownloadData. A tap launches the guide if
 * both it and its space are present, cancels a running download, or starts one through
 * RxDownloader. The stored Subscription marks a download as running. It is set on subscribe and
 * cleared on completion, error or cancel. Launching switches the current space, records the
 * guide-to-space relation, and opens either the login preview or the guide URI, then finishes the
 * activity.
 */
package com.sydato.android.home.guide_download;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.sydato.android.R;
import com.sydato.android.network.GuideDownloadTask;
import com.sydato.android.registration.LoginForPreviewActivity;
import com.sydato.android.spaces.SpaceDownloadGroup;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.LocationTracker;
import com.sydato.bindableadapter.Bindable;
import com.sydato.module_common.ObservableActivity;
import com.sydato.persistence.GuideToSpaceRelation;
import com.sydato.persistence.TrackedSessionManager;
import com.sydato.persistence.guide.GuideVenue;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.persistence.spaces.GuideToSpaceRelationWrapper;
import com.sydato.persistence.spaces.SpaceResolver;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.rxdownloader.DownloadProgress;
import com.sydato.rxdownloader.RxDownloader;
import com.sydato.util.SharedPreferencesUtil;
import com.sydato.util.router.UriLauncher;

import org.reactivestreams.Subscription;

public class DownloadButtonPresenter implements Bindable<GuideDownloadData> {

    private final String PREVIEW_DISPLAY_COUNT = "preview_display_count";
    private final String PREVIEW_DISPLAY = "preview_display";

    /**
     * Non-null exactly while a download is in flight. isDownloading depends on this field alone.
     */
    private Subscription downloadSubscription;
    private DownloadButton view;
    private HomeGuide guide;
    private GuideVenue venue;
    private LocationTracker locationTracker;
    private ObservableActivity activity;
    private SpaceResolver spaceResolver = new SpaceResolver(SpacesManager.get());

    private GuideDownloadData downloadData;

    public DownloadButtonPresenter(DownloadButton downloadButton) {
        view = downloadButton;
        // The button's context must be a DownloadGuideActivity, or this cast throws.
        activity = (DownloadGuideActivity) downloadButton.getContext();
        locationTracker = new LocationTracker(activity);
    }

    public void handleDownloadAction() {
        // Existence is checked first, so a tap after a finished download launches the guide
        // instead of starting another download.
        if (alreadyExists(downloadData)) {
            launchGuide();
        } else if (isDownloading()) {
            cancelDownload();
        } else {
            initiateDownload();
        }
    }

    public boolean isDownloading() {
        return (downloadSubscription != null);
    }

    public void setVenue(GuideVenue venue) {
        this.venue = venue;
    }

    @Override
    public void bindObject(GuideDownloadData object) {
        this.downloadData = object;
        this.guide = downloadData.getGuide();
        if (alreadyExists(downloadData)) {
            // This only changes the label for content that is already present. Otherwise the
            // layout's label stays.
            view.setDownloadedText();
        }
    }

    private void onDownloadStarted(String guidebookProductIdentifier) {
        // The bar stays indeterminate until the first progress event, and downloadOnNext then
        // switches it to determinate.
        view.getProgressBar().setIndeterminate(true);
        TrackedSessionManager.getInstance(null).startSession(guidebookProductIdentifier);
    }

    private void onDownloadFinished() {
        // Skip launching if the activity is already finishing
        if (!activity.isFinishing()) {
            launchGuide();
        }
    }

    private void onDownloadError() {
        downloadSubscription = null;
        view.onError();
    }

    private void initiateDownload() {
        // The guide and its space are checked separately. Only the missing pieces are added as
        // tasks to one download.
        boolean notYetExists = !guideAlreadyExists(downloadData);
        boolean guideNotYetExistsforSpace = !spaceAlreadyExists(downloadData);

        RxDownloader.Builder builder = RxDownloader.getInstance().download();

        if (notYetExists) {
            builder.addTask(new GuideDownloadTask(view.getContext(), downloadData.getGuide(),
                    downloadData.getDownloadExtras(), getPreferredSpaceUid(downloadData), locationTracker));
        }
        if (guideNotYetExistsforSpace) {
            builder.addGroup(new SpaceDownloadGroup(getPreferredSpaceUid(downloadData)));
        }

        // When both are present nothing is downloaded: the relation is recorded and the guide
        // launches at once, without a subscription.
        if (!notYetExists && !guideNotYetExistsforSpace) {
            // just create guide to space relation
            createGuideToSpaceRelation();
            onDownloadFinished();
        } else {
            // perform the download
            builder.build().subscribe((downloadProgress) -> {
                downloadOnNext(downloadProgress);
            }, (e) -> {
                downloadOnError(e);
            }, () -> {
                downloadOnComplete();
            }, (subscription) -> {
                downloadOnSubscribe(subscription);
            });
        }
    }

    /**
     * Only the first event flips the bar to determinate. Later events just update the percentage.
     */
    private void downloadOnNext(DownloadProgress downloadProgress) {
        if (view.getProgressBar().isIndeterminate()) {
            view.getProgressBar().setIndeterminate(false);
        }
        view.setProgress(downloadProgress.getProgress());
    }

    private void downloadOnError(Throwable t) {
        // The throwable is dropped. Every failure shows the same generic error.
        onDownloadError();
    }

    private void downloadOnComplete() {
        downloadSubscription = null;
        onDownloadFinished();
    }

    private void downloadOnSubscribe(Subscription subscription) {
        downloadSubscription = subscription;
        onDownloadStarted(guide.getProductIdentifier());
        // Under Reactive Streams nothing is emitted until demand is requested. Long.MAX_VALUE asks
        // for unbounded demand, so all progress events flow.
        subscription.request(Long.MAX_VALUE);
    }

    private void cancelDownload() {
        if (downloadSubscription != null) {
            downloadSubscription.cancel();
            // Clearing the field makes isDownloading false, so the next tap starts a new download.
            downloadSubscription = null;
        }
        view.onCancel();
    }

    private boolean alreadyExists(GuideDownloadData downloadData) {
        // Content counts as present only when both the space and the downloaded guide exist.
        return spaceAlreadyExists(downloadData) && guideAlreadyExists(downloadData);
    }

    private boolean spaceAlreadyExists(GuideDownloadData downloadData) {
        return SpacesManager.get().spaceExists(getPreferredSpaceUid(downloadData));
    }

    private boolean guideAlreadyExists(GuideDownloadData downloadData) {
        int guideId = downloadData.getGuide().getId();
        // The guide must be in GuideSet and must also have a downloaded entry. Being listed alone
        // is not enough.
        return GuideSet.get().contains(guideId) && (GuideSet.get().getDownloadedWithId(guideId) != null);
    }

    private boolean guideExistsInSpace(GuideDownloadData downloadData) {
        GuideToSpaceRelationWrapper wrapper = new GuideToSpaceRelationWrapper(view.getContext());
        GuideToSpaceRelation guideInSpaceRelation = wrapper.getRelation(guide.getProductIdentifier());
        return (guideInSpaceRelation != null) && (guideInSpaceRelation.hasSpace(getPreferredSpaceUid(downloadData)));
    }

    /**
     * The launch uri from the download data if there is one,
     * otherwise one built from the space and guide.
     */
    private String getLaunchString(String spaceUid, long guideId) {
        if (!TextUtils.isEmpty(downloadData.getLaunchUri())) {
            return downloadData.getLaunchUri();
        }

        return "gb://space/" + spaceUid + "/guide/" + guideId;
    }

    private void createGuideToSpaceRelation() {
        GuideToSpaceRelationWrapper wrapper = new GuideToSpaceRelationWrapper(view.getContext());
        GuideToSpaceRelation relation = wrapper.getOrCreateRelation(guide.getProductIdentifier());
        relation.addSpace(getPreferredSpaceUid(downloadData));
        // The relation is fetched or created by product identifier, given the preferred space, and
        // written back through update.
        wrapper.update(relation);
    }

    private String getPreferredSpaceUid(GuideDownloadData downloadData) {
        String preferredSpace = downloadData.getDownloadExtras().getPreferredSpace();
        // A non-empty preferred space from the download extras steers the resolver. Otherwise it
        // picks a space from the guide alone. The result is resolved again on each call.
        if (preferredSpace != null && !preferredSpace.isEmpty()) {
            return spaceResolver.resolveOptimalSpace(downloadData.getGuide(), preferredSpace).getUid();
        }
        return spaceResolver.resolveOptimalSpace(downloadData.getGuide()).getUid();
    }

    private void launchGuide() {
        // The current space is switched first, so the launched URI opens inside the space the
        // guide belongs to.
        if (!SpacesManager.get().getCurrentSpace().getUid().equals(getPreferredSpaceUid(downloadData))) {
            SpacesManager.get().setCurrentSpace(getPreferredSpaceUid(downloadData));
        }

        if (!guideExistsInSpace(downloadData)) {
            createGuideToSpaceRelation();
        }

        if (shouldDisplayLoginPreviewScreen()) {
            LoginForPreviewActivity.start(activity, downloadData.getGuide().getId(), getLaunchString(getPreferredSpaceUid(downloadData), downloadData.getGuide().getId()));
            // The download activity is finished in both branches, so going back does not return to
            // it.
            activity.finish();
        } else {
            Intent intent = UriLauncher.getIntent(getLaunchString(getPreferredSpaceUid(downloadData), downloadData.getGuide().getId()), view.getContext());
            Bundle options = ActivityOptionsCompat.makeCustomAnimation(view.getContext(), R.anim.slide_in_from_bottom, R.anim.hold).toBundle();
            ActivityCompat.startActivity(activity, intent, options);
            activity.finish();
        }
    }

    private boolean shouldDisplayLoginPreviewScreen() {
        // The count is read before it is incremented. A signed-out user therefore sees the login
        // preview on the first and third preview launches (stored counts 0 and 2), but not on the
        // second or any later one.
        int count = getPreviewDisplayCount();

        if (isPreviewGuide()) {
            // The counter goes up on every preview launch, whether or not anyone is signed in.
            storeDownloadPreviewGuideCount();
        }

        return (isPreviewGuide() && GlobalsUtil.CURRENT_USER == null && (count == 0 || count == 2 || shouldAlwaysDisplayLoginPreviewScreen()));
    }

    private int getPreviewDisplayCount() {
        return SharedPreferencesUtil.getIntPreference(view.getContext(), PREVIEW_DISPLAY, PREVIEW_DISPLAY_COUNT);
    }

    private void storeDownloadPreviewGuideCount() {
        SharedPreferencesUtil.setPreference(view.getContext(), PREVIEW_DISPLAY, PREVIEW_DISPLAY_COUNT, getPreviewDisplayCount() + 1, SharedPreferencesUtil.PREF_TYPE.INT);
    }

    private boolean isPreviewGuide() {
        // A guide counts as a preview when its product identifier contains "preview".
        return guide.getProductIdentifier().contains("preview");
    }

    private boolean shouldAlwaysDisplayLoginPreviewScreen() {
        return false;
    }
}

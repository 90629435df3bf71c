/*
 * Makes a space available and then switches to it. A space uid already stored switches at once.
 * Otherwise the space is downloaded through RxDownloader with a SpaceDownloadGroup, showing
 * progress, and the switch happens only if the space is found stored afterwards. The switch goes
 * through SwitchSpaceInteractor with this screen as listener. A completed switch, whether reported
 * directly or as the SSO splash's result, opens the home screen and, when guide params came in the
 * intent, the guide. Every end of a download is tracked as a SpaceDownload event with its
 * duration.
 */
package com.sydato.android.spaces;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.android.R;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.home.HomeActivity;
import com.sydato.android.spaces.view.SwitchSpaceInteractor;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.ObservableActivity;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.rxdownloader.DownloadProgress;
import com.sydato.rxdownloader.RxDownloader;

import io.reactivex.disposables.Disposable;

/**
 * Downloads a space that is not stored yet, switches to it the way SwitchSpaceInteractor decides
 * (through the SSO splash for a gated space) and opens its home screen, and the guide when one is
 * named. A failed download is reported in a dialog that closes this screen.
 */
public class DownloadSpaceActivity extends ObservableActivity implements SwitchSpaceInteractor.SwitchSpaceListener {

    private static final String KEY_SPACE_UID = "downloadSpaceUid";
    private static final String KEY_GUIDE_PARAMS = "downloadGuideParams";

    private String spaceUid;
    private ProgressBar progressBar;
    /**
     * Held so onDestroy can dispose a running download. It is set back to null once the download
     * ends, either way.
     */
    private Disposable downloadDisposable;
    private long downloadStartMillis;

    public static Intent makeIntent(Context context, String spaceUid) {
        Intent intent = new Intent(context, DownloadSpaceActivity.class);
        intent.putExtra(KEY_SPACE_UID, spaceUid);
        return intent;
    }

    /**
     * After the switch the guide named by the params is opened in the space as well.
     */
    public static Intent makeIntent(Context context, String spaceUid, Bundle guideParams) {
        return makeIntent(context, spaceUid).putExtra(KEY_GUIDE_PARAMS, guideParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_space);

        progressBar = findViewById(R.id.downloadSpaceProgress);
        spaceUid = getIntent().getStringExtra(KEY_SPACE_UID);

        if (spaceUid == null) {
            finish();
        } else if (SpacesManager.get().spaceExists(spaceUid)) {
            onSpaceReady();
        } else {
            startDownload();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (downloadDisposable != null) {
            downloadDisposable.dispose();
            downloadDisposable = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving cancels the download; the group removes anything it stored.
        finish();
    }

    private void startDownload() {
        // Start time for the download_duration property tracked when the download ends.
        downloadStartMillis = System.currentTimeMillis();
        progressBar.setIndeterminate(true);

        downloadDisposable = RxDownloader.getInstance()
                .download()
                .addGroup(new SpaceDownloadGroup(spaceUid))
                .build()
                .subscribe(this::onProgress, this::onDownloadError, this::onDownloadComplete);
    }

    private void onProgress(DownloadProgress progress) {
        // The bar stays indeterminate until the total size is known. getProgress is treated as a
        // fraction: 0.425 sets the bar to 42 of 100 after the int cast.
        if (progress.getTotalSizeBytes() > 0) {
            progressBar.setIndeterminate(false);
            progressBar.setMax(100);
            progressBar.setProgress((int) (progress.getProgress() * 100));
        }
    }

    private void onDownloadComplete() {
        downloadDisposable = null;
        // A completed stream does not prove the space was stored, so success, both for tracking
        // and for switching, means the space now exists.
        trackDownload(SpacesManager.get().spaceExists(spaceUid));

        if (SpacesManager.get().spaceExists(spaceUid)) {
            onSpaceReady();
        } else {
            showError();
        }
    }

    private void onDownloadError(Throwable e) {
        downloadDisposable = null;
        e.printStackTrace();
        trackDownload(false);
        showError();
    }

    private void onSpaceReady() {
        new SwitchSpaceInteractor(this, this).switchSpace(SpacesManager.get().getSpace(spaceUid));
    }

    @Override
    public void onSpaceSwitchComplete(String switchedSpaceUid) {
        Intent intent = HomeActivity.makeIntent(this, spaceUid);
        // With both flags, a home screen already in the task is brought forward, the screens above
        // it are closed, and it receives this intent instead of being created again.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        Bundle guideParams = getIntent().getBundleExtra(KEY_GUIDE_PARAMS);
        if (guideParams != null) {
            // Only the guide id is taken from the passed params; the space is always the
            // downloaded one. The guide opens on top of the home screen.
            startActivity(ContainerActivity.makeIntent(this, new GuideParams(spaceUid, new GuideParams(guideParams).getGuideId())));
        }
        finish();
    }

    @Override
    public void onCancelSSOFlow() {
        finish();
    }

    /**
     * The SSO splash makes the space current when its login succeeds.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != SSOLoginSplashActivity.REQUEST_CODE_SSO_LOGIN) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (resultCode == RESULT_OK) {
            onSpaceSwitchComplete(spaceUid);
        } else {
            onCancelSSOFlow();
        }
    }

    private void showError() {
        // No dialog is shown on a screen that is already closing, such as after back was pressed.
        if (isFinishing()) {
            return;
        }
        // Dismissing the dialog in any way, by OK or otherwise, closes this screen.
        new AlertDialog.Builder(this)
                .setMessage(R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN)
                .setPositiveButton(R.string.OK, (dialog, which) -> dialog.dismiss())
                .setOnDismissListener(dialog -> finish())
                .show();
    }

    private void trackDownload(boolean completed) {
        SpaceTrackerEventBuilder builder = new SpaceTrackerEventBuilder(
                completed ? SpacesManager.get().getSpace(spaceUid) : null, "SpaceDownload");
        builder.addProperty("space_uid", spaceUid)
                .addProperty("did_complete", completed)
                .addProperty("download_duration", System.currentTimeMillis() - downloadStartMillis);
        AnalyticsTrackerUtil.trackEvent(builder.build());
    }
}

/*
 * Hosts the download button and its progress bar and forwards user actions to a
 * DownloadButtonPresenter. The presenter calls back into it to set the button text, report
 * progress, reset on cancel or error, and reach the progress bar. Child views are found in
 * onFinishInflate, so the layout must contain both ids. Clicks flip the UI first and then let the
 * presenter decide whether to launch, cancel or start a download.
 */
package com.sydato.android.home.guide_download;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.material.snackbar.Snackbar;
import com.sydato.android.R;
import com.sydato.bindableadapter.Bindable;
import com.sydato.persistence.guide.GuideVenue;
import com.sydato.ui.component.ComponentButton;

/**
 * Used for:
 * - Downloading a guide.
 * - Opening a guide once it is downloaded.
 */
public class DownloadButton extends RelativeLayout implements Bindable<GuideDownloadData> {

    private DownloadButtonPresenter presenter;
    private ComponentButton downloadButton;
    private ProgressBar progressBar;

    public DownloadButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // In the layout editor no presenter is built, because the presenter casts the context to
        // DownloadGuideActivity, which fails there.
        if (isInEditMode()) {
            return;
        }
        presenter = new DownloadButtonPresenter(this);
    }

    public void setDownloadedText() {
        downloadButton.setText(getContext().getString(R.string.VIEW_GUIDE));
    }

    public void setVenue(GuideVenue venue) {
        presenter.setVenue(venue);
    }

    public void setProgress(float progress) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Progress is treated as a fraction and scaled to percent, with the fraction dropped.
            // For example, 0.375 becomes 37. From Android N on, the change is animated.
            progressBar.setProgress((int) (progress * 100), true);
        } else {
            progressBar.setProgress((int) (progress * 100));
        }
    }

    public void onCancel() {
        progressBar.setVisibility(View.GONE);
        // Resetting to 0 stops a later download from starting with the old percentage showing.
        progressBar.setProgress(0);
        downloadButton.setText(getContext().getString(R.string.DOWNLOAD));
    }

    public void onError() {
        // An error resets the same UI as a cancel and then shows a long snackbar anchored to this
        // view.
        onCancel();
        Snackbar.make(this, R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN, Snackbar.LENGTH_LONG).show();
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        downloadButton = (ComponentButton) findViewById(R.id.downloadButton);
        progressBar = (ProgressBar) findViewById(R.id.downloadProgressBar);

        downloadButton.setOnClickListener(view -> download());
        // The progress bar starts hidden and empty. download() shows it when a download begins.
        progressBar.setVisibility(GONE);
        progressBar.setProgress(0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) {
            return;
        }
    }

    @Override
    public void bindObject(GuideDownloadData guideDownloadData) {
        presenter.bindObject(guideDownloadData);
    }

    private void download() {
        // isDownloading is read before the presenter acts. If a download is running, the button
        // goes back to the download label and the bar hides. Otherwise the button shows cancel and
        // the bar appears.
        downloadButton.setText(getContext().getString(presenter.isDownloading() ? R.string.DOWNLOAD : R.string.CANCEL));
        progressBar.setVisibility(presenter.isDownloading() ? View.GONE : View.VISIBLE);
        presenter.handleDownloadAction();
    }
}

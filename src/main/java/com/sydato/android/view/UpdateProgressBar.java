/*
 * Places a progress bar over a window's content area on demand and removes it again. show inflates
 * and adds the bar only when none is showing; hide removes it and drops both references, so a
 * later show adds a fresh one. setProgress does nothing while hidden.
 */
package com.sydato.android.view;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;

import com.sydato.ui.R;

public class UpdateProgressBar {
    private ViewGroup container;
    private ProgressBar progress;

    public void show(Window window) {
        if  (container == null && progress == null) {
            container = (ViewGroup) window.getDecorView().findViewById(R.id.content);
            // Inflated without attaching so the content view's layout params apply, then added by
            // hand.
            progress = (ProgressBar) LayoutInflater.from(container.getContext()).inflate(com.sydato.android.R.layout.view_update_progress_bar, container, false);
            container.addView(progress);
        }
    }

    public void hide() {
        if  (container != null && progress != null) {
            container.removeView(progress);
            container = null;
            progress  = null;
        }
    }

    public void setProgress(int current, int max) {
        if (progress != null) {
            progress.setMax(max);
            progress.setProgress(current);
            // A full bar turns indeterminate: 5 of 5 animates, 3 of 5 shows a fixed fill.
            progress.setIndeterminate(current == max);
        }
    }
}

/*
 * Switches between a progress bar and a check image found in a container, keeping at most one
 * visible. INVISIBLE is used so that both keep their space in the layout.
 */
package com.sydato.android.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.sydato.apps.evc.android.R;

public class Indicator {

    private final ProgressBar progress;
    private final ImageView check;

    public void showCheck() {
        check.setVisibility(View.VISIBLE);
        progress.setVisibility(View.INVISIBLE);
    }

    public void showProgress() {
        check.setVisibility(View.INVISIBLE);
        progress.setVisibility(View.VISIBLE);
    }

    public void hideAll() {
        progress.setVisibility(View.INVISIBLE);
        check.setVisibility(View.INVISIBLE);
    }

    public Indicator(View container) {
        progress = (ProgressBar) container.findViewById(R.id.progress);
        // The two ids come from different R classes, but both views must be found inside the same
        // container.
        check = (ImageView) container.findViewById(com.sydato.android.R.id.check);
    }

}

/*
 * Shows one group of views and hides another according to a switch's checked state. The Builder
 * collects both groups and an optional switch; build applies that switch's current state once, but
 * does not register the listener on it.
 */
package com.sydato.android.view;

import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

public final class OnCheckedChangedVisibilityListener implements CompoundButton.OnCheckedChangeListener {

    public static class Builder {

        private View[] showWhenTrue;
        private View[] showWhenFalse;
        private SwitchCompat switchCompat;

        public Builder() {
        }

        /**
         * Both showWhenTrue and showWhenFalse must be called before the listener is used, since
         * onCheckedChanged loops over both arrays; calling one with no views gives an empty group.
         */
        public Builder showWhenTrue(View... views) {
            this.showWhenTrue = views;
            return this;
        }

        public Builder showWhenFalse(View... views) {
            this.showWhenFalse = views;
            return this;
        }

        public Builder notifyInitialState(SwitchCompat switchCompat) {
            this.switchCompat = switchCompat;
            return this;
        }

        public OnCheckedChangedVisibilityListener build() {
            final OnCheckedChangedVisibilityListener listener = new OnCheckedChangedVisibilityListener();
            listener.visibleWhenTrue = showWhenTrue;
            listener.visibleWhenFalse = showWhenFalse;
            listener.switchCompat = switchCompat;
            // Notify immediately if the initial state is set
            if(listener.switchCompat != null) {
                listener.onCheckedChanged(listener.switchCompat, listener.switchCompat.isChecked());
            }

            return listener;
        }

    }

    private View[] visibleWhenTrue;
    private View[] visibleWhenFalse;
    private SwitchCompat switchCompat;

    private OnCheckedChangedVisibilityListener() {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Hidden views use GONE, so they give up their layout space.
        for (View view : visibleWhenTrue) {
            view.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        }
        for (View view : visibleWhenFalse) {
            view.setVisibility(isChecked ? View.GONE : View.VISIBLE);
        }
    }

}

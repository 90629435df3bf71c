/*
 * Template for the schedule button's state: subclasses supply the add and remove variants of text
 * and icon, and the public getters pick one by the added flag. The remaining abstract methods give
 * the status line and the display flags.
 */
package com.sydato.android.app.activity.guide.details.session.action;

import com.sydato.android.app.activity.guide.details.RegisterStatusViewModel;

/**
 * What the add-to-schedule button of a session shows: its main text and icon (for adding or for
 * removing, depending on whether the session is already added), a status line, and which
 * progress and selection states are on.
 */
public abstract class RegistrationViewModel {

    /**
     * Set once at construction; a change in schedule state needs a new view model rather than an
     * update to this one.
     */
    public final boolean added;

    protected RegistrationViewModel(boolean added) {
        this.added = added;
    }

    public String getMainText() {
        return added ? getMainRemoveText() : getMainAddText();
    }

    /**
     * A drawable resource, or 0 for no icon.
     */
    public int getMainIcon() {
        return added ? getMainRemoveIcon() : getMainAddIcon();
    }

    public abstract String getStatusString();

    public abstract int getStatusIcon();

    public abstract boolean shouldShowProgressIndicator();

    public abstract boolean shouldShowBackgroundSelected();

    public abstract boolean shouldShowStatusProgressIndicator();

    public abstract boolean shouldShowWarning();

    public abstract boolean isEnabled();

    public abstract RegisterStatusViewModel getRegistrationViewModel();

    protected abstract String getMainAddText();

    protected abstract String getMainRemoveText();

    protected abstract int getMainAddIcon();

    protected abstract int getMainRemoveIcon();
}

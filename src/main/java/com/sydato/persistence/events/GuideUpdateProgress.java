/*
 * Carries a guide update's download progress as progress out of total. For example, 30 of 120 is a
 * quarter done.
 */
package com.sydato.persistence.events;

/**
 * Progress of a guide update's download, for the guide matched by id.
 */
public class GuideUpdateProgress extends GuideUpdateEvent {
    public final int progress;
    public final int total;

    public GuideUpdateProgress(int guideId, int progress, int total) {
        super(guideId);
        this.progress = progress;
        this.total = total;
    }
}

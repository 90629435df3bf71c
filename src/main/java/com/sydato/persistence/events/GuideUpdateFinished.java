/*
 * Carries only the id of the guide whose update finished; the id is held by GuideUpdateEvent.
 */
package com.sydato.persistence.events;

/**
 * A guide update has been installed; screens showing the guide reload it.
 */
public class GuideUpdateFinished extends GuideUpdateEvent {

    public GuideUpdateFinished(int guideId) {
        super(guideId);
    }
}

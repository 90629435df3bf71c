/*
 * Pairs a Guide with a HomeGuide that HomeGuideFactory converts from it on the first getHomeGuide
 * call and that is cached afterwards.
 */
package com.sydato.persistence.guideset;

import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.persistence.home.HomeGuideFactory;

/**
 * One entry of a guide set: the guide and, built on first use, its home-list form.
 */
public class GuideSetItem {
    private final Guide guide;
    private HomeGuide homeGuide;

    public GuideSetItem(Guide guide) {
        this.guide = guide;
    }

    public Guide getGuide() {
        return guide;
    }

    /**
     * Built once, so a downloading entry keeps the form it had when first asked for; the set
     * replaces the entry when the download finishes.
     */
    public synchronized HomeGuide getHomeGuide() {
        // The method lock makes concurrent first calls convert only once, and every later call
        // returns that same object.
        if (homeGuide == null) {
            homeGuide = HomeGuideFactory.utilGuideToHomeGuide(guide);
        }
        return homeGuide;
    }
}

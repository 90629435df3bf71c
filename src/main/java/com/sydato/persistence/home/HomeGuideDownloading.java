/*
 * Copies only the id, product identifier, name and three images of a guide still downloading; no
 * dates, venue or access flags are set.
 */
package com.sydato.persistence.home;

import com.sydato.persistence.guideset.guide.GuideDownloading;

/**
 * The home-list form of a guide still downloading: only its identity, name and images are known.
 */
public class HomeGuideDownloading extends HomeGuide {

    public HomeGuideDownloading(GuideDownloading guide) {
        id = guide.getGuideId();
        productIdentifier = guide.getProductIdentifier();
        name = guide.getName();
        icon = guide.getIcon();
        iconRaw = guide.getIconRaw();
        cover = guide.getCover();
        // No dates are known yet, so the entry is treated as evergreen.
        evergreen = true;
    }
}

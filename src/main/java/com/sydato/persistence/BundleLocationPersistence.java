/*
 * Resolves a product identifier to its GuideBundle through GuideBundleFactory, holding only the
 * application context.
 */
package com.sydato.persistence;

import android.content.Context;

/**
 * Finds where a guide's bundle is unpacked on this device.
 */
public class BundleLocationPersistence {
    private final Context context;

    public BundleLocationPersistence(Context context) {
        // The application context lives as long as the process, so keeping it does not hold on to
        // whatever context was passed in.
        this.context = context.getApplicationContext();
    }

    /**
     * An InvalidGuideBundle when the guide is not on the device.
     */
    public GuideBundle getBundle(String productIdentifier) {
        return GuideBundleFactory.get(productIdentifier, context);
    }
}

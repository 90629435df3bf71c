/*
 * Behaves as a GuideBundle for the given product identifier and context in every respect except
 * exists, which always returns false.
 */
package com.sydato.persistence;

import android.content.Context;

/**
 * Stands for a bundle whose root directory is missing or could not be unpacked. It is never cached,
 * and reports that it does not exist.
 */
public class InvalidGuideBundle extends GuideBundle {

    public InvalidGuideBundle(String productIdentifier, Context context) {
        super(productIdentifier, context);
    }

    @Override
    public boolean exists() {
        return false;
    }
}

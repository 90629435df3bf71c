/*
 * Turns a product identifier and an image name into a file on disk. The bundle comes from
 * BundleLocationPersistence, which then tries a density-scaled path before falling back to the
 * plain name.
 */
package com.sydato.persistence;

import android.content.res.Resources;

import java.io.File;

/**
 * Looks up image files inside guide bundles, picking the variant for the screen density.
 */
public class BundlePersistence {
    private final BundleLocationPersistence bundleLocationPersistence;

    /**
     * The density is read by the bundle itself from its context, so the resources are not kept.
     */
    public BundlePersistence(BundleLocationPersistence bundleLocationPersistence, Resources resources) {
        this.bundleLocationPersistence = bundleLocationPersistence;
    }

    /**
     * The best density variant of the named image, else the file under the exact name given, else
     * null when the guide or the image is missing.
     */
    public File getImageAsFile(String productIdentifier, String imageName) {
        // A null identifier or a null or empty name ends the lookup early with null, before any
        // bundle is resolved.
        if (productIdentifier == null || imageName == null || imageName.isEmpty()) {
            return null;
        }

        GuideBundle bundle = bundleLocationPersistence.getBundle(productIdentifier);
        if (bundle instanceof InvalidGuideBundle || !bundle.exists()) {
            return null;
        }

        String scaledPath = bundle.makeScaledBitmapPath(imageName);
        // makeScaledBitmapPath reports no match with the FILE_NOT_FOUND constant rather than null,
        // so the check compares against that constant.
        if (!GuideBundle.FILE_NOT_FOUND.equals(scaledPath)) {
            return new File(scaledPath);
        }

        File file = bundle.getFile(imageName);
        // isFile also rules out a missing path and a directory of that name.
        return file.isFile() ? file : null;
    }
}

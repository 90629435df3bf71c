package com.sydato.models;

import androidx.annotation.Nullable;

import java.util.ArrayList;

/**
 * Deals with all of the images associated with an object, and checks them against desired sizes.
 */
public class ImageSet extends ArrayList<Image> {

    /**
     * Width and height are 0, so for a positive requested size this single image is still the only
     * candidate in getBestForSize.
     */
    public static ImageSet forSingleImage(String url) {
        ImageSet imageSet = new ImageSet();
        imageSet.add(new Image(0,0,url));
        return imageSet;
    }

    // Returns the image whose dimension of the given type is closest to size; on ties the later image wins.
    @Nullable
    public Image getBestForSize(int size, int sizeType) {
        // Returns null only for an empty set.
        Image potentialImage = null;
        int minimum = Integer.MAX_VALUE;

        for (Image image : this) {
            int delta = image.getDimension(sizeType) - size;

            // Using <= means the later of two equally close images wins; for size 100, widths 90
            // and 110 give deltas 10 and 10, so the 110 image is chosen.
            if (Math.abs(delta) <= minimum) {
                minimum = Math.abs(delta);
                potentialImage = image;
            }
        }
        return potentialImage;
    }

    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        } else if (object instanceof ImageSet) {
            return super.equals(object);
        }
        return false;
    }
}

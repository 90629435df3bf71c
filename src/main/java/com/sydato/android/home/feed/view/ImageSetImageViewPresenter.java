/*
 * Picks which image of a set to show for the view's width and hands the view its URL, skipping the
 * reload when the choice has not changed. The view calls setImageSet when it is bound and
 * onSizeChanged as its size changes.
 */
package com.sydato.android.home.feed.view;

import com.sydato.models.Image;
import com.sydato.models.ImageSet;

public class ImageSetImageViewPresenter {

    private View view;
    private ImageSet imageSet;
    private Image currentImage = null;

    public interface View {
        void setUrl(String url);
        int getWidth();
    }

    public ImageSetImageViewPresenter(View view) {
        this.view = view;
    }

    public void setImageSet(ImageSet imageSet) {
        // An equal set is ignored. A new or different set, including a switch to null, triggers a
        // refresh.
        if (this.imageSet == null || !this.imageSet.equals(imageSet)) {
            this.imageSet = imageSet;
            refreshImage();
        }
    }

    public void refreshImage() {
        if (imageSet == null) {
            currentImage = null;
            view.setUrl(null);
        }
        else {
            Image bestForSize = imageSet.getBestForSize(view.getWidth(), -2);
            // Images are compared by reference, so the same image object is not loaded twice. A
            // null result leaves the current image showing.
            if (bestForSize != null && bestForSize != currentImage) {
                currentImage = bestForSize;
                view.setUrl(bestForSize.getUrl());
            }
        }
    }

    public void onSizeChanged() {
        if (imageSet != null) {
            refreshImage();
        }
    }

}

/* Stand-in under the shortened name io.fotoapparat.i.g: how the preview fills its view
   (ScaleType). */
package io.fotoapparat.i;

/**
 * No CenterInside here.
 */
public enum g {
    /** Fill the view, cropping what does not fit. */
    CenterCrop
}

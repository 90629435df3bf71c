/* Stand-in under the shortened name com.google.zxing.c_2: a binary bitmap to decode
   (BinaryBitmap), handing on to the served zxing BinaryBitmap, which is final and so is wrapped. */
package com.google.zxing;

public final class c_2 {
    private final BinaryBitmap bitmap;

    public c_2(Binarizer binarizer) {
        this.bitmap = new BinaryBitmap(binarizer);
    }

    /** The served BinaryBitmap this stands for. */
    public BinaryBitmap toBinaryBitmap() {
        return bitmap;
    }
}

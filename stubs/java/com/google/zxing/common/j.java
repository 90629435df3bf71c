/* Stand-in under the shortened name com.google.zxing.common.j: the local-threshold binarizer
   (HybridBinarizer), handing on to the served zxing HybridBinarizer, which is final and so is
   wrapped. */
package com.google.zxing.common;

import com.google.zxing.Binarizer;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;

public final class j extends Binarizer {
    private final HybridBinarizer binarizer;

    public j(LuminanceSource source) {
        super(source);
        this.binarizer = new HybridBinarizer(source);
    }

    @Override
    public BitArray getBlackRow(int y, BitArray row) throws NotFoundException {
        return binarizer.getBlackRow(y, row);
    }

    @Override
    public BitMatrix getBlackMatrix() throws NotFoundException {
        return binarizer.getBlackMatrix();
    }

    @Override
    public Binarizer createBinarizer(LuminanceSource source) {
        return new j(source);
    }
}

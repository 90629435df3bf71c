/* Stand-in under the shortened name com.google.zxing.k: a luminance source over a planar YUV
   (e.g. NV21 camera) buffer (PlanarYUVLuminanceSource), handing on to the served zxing
   PlanarYUVLuminanceSource, which is final and so is wrapped. */
package com.google.zxing;

public final class k extends LuminanceSource {
    private final LuminanceSource source;

    public k(byte[] yuvData, int dataWidth, int dataHeight, int left, int top,
             int width, int height, boolean reverseHorizontal) {
        this(new PlanarYUVLuminanceSource(yuvData, dataWidth, dataHeight, left, top,
                width, height, reverseHorizontal));
    }

    private k(LuminanceSource source) {
        super(source.getWidth(), source.getHeight());
        this.source = source;
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        return source.getRow(y, row);
    }

    @Override
    public byte[] getMatrix() {
        return source.getMatrix();
    }

    @Override
    public boolean isCropSupported() {
        return source.isCropSupported();
    }

    @Override
    public LuminanceSource crop(int left, int top, int width, int height) {
        return new k(source.crop(left, top, width, height));
    }
}

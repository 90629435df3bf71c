/* Stand-in under the shortened name com.google.zxing.i: the reader that tries every barcode
   format (MultiFormatReader), handing on to the served zxing MultiFormatReader. */
package com.google.zxing;

public final class i {
    private final MultiFormatReader reader = new MultiFormatReader();

    public i() {
    }

    /** Decodes a barcode in the bitmap (decode); throws NotFoundException when there is none. */
    public Decoded a(c_2 image) throws NotFoundException {
        return new Decoded(reader.decode(image.toBinaryBitmap()));
    }

    /** A decoded barcode (Result). */
    public static final class Decoded {
        private final Result result;

        Decoded(Result result) {
            this.result = result;
        }

        /** The text the barcode holds (getText). */
        public String a() {
            return result.getText();
        }

        /** The served Result this stands for. */
        public Result toResult() {
            return result;
        }
    }
}

/* Stand-in for com.google.zxing.g.a.ErrorCorrectionLevel, a shortened package name for
   com.google.zxing.qrcode.decoder.ErrorCorrectionLevel: the QR code error-correction levels,
   each handing on to the served zxing level of the same name. */
package com.google.zxing.g.a;

public enum ErrorCorrectionLevel {
    L(com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.L),
    M(com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.M),
    Q(com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.Q),
    H(com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.H);

    private final com.google.zxing.qrcode.decoder.ErrorCorrectionLevel served;

    ErrorCorrectionLevel(com.google.zxing.qrcode.decoder.ErrorCorrectionLevel served) {
        this.served = served;
    }

    /** The served zxing level this stands for. */
    public com.google.zxing.qrcode.decoder.ErrorCorrectionLevel toServed() {
        return served;
    }
}

/*
 * Wraps one scan's raw result as a JSON request body; Gson writes the qrBadge field under the key
 * qr_badge.
 */
package com.sydato.android.identity.util;

import com.google.gson.annotations.SerializedName;

public class EnrichScanResultRequestBody {

    @SerializedName("qr_badge")
    public final String qrBadge;

    public static EnrichScanResultRequestBody fromScanResult(IdentityScanResult scanResult) {
        return new EnrichScanResultRequestBody(scanResult.getRawResult());
    }

    public EnrichScanResultRequestBody(String qrBadge) {
        this.qrBadge = qrBadge;
    }
}

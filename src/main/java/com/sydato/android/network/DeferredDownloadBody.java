/*
 * Gson writes this value object as a JSON body with the keys product_identifier and ip_address.
 * Both values are fixed when it is built and can only be read afterwards.
 */
package com.sydato.android.network;

import com.google.gson.annotations.SerializedName;

/**
 * This is the JSON body that registers this device's fingerprint for a guide to download once
 * the app is installed and opened.
 */
public class DeferredDownloadBody {

    @SerializedName("product_identifier")
    private String productIdentifier;

    @SerializedName("ip_address")
    private String ipAddress;

    public DeferredDownloadBody(String productIdentifier, String ipAddress) {
        this.productIdentifier = productIdentifier;
        this.ipAddress = ipAddress;
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public String getIpAddress() {
        return ipAddress;
    }
}

/*
 * Gson maps the server's bundle_version, guide_version and bundle_url onto read-only fields. A
 * missing key leaves 0 for the versions and null for the url, and UpdateController stops on a null
 * url.
 */
package com.sydato.persistence.guide.updater;

import com.google.gson.annotations.SerializedName;

/**
 * The server's versions of a guide. The manifest call also fills bundleUrl, the zip to download.
 */
public class UpdateResponse {

    @SerializedName("bundle_version")
    private int bundleVersion;

    @SerializedName("guide_version")
    private int guideVersion;

    @SerializedName("bundle_url")
    private String bundleUrl;

    public int getBundleVersion() {
        return bundleVersion;
    }

    public int getGuideVersion() {
        return guideVersion;
    }

    public String getBundleUrl() {
        return bundleUrl;
    }
}

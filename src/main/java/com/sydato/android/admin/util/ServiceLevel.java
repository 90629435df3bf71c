/*
 * Gson model for a guide's service level that maps the server's level text to an int constant and
 * caches it.
 */
package com.sydato.android.admin.util;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServiceLevel {

    public static final int STANDARD = 0;
    public static final int PLUS = 1;
    public static final int PREMIUM = 2;
    public static final int BRANDED = 3;
    public static final int ENTERPRISE = 4;

    @SerializedName("service_level")
    @Expose
    private String serviceLevel;

    /**
     * -1 means unknown; it can't clash with STANDARD, which is 0, so callers can tell "Standard"
     * from a missing or unrecognized level.
     */
    private int serviceLevelInt = -1;

    public int getLevel() {
        // Null or empty text skips matching and returns -1; unmatched text also leaves -1, so the
        // switch is retried on later calls. "Branded" gives 3.
        if (serviceLevelInt == -1 && !TextUtils.isEmpty(serviceLevel)) {
            switch(serviceLevel) {
                case "Plus":
                    serviceLevelInt = PLUS;
                    break;
                case "Premium":
                    serviceLevelInt = PREMIUM;
                    break;
                case "Branded":
                    serviceLevelInt = BRANDED;
                    break;
                case "Enterprise":
                    serviceLevelInt = ENTERPRISE;
                    break;
                case "Standard":
                    serviceLevelInt = STANDARD;
                    break;
            }
        }
        return serviceLevelInt;
    }

}

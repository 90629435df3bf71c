/*
 * Gson model for a guide's publish status that turns the server's status text into one of the int
 * constants when first asked.
 */
package com.sydato.android.admin.util;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PublishStatus {

    public static int NOT_PUBLISHED = 1;
    public static int PUBLISHED = 2;
    public static int UPDATES_PENDING = 3;
    public static int PENDING_APPROVAL = 4;
    public static int IN_PUBLISHING_QUEUE = 5;

    @SerializedName("status")
    @Expose
    private String publishStatus;

    /**
     * -1 marks "not converted yet"; text matching no case leaves it at -1, so getStatus returns -1
     * and repeats the switch on the next call.
     */
    private int publishStatusInt = -1;

    public int getStatus() {
        if (publishStatusInt == -1) {
            // Matching is exact and case-sensitive, e.g. "Updates Pending" gives UPDATES_PENDING
            // (3).
            switch(publishStatus) {
                case "Published":
                    publishStatusInt = PUBLISHED;
                    break;
                case "Not Published":
                    publishStatusInt = NOT_PUBLISHED;
                    break;
                case "In Publishing Queue":
                    publishStatusInt = IN_PUBLISHING_QUEUE;
                    break;
                case "Updates Pending":
                    publishStatusInt = UPDATES_PENDING;
                    break;
                case "Pending Approval":
                    publishStatusInt = PENDING_APPROVAL;
                    break;
            }
        }
        return publishStatusInt;
    }

}

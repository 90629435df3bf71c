/*
 * Gson binding for the current push payload, which is also Java-serialized into notification
 * intents. The top level holds the type code and three nested parts. Any absent part is null and
 * any absent number is 0, so callers check the parts before using them. Only the url can be
 * changed after parsing.
 */
package com.sydato.android.util.push.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A push in the current format: the type code, the data to act on, the notification text and
 * whether to show it. Serializable so it can ride in the intent of its notification.
 */
public class PushNotification implements Serializable {

    /**
     * The fixed id keeps a serialized copy readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A missing type leaves 0. A type that is not a number fails the whole parse.
     */
    @SerializedName("type")
    private int typeCode;

    /**
     * Null when the payload has no data part; PushMessageHelperActivity checks for this before
     * reading the url.
     */
    @SerializedName("data")
    private Data data;

    @SerializedName("notification")
    private Notification notification;

    @SerializedName("notification_metadata")
    private NotificationMetadata notificationMetadata;

    public int getTypeCode() {
        return typeCode;
    }

    public Data getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public NotificationMetadata getNotificationMetadata() {
        return notificationMetadata;
    }

    /**
     * What the push points at: a gb:// url and, when it concerns one guide, that guide's id (0
     * otherwise).
     */
    public static class Data implements Serializable {

        private static final long serialVersionUID = 1L;

        @SerializedName("gburl")
        private String gbUrl;

        @SerializedName("guide_id")
        private int guideId;

        public String getGbUrl() {
            return gbUrl;
        }

        public void setGbUrl(String gbUrl) {
            this.gbUrl = gbUrl;
        }

        public int getGuideId() {
            return guideId;
        }
    }

    /**
     * The text shown to the user.
     */
    public static class Notification implements Serializable {

        private static final long serialVersionUID = 1L;

        @SerializedName("body")
        private String body;

        public String getBody() {
            return body;
        }
    }

    public static class NotificationMetadata implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Absent means shown; only an explicit false hides the push.
         */
        @SerializedName("display")
        private Boolean display;

        /**
         * The flag is a Boolean rather than a boolean, so a missing value can be told apart from
         * false: null and true both give true.
         */
        public boolean shouldDisplay() {
            return display == null || display;
        }
    }
}

/*
 * Holds one notification message as exchanged with the messages API and passed between Android
 * components. Gson maps each exposed field to the snake_case JSON key named in its annotation. The
 * Parcelable methods copy the same fourteen fields in one fixed order, so an instance can travel
 * in an Intent or Bundle. Every field is a boxed or String type, so absent JSON values stay null
 * and survive a parcel round trip. isSent is the only derived value and comes from the scheduled
 * send time.
 */
package com.sydato.android.admin.notifications.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sydato.android.util.DiffPolicy;

import org.joda.time.DateTime;

public class Notification implements Parcelable {

    @Expose
    @SerializedName("id")
    @DiffPolicy(policy = 3)
    private Integer id;

    @Expose
    @SerializedName("url")
    @DiffPolicy(policy = 3)
    private String url;

    /**
     * Timestamps are kept as the raw strings received; only scheduledSendTime is ever parsed, in
     * isSent.
     */
    @Expose
    @SerializedName("created_at")
    @DiffPolicy(policy = 3)
    private String createdAt;

    @Expose
    @SerializedName("last_updated")
    @DiffPolicy(policy = 3)
    private String lastUpdated;

    @Expose
    @SerializedName("uuid")
    @DiffPolicy(policy = 3)
    private String uuid;

    @Expose
    @SerializedName("is_push_notification")
    @DiffPolicy
    private Boolean isPushNotification;

    @Expose
    @SerializedName("push_notification_sent")
    @DiffPolicy(policy = 3)
    private Boolean pushNotificationSent;

    @Expose
    @SerializedName("title")
    @DiffPolicy
    private String title;

    @Expose
    @SerializedName("message")
    @DiffPolicy
    private String message;

    @Expose
    @SerializedName("gb_url")
    @DiffPolicy(policy = 3)
    private String gbUrl;

    @Expose
    @SerializedName("like_count")
    @DiffPolicy(policy = 3)
    private Long likeCount;

    @Expose
    @SerializedName("scheduled_send_time")
    @DiffPolicy
    private String scheduledSendTime;

    /**
     * guide and inbox are plain numeric ids, not nested objects, and a missing id stays null.
     */
    @Expose
    @SerializedName("guide")
    @DiffPolicy(policy = 3)
    private Integer guide;

    @Expose
    @SerializedName("inbox")
    @DiffPolicy(policy = 3)
    private Integer inbox;

    public Integer getId() {
        return this.id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCreatedAt() {
        return this.createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getLastUpdated() {
        return this.lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Boolean getIsPushNotification() {
        return this.isPushNotification;
    }

    public void setIsPushNotification(Boolean isPushNotification) {
        this.isPushNotification = isPushNotification;
    }

    public Boolean getPushNotificationSent() {
        return this.pushNotificationSent;
    }

    public void setPushNotificationSent(Boolean pushNotificationSent) {
        this.pushNotificationSent = pushNotificationSent;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getGbUrl() {
        return this.gbUrl;
    }

    public void setGbUrl(String gbUrl) {
        this.gbUrl = gbUrl;
    }

    public Long getLikeCount() {
        return this.likeCount;
    }

    public void setLikeCount(Long likeCount) {
        this.likeCount = likeCount;
    }

    public String getScheduledSendTime() {
        return this.scheduledSendTime;
    }

    public void setScheduledSendTime(String scheduledSendTime) {
        this.scheduledSendTime = scheduledSendTime;
    }

    public Integer getGuide() {
        return this.guide;
    }

    public void setGuide(Integer guide) {
        this.guide = guide;
    }

    public Integer getInbox() {
        return this.inbox;
    }

    public void setInbox(Integer inbox) {
        this.inbox = inbox;
    }

    /**
     * Counts a notification as sent when its scheduled time is no more than one minute in the
     * future. Example: at 12:00:00, a time of 12:00:45 gives true, 12:01:30 gives false, and any
     * past time gives true. The value must be a parseable ISO-style timestamp, since
     * DateTime.parse throws on null or malformed text.
     */
    public boolean isSent() {
        return !DateTime.parse(getScheduledSendTime()).isAfter(DateTime.now().plusMinutes(1));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps nulls for the boxed types. This order must match the reading
        // constructor field for field, or values land in the wrong fields.
        dest.writeValue(this.id);
        dest.writeString(this.url);
        dest.writeString(this.createdAt);
        dest.writeString(this.lastUpdated);
        dest.writeString(this.uuid);
        dest.writeValue(this.isPushNotification);
        dest.writeValue(this.pushNotificationSent);
        dest.writeString(this.title);
        dest.writeString(this.message);
        dest.writeString(this.gbUrl);
        dest.writeValue(this.likeCount);
        dest.writeString(this.scheduledSendTime);
        dest.writeValue(this.guide);
        dest.writeValue(this.inbox);
    }

    /**
     * Leaves every field null, for callers that fill it in through the setters.
     */
    public Notification() {
    }

    /**
     * Reads in exactly the order of writeToParcel; readValue with each type's class loader
     * restores the boxed value or null.
     */
    protected Notification(Parcel in) {
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.url = in.readString();
        this.createdAt = in.readString();
        this.lastUpdated = in.readString();
        this.uuid = in.readString();
        this.isPushNotification = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.pushNotificationSent = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.title = in.readString();
        this.message = in.readString();
        this.gbUrl = in.readString();
        this.likeCount = (Long) in.readValue(Long.class.getClassLoader());
        this.scheduledSendTime = in.readString();
        this.guide = (Integer) in.readValue(Integer.class.getClassLoader());
        this.inbox = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Android uses this to rebuild Notification instances, and arrays of them, from a Parcel.
     */
    public static final Creator<Notification> CREATOR = new Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel source) {
            return new Notification(source);
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };
}

/*
 * Feed card model for an administrator-style post with a title, message and scheduled send time.
 * Gson fills it from JSON through the serialized names, and it moves between Android components as
 * a Parcelable. Its parcel layout appends its three strings after whatever the parent Posting
 * writes, and the Parcel constructor reads them back in that same order.
 */
package com.sydato.models.feed.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sydato.util.ComparisonUtil;
import com.sydato.util.DateUtil;

import java.util.Date;

public class AdminPost extends Posting {

    @SerializedName("title")
    private String mTitle;

    @SerializedName("message")
    private String mMessage;

    /**
     * Kept as the raw timestamp string; getScheduledSendTime parses it through DateUtil on every
     * call.
     */
    @SerializedName("scheduled_send_time")
    private String mScheduledSendTime;

    public AdminPost() {}

    public AdminPost(Parcel in) {
        super(in);
        // Must mirror the write order in writeToParcel (title, message, then send time), and comes
        // after the parent has read its own fields.
        mTitle = in.readString();
        mMessage = in.readString();
        mScheduledSendTime = in.readString();
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public Date getScheduledSendTime() {
        return DateUtil.parseIsoTimestamp(mScheduledSendTime);
    }

    public void setScheduledSendTime(String scheduledSendTime) {
        mScheduledSendTime = scheduledSendTime;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(mTitle);
        parcel.writeString(mMessage);
        parcel.writeString(mScheduledSendTime);
    }

    @Override
    public boolean equals(Object object) {
        if (object == null || !AdminPost.class.isAssignableFrom(object.getClass()))
            return false;

        AdminPost other = (AdminPost) object;
        // Send times are compared as parsed dates, not raw strings, so the result depends on what
        // DateUtil returns for each string.
        return super.equals(object)
            && ComparisonUtil.equals(getTitle(), other.getTitle())
            && ComparisonUtil.equals(getMessage(), other.getMessage())
            && ComparisonUtil.equals(getScheduledSendTime(), other.getScheduledSendTime());
    }

    public static final Parcelable.Creator<AdminPost> CREATOR = new Parcelable.Creator<AdminPost>() {
        public AdminPost createFromParcel(Parcel in) {
            return new AdminPost(in);
        }

        public AdminPost[] newArray(int size) {
            return new AdminPost[size];
        }
    };
}

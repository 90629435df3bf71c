/*
 * A Gson-read record of one activity feed entry, with flat fields for the acting user and the
 * guide instead of nested objects. Getters turn the raw type, time and content strings into an
 * enum, a Date and a NaturalKey content type on each call. Only the read flag can change after
 * parsing.
 */
package com.sydato.models.feed;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.NaturalKey;
import com.sydato.util.DateUtil;

import java.util.Date;

/**
 * One entry of the signed-in user's activity feed (notification center): someone liked, commented
 * on or tagged the user in some content of a guide. Kept in ActivityFeedEventCache under its
 * document token.
 */
public class ActivityFeedEvent {

    /**
     * Gson maps event_type by these names; a string matching none of them leaves mEventType null.
     */
    public enum EventType {
        @SerializedName("user_liked_content")
        USER_LIKED_CONTENT,
        @SerializedName("user_posted_comment")
        USER_POSTED_COMMENT,
        @SerializedName("user_tagged_other_user")
        USER_TAGGED_OTHER_USER,
        /**
         * Stands for any type string this version does not know.
         */
        UNKNOWN,
        ;
    }

    @SerializedName("document_token")
    private String mDocumentToken;

    @SerializedName("event_type")
    private EventType mEventType;

    @SerializedName("time")
    private String mTime;

    @SerializedName("read")
    private boolean mRead;

    @SerializedName("content_type")
    private String mContentType;

    @SerializedName("object_id")
    private int mObjectId;

    @SerializedName("guide_id")
    private int mGuideId;

    @SerializedName("guide_name")
    private String mGuideName;

    /**
     * The acting user's name and avatar arrive as separate strings, not as a User object.
     */
    @SerializedName("user_first_name")
    private String mUserFirstName;

    @SerializedName("user_last_name")
    private String mUserLastName;

    @SerializedName("user_avatar")
    private String mUserAvatar;

    /**
     * Lets Gson build an instance and fill the fields by reflection.
     */
    public ActivityFeedEvent() {}

    public String getDocumentToken() {
        return mDocumentToken;
    }

    /**
     * Never null: a missing or unknown type reads as UNKNOWN, so callers can switch on it.
     */
    public EventType getEventType() {
        return mEventType != null ? mEventType : EventType.UNKNOWN;
    }

    /**
     * Parsed on each call from the stored string.
     */
    public Date getTime() {
        return DateUtil.parseIsoTimestamp(mTime);
    }

    public boolean isRead() {
        return mRead;
    }

    /**
     * Sets the flag on this object only; nothing here informs the server.
     */
    public void setRead(boolean read) {
        mRead = read;
    }

    /**
     * Null for an unknown or missing wire string.
     */
    public NaturalKey.ContentType getContentType() {
        return NaturalKey.getContentTypeFromString(mContentType);
    }

    /**
     * The raw wire string, still available when getContentType gives null for an unknown type.
     */
    public String getContentTypeString() {
        return mContentType;
    }

    public int getObjectId() {
        return mObjectId;
    }

    public int getGuideId() {
        return mGuideId;
    }

    public String getGuideName() {
        return mGuideName;
    }

    public String getUserFirstName() {
        return mUserFirstName;
    }

    public String getUserLastName() {
        return mUserLastName;
    }

    public String getUserAvatar() {
        return mUserAvatar;
    }
}

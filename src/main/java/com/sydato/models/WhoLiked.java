/*
 * A Gson-filled list of the users who liked one object. It has no setters, so it is read-only
 * after parsing.
 */
package com.sydato.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Who liked one object (a post, a photo), identified by its content type and id.
 */
public class WhoLiked {

    @SerializedName("content_type_name")
    private String mContentType;

    @SerializedName("object_id")
    private long mObjectId;

    /**
     * Starts empty, so a reply without a users key yields an empty list rather than null; getUsers
     * returns this same list, not a copy.
     */
    @SerializedName("users")
    private List<User> mUsers = new ArrayList<>();

    /**
     * The wire name of the content type, as in NaturalKey.sContentTypeMap.
     */
    public String getContentTypeString() {
        return mContentType;
    }

    public long getObjectId() {
        return mObjectId;
    }

    /** The people who liked the object, as the server lists them. */
    public List<User> getUsers() {
        return mUsers;
    }
}

/*
 * Records a like on an object, identified by its id and a content-type string from
 * NaturalKey.sContentTypeMap. The liked flag is stored inverted in the hidden field. The enum form
 * of the content type is recovered by a reverse search of that map.
 */
package com.sydato.models;

import com.google.gson.annotations.SerializedName;

public class Like {

    @SerializedName("id")
    long mId;
    @SerializedName("object_id")
    long mObjectId;
    @SerializedName("content_type_name")
    String mContentType;
    @SerializedName("edited")
    long mEdited;
    /**
     * The inversion of this field is the value of {@link #getLiked()}.
     */
    @SerializedName("hidden")
    boolean mHidden;

    public Like() {
    }

    /**
     * mId stays 0 until setId is called. mEdited is stamped with the current time in milliseconds.
     */
    public Like(long objectId, NaturalKey.ContentType contentType, boolean liked) {
        mObjectId = objectId;
        // A null contentType maps to a null string.
        mContentType = NaturalKey.sContentTypeMap.get(contentType);
        mEdited = System.currentTimeMillis();
        mHidden = !liked;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public long getObjectId() {
        return mObjectId;
    }

    public void setObjectId(long objectId) {
        mObjectId = objectId;
    }

    public NaturalKey.ContentType getContentType() {
        // Scans the map for the stored string. All mapped strings are distinct, so at most one
        // entry matches. A null or unknown string returns null, and so does a record whose string
        // is not in the map.
        for (NaturalKey.ContentType contentType : NaturalKey.sContentTypeMap.keySet()) {
            if (NaturalKey.sContentTypeMap.get(contentType).equals(mContentType)) {
                return contentType;
            }
        }
        return null;
    }

    public String getContentTypeString() {
        return mContentType;
    }

    public void setContentType(NaturalKey.ContentType contentType) {
        mContentType = NaturalKey.sContentTypeMap.get(contentType);
    }

    public long getEdited() {
        return mEdited;
    }

    public void setEdited(long edited) {
        mEdited = edited;
    }

    public boolean getLiked() {
        return !mHidden;
    }

    public void setLiked(boolean liked) {
        mHidden = !liked;
    }

    @Override
    public boolean equals(Object object) {
        if (object != null && Like.class.isAssignableFrom(object.getClass())) {
            Like like = (Like) object;
            // The edit time takes no part in equality. Content types are compared after conversion
            // to the enum, so two unmapped strings both become null and count as equal.
            return getId() == like.getId() &&
                    getObjectId() == like.getObjectId() &&
                    getContentType() == like.getContentType() &&
                    getLiked() == like.getLiked();
        } else {
            return false;
        }
    }
}

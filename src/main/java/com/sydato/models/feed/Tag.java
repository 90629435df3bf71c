/*
 * A Gson- and Parcelable-backed reference from a post or caption to another object, storing the
 * content type as its wire string. The typed constructor and setter turn a NaturalKey.ContentType
 * into that string through NaturalKey.sContentTypeMap, and getContentType maps it back. Equality
 * and hashing use the string, the object id and the text.
 */
package com.sydato.models.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.NaturalKey;
import com.sydato.util.ComparisonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A reference to another object (a session, a user...) embedded in a post or photo caption. The
 * content type travels as its wire string from NaturalKey.sContentTypeMap.
 *
 * Parcel layout: content type string, object id, text.
 */
public class Tag implements Parcelable {

    @SerializedName("content_type")
    private String mContentType;

    @SerializedName("object_id")
    private long mObjectId;

    @SerializedName("text")
    private String mText;

    public Tag() {}

    /**
     * The content type is translated once here, so later comparisons and parcels deal only with
     * the string.
     */
    public Tag(NaturalKey.ContentType contentType, long objectId, String text) {
        mContentType = NaturalKey.sContentTypeMap.get(contentType);
        mObjectId = objectId;
        mText = text;
    }

    /**
     * The id is read with readLong to match writeLong, so ids above the int range stay intact.
     */
    public Tag(Parcel in) {
        mContentType = in.readString();
        mObjectId = in.readLong();
        mText = in.readString();
    }

    /**
     * Null for an unknown or missing wire string.
     */
    public NaturalKey.ContentType getContentType() {
        return NaturalKey.getContentTypeFromString(mContentType);
    }

    public String getContentTypeString() {
        return mContentType;
    }

    /**
     * Stores the mapped string, replacing whatever Gson read.
     */
    public void setContentType(NaturalKey.ContentType contentType) {
        mContentType = NaturalKey.sContentTypeMap.get(contentType);
    }

    public long getObjectId() {
        return mObjectId;
    }

    public void setObjectId(long objectId) {
        mObjectId = objectId;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    /**
     * Copies the list into an ArrayList, as Bundle.putParcelableArrayList needs one. A null list
     * gives an empty ArrayList.
     */
    public static ArrayList<Tag> convertToArrayList(List<Tag> tags) {
        ArrayList<Tag> arrayList = new ArrayList<>();
        if (tags != null) {
            arrayList.addAll(tags);
        }
        return arrayList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mContentType);
        out.writeLong(mObjectId);
        out.writeString(mText);
    }

    @Override
    public boolean equals(Object object) {
        // An instance of any Tag subclass can be compared. The content type is compared as its raw
        // string, so two unknown types with different strings differ.
        if (object == null || !Tag.class.isAssignableFrom(object.getClass()))
            return false;

        Tag other = (Tag) object;
        return ComparisonUtil.equals(getContentTypeString(), other.getContentTypeString())
            && getObjectId() == other.getObjectId()
            && ComparisonUtil.equals(getText(), other.getText());
    }

    @Override
    public int hashCode() {
        int result = mContentType != null ? mContentType.hashCode() : 0;
        // Folds the long id into an int the way Long.hashCode does: 5 gives 5, and 4294967296
        // (2^32) gives 1.
        result = 31 * result + (int) (mObjectId ^ (mObjectId >>> 32));
        return 31 * result + (mText != null ? mText.hashCode() : 0);
    }

    /**
     * Android calls this to rebuild each tag read with readParcelable, as Photo does for its tag
     * map.
     */
    public static final Parcelable.Creator<Tag> CREATOR = new Parcelable.Creator<Tag>() {
        public Tag createFromParcel(Parcel in) {
            return new Tag(in);
        }

        public Tag[] newArray(int size) {
            return new Tag[size];
        }
    };
}

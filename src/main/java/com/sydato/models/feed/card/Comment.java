/*
 * Models a comment as a Post plus its last-updated time, a uuid and the id of the object it
 * belongs to. Parceling appends these three values after all of Post's data, and equals adds them
 * to Post's comparison.
 */
package com.sydato.models.feed.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sydato.util.ComparisonUtil;

public class Comment extends Post {

    /**
     * Unlike Post's created time, this timestamp is exposed only as the raw string, with no Date
     * parsing.
     */
    @SerializedName("last_updated")
    private String mLastUpdated;

    @SerializedName("uuid")
    private String mUuid;

    @SerializedName("object_id")
    private int mObjectId;

    public Comment() {}

    public Comment(Parcel in) {
        super(in);
        // Read after super(in) has consumed Post's fields, in the order writeToParcel writes them:
        // last updated, uuid, object id.
        mLastUpdated = in.readString();
        mUuid = in.readString();
        mObjectId = in.readInt();
    }

    public String getLastUpdated() {
        return mLastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.mLastUpdated = lastUpdated;
    }

    public String getUuid() {
        return mUuid;
    }

    public void setUuid(String uuid) {
        this.mUuid = uuid;
    }

    public int getObjectId() {
        return mObjectId;
    }

    public void setObjectId(int objectId) {
        this.mObjectId = objectId;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(mLastUpdated);
        parcel.writeString(mUuid);
        parcel.writeInt(mObjectId);
    }

    @Override
    public boolean equals(Object object) {
        // Any Comment subclass passes this check, but a plain Post does not, so this method
        // returns false when handed a Post.
        if (object == null || !Comment.class.isAssignableFrom(object.getClass()))
            return false;

        Comment other = (Comment) object;
        return super.equals(object)
            && ComparisonUtil.equals(getLastUpdated(), other.getLastUpdated())
            && ComparisonUtil.equals(getUuid(), other.getUuid())
            && getObjectId() == other.getObjectId();
    }

    public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>() {
        public Comment createFromParcel(Parcel in) {
            return new Comment(in);
        }

        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
}

/*
 * Carries the JSON fields id, like_count, liked and tags on top of FeedCard. writeToParcel and the
 * parcel constructor handle the same fields in the same order (FeedCard part, id, like count,
 * liked as one byte, tags), so a change to one needs the same change to the other. Subclasses
 * append their own fields after these by calling super first in both directions.
 */
package com.sydato.models.feed.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.feed.Tag;
import com.sydato.util.ComparisonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * A card that is a piece of content people can like: it carries the content id, the like state and
 * the tags referenced from its text.
 */
public class Posting extends FeedCard {

    @SerializedName("id")
    protected int mId;

    @SerializedName("like_count")
    protected int mLikeCount;

    @SerializedName("liked")
    protected boolean mLiked;

    @SerializedName("tags")
    protected Map<String, Tag> mTags;

    public Posting() {}

    /**
     * Read order must mirror writeToParcel. Tags come as a count followed by key and value pairs;
     * a count of -1 stands for a null map.
     */
    public Posting(Parcel in) {
        super(in);
        mId = in.readInt();
        mLikeCount = in.readInt();
        // The boolean travels as a byte, 1 for true and 0 for false; any nonzero byte reads back
        // as true.
        mLiked = in.readByte() != 0;
        int len = in.readInt();
        // An empty map writes a count of 0 and comes back as an empty map, not null; only -1
        // leaves mTags null.
        if (len >= 0) {
            mTags = new HashMap<>();
            for (int i = 0; i < len; i++) {
                // Each pair is read key string first, then the Tag, matching the loop in
                // writeToParcel; the map's iteration order does not matter since entries are put
                // back by key.
                mTags.put(in.readString(), (Tag) in.readParcelable(Tag.class.getClassLoader()));
            }
        }
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getLikeCount() {
        return mLikeCount;
    }

    public void setLikeCount(int likeCount) {
        mLikeCount = likeCount;
    }

    public boolean isLiked() {
        return mLiked;
    }

    public void setLiked(boolean liked) {
        mLiked = liked;
    }

    public Map<String, Tag> getTags() {
        return mTags;
    }

    public void setTags(Map<String, Tag> tags) {
        mTags = tags;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(mId);
        parcel.writeInt(mLikeCount);
        parcel.writeByte((byte) (mLiked ? 1 : 0));
        // The count goes first so the reader knows how many key and value pairs follow.
        parcel.writeInt(mTags != null ? mTags.size() : -1);
        if (mTags != null) {
            for (Map.Entry<String, Tag> entry : mTags.entrySet()) {
                parcel.writeString(entry.getKey());
                parcel.writeParcelable(entry.getValue(), i);
            }
        }
    }

    /**
     * The like state and count are left out, so liking a posting does not make it a different
     * card.
     */
    @Override
    public boolean equals(Object object) {
        if (object == null || !Posting.class.isAssignableFrom(object.getClass()))
            return false;

        Posting other = (Posting) object;
        return super.equals(object)
            && getId() == other.getId()
            && ComparisonUtil.equals(getTags(), other.getTags());
    }

    public static final Parcelable.Creator<Posting> CREATOR = new Parcelable.Creator<Posting>() {
        public Posting createFromParcel(Parcel in) {
            return new Posting(in);
        }

        public Posting[] newArray(int size) {
            return new Posting[size];
        }
    };
}

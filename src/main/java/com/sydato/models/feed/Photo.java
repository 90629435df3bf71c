/*
 * Models a feed photo as Gson reads it, with its author, image urls, caption, creation time and
 * tags, and moves it between Android components as a Parcelable. The parcel constructor and
 * writeToParcel share one field order, with nested User, Caption, ImageUrls and Tag objects
 * written as parcelables. Equality covers the identifying and content fields while hashCode uses
 * only the two ids, so equal photos always share a hash.
 */
package com.sydato.models.feed;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.User;
import com.sydato.util.ComparisonUtil;
import com.sydato.util.DateUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A photo as the feed sends it, inside photo posts and photo cards. AlbumPhoto(Photo) converts it
 * to the gallery model.
 */
public class Photo implements Parcelable {

    @SerializedName("id")
    private int mId;

    @SerializedName("album_id")
    private int mAlbumId;

    /**
     * Besides this nested User, the JSON also gives a username, avatar and gender as flat strings
     * in the fields below.
     */
    @SerializedName("user")
    private User mAuthor;

    @SerializedName("username")
    private String mUsername;

    @SerializedName("user_avatar")
    private String mUserAvatarUrl;

    @SerializedName("user_gender")
    private String mUserGender;

    @SerializedName("like_count")
    private int mLikeCount;

    @SerializedName("url")
    private String mUrl;

    /**
     * Pixel size as sent; neither dimension takes part in equals.
     */
    @SerializedName("width")
    private int mWidth;

    @SerializedName("height")
    private int mHeight;

    @SerializedName("caption")
    private Caption mCaption;

    @SerializedName("image")
    private ImageUrls mImage;

    @SerializedName("created_at")
    private String mCreatedAt;

    /**
     * Null when the JSON has no tags key. After a parcel round trip the map is a HashMap, so entry
     * order is not kept.
     */
    @SerializedName("tags")
    private Map<String, Tag> mTags;

    public Photo() {}

    /**
     * Read order must mirror writeToParcel. Tags come as a count followed by key and value pairs.
     */
    public Photo(Parcel in) {
        mId = in.readInt();
        mAlbumId = in.readInt();
        // writeParcelable stores the object's class name, so readParcelable rebuilds it with that
        // class's creator, and a null author comes back null.
        mAuthor = in.readParcelable(User.class.getClassLoader());
        mUsername = in.readString();
        mUserAvatarUrl = in.readString();
        mUserGender = in.readString();
        mLikeCount = in.readInt();
        mUrl = in.readString();
        mWidth = in.readInt();
        mHeight = in.readInt();
        mCaption = in.readParcelable(Caption.class.getClassLoader());
        mImage = in.readParcelable(ImageUrls.class.getClassLoader());
        mCreatedAt = in.readString();
        // A count of 0 gives an empty map, which keeps an empty tag set distinct from having none.
        int len = in.readInt();
        if (len >= 0) {
            mTags = new HashMap<>();
            for (int i = 0; i < len; i++) {
                // Each entry is read key first and then the tag, the order writeToParcel writes
                // it.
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

    public int getAlbumId() {
        return mAlbumId;
    }

    public void setAlbumId(int albumId) {
        mAlbumId = albumId;
    }

    public User getAuthor() {
        return mAuthor;
    }

    public void setAuthor(User author) {
        mAuthor = author;
    }

    public String getUsername() {
        return mUsername;
    }

    public String getUserAvatarUrl() {
        return mUserAvatarUrl;
    }

    public String getUserGender() {
        return mUserGender;
    }

    public int getLikeCount() {
        return mLikeCount;
    }

    public void setLikeCount(int likeCount) {
        mLikeCount = likeCount;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public Caption getCaption() {
        return mCaption;
    }

    public ImageUrls getImage() {
        return mImage;
    }

    /**
     * An empty or null timestamp yields null rather than going to the parser.
     */
    public Date getCreatedAt() {
        return !TextUtils.isEmpty(mCreatedAt) ? DateUtil.parseIsoTimestamp(mCreatedAt) : null;
    }

    public Map<String, Tag> getTags() {
        return mTags;
    }

    public void setTags(Map<String, Tag> tags) {
        mTags = tags;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null tag map is written as count -1 so it reads back as null.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The field order here is the parcel format that Photo(Parcel) reads; both must change
        // together.
        out.writeInt(mId);
        out.writeInt(mAlbumId);
        out.writeParcelable(mAuthor, flags);
        out.writeString(mUsername);
        out.writeString(mUserAvatarUrl);
        out.writeString(mUserGender);
        out.writeInt(mLikeCount);
        out.writeString(mUrl);
        out.writeInt(mWidth);
        out.writeInt(mHeight);
        out.writeParcelable(mCaption, flags);
        out.writeParcelable(mImage, flags);
        out.writeString(mCreatedAt);
        // The count is written before the entries so the reader can loop a fixed number of times.
        out.writeInt(mTags != null ? mTags.size() : -1);
        if (mTags != null) {
            for (Map.Entry<String, Tag> entry : mTags.entrySet()) {
                out.writeString(entry.getKey());
                out.writeParcelable(entry.getValue(), flags);
            }
        }
    }

    /**
     * The like count is left out, so a photo whose only change is its likes still counts as the
     * same photo.
     */
    @Override
    public boolean equals(Object object) {
        // isAssignableFrom lets an instance of any Photo subclass pass this check.
        if (object == null || !Photo.class.isAssignableFrom(object.getClass()))
            return false;

        Photo other = (Photo) object;
        // Username, avatar, gender, width and height are left out, as well as likes. The creation
        // time is compared as its raw string, not parsed.
        return getId() == other.getId()
            && getAlbumId() == other.getAlbumId()
            && ComparisonUtil.equals(getAuthor(), other.getAuthor())
            && ComparisonUtil.equals(getUrl(), other.getUrl())
            && ComparisonUtil.equals(getCaption(), other.getCaption())
            && ComparisonUtil.equals(getImage(), other.getImage())
            && ComparisonUtil.equals(mCreatedAt, other.mCreatedAt)
            && ComparisonUtil.equals(getTags(), other.getTags());
    }

    @Override
    public int hashCode() {
        // Uses only the two ids, which equals always compares, so equal photos share a hash. For
        // example, id 3 in album 2 gives 95.
        return 31 * mId + mAlbumId;
    }

    /**
     * Android finds this field to rebuild a Photo, including one nested inside another parcel.
     */
    public static final Parcelable.Creator<Photo> CREATOR = new Parcelable.Creator<Photo>() {
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

    /**
     * The caption, keyed by language; only the English text is read.
     */
    public static class Caption implements Parcelable {

        /**
         * Gson fills only the en key; other language keys in the caption JSON are skipped.
         */
        @SerializedName("en")
        private String mEnglish;

        public Caption() {}

        /**
         * Reads back the single string writeToParcel writes.
         */
        public Caption(Parcel in) {
            mEnglish = in.readString();
        }

        public String getEnglish() {
            return mEnglish;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(mEnglish);
        }

        @Override
        public boolean equals(Object object) {
            // Equal when the English texts match; hashCode hashes the same text, using 0 for null.
            return object instanceof Caption && ComparisonUtil.equals(mEnglish, ((Caption) object).mEnglish);
        }

        @Override
        public int hashCode() {
            return mEnglish != null ? mEnglish.hashCode() : 0;
        }

        public static final Parcelable.Creator<Caption> CREATOR = new Parcelable.Creator<Caption>() {
            public Caption createFromParcel(Parcel in) {
                return new Caption(in);
            }

            public Caption[] newArray(int size) {
                return new Caption[size];
            }
        };
    }

    /**
     * The resized copies of the photo the server makes; the feed cards load the large one.
     */
    public static class ImageUrls implements Parcelable {

        /**
         * Only the large url is mapped; other sizes in the JSON are dropped.
         */
        @SerializedName("large")
        private String mLargeUrl;

        public ImageUrls() {}

        public ImageUrls(Parcel in) {
            mLargeUrl = in.readString();
        }

        public String getLargeUrl() {
            return mLargeUrl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(mLargeUrl);
        }

        @Override
        public boolean equals(Object object) {
            // Compared and hashed by the large url alone, so two sets with the same large url are
            // equal.
            return object instanceof ImageUrls && ComparisonUtil.equals(mLargeUrl, ((ImageUrls) object).mLargeUrl);
        }

        @Override
        public int hashCode() {
            return mLargeUrl != null ? mLargeUrl.hashCode() : 0;
        }

        public static final Parcelable.Creator<ImageUrls> CREATOR = new Parcelable.Creator<ImageUrls>() {
            public ImageUrls createFromParcel(Parcel in) {
                return new ImageUrls(in);
            }

            public ImageUrls[] newArray(int size) {
                return new ImageUrls[size];
            }
        };
    }
}

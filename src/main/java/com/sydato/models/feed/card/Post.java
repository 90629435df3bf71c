/*
 * Models a post with an author, text, creation time and optional photo, plus local-only state: an
 * album id and a bitmap that never take part in JSON. Parceling appends these after the parent
 * Posting's data. The album id doubles as a flag, since a bitmap entry is written and read only
 * when it is not -1. equals compares all of these, with a looser rule for bitmaps.
 */
package com.sydato.models.feed.card;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.AttendeeConnection;
import com.sydato.models.feed.Photo;
import com.sydato.util.ComparisonUtil;
import com.sydato.util.DateUtil;

import java.util.Date;

public class Post extends Posting {

    @SerializedName("author")
    protected AttendeeConnection mAuthor;

    @SerializedName("machine_readable_text")
    protected String mText;

    @SerializedName("created_at")
    protected String mCreatedAt;

    @SerializedName("photo")
    Photo mPhoto;

    /**
     * -1 means no local album; any other value makes the parcel carry a bitmap slot, which may
     * hold null.
     */
    int mLocalAlbumId = -1;
    // Local only: never read from or written to JSON.
    transient Bitmap mLocalBitmap;

    public Post() {}

    public Post(Parcel in) {
        super(in);
        // The class loaders let the parcel find the AttendeeConnection and Photo classes it names.
        mAuthor = in.readParcelable(AttendeeConnection.class.getClassLoader());
        mText = in.readString();
        mCreatedAt = in.readString();
        mPhoto = in.readParcelable(Photo.class.getClassLoader());

        mLocalAlbumId = in.readInt();
        // Must test the same condition as writeToParcel, or the reads that follow would start at
        // the wrong place in the parcel.
        if (mLocalAlbumId != -1) {
            mLocalBitmap = in.readParcelable(Bitmap.class.getClassLoader());
        }
    }

    public AttendeeConnection getAuthor() {
        return mAuthor;
    }

    public void setAuthor(AttendeeConnection author) {
        this.mAuthor = author;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public Date getCreatedAt() {
        // A null or empty string gives null without reaching DateUtil; otherwise the ISO string is
        // parsed on each call.
        return !TextUtils.isEmpty(mCreatedAt) ? DateUtil.parseIsoTimestamp(mCreatedAt) : null;
    }

    public String getCreatedAtString() { return mCreatedAt; }

    public void setCreatedAt(String createdAt) {
        mCreatedAt = createdAt;
    }

    public Photo getPhoto() {
        return mPhoto;
    }

    public void setPhoto(Photo photo) {
        mPhoto = photo;
    }

    public void setLocalBitmap(Bitmap bitmap) {
        mLocalBitmap = bitmap;
    }

    public Bitmap getLocalBitmap() {
        return mLocalBitmap;
    }

    public void setLocalAlbumId(int localAlbumId) {
        mLocalAlbumId = localAlbumId;
    }

    public int getLocalAlbumId() {
        return mLocalAlbumId;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeParcelable(mAuthor, i);
        parcel.writeString(mText);
        parcel.writeString(mCreatedAt);
        parcel.writeParcelable(mPhoto, i);

        parcel.writeInt(mLocalAlbumId);
        // The reader expects a bitmap entry whenever an album id is set
        if (mLocalAlbumId != -1) {
            // A null or recycled bitmap is written as a null parcelable, so the slot is still
            // filled and the reader gets null.
            Bitmap bitmap = mLocalBitmap != null && !mLocalBitmap.isRecycled() ? mLocalBitmap : null;
            parcel.writeParcelable(bitmap, i);
        }
    }

    @Override
    public boolean equals(Object object) {
        if (object == null || !Post.class.isAssignableFrom(object.getClass()))
            return false;

        Post other = (Post) object;
        // Two live bitmaps, both non-null and not recycled, count as equal whatever their pixels;
        // any other pair falls to ComparisonUtil.equals. The album ids are boxed so they go
        // through the same helper.
        return super.equals(object)
            && ComparisonUtil.equals(getAuthor(), other.getAuthor())
            && ComparisonUtil.equals(getText(), other.getText())
            && ComparisonUtil.equals(getCreatedAt(), other.getCreatedAt())
            && ComparisonUtil.equals(getPhoto(), other.getPhoto())
            && ComparisonUtil.equals(getLocalAlbumId(), other.getLocalAlbumId())
            && ((getLocalBitmap() != null && !getLocalBitmap().isRecycled() &&
            other.getLocalBitmap() != null && !other.getLocalBitmap().isRecycled()) ||
            ComparisonUtil.equals(getLocalBitmap(), other.getLocalBitmap()));
    }

    public static final Parcelable.Creator<Post> CREATOR = new Parcelable.Creator<Post>() {
        public Post createFromParcel(Parcel in) {
            return new Post(in);
        }

        public Post[] newArray(int size) {
            return new Post[size];
        }
    };

}

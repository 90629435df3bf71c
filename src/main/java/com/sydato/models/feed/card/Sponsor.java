/*
 * Extends Posting with five strings read from the JSON keys name, logo, image, title and url; only
 * getters are exposed, so the values come from deserialization or from a parcel. Parceling appends
 * the strings after everything Posting writes, in one fixed order shared by writeToParcel and the
 * parcel constructor. Equality requires Posting's equality (id and tags included) plus all five
 * strings.
 */
package com.sydato.models.feed.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sydato.util.ComparisonUtil;

/**
 * A sponsor's post: the sponsor's name and logo, and a titled image linking to a page.
 */
public class Sponsor extends Posting {

    @SerializedName("name")
    private String mName;

    @SerializedName("logo")
    private String mLogoUrl;

    @SerializedName("image")
    private String mImageUrl;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("url")
    private String mUrl;

    public Sponsor() {}

    /**
     * Reads in exactly the order writeToParcel writes, after the Posting fields.
     */
    public Sponsor(Parcel in) {
        super(in);
        mName = in.readString();
        mLogoUrl = in.readString();
        mImageUrl = in.readString();
        mTitle = in.readString();
        mUrl = in.readString();
    }

    public String getName() {
        return mName;
    }

    public String getLogoUrl() {
        return mLogoUrl;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Posting's fields must go first because the parcel constructor calls super(in) before
        // reading the strings.
        super.writeToParcel(parcel, i);
        parcel.writeString(mName);
        parcel.writeString(mLogoUrl);
        parcel.writeString(mImageUrl);
        parcel.writeString(mTitle);
        parcel.writeString(mUrl);
    }

    @Override
    public boolean equals(Object object) {
        // Accepts Sponsor and its subclasses only; a plain Posting fails here.
        if (object == null || !Sponsor.class.isAssignableFrom(object.getClass()))
            return false;

        Sponsor other = (Sponsor) object;
        // Two sponsor cards with the same id and tags still differ when any of the five strings
        // differs, for example a changed title.
        return super.equals(object)
            && ComparisonUtil.equals(getName(), other.getName())
            && ComparisonUtil.equals(getLogoUrl(), other.getLogoUrl())
            && ComparisonUtil.equals(getImageUrl(), other.getImageUrl())
            && ComparisonUtil.equals(getTitle(), other.getTitle())
            && ComparisonUtil.equals(getUrl(), other.getUrl());
    }

    public static final Parcelable.Creator<Sponsor> CREATOR = new Parcelable.Creator<Sponsor>() {
        public Sponsor createFromParcel(Parcel in) {
            return new Sponsor(in);
        }

        public Sponsor[] newArray(int size) {
            return new Sponsor[size];
        }
    };
}

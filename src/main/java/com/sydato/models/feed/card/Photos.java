/*
 * Holds a list of Photo objects filled from the JSON key "photos" or from a parcel. Parceling
 * writes the FeedCard fields first and the photo list after them, and the constructor reads them
 * back in that same order, so the two must change together. Equality adds the photo list to
 * whatever FeedCard compares.
 */
package com.sydato.models.feed.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.feed.Photo;
import com.sydato.util.ComparisonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The most recent or most popular photos of the guide; the card type tells which.
 */
public class Photos extends FeedCard {

    @SerializedName("photos")
    List<Photo> mPhotos;

    public Photos() {}

    /**
     * The list is allocated before reading, so it is never null after a parcel round trip.
     */
    public Photos(Parcel in) {
        super(in);
        mPhotos = new ArrayList<>();
        // Must read after super(in) because writeToParcel writes the list after the FeedCard
        // fields; each element is rebuilt with Photo.CREATOR.
        in.readTypedList(mPhotos, Photo.CREATOR);
    }

    public List<Photo> getPhotos() {
        return mPhotos;
    }

    public void setPhotos(List<Photo> photos) {
        mPhotos = photos;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeTypedList(mPhotos);
    }

    @Override
    public boolean equals(Object object) {
        // isAssignableFrom lets an instance of any Photos subclass pass this check.
        if (object == null || !Photos.class.isAssignableFrom(object.getClass()))
            return false;

        Photos other = (Photos) object;
        return super.equals(object)
            && ComparisonUtil.equals(getPhotos(), other.getPhotos());
    }

    public static final Parcelable.Creator<Photos> CREATOR = new Parcelable.Creator<Photos>() {
        public Photos createFromParcel(Parcel in) {
            return new Photos(in);
        }

        public Photos[] newArray(int size) {
            return new Photos[size];
        }
    };
}

/*
 * Declares a card type that adds no fields to FeedCard: the parcel constructor hands the whole
 * parcel to FeedCard, and CREATOR is what Android calls to rebuild a CheckIn or to size an array
 * of them.
 */
package com.sydato.models.feed.card;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Prompts the user to check in to the guide. It carries nothing beyond the FeedCard fields; the
 * feed drops it once the user is attending.
 */
public class CheckIn extends FeedCard {

    public CheckIn() {}

    public CheckIn(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<CheckIn> CREATOR = new Parcelable.Creator<CheckIn>() {
        public CheckIn createFromParcel(Parcel in) {
            return new CheckIn(in);
        }

        public CheckIn[] newArray(int size) {
            return new CheckIn[size];
        }
    };
}

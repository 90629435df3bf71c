/*
 * Defines a card type with no fields of its own, so parceling is left entirely to FeedCard;
 * CREATOR lets Android rebuild a JoinTheFun from a parcel or allocate an array of them.
 */
package com.sydato.models.feed.card;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Invites the user to post a photo. It carries nothing beyond the FeedCard fields; the feed drops
 * it when no album accepts uploads.
 */
public class JoinTheFun extends FeedCard {

    public JoinTheFun() {}

    public JoinTheFun(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<JoinTheFun> CREATOR = new Parcelable.Creator<JoinTheFun>() {
        public JoinTheFun createFromParcel(Parcel in) {
            return new JoinTheFun(in);
        }

        public JoinTheFun[] newArray(int size) {
            return new JoinTheFun[size];
        }
    };
}

/*
 * Feed card that carries a list of session ids and serves the four session card types; the list is
 * appended to FeedCard's parcel data.
 */
package com.sydato.models.feed.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sydato.util.ComparisonUtil;

import java.util.ArrayList;
import java.util.List;

public class SessionCard extends FeedCard {

    @SerializedName("sessions")
    List<Integer> mSessionIds;

    public SessionCard() {}

    public SessionCard(Parcel in) {
        super(in);
        // The list is created before readList fills it, so a card rebuilt from a parcel always has
        // a non-null list.
        mSessionIds = new ArrayList<>();
        in.readList(mSessionIds, SessionCard.class.getClassLoader());
    }

    public List<Integer> getSessionIds() {
        return mSessionIds;
    }

    public void setSessionIds(List<Integer> sessionList) {
        mSessionIds = sessionList;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // A null list is replaced by an empty one on the card itself before writing, so null reads
        // back as an empty list.
        if (mSessionIds == null) {
            mSessionIds = new ArrayList<>();
        }
        parcel.writeList(mSessionIds);
    }

    @Override
    public boolean equals(Object object) {
        if (object == null || !SessionCard.class.isAssignableFrom(object.getClass()))
            return false;

        SessionCard other = (SessionCard) object;
        // Session ids are compared through ComparisonUtil on top of FeedCard's type and score.
        return super.equals(object)
            && ComparisonUtil.equals(getSessionIds(), other.getSessionIds());
    }

    public static final Parcelable.Creator<SessionCard> CREATOR = new Parcelable.Creator<SessionCard>() {
        public SessionCard createFromParcel(Parcel in) {
            return new SessionCard(in);
        }

        public SessionCard[] newArray(int size) {
            return new SessionCard[size];
        }
    };

}

/*
 * Records one user's attendance state for a guide: the connected attendee, the guide id, whether
 * they attend and when that last changed. Gson fills the fields from JSON. The Parcelable methods
 * copy them in a fixed order (user, guide id, attending flag, update time), and the Parcel
 * constructor must read them back in exactly that order.
 */
package com.sydato.models.feed.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.AttendeeConnection;
import com.sydato.util.ComparisonUtil;
import com.sydato.util.DateUtil;

import java.util.Date;

public class Attendance implements Parcelable {

    @SerializedName("guideuser")
    AttendeeConnection mUser;

    @SerializedName("guide")
    protected int mGuideId;

    @SerializedName("attending")
    protected boolean mAttending;

    /**
     * Raw timestamp string; getLastUpdated parses it with DateUtil on each call, while
     * setLastUpdated takes the string form.
     */
    @SerializedName("last_updated")
    protected String mLastUpdated;

    /* Constructor */
    public Attendance() {}

    public Attendance(Parcel in) {
        // The class loader is used to find the AttendeeConnection class named in the parcel.
        mUser = in.readParcelable(AttendeeConnection.class.getClassLoader());
        mGuideId = in.readInt();
        // The flag travels as a byte: writeToParcel stores 1 for true and 0 for false, and any
        // nonzero byte reads as true.
        mAttending = in.readByte() != 0;
        mLastUpdated = in.readString();

    }
    /* Gets and Setters */

    public AttendeeConnection getUser() {
        return mUser;
    }

    public void setUser(AttendeeConnection user) {
        this.mUser = user;
    }

    public int getGuideId() {
        return mGuideId;
    }

    public void setGuideId(int guideId) {
        this.mGuideId = guideId;
    }

    public boolean isAttending() {
        return mAttending;
    }

    public void setAttending(boolean attending) {
        this.mAttending = attending;
    }

    public Date getLastUpdated() {
        return DateUtil.parseIsoTimestamp(mLastUpdated);
    }

    public void setLastUpdated(String time) {
        this.mLastUpdated = time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(mUser, flags);
        out.writeInt(mGuideId);
        out.writeByte((byte) (mAttending ? 1 : 0));
        out.writeString(mLastUpdated);
    }

    @Override
    public boolean equals(Object object) {
        // isAssignableFrom lets subclass instances pass the type check before the cast.
        if (object == null || !Attendance.class.isAssignableFrom(object.getClass()))
            return false;

        Attendance other = (Attendance) object;
        // The last-updated times are compared as parsed Date values rather than as strings.
        return super.equals(object)
            && ComparisonUtil.equals(getUser(), other.getUser())
            && getGuideId() == other.getGuideId()
            && isAttending() == other.isAttending()
            && ComparisonUtil.equals(getLastUpdated(), other.getLastUpdated());
    }

    public static final Parcelable.Creator<Attendance> CREATOR = new Parcelable.Creator<Attendance>() {
        public Attendance createFromParcel(Parcel in) {
            return new Attendance(in);
        }

        public Attendance[] newArray(int size) {
            return new Attendance[size];
        }
    };
}

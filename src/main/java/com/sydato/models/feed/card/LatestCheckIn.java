/*
 * Feed card listing attendance records; Gson fills it from the attendance array when deserialize
 * maps a latest_check_in type here.
 */
package com.sydato.models.feed.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LatestCheckIn extends FeedCard {

    /**
     * Left null when the JSON has no attendance key.
     */
    @SerializedName("attendance")
    List<Attendance> mAttendanceList;

    /* Constructor */
    public LatestCheckIn() {}

    public LatestCheckIn(Parcel in) {
        // Hands the whole parcel to FeedCard, which reads the type, score and view type.
        super(in);
    }

    /* Getters and Setters */
    public List<Attendance> getAttendanceList() {
        return mAttendanceList;
    }

    public void setAttendanceList(List<Attendance> attendanceList) {
        this.mAttendanceList = attendanceList;
    }

    public static final Parcelable.Creator<LatestCheckIn> CREATOR = new Parcelable.Creator<LatestCheckIn>() {
        public LatestCheckIn createFromParcel(Parcel in) {
            return new LatestCheckIn(in);
        }

        public LatestCheckIn[] newArray(int size) {
            return new LatestCheckIn[size];
        }
    };


}

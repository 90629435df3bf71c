/*
 * Holds a user's profile (inherited from User) together with the state of a connection to them: an
 * invitation id, a connection id, a guide name, and the current and previous connection status.
 * The legacy id and the first and last names are kept both here, under their own JSON keys, and in
 * User, and getters prefer the local value when it is non-empty. Two copy constructors take the
 * profile from a User or an Attendee but leave the connection fields at their defaults. Parcelling
 * writes User's state, then these fields, with both statuses stored as enum ordinals.
 */
package com.sydato.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class AttendeeConnection extends User {

    private long mInvitationId;

    private long mConnectionId;

    private String mConnectionGuideName;

    /**
     * Null until setConnectionStatus is called or a parcel is read. writeToParcel turns a null
     * here into NONE.
     */
    private ConnectionStatus mConnectionStatus;

    /**
     * The connection status as it was before the most recent call to
     * {@link #setConnectionStatus(ConnectionStatus)}; NONE if there was no status yet.
     *
     * Example for one transition:
     * None -> inbound -> acceptInvitation -> active -> removeConnection -> none
     * mConnectionStatus   mConnectionStatusLast
     * inbound             none
     * active              inbound
     * none                active
     *
     * Example for 2-for-1 transitions:
     * None -> inbound -> ignoreInvitation -> none -> userInviteUser -> outbound
     * mConnectionStatus   mConnectionStatusLast
     * inbound             none
     * none                inbound
     * outbound            none
     *
     */
    private ConnectionStatus mConnectionStatusLast;

    @SerializedName("guideuser_userId")
    private String mIdLegacy;

    @SerializedName("first_name")
    private String mFirstName;

    @SerializedName("last_name")
    private String mLastName;

    public enum ConnectionStatus {
        NONE,
        ACTIVE,
        INBOUND,
        OUTBOUND,
    }

    public AttendeeConnection() {

    }

    /**
     * Copies only profile data; invitation id, connection id, guide name and both statuses keep
     * their defaults of 0 or null. The overriding setters fill both copies of the three shadowed
     * fields. A null user leaves everything at its defaults.
     */
    public AttendeeConnection(User user) {
        if (user != null) {
            setPhoneNumber(user.getPhoneNumber());
            setUpdated(user.getUpdated());
            setIdLegacy(user.getIdLegacy());
            setFirstName(user.getFirstName());
            setAppProfile(user.getAppProfile());
            setGender(user.getGender());
            setCover(user.getCover());
            setEmail(user.getEmail());
            setHeadline(user.getHeadline());
            setUserAccountList(user.getUserAccountList());
            setAvatar(user.getAvatar());
            setLastName(user.getLastName());
            setId(user.getId());
        }
    }

    /**
     * The values come through Attendee's getters, so each one is already resolved by its
     * local-then-inherited fallback. The id is the one of that Attendee's wrapped connection, or
     * -1 when it has none.
     */
    public AttendeeConnection(Attendee attendee) {
        if (attendee != null) {
            setPhoneNumber(attendee.getPhoneNumber());
            setUpdated(attendee.getUpdated());
            setIdLegacy(attendee.getIdLegacy());
            setFirstName(attendee.getFirstName());
            setAppProfile(attendee.getAppProfile());
            setGender(attendee.getGender());
            setCover(attendee.getCover());
            setEmail(attendee.getEmail());
            setHeadline(attendee.getHeadline());
            setUserAccountList(attendee.getUserAccountList());
            setAvatar(attendee.getAvatar());
            setLastName(attendee.getLastName());
            setId(attendee.getId());
        }
    }

    public AttendeeConnection(Parcel in) {
        super(in);
        mInvitationId = in.readLong();
        mConnectionId = in.readLong();
        mConnectionGuideName = in.readString();
        // The stored ordinal indexes into values(), so the order of ConnectionStatus constants
        // must match between writing and reading. Appending is safe for parcels written
        // afterwards; reordering changes the meaning of each value.
        mConnectionStatus = ConnectionStatus.values()[in.readInt()];
        mConnectionStatusLast = ConnectionStatus.values()[in.readInt()];
        mIdLegacy = in.readString();
        mFirstName = in.readString();
        mLastName = in.readString();
    }

    @Override
    public String getIdLegacy() {
        // Null and "" both fall back to User's copy.
        return !TextUtils.isEmpty(mIdLegacy) ? mIdLegacy : super.getIdLegacy();
    }

    @Override
    public void setIdLegacy(String idLegacy) {
        mIdLegacy = idLegacy;
        super.setIdLegacy(idLegacy);
    }

    @Override
    public String getFirstName() {
        return !TextUtils.isEmpty(mFirstName) ? mFirstName : super.getFirstName();
    }

    @Override
    public void setFirstName(String firstName) {
        mFirstName = firstName;
        super.setFirstName(firstName);
    }

    @Override
    public String getLastName() {
        return !TextUtils.isEmpty(mLastName) ? mLastName : super.getLastName();
    }

    @Override
    public void setLastName(String lastName) {
        mLastName = lastName;
        super.setLastName(lastName);
    }

    public long getInvitationId() {
        return mInvitationId;
    }

    public void setInvitationId(long invitationId) {
        mInvitationId = invitationId;
    }

    public long getConnectionId() {
        return mConnectionId;
    }

    public void setConnectionId(long connectionId) {
        mConnectionId = connectionId;
    }

    public String getConnectionGuideName() {
        return mConnectionGuideName;
    }

    public void setConnectionGuideName(String connectionGuideName) {
        mConnectionGuideName = connectionGuideName;
    }

    public ConnectionStatus getConnectionStatus() {
        return mConnectionStatus;
    }

    public void setConnectionStatus(ConnectionStatus connectionStatus) {
        // Example: with the status still null, setting INBOUND gives last NONE, and then setting
        // ACTIVE gives last INBOUND. Setting the same value twice makes last equal current, so the
        // earlier transition is lost.
        mConnectionStatusLast = mConnectionStatus != null ? mConnectionStatus : ConnectionStatus.NONE;
        mConnectionStatus = connectionStatus;
    }

    public ConnectionStatus getConnectionStatusLast() {
        return mConnectionStatusLast;
    }

     public void writeToParcel(Parcel dest, int flags) {
         super.writeToParcel(dest, flags);
         dest.writeLong(mInvitationId);
         dest.writeLong(mConnectionId);
         dest.writeString(mConnectionGuideName);
         // Null statuses are replaced with NONE on this object itself, not only in the parcel.
         // After parcelling, getConnectionStatus returns NONE where it returned null before.
         if (mConnectionStatus == null) {
             mConnectionStatus = ConnectionStatus.NONE;
         }
         // Written as an ordinal and read back by indexing values(), so the enum order forms part
         // of the parcel format.
         dest.writeInt(mConnectionStatus.ordinal());
         if (mConnectionStatusLast == null) {
             mConnectionStatusLast = ConnectionStatus.NONE;
         }
         dest.writeInt(mConnectionStatusLast.ordinal());
         dest.writeString(mIdLegacy);
         dest.writeString(mFirstName);
         dest.writeString(mLastName);
     }

    public int describeContents() {
        return 0;
    }

    public static final Creator<AttendeeConnection> CREATOR = new Creator<AttendeeConnection>() {
        public AttendeeConnection createFromParcel(Parcel in) {
            return new AttendeeConnection(in);
        }

        public AttendeeConnection[] newArray(int size) {
            return new AttendeeConnection[size];
        }
    };
}

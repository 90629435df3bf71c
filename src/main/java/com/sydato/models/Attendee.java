/*
 * Wraps an AttendeeConnection and keeps local copies of several profile fields, read from their
 * own short JSON keys, next to the copies held by User. Each setter writes both copies. Each
 * getter returns the local value when it is non-empty (or non-null for objects) and otherwise
 * falls back to User's. The id is not stored here. getId and setId go through the wrapped
 * connection in mUser, so an Attendee without one reports -1 and ignores new ids. Parcelling
 * writes User's state first, then the local fields, mUser and the account list.
 */
package com.sydato.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.util.UserUtil;

import java.util.List;

public class Attendee extends User {
    @SerializedName("av")
    private String mAvatar;

    @SerializedName("uid")
    private String mIdLegacy;

    @SerializedName("g")
    private String mGender;

    @SerializedName("l")
    private String mLastName;

    @SerializedName("f")
    private String mFirstName;

    @SerializedName("ap")
    private AppProfile mAppProfile;

    @SerializedName("user")
    private AttendeeConnection mUser;

    @SerializedName("accts")
    private List<UserAccount> mUserAccountList;

    public Attendee() {
    }

    /**
     * Each field goes through this class's overriding setters, so both the local and the inherited
     * copy are filled. A null connection leaves every field at its default, and getId then returns
     * -1.
     */
    public Attendee(AttendeeConnection attendeeConnection) {
        if (attendeeConnection != null) {
            setPhoneNumber(attendeeConnection.getPhoneNumber());
            setUpdated(attendeeConnection.getUpdated());
            setIdLegacy(attendeeConnection.getIdLegacy());
            setFirstName(attendeeConnection.getFirstName());
            setAppProfile(attendeeConnection.getAppProfile());
            setGender(attendeeConnection.getGender());
            setCover(attendeeConnection.getCover());
            setEmail(attendeeConnection.getEmail());
            setHeadline(attendeeConnection.getHeadline());
            setUserAccountList(attendeeConnection.getUserAccountList());
            setAvatar(attendeeConnection.getAvatar());
            setLastName(attendeeConnection.getLastName());
            // mUser is still null at this point, so this call has no effect. The id becomes
            // visible only once setUser below attaches the connection.
            setId(attendeeConnection.getId());
            // The same connection object is kept by reference. Later id changes on it show through
            // getId, and setId on this Attendee writes into that shared connection.
            setUser(attendeeConnection);
        }
    }

    /**
     * Read order must match writeToParcel: the inherited User state, then the local shadow fields
     * and mUser, which backs getId.
     */
    public Attendee(Parcel in) {
        super(in);
        mAvatar = in.readString();
        mIdLegacy = in.readString();
        mGender = in.readString();
        mLastName = in.readString();
        mFirstName = in.readString();
        mAppProfile = in.readParcelable(AppProfile.class.getClassLoader());
        mUser = in.readParcelable(AttendeeConnection.class.getClassLoader());
        // List elements are rebuilt with UserAccount.CREATOR, matching the writeTypedList call in
        // writeToParcel.
        mUserAccountList = in.createTypedArrayList(UserAccount.CREATOR);
    }

    @Override
    public List<UserAccount> getUserAccountList() {
        // Only null triggers the fallback here. An empty local list is returned as is, unlike the
        // string getters, which also fall back on "".
        return mUserAccountList != null ? mUserAccountList : super.getUserAccountList();
    }

    @Override
    public void setUserAccountList(List<UserAccount> userAccountList) {
        mUserAccountList = userAccountList;
        super.setUserAccountList(userAccountList);
    }

    @Override
    public String getIdLegacy() {
        // TextUtils.isEmpty treats null and "" alike. For example, when the local value is null
        // after reading a parcel but User's copy is "abc", this returns "abc".
        return !TextUtils.isEmpty(mIdLegacy) ? mIdLegacy : super.getIdLegacy();
    }

    @Override
    public void setIdLegacy(String idLegacy) {
        // Setting both copies keeps this getter and User's getter in agreement after any set.
        mIdLegacy = idLegacy;
        super.setIdLegacy(idLegacy);
    }

    @Override
    public String getGender() {
        return !TextUtils.isEmpty(mGender) ? mGender : super.getGender();
    }

    @Override
    public void setGender(String gender) {
        mGender = gender;
        super.setGender(gender);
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

    @Override
    public String getName(Context context) {
        // Built from the resolved first and last names, so the local-then-inherited fallback
        // applies to the displayed name too.
        return UserUtil.getName(context, getFirstName(), getLastName());
    }

    @Override
    public AppProfile getAppProfile() {
        return mAppProfile != null ? mAppProfile : super.getAppProfile();
    }

    @Override
    public void setAppProfile(AppProfile appProfile) {
        mAppProfile = appProfile;
        super.setAppProfile(appProfile);
    }

    @Override
    public String getAvatar() {
        return !TextUtils.isEmpty(mAvatar) ? mAvatar : super.getAvatar();
    }

    @Override
    public void setAvatar(String avatar) {
        mAvatar = avatar;
        super.setAvatar(avatar);
    }

    @Override
    public int getId() {
        if (mUser != null) {
            return mUser.getId();
        } else {
            return -1;
        }
    }

    @Override
    public void setId(int id) {
        // Without a connection the new id is silently dropped.
        if (mUser != null) {
            mUser.setId(id);
        }
    }

    public AttendeeConnection getUser() {
        return mUser;
    }

    public void setUser(AttendeeConnection user) {
        mUser = user;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must stay the same as the read order in the Parcel constructor, or
        // every later field is read from the wrong position.
        super.writeToParcel(dest, flags);
        dest.writeString(mAvatar);
        dest.writeString(mIdLegacy);
        dest.writeString(mGender);
        dest.writeString(mLastName);
        dest.writeString(mFirstName);
        dest.writeParcelable(mAppProfile, flags);
        dest.writeParcelable(mUser, flags);
        dest.writeTypedList(mUserAccountList);
    }

    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Attendee> CREATOR = new Parcelable.Creator<Attendee>() {
        public Attendee createFromParcel(Parcel in) {
            return new Attendee(in);
        }

        public Attendee[] newArray(int size) {
            return new Attendee[size];
        }
    };
}

/*
 * Carries a user's profile as Gson reads it from JSON and passes it between Android components as
 * a Parcelable. The parcel constructor and writeToParcel must agree on field order, and subclasses
 * append their own data after it. Identity for equals and hashCode comes from the legacy id when
 * present and from the numeric id otherwise, so the profile fields never affect comparisons.
 */
package com.sydato.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's public profile. Subclasses (Attendee, AttendeeConnection) shadow some fields under
 * other JSON keys, so the keys here must not repeat theirs.
 */
public class User implements Parcelable {

    /**
     * Defaults to 0 when the JSON lacks an id, so two users with neither an id nor a legacy id
     * compare equal.
     */
    @SerializedName("id")
    private int mId;

    @SerializedName("idLegacy")
    private String mIdLegacy;

    @SerializedName("firstName")
    private String mFirstName;

    @SerializedName("lastName")
    private String mLastName;

    @SerializedName("avatar")
    private String mAvatar;

    @SerializedName("cover")
    private String mCover;

    @SerializedName("gender")
    private String mGender;

    @SerializedName("email")
    private String mEmail;

    @SerializedName("headline")
    private String mHeadline;

    @SerializedName("phoneNumber")
    private String mPhoneNumber;

    /**
     * Kept as the server's string; nothing here parses it.
     */
    @SerializedName("updated")
    private String mUpdated;

    @SerializedName("appProfile")
    private AppProfile mAppProfile;

    /**
     * Null when the JSON has no accounts key. An empty list survives parcelling as empty, not as
     * null.
     */
    @SerializedName("accounts")
    private List<UserAccount> mUserAccountList;

    public User() {
    }

    /**
     * Read order must match writeToParcel; subclasses continue reading after this.
     */
    public User(Parcel in) {
        mId = in.readInt();
        mIdLegacy = in.readString();
        mFirstName = in.readString();
        mLastName = in.readString();
        mAvatar = in.readString();
        mCover = in.readString();
        mGender = in.readString();
        mEmail = in.readString();
        mHeadline = in.readString();
        mPhoneNumber = in.readString();
        mUpdated = in.readString();
        // writeParcelable records the class, so AppProfile is rebuilt through its own creator
        // found with its class loader.
        mAppProfile = in.readParcelable(AppProfile.class.getClassLoader());
        // A null list is written as -1 and read back as null.
        int count = in.readInt();
        if (count >= 0) {
            // Presized to the written count; each account is read back in the order writeToParcel
            // wrote it.
            mUserAccountList = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                mUserAccountList.add((UserAccount) in.readParcelable(UserAccount.class.getClassLoader()));
            }
        }
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getIdLegacy() {
        return mIdLegacy;
    }

    public void setIdLegacy(String idLegacy) {
        mIdLegacy = idLegacy;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String firstName) {
        mFirstName = firstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public void setLastName(String lastName) {
        mLastName = lastName;
    }

    /**
     * The full display name, with the anonymous label when both parts are empty.
     */
    public String getName(Context context) {
        return UserUtil.getName(context, getFirstName(), getLastName());
    }

    public String getAvatar() {
        return mAvatar;
    }

    public void setAvatar(String avatar) {
        mAvatar = avatar;
    }

    public String getCover() {
        return mCover;
    }

    public void setCover(String cover) {
        mCover = cover;
    }

    public String getGender() {
        return mGender;
    }

    public void setGender(String gender) {
        mGender = gender;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public String getHeadline() {
        return mHeadline;
    }

    public void setHeadline(String headline) {
        mHeadline = headline;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    public String getUpdated() {
        return mUpdated;
    }

    public void setUpdated(String updated) {
        mUpdated = updated;
    }

    public AppProfile getAppProfile() {
        return mAppProfile;
    }

    public void setAppProfile(AppProfile appProfile) {
        mAppProfile = appProfile;
    }

    public List<UserAccount> getUserAccountList() {
        return mUserAccountList;
    }

    public void setUserAccountList(List<UserAccount> userAccountList) {
        mUserAccountList = userAccountList;
    }

    /**
     * Two users are the same person when both carry the same legacy id; when neither has one, the
     * ids are compared instead. Any subclass (Attendee, AttendeeConnection) can equal a plain User.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof User)) {
            return false;
        }
        User other = (User) o;
        String idLegacy = getIdLegacy();
        String otherIdLegacy = other.getIdLegacy();
        // Empty and null legacy ids both count as missing here. For example, id 5 with null and id
        // 5 with an empty string are equal.
        if (TextUtils.isEmpty(idLegacy) && TextUtils.isEmpty(otherIdLegacy)) {
            return getId() == other.getId();
        }
        // Once either side has a legacy id, the numeric ids are ignored. Ids 5 and 7 sharing
        // legacy id x are equal, while x against a missing legacy id is not.
        return idLegacy != null && idLegacy.equals(otherIdLegacy);
    }

    @Override
    public int hashCode() {
        String idLegacy = getIdLegacy();
        // Mirrors equals, using the legacy id's hash when present and the id itself otherwise, so
        // equal users always hash alike.
        return TextUtils.isEmpty(idLegacy) ? getId() : idLegacy.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel format that User(Parcel) reads. A new field goes at the same
        // spot in both, before any subclass data.
        dest.writeInt(mId);
        dest.writeString(mIdLegacy);
        dest.writeString(mFirstName);
        dest.writeString(mLastName);
        dest.writeString(mAvatar);
        dest.writeString(mCover);
        dest.writeString(mGender);
        dest.writeString(mEmail);
        dest.writeString(mHeadline);
        dest.writeString(mPhoneNumber);
        dest.writeString(mUpdated);
        dest.writeParcelable(mAppProfile, flags);
        // The count comes before the accounts so the reader knows how many to read. For example,
        // two accounts write 2 followed by both entries.
        if (mUserAccountList == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(mUserAccountList.size());
            for (UserAccount account : mUserAccountList) {
                dest.writeParcelable(account, flags);
            }
        }
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            // Builds a plain User from the fields User.writeToParcel wrote.
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}

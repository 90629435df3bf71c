/*
 * Wraps the sign-in provider name of one linked account, filled by Gson from the provider key or
 * set directly, and parcelled as that single string.
 */
package com.sydato.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One sign-in account (a provider such as facebook) linked to a user.
 */
public class UserAccount implements Parcelable {

    @SerializedName("provider")
    private String mProvider;

    /**
     * Lets Gson and callers build an empty account, with the provider set afterwards.
     */
    public UserAccount() {
    }

    public UserAccount(String provider) {
        mProvider = provider;
    }

    /**
     * Reads the one string writeToParcel writes; a null provider comes back as null.
     */
    protected UserAccount(Parcel in) {
        mProvider = in.readString();
    }

    public String getProvider() {
        return mProvider;
    }

    public void setProvider(String provider) {
        mProvider = provider;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mProvider);
    }

    public static final Creator<UserAccount> CREATOR = new Creator<UserAccount>() {
        @Override
        public UserAccount createFromParcel(Parcel in) {
            return new UserAccount(in);
        }

        @Override
        public UserAccount[] newArray(int size) {
            return new UserAccount[size];
        }
    };
}

/*
 * A Parcelable response whose payload is a Data holding a User. Both levels write and read one
 * nested Parcelable in matching order, so the response can travel through a Parcel.
 */
package com.sydato.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.sydato.models.User;

public class UserProfileResponse extends ServerResponseImpl implements Parcelable {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Parcelable{
        /**
         * Protected so that UserSignInResponse.Data can reuse the field.
         */
        protected User user;

        public User getUser() {
            return user;
        }

        public void setUser(User user) {
            this.user = user;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.user, flags);
        }

        public Data() {
        }

        /**
         * Protected so subclasses can read the user first through super(in) before reading their
         * own fields; the reads must follow writeToParcel's order.
         */
        protected Data(Parcel in) {
            this.user = in.readParcelable(User.class.getClassLoader());
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel source) {
                return new Data(source);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.data, flags);
    }

    public UserProfileResponse() {
    }

    protected UserProfileResponse(Parcel in) {
        // Data's class loader is passed so the nested object's creator can be found while
        // unparceling.
        this.data = in.readParcelable(Data.class.getClassLoader());
    }

    public static final Creator<UserProfileResponse> CREATOR = new Creator<UserProfileResponse>() {
        @Override
        public UserProfileResponse createFromParcel(Parcel source) {
            return new UserProfileResponse(source);
        }

        @Override
        public UserProfileResponse[] newArray(int size) {
            return new UserProfileResponse[size];
        }
    };
}

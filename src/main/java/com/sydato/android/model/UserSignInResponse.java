/*
 * A sign-in response whose payload extends the profile Data with a JWT string and a
 * password-change flag; unlike UserProfileResponse, the outer class is not itself Parcelable.
 */
package com.sydato.android.model;

import android.os.Parcel;

public class UserSignInResponse extends ServerResponseImpl {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data extends UserProfileResponse.Data {
        private String jwt;
        private boolean passwordChangeNeeded;

        public String getJwt() {
            return jwt;
        }

        public void setJwt(String jwt) {
            this.jwt = jwt;
        }

        public boolean isPasswordChangeNeeded() {
            return passwordChangeNeeded;
        }

        public void setPasswordChangeNeeded(boolean passwordChangeNeeded) {
            this.passwordChangeNeeded = passwordChangeNeeded;
        }

        /**
         * The parent writes the user first, then this method writes jwt and the flag. Data(Parcel)
         * reads them in that same order, so changing one side without the other misreads every
         * later field.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(this.jwt);
            // The flag is stored as a byte, 1 for true and 0 for false, and on reading any
            // non-zero byte counts as true.
            dest.writeByte(this.passwordChangeNeeded ? (byte) 1 : (byte) 0);
        }

        public Data() {
        }

        protected Data(Parcel in) {
            super(in);
            this.jwt = in.readString();
            this.passwordChangeNeeded = (in.readByte() != 0);
        }

        /**
         * Hides the parent's CREATOR, so unparceling through this class builds the subclass
         * together with its extra fields.
         */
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
}

/*
 * Immutable Gson request body that pairs the current password with the new one under old_password
 * and new_password. Both are set once in the constructor and only read afterwards.
 */
package com.sydato.android.rest.payload;

import com.google.gson.annotations.SerializedName;

/**
 * This is the JSON body for changing the signed-in user's password.
 */
public class ChangePasswordBody {

    @SerializedName("old_password")
    private String oldPassword;

    @SerializedName("new_password")
    private String newPassword;

    public ChangePasswordBody(String oldPassword, String newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }
}

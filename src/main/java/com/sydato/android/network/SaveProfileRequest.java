/*
 * Builds a multipart profile update from the fields the caller set and sends it through
 * AccountApi. Each non-null text field becomes a named part, and the avatar becomes a file part
 * only when the file exists.
 */
package com.sydato.android.network;

import com.sydato.android.model.SaveProfileResponse;
import com.sydato.android.persistence.SessionState;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Saves the signed-in user's profile with the session's token. Only the fields that were set are
 * sent, so unset ones keep their stored value.
 */
public class SaveProfileRequest implements ApiRequest<SaveProfileResponse> {

    private String firstName;
    private String lastName;
    private String gender;
    private File avatar;

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setAvatar(File avatar) {
        this.avatar = avatar;
    }

    @Override
    public SaveProfileResponse execute(AccountApi api) {
        // Keys are the part names the server reads; an empty map sends no text fields at all.
        Map<String, RequestBody> fields = new HashMap<>();
        if (firstName != null) fields.put("first_name", LoginRequest.text(firstName));
        if (lastName != null) fields.put("last_name", LoginRequest.text(lastName));
        if (gender != null) fields.put("gender", LoginRequest.text(gender));

        MultipartBody.Part avatarPart = null;
        // A set avatar whose file is gone is silently left out, and the rest still saves.
        if (avatar != null && avatar.exists()) {
            avatarPart = MultipartBody.Part.createFormData("avatar", avatar.getName(),
                    RequestBody.create(MediaType.parse("image/*"), avatar));
        }

        // The session data is passed as the authorization value, so a session must exist before
        // execute is called.
        return api.saveProfile(SessionState.getInstance().getData(), fields, avatarPart);
    }
}

/*
 * Builds a multipart sign-up call. Each profile field becomes a text part through
 * LoginRequest.text. The credentials map becomes one query-string part, and the avatar becomes a
 * file part. The setters are read only when execute runs. A field left unset is sent as an empty
 * part, because text turns null into an empty string.
 */
package com.sydato.android.network;

import com.sydato.android.model.UserSignInResponse;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Creates an account from a provider's credentials and the entered profile, and signs it in. The
 * avatar and provider are only sent when set.
 */
public class CreateUserRequest implements ApiRequest<UserSignInResponse> {

    private String firstName;
    private String lastName;
    private String gender;
    private String bundleId;
    private String provider;
    private Map<String, String> credentials;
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

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setCredentials(Map<String, String> credentials) {
        this.credentials = credentials;
    }

    public void setAvatar(File avatar) {
        this.avatar = avatar;
    }

    @Override
    public UserSignInResponse execute(AccountApi api) {
        Map<String, RequestBody> fields = new HashMap<>();
        fields.put("first_name", LoginRequest.text(firstName));
        fields.put("last_name", LoginRequest.text(lastName));
        fields.put("gender", LoginRequest.text(gender));
        fields.put("bundle", LoginRequest.text(bundleId));
        // A null credentials map is sent as an empty string, because toQueryString returns "" for
        // null.
        fields.put("credentials", LoginRequest.text(LoginRequest.toQueryString(credentials)));
        // The other fields are sent empty when null, but a null provider leaves the part out
        // entirely.
        if (provider != null) {
            fields.put("provider", LoginRequest.text(provider));
        }

        MultipartBody.Part avatarPart = null;
        // An avatar path that no longer exists on disk is skipped rather than failing, and
        // avatarPart then goes to createUser as null.
        if (avatar != null && avatar.exists()) {
            // The part takes the file's own name, and its media type is the wildcard image type
            // whatever the file holds.
            avatarPart = MultipartBody.Part.createFormData("avatar", avatar.getName(),
                    RequestBody.create(MediaType.parse("image/*"), avatar));
        }

        return api.createUser(fields, avatarPart);
    }
}

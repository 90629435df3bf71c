/*
 * Models an API error as a kind plus the server's message, and maps the kind to a user-facing
 * string resource. The deserializer fills it; when a missing account comes with profile data, the
 * ErrorDoesNotExistData subclass carries that data for the sign-up flow, and CreateUserData
 * exposes the same InitialData type.
 */
package com.sydato.android.model;

import androidx.annotation.StringRes;

import com.sydato.android.R;

/**
 * An API error, built by ErrorResponseDeserializer from the error body the server sends.
 */
public class ErrorResponse {

    /**
     * The kinds of error the app tells apart. The server's error code is matched against these
     * names ignoring case; a code that matches none becomes UNKNOWN.
     */
    public enum TYPE {
        NETWORK_ERROR,
        NOT_AUTHORIZED,
        INVALID_CREDENTIALS,
        INVALID_INPUT,
        ALREADY_EXISTS,
        DOES_NOT_EXIST,
        /**
         * The account does not exist, and the server sent the provider's profile data with which
         * to create it; the response is then an {@link ErrorDoesNotExistData}.
         */
        DOES_NOT_EXIST_DATA,
        UNKNOWN
    }

    /**
     * Can be null through the constructor or setType; getStringId handles that case.
     */
    private TYPE type;
    private String message;

    public ErrorResponse() {
        // No code and no message: UNKNOWN with a null message.
        this(TYPE.UNKNOWN, null);
    }

    public ErrorResponse(TYPE type, String message) {
        this.type = type;
        this.message = message;
    }

    public TYPE getType() {
        return type;
    }

    public void setType(TYPE type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The message to show the user for this kind of error.
     */
    @StringRes
    public int getStringId() {
        // A null type gets the generic message rather than a NullPointerException from the switch.
        if (type == null) {
            return R.string.UNKNOWN_ERROR;
        }
        switch (type) {
            case NETWORK_ERROR:
                return R.string.ERROR_CHECK_CONNECTION;
            case NOT_AUTHORIZED:
                return R.string.NOT_AUTHORIZED_SIGN_OUT;
            case INVALID_CREDENTIALS:
                return R.string.INCORRECT_CREDENTIALS;
            case INVALID_INPUT:
                return R.string.INVALID_INPUT;
            // Both missing-account kinds show the same message.
            case DOES_NOT_EXIST:
            case DOES_NOT_EXIST_DATA:
                return R.string.ACCOUNT_DOES_NOT_EXIST;
            // ALREADY_EXISTS and UNKNOWN have no message of their own and land here.
            default:
                return R.string.UNKNOWN_ERROR;
        }
    }

    @Override
    public String toString() {
        // A null message prints as the text null, e.g. "UNKNOWN: null".
        return type + ": " + message;
    }

    /**
     * A DOES_NOT_EXIST_DATA error with the profile data the sign-up form starts from.
     */
    public static class ErrorDoesNotExistData extends ErrorResponse {

        private InitialData data;

        public ErrorDoesNotExistData(String message, InitialData data) {
            // The type is always DOES_NOT_EXIST_DATA here, whatever code the server sent.
            super(TYPE.DOES_NOT_EXIST_DATA, message);
            this.data = data;
        }

        public InitialData getData() {
            return data;
        }

        /**
         * The profile data known for a user who has no account yet. The avatar url is the
         * provider's http url, or a local file path once the app has saved the image.
         */
        public static class InitialData {

            /**
             * Gson fills this field from the JSON key avatar_url.
             */
            @com.google.gson.annotations.SerializedName("avatar_url")
            private String avatarUrl;

            public String getAvatarUrl() {
                return avatarUrl;
            }

            public void setAvatarUrl(String avatarUrl) {
                this.avatarUrl = avatarUrl;
            }
        }
    }
}

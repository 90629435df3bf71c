/*
 * Turns a failed Retrofit call into an ErrorResponse. It checks in a fixed order: a null error,
 * then a network failure or missing response, then a typed error body from the server, and finally
 * the HTTP status code. The first match wins, so a typed body always takes priority over the
 * status mapping.
 */
package com.sydato.android.util;

import com.sydato.android.model.ErrorResponse;

import support_retrofit.RetrofitError;

public class ErrorResponseUtil {

    /**
     * Maps a failed call to an error: no response is a network error, 401/403 not authorized,
     * 404 does not exist, 409 already exists, other 4xx invalid input.
     */
    public static ErrorResponse parseError(RetrofitError error) {
        // A null error carries no message, so the result is UNKNOWN with a null message.
        if (error == null) {
            return new ErrorResponse(ErrorResponse.TYPE.UNKNOWN, null);
        }

        // Without a response there is no status code or body to read, so the call's own message is
        // kept.
        if (error.isNetworkError() || error.getResponse() == null) {
            return new ErrorResponse(ErrorResponse.TYPE.NETWORK_ERROR, error.getMessage());
        }

        // The server's error body ({"error", "message", "data"}) names the error when it can, so
        // that INVALID_CREDENTIALS and DOES_NOT_EXIST_DATA reach the callers that look for them.
        Object body = error.getBodyAs(ErrorResponse.class);
        // A body that parses but names no known type (UNKNOWN) is dropped so the status code can
        // still classify the error.
        if (body instanceof ErrorResponse && ((ErrorResponse) body).getType() != ErrorResponse.TYPE.UNKNOWN) {
            return (ErrorResponse) body;
        }

        int code = error.getResponse().code();
        String message = error.getResponse().message();
        ErrorResponse.TYPE type;
        if (code == 401 || code == 403) {
            type = ErrorResponse.TYPE.NOT_AUTHORIZED;
        } else if (code == 404) {
            type = ErrorResponse.TYPE.DOES_NOT_EXIST;
        } else if (code == 409) {
            type = ErrorResponse.TYPE.ALREADY_EXISTS;
        } else if (code >= 400 && code < 500) {
            type = ErrorResponse.TYPE.INVALID_INPUT;
        } else {
            type = ErrorResponse.TYPE.UNKNOWN;
        }
        return new ErrorResponse(type, message);
    }
}

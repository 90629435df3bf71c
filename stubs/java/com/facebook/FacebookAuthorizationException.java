/* Stand-in for the Facebook SDK's FacebookAuthorizationException: sign-in did not authorize. */
package com.facebook;

public class FacebookAuthorizationException extends RuntimeException {

    public FacebookAuthorizationException(String message) {
        super(message);
    }
}

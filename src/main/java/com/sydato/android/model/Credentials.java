/*
 * Base for sign-in credentials: it keeps the optional email and lets each subclass build its own
 * query map, adding the email through putEmail.
 */
package com.sydato.android.model;

import java.util.Map;

/**
 * What a user signs in with. Each kind turns itself into the query parameters that the account
 * API's login, create-user and link-account calls take.
 */
public abstract class Credentials {

    protected static final String KEY_EMAIL = "email";

    private final String email;

    protected Credentials() {
        // No email here, so putEmail adds nothing to the query.
        this(null);
    }

    protected Credentials(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    /**
     * The parameters to send; an empty email is left out.
     */
    public abstract Map<String, String> toQuery();

    protected void putEmail(Map<String, String> query) {
        // Both null and "" are skipped, so the email key is present only when there is real text.
        if (email != null && !email.isEmpty()) {
            query.put(KEY_EMAIL, email);
        }
    }
}

/*
 * Email-and-password credentials whose query map holds the email (when non-empty) and the
 * password.
 */
package com.sydato.android.model;

import java.util.HashMap;
import java.util.Map;

/**
 * An email and password for an account of the app's own.
 */
public class GuidebookCredentials extends Credentials {

    private final String password;

    public GuidebookCredentials(String email, String password) {
        super(email);
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public Map<String, String> toQuery() {
        Map<String, String> query = new HashMap<>();
        putEmail(query);
        // Unlike the email, the password is always put, even when it is null or empty.
        query.put("password", password);
        return query;
    }
}

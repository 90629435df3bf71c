/*
 * Answers CurrentUserProvider queries from GlobalsUtil.CURRENT_USER, so a user counts as logged in
 * exactly when that field is non-null.
 */
package com.sydato.android.util;

import com.sydato.models.User;
import com.sydato.persistence.CurrentUserProvider;

public class GlobalsUtilCurrentUserProvider implements CurrentUserProvider {

    @Override
    public boolean userLoggedIn() {
        return GlobalsUtil.CURRENT_USER != null;
    }

    @Override
    public User getCurrentUser() {
        return GlobalsUtil.CURRENT_USER;
    }
}

package com.sydato.android.spaces;

import com.sydato.android.persistence.SessionState;
import com.sydato.persistence.spaces.SessionStateHelper;

/**
 * Answers the spaces manager from the app's session state.
 */
public class GuidebookSessionStateHelper implements SessionStateHelper {

    @Override
    public boolean isUserLoggedIn() {
        return SessionState.getInstance() != null && SessionState.getInstance().isUserLoggedIn();
    }
}

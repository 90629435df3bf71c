/*
 * Stores the app's session token in SharedPreferences and reports whether a user is signed in, by
 * giving BaseSessionState a persister and a user-state provider. Each setInstance call builds a
 * new instance and assigns it to the shared sessionState field, replacing any earlier one.
 */
package com.sydato.android.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.sydato.android.util.GlobalsUtil;
import com.sydato.persistence.BaseSessionState;

public class SessionState extends BaseSessionState {

    public static void setInstance(Context context) {
        // Uses the application context, so the preferences are not tied to the caller's lifetime.
        // The SessionToken file is opened in private mode.
        setInstance(context.getApplicationContext().getSharedPreferences("SessionToken", Context.MODE_PRIVATE));
    }

    public static void setInstance(SharedPreferences mSharedPreferences) {
        sessionState = new SessionState(mSharedPreferences, new GlobalsUtilCurrentUserStateProvider());
    }

    private SessionState(SharedPreferences sharedPreferences, BaseSessionState.CurrentUserStateProvider currentUserStateProvider) {
        super(new SharedPreferencesPersister(sharedPreferences), currentUserStateProvider);
    }

    private static class SharedPreferencesPersister implements BaseSessionState.Persister {

        private SharedPreferences sharedPreferences;
        /**
         * The token is kept under this single key.
         */
        private final String KEY = "GB_SESSION_TOKEN";

        SharedPreferencesPersister(SharedPreferences sharedPreferences) {
            this.sharedPreferences = sharedPreferences;
        }

        @Override
        public void setValue(String value) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(KEY, value);
            // apply changes the in-memory value at once and writes to disk in the background.
            editor.apply();
        }

        @Nullable
        @Override
        public String getValue() {
            // Returns null when no token has been stored, or after clear.
            return sharedPreferences.getString(KEY, null);
        }

        @Override
        public void clear() {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(KEY);
            editor.apply();
        }
    }

    private static class GlobalsUtilCurrentUserStateProvider implements BaseSessionState.CurrentUserStateProvider {

        @Override
        public boolean hasCurrentUser() {
            // Signed-in state is read from the global CURRENT_USER, not from the stored token.
            return GlobalsUtil.CURRENT_USER != null;
        }
    }
}

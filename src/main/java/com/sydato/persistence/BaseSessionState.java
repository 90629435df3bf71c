/*
 * Keeps the session token through a Persister and tells registered observers about every change.
 * setData and clearData first write through the Persister, then call each observer with the new
 * value, or with null on clear. Only the observer list is guarded by this object's monitor. Login
 * status needs both a non-empty stored token and a yes from the CurrentUserStateProvider.
 */
package com.sydato.persistence;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.sydato.util.SmartObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's session token. The app sets one shared instance (see SessionState), and
 * observers hear the new token, or null, whenever it is set or cleared.
 */
public abstract class BaseSessionState {

    /**
     * Stores the token somewhere that outlives the process.
     */
    public interface Persister {
        void setValue(String value);

        @Nullable
        String getValue();

        void clear();
    }

    /**
     * Tells whether a user object is loaded, which a stored token alone does not guarantee.
     */
    public interface CurrentUserStateProvider {
        boolean hasCurrentUser();
    }

    /**
     * Set by the subclass's setInstance; null until then.
     */
    protected static BaseSessionState sessionState;

    public static BaseSessionState getInstance() {
        return sessionState;
    }

    private final Persister persister;
    private final CurrentUserStateProvider currentUserStateProvider;
    private final List<SmartObserver<String>> observers = new ArrayList<>();

    protected BaseSessionState(Persister persister, CurrentUserStateProvider currentUserStateProvider) {
        this.persister = persister;
        this.currentUserStateProvider = currentUserStateProvider;
    }

    /**
     * Logged in means a token is stored and a current user is loaded.
     */
    public boolean isUserLoggedIn() {
        return hasData() && currentUserStateProvider.hasCurrentUser();
    }

    @Nullable
    public String getData() {
        return persister.getValue();
    }

    public boolean hasData() {
        // TextUtils.isEmpty counts both a null and a zero-length stored value as no token.
        return !TextUtils.isEmpty(getData());
    }

    public void setData(String data) {
        persister.setValue(data);
        // Observers get the value passed in, not a fresh read from the Persister.
        notifyObservers(data);
    }

    public void clearData() {
        persister.clear();
        notifyObservers(null);
    }

    public synchronized void addObserver(SmartObserver<String> observer) {
        // Null and duplicate observers are ignored, so each observer is told at most once per
        // change; duplicates are judged by equals.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void deleteObserver(SmartObserver<String> observer) {
        observers.remove(observer);
    }

    /**
     * Works on a copy, so an observer may remove itself while being told.
     */
    private void notifyObservers(String data) {
        List<SmartObserver<String>> copy;
        synchronized (this) {
            // Only the copy is made under the lock, so update runs unlocked and may call
            // addObserver or deleteObserver without deadlock. An observer added during a round is
            // first told on the next change.
            copy = new ArrayList<>(observers);
        }
        for (SmartObserver<String> observer : copy) {
            observer.update(data);
        }
    }
}

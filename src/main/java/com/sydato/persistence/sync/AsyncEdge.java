/*
 * Base for the sync edges. Subclasses supply doSyncUp and doSyncDown, while syncUp, syncDown and
 * syncUpDown check the session state and queue them on the shared executor. getApi builds the
 * SyncApi on first use.
 */
package com.sydato.persistence.sync;

import android.content.Context;

import com.sydato.persistence.BaseSessionState;
import com.sydato.rest.rest.RetrofitProvider;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The link between local synced data and the server. Every sync runs on one shared background
 * thread, one at a time, and only while a user is signed in; a failed sync is logged and retried
 * from the same versions next time.
 */
public abstract class AsyncEdge {
    /**
     * Static, so every edge subclass shares this one worker, and a sync queued behind a slow one
     * waits for it.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    protected final Context context;
    private BaseSessionState sessionState;
    private SyncApi api;

    protected AsyncEdge(Context context, BaseSessionState sessionState) {
        // The application context is kept so that no Activity passed in is held beyond its life.
        this.context = context.getApplicationContext();
        this.sessionState = sessionState;
    }

    void setSessionState(BaseSessionState sessionState) {
        this.sessionState = sessionState;
    }

    /**
     * Sends local changes made since the last sync up.
     */
    public void syncUp() {
        run(true, false);
    }

    /**
     * Stores the server's changes made since the last sync down.
     */
    public void syncDown() {
        run(false, true);
    }

    /**
     * Up first, then down: local changes not yet sent would otherwise lose to the server's older
     * copy of the same row (a tie in edit time goes to the incoming row).
     */
    public void syncUpDown() {
        run(true, true);
    }

    /**
     * Synchronized so that two first calls at once still create only one SyncApi.
     */
    protected synchronized SyncApi getApi() {
        if (api == null) {
            api = RetrofitProvider.newBuilderApi(SyncApi.class);
        }
        return api;
    }

    protected abstract void doSyncUp() throws IOException;

    protected abstract void doSyncDown() throws IOException;

    private void run(final boolean up, final boolean down) {
        // Checked when the sync is queued, not when it runs, so a sign-out in between does not
        // stop a sync already queued.
        if (sessionState == null || !sessionState.isUserLoggedIn()) {
            return;
        }
        EXECUTOR.execute(() -> {
            try {
                if (up) {
                    doSyncUp();
                }
                if (down) {
                    doSyncDown();
                }
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
        });
    }
}

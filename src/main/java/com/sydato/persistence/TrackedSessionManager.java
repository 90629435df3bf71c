package com.sydato.persistence;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Manages tracked session
 */
public class TrackedSessionManager {

    /**
     * Keeps sessions by uuid and reports start and completion through the callback, on one
     * background thread.
     */
    private final SessionCallback sessionCallback;
    private static TrackedSessionManager instance;

    private TrackedSession curSession;

    /**
     * Simple queue of sessions
     */
    private List<TrackedSession> sessions = new ArrayList<>();

    /**
     * Message looper to handle session start and end events
     */
    private SessionHandler sessionHandler;
    private static final int MESSAGE_START_SESSION = 10;
    private static final int MESSAGE_END_SESSION = 20;

    private TrackedSessionManager(SessionCallback sessionCallback) {
        this.sessionCallback = sessionCallback;

        HandlerThread sessionHandlerThread = new HandlerThread(getClass().getCanonicalName());
        sessionHandlerThread.start();
        // All session state changes run on this one handler thread, so the list and current
        // session need no locking.
        sessionHandler = new SessionHandler(this, sessionHandlerThread.getLooper());
    }

    /**
     * Only the first caller's callback is kept; later callbacks are ignored.
     */
    public synchronized static TrackedSessionManager getInstance(SessionCallback sessionCallback) {
        if (instance == null) {
            instance = new TrackedSessionManager(sessionCallback);
        }

        return instance;
    }

    /**
     * Started a session with the corresponding uuid.
     *
     * @param uuid
     */
    public void startSession(String uuid) {
        // Posting instead of calling directly keeps starts and ends in their submitted order.
        android.os.Message msg = new android.os.Message();
        msg.what = MESSAGE_START_SESSION;
        msg.obj = uuid;

        sessionHandler.sendMessage(msg);
    }


    /**
     * Ended a session with the corresponding uuid.
     *
     * @param uuid
     */
    public void endSession(String uuid) {
        android.os.Message msg = new android.os.Message();
        msg.what = MESSAGE_END_SESSION;
        msg.obj = uuid;

        sessionHandler.sendMessage(msg);
    }

    /**
     * Method to handle start of a session
     *
     * @param uuid
     */
    private void startingSession(String uuid) {
        // drop all expired sessions
        completeExpiredSessions();

        // Restarting the current uuid reuses it and still fires onSessionStarted again.
        if (curSession == null || !curSession.getUuid().equals(uuid)) {
            // fetch session
            curSession = getSession(uuid);

            // if no session was found, create a new session
            if (curSession == null) {
                curSession = new TrackedSession(uuid);
                sessions.add(curSession);
            }
        }

        // perform callback
        if (sessionCallback != null) {
            sessionCallback.onSessionStarted(curSession);
        }
    }

    /**
     * Method to handle end of a session.  Will calculate the session length and notify the callback.
     *
     * @param uuid
     */
    private void endingSession(String uuid) {
        // NOTE: We expect the session to be in the queue already
        if (curSession == null || !curSession.getUuid().equals(uuid)) {
            // fetch session
            curSession = getSession(uuid);
        }

        // complete the session
        if (curSession != null) {
            curSession.end();
        }

        // perform callback
        if (sessionCallback != null && curSession != null) {
            sessionCallback.onSessionComplete(curSession);
        }

        // Cleared even when the ended uuid differed from the previous current session.
        curSession = null;
    }

    /**
     * Fetches a session with the corresponding uuid
     *
     * @param uuid
     *
     * @return The corresponding tracked session which represents the view period
     */
    private TrackedSession getSession(String uuid) {
        for (TrackedSession session : sessions) {
            if (session.getUuid().equals(uuid))
                return session;
        }

        return null;
    }

    /**
     * Drops ended sessions, so a uuid ended earlier starts a fresh session next time.
     */
    private void completeExpiredSessions() {
        for (Iterator<TrackedSession> it = sessions.iterator(); it.hasNext(); ) {
            TrackedSession session = it.next();

            if (session.isExpired()) {
                it.remove();
            }
        }
    }

    /**
     * Simple handler to hand start and end session messages.
     */
    private class SessionHandler extends Handler {

        private TrackedSessionManager sessionManager;

        public SessionHandler(TrackedSessionManager sessionManager, Looper looper) {
            super(looper);
            this.sessionManager = sessionManager;
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            // A message with no uuid yields null, which TrackedSession turns into a random uuid.
            final String uuid = (String) msg.obj;

            switch (msg.what) {
                case MESSAGE_START_SESSION:
                    sessionManager.startingSession(uuid);
                    break;

                case MESSAGE_END_SESSION:
                    sessionManager.endingSession(uuid);
                    break;
            }
        }
    }

    public interface SessionCallback {

        void onSessionStarted(TrackedSession session);

        void onSessionComplete(TrackedSession session);
    }
}

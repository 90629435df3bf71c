/*
 * Sends registration and waitlist requests for one session through RegistrationApi and turns each
 * reply into exactly one Listener call. The constructor hands the listener this instance at once.
 * After that, registerOrWaitlist, register or waitlist each go through send, which reports
 * onRegistering and then enqueues the request with the stored JWT. A failed or empty reply becomes
 * onUnknownError, and any other reply goes to handle, which switches on the server's status.
 */
package com.sydato.android.app.activity.guide.details.session.action;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sydato.android.app.activity.guide.details.session.ConflictingSessionResponse;
import com.sydato.android.app.activity.guide.details.session.RegistrationApi;
import com.sydato.android.app.activity.guide.details.session.RegistrationBody;
import com.sydato.android.app.activity.guide.details.session.RegistrationResponse;
import com.sydato.persistence.MyScheduleItem;
import com.sydato.persistence.guide.GuideEvent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers the user for a limited session, or puts them on its waitlist, through the server, and
 * tells its listener what came of it.
 */
public class LimitedRegistrationInteractor {

    /**
     * Told about each step and result; all calls come on the main thread.
     */
    public interface Listener {
        /**
         * Called from the constructor before any request, so the listener can hold the instance
         * and later call register or waitlist again, for example after a conflict dialog.
         */
        void onAttachedToInteractor(@NonNull LimitedRegistrationInteractor interactor);

        void onRegistering();

        void onRegistrationSuccess(@NonNull MyScheduleItem myScheduleItem);

        void onRegistrationSuccessWithConflictCleared(@NonNull MyScheduleItem myScheduleItem,
                                                      @NonNull ConflictingSessionResponse conflictingResponse);

        void onWaitlistSuccess(@NonNull MyScheduleItem myScheduleItem);

        void onWaitlistSuccessWithConflictCleared(@NonNull MyScheduleItem myScheduleItem,
                                                  @NonNull ConflictingSessionResponse conflictingResponse);

        void showConflictDialog(@NonNull ConflictingSessionResponse conflictingResponse);

        void showWaitlistConflictDialog(@NonNull ConflictingSessionResponse conflictingResponse);

        void showBummerDialog();

        void showWaitlistDialog();

        void onRegistrationClosed();

        void onRegistrationNotOpenYet();

        void onUnknownError();
    }

    private final RegistrationApi api;
    private final Listener listener;
    private final GuideEvent session;
    private final String productIdentifier;
    private final String jwt;

    public LimitedRegistrationInteractor(Context context, RegistrationApi api, Listener listener, GuideEvent session,
                                         String productIdentifier, String jwt) {
        this.api = api;
        this.listener = listener;
        this.session = session;
        this.productIdentifier = productIdentifier;
        this.jwt = jwt;

        // Runs last in the constructor, after every field is set, so the listener may already call
        // register or waitlist from inside this callback.
        listener.onAttachedToInteractor(this);
    }

    /**
     * Registers, or joins the waitlist when the session is already full.
     */
    public void registerOrWaitlist() {
        // Uses the session's stored counts, not a fresh check: 50 registered of capacity 50 goes
        // straight to the waitlist, and 49 of 50 tries to register. A null in either count falls
        // through to register; a STATUS_FULL reply then still offers the waitlist.
        Integer registered = session.getRegisteredAttendees();
        Integer capacity = session.getMaxCapacity();
        if (registered != null && registered.equals(capacity)) {
            waitlist(false);
        } else {
            register(false);
        }
    }

    /**
     * @param overrideConflict drop the conflicting session the server reported last time
     */
    public void register(boolean overrideConflict) {
        send(false, overrideConflict);
    }

    public void waitlist(boolean overrideConflict) {
        send(true, overrideConflict);
    }

    private void send(final boolean waitlist, boolean overrideConflict) {
        // Reported before the request is enqueued, so the listener can show progress however fast
        // the reply comes.
        listener.onRegistering();

        RegistrationBody body = new RegistrationBody(session.getId(), productIdentifier, waitlist, overrideConflict);
        // enqueue runs the call asynchronously; the waitlist flag is captured as final so handle
        // knows which kind of request this reply answers.
        api.registerForSession(body, jwt).enqueue(new Callback<RegistrationResponse>() {
            @Override
            public void onResponse(Call<RegistrationResponse> call, Response<RegistrationResponse> response) {
                // Any non-2xx code, such as 401 or 500, and a 2xx reply without a body both map to
                // onUnknownError, since there is no status to switch on.
                if (!response.isSuccessful() || response.body() == null) {
                    listener.onUnknownError();
                    return;
                }
                handle(response.body(), waitlist);
            }

            @Override
            public void onFailure(Call<RegistrationResponse> call, Throwable t) {
                listener.onUnknownError();
            }
        });
    }

    private void handle(RegistrationResponse response, boolean waitlist) {
        MyScheduleItem item = response.getMyScheduleItem();
        ConflictingSessionResponse conflict = response.getConflictingSession();

        switch (response.getStatus()) {
            case RegistrationResponse.STATUS_REGISTERED:
            // A repeated request for an existing registration counts as success, but without an
            // item to store even a success is reported as an unknown error.
            case RegistrationResponse.STATUS_ALREADY_REGISTERED:
                if (item == null) {
                    listener.onUnknownError();
                } else if (conflict != null) {
                    listener.onRegistrationSuccessWithConflictCleared(item, conflict);
                } else {
                    listener.onRegistrationSuccess(item);
                }
                break;
            case RegistrationResponse.STATUS_WAITLISTED:
            case RegistrationResponse.STATUS_ALREADY_WAITLISTED:
                if (item == null) {
                    listener.onUnknownError();
                } else if (conflict != null) {
                    listener.onWaitlistSuccessWithConflictCleared(item, conflict);
                } else {
                    listener.onWaitlistSuccess(item);
                }
                break;
            // The request's waitlist flag picks which conflict dialog is shown, so the listener
            // knows whether to retry with register(true) or waitlist(true).
            case RegistrationResponse.STATUS_CONFLICT:
                if (conflict == null) {
                    listener.onUnknownError();
                } else if (waitlist) {
                    listener.showWaitlistConflictDialog(conflict);
                } else {
                    listener.showConflictDialog(conflict);
                }
                break;
            case RegistrationResponse.STATUS_FULL:
                // A full session with a waitlist offers to join it.
                if (Boolean.TRUE.equals(session.getWaitlist()) && !waitlist) {
                    listener.showWaitlistDialog();
                } else {
                    // A full session without a waitlist, or a waitlist request that itself came
                    // back full, gets the plain refusal.
                    listener.showBummerDialog();
                }
                break;
            case RegistrationResponse.STATUS_REG_NOT_STARTED:
                listener.onRegistrationNotOpenYet();
                break;
            case RegistrationResponse.STATUS_REG_ENDED:
                listener.onRegistrationClosed();
                break;
            default:
                listener.onUnknownError();
                break;
        }
    }
}

/*
 * Manages one user's connection request: a click on the connect control checks sign-in and event
 * check-in, then sends or cancels an invitation through the networking API, and the cancel control
 * goes straight to the same status dispatch. Subclasses supply setLoading and setView, and refresh
 * must store a user first, since every action path returns early without one. Two Retrofit
 * callbacks handle the results: they update the invitation cache, set the user's connection status
 * and post a ConnectionChangedEvent on the default EventBus. When login is needed first, the
 * static CLICKED_USER and LOGIN_REQUEST_CODE tie the later activity result back to this view,
 * which then refreshes attendance, checks in and retries the action.
 */
package com.sydato.android.app.activity.attendees;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.app.activity.attendees.popup.ActionResponseCallback;
import com.sydato.android.app.activity.attendees.popup.action.CheckInAction;
import com.sydato.android.cache.ConnectionCache;
import com.sydato.android.cache.InvitationCache;
import com.sydato.android.feature.user.profile.misc.ConnectionChangedEvent;
import com.sydato.android.model.CurrentUserAttendingEvents;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.network.CheckInRequest;
import com.sydato.android.network.RequestQueue;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.registration.SignUpForkActivity;
import com.sydato.android.rest.api.NetworkingApi;
import com.sydato.android.rest.payload.InvitationPayload;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.AppStateUtil;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.SSOUtil;
import com.sydato.models.Attendee;
import com.sydato.models.AttendeeConnection;
import com.sydato.models.Invitation;
import com.sydato.models.User;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.ObservableActivity;
import com.sydato.rest.rest.RetrofitProvider;

import de.greenrobot.event.EventBus;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Outside edit mode it must be inflated with a context that is an ObservableActivity, because the
 * constructor casts it and the attach and detach hooks use its observable.
 */
public abstract class OutboundActionView extends LinearLayout {

    /**
     * Shared by the sign-up fork and the SSO login launch, and checked again in activityObserver
     * to resume the action after login.
     */
    protected static final int LOGIN_REQUEST_CODE = 10;

    // user whose connect action started the login flow
    private static User CLICKED_USER;

    /**
     * Built once per view in the constructor; every invitation request goes through it.
     */
    private NetworkingApi api;

    /**
     * Sent both in the invitation payload and in the analytics event, and stays null until
     * setConnectionMethod is called.
     */
    private String connectionMethod;

    private View connectActionView;
    private View cancelActionView;

    /**
     * Compared case-insensitively with the failure message in the cancel callback to detect an
     * expired session.
     */
    private final String UNAUTHORIZED_ERROR = "401 Unauthorized";

    /**
     * Both caches stay null when no current user existed at construction, so the callbacks check
     * invitationCache before each use.
     */
    protected ConnectionCache connectionCache;
    protected InvitationCache invitationCache;

    protected View loadingView;

    protected User user;

    /**
     * Null in the layout editor, where the attach hook returns before touching it.
     */
    protected final ObservableActivity activity;

    /**
     * On a successful response with a body, caches the invitation, logs ConnectionInitiated and
     * marks the user OUTBOUND with the new invitation id; setLoading(false) runs on every path,
     * including a success with no body.
     */
    private Callback<Invitation> sendInvitationCallback = new Callback<Invitation>() {
        @Override
        public void onResponse(Call<Invitation> call, Response<Invitation> response) {
            if (response.isSuccessful()){
                if (user != null) {
                    if (response.body() != null) {
                        Invitation invitation = response.body();

                        if (invitationCache != null) {
                            invitationCache.write(invitation);
                        }

                        AttendeeConnection connection = null; // get the user to update

                        // analytics
                        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                                .setEvent("ConnectionInitiated")
                                .addProperty("target_user_id", invitation.getInvitee() == null ? null : invitation.getInvitee().getIdLegacy())
                                .addProperty("guide_id", GlobalsUtil.GUIDE_ID)
                                .addProperty("organization_id", GlobalsUtil.GUIDE_OWNER_ID)
                                .addProperty("connection_method", connectionMethod)
                                .build());

                        // An existing AttendeeConnection is changed in place, so this.user
                        // reflects the new status; a plain Attendee is wrapped in a new
                        // AttendeeConnection and this.user itself is left unchanged.
                        if (user instanceof AttendeeConnection) {
                            connection = (AttendeeConnection) user;
                        } else if (user instanceof Attendee) {
                            Attendee attendee = (Attendee) user;
                            connection = new AttendeeConnection(attendee);
                        }
                        if (connection != null) {
                            connection.setConnectionStatus(AttendeeConnection.ConnectionStatus.OUTBOUND);
                            connection.setInvitationId(invitation.getId());
                            connection.setConnectionGuideName(invitation.getConnectionGuide() != null ? invitation.getConnectionGuide().getName() : "");
                        }
                        // If the user is neither type, connection is still null here and the event
                        // is posted with null.
                        EventBus.getDefault().post(new ConnectionChangedEvent(connection));
                    }
                }
            }else{
                // A 401 for a gated SSO client signs the user out, finishes the hosting activity
                // and restarts SSO login without a toast; any other error code only shows the
                // generic toast.
                if (response.code() == 401 && AccountUtil.isGatedSSOClient()) {
                    AppStateUtil.onUserSignedOut(getContext());
                    finishAndLaunchSSOLogin(getContext());
                } else {
                    Toast.makeText(getContext(), R.string.UNKNOWN_ERROR, Toast.LENGTH_SHORT).show();
                }
            }
            setLoading(false);
        }

        @Override
        public void onFailure(Call<Invitation> call, Throwable t) {
            Toast.makeText(getContext(), R.string.UNKNOWN_ERROR, Toast.LENGTH_SHORT).show();
            setLoading(false);
        }
    };

    /**
     * On success, acts only when the user is an AttendeeConnection: it removes the cached
     * invitation by its stored id, resets the status to NONE and posts the change, so the view can
     * offer Connect again.
     */
    private Callback<ResponseBody> cancelInvitationCallback = new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            if (response.isSuccessful()){
                if (user != null && user instanceof AttendeeConnection) {
                    AttendeeConnection attendeeConnection = (AttendeeConnection) user;
                    if (invitationCache != null) {
                        invitationCache.removeInvitation(attendeeConnection.getInvitationId());
                    }
                    attendeeConnection.setConnectionStatus(AttendeeConnection.ConnectionStatus.NONE);
                    EventBus.getDefault().post(new ConnectionChangedEvent(attendeeConnection));
                }
            } else {
                // Unlike the send callback, the generic toast is still shown after a 401 sign-out.
                if (response.code() == 401 && AccountUtil.isGatedSSOClient()) {
                    AppStateUtil.onUserSignedOut(getContext());
                    finishAndLaunchSSOLogin(getContext());
                }

                setLoading(false);
                Toast.makeText(getContext(), R.string.UNKNOWN_ERROR, Toast.LENGTH_SHORT).show();
            }
            setLoading(false);
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            // A transport failure carries no status code, so the 401 case is recognised by its
            // message text; the toast and setLoading(false) follow in every case.
            if (!TextUtils.isEmpty(t.getMessage()) && t.getMessage().equalsIgnoreCase(UNAUTHORIZED_ERROR)
                    && AccountUtil.isGatedSSOClient()) {
                AppStateUtil.onUserSignedOut(getContext());
                finishAndLaunchSSOLogin(getContext());
            }

            setLoading(false);
            Toast.makeText(getContext(), R.string.UNKNOWN_ERROR, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Called with true just before each request is enqueued and with false once it completes or
     * the cancel dialog is closed.
     */
    public abstract void setLoading(boolean isLoading);

    /**
     * Called by refresh with the new user, except in the layout editor.
     */
    public abstract void setView(User user);

    /**
     * In edit mode the activity is left null and no cast is attempted, so the layout editor can
     * render the view.
     */
    public OutboundActionView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            this.activity = (ObservableActivity) context;
        } else {
            this.activity = null;
        }

        api = RetrofitProvider.newBuilderApi(NetworkingApi.class);

        if (GlobalsUtil.CURRENT_USER != null) {
            connectionCache = new ConnectionCache(context, GlobalsUtil.CURRENT_USER.getIdLegacy());
            invitationCache = new InvitationCache(context, GlobalsUtil.CURRENT_USER.getIdLegacy());
        }
    }

    public void setConnectionMethod(String connectionMethod) {
        this.connectionMethod = connectionMethod;
    }

    /**
     * Stores the user that onAction, the callbacks and activityObserver read, then redraws; call
     * it before any click can act.
     */
    public void refresh(User user) {
        this.user = user;
        if (!isInEditMode()) {
            setView(this.user);
        }
    }

    /**
     * A user with no status, or one that is not an AttendeeConnection, counts as NONE. For example
     * a plain Attendee leads to sendInvitation, an OUTBOUND connection leads to cancelInvitation,
     * and any other status does nothing.
     */
    public void onAction() {
        if (user != null) {
            AttendeeConnection.ConnectionStatus connectionStatus = AttendeeConnection.ConnectionStatus.NONE;

            if (user instanceof AttendeeConnection) {
                AttendeeConnection attendeeConnection = (AttendeeConnection) user;

                if (attendeeConnection.getConnectionStatus() != null) {
                    connectionStatus = attendeeConnection.getConnectionStatus();
                }
            }

            switch (connectionStatus) {
                case NONE:
                    sendInvitation();
                    break;
                case OUTBOUND:
                    cancelInvitation();
                    break;
                default:
                    break;
            }
        }
    }

    public View getConnectActionView() {
        return this.connectActionView;
    }

    public View getCancelActionView() {
        return this.cancelActionView;
    }

    public void setLoadingView(View view) {
        this.loadingView = view;
    }

    public View getLoadingView() {
        return this.loadingView;
    }


    public User getUser() {
        return this.user;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The layout must contain connectAction, since its listener is set without a null check;
        // cancelAction is optional.
        connectActionView = findViewById(R.id.connectAction);
        connectActionView.setOnClickListener(actionConnectClickListener);

        cancelActionView = findViewById(com.sydato.apps.evc.android.R.id.cancelAction);
        if (cancelActionView != null) {
            cancelActionView.setOnClickListener(actionCancelClickListener);
        }

        // Replaces any view passed to setLoadingView before inflation finished.
        loadingView = findViewById(R.id.loadingOutboundAction);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (isInEditMode()) {
            return;
        }

        // Registered only while attached, and removed again on detach, so login results reach only
        // views still on screen.
        activity.activityObservable.register(activityObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        activity.activityObservable.unregister(activityObserver);
    }

    /**
     * Acts only when this view's user is the same object as CLICKED_USER and the result is
     * RESULT_OK for LOGIN_REQUEST_CODE. Among several views registered on one activity, only the
     * one whose connect was clicked resumes; anything else falls through to the default handling.
     */
    private final ActivityDelegate activityObserver = new ActivityDelegate.Observer() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

                if (user == CLICKED_USER && resultCode == Activity.RESULT_OK ) {
                    if (requestCode == LOGIN_REQUEST_CODE) {

                        // refresh the current attendance after login
                        RequestQueue.getInstance().queue(new CheckInRequest.GetAttendance(getContext(), (int) GlobalsUtil.GUIDE_ID) {
                            // The attendance is reloaded first, so the check-in and the retried
                            // action run against the state of the newly logged-in account.
                            @Override
                            public void onSuccess(CheckInRequest.AttendanceResponse response) {
                                super.onSuccess(response);
                                // once the attendance is refreshed perform the check in action
                                performCheckInAction();
                            }
                        });
                        // Returning true marks the result as consumed.
                        return true;
                    }
                }
            return super.onActivityResult(requestCode, resultCode, data);
        }
    };

    private OnClickListener actionConnectClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            onActionConnectClick();
        }
    };

    /**
     * CLICKED_USER is set before any branch so a later login result can be matched to this view. A
     * signed-in user, or any user of a gated SSO client, who has not checked in to the current
     * guide is asked to check in, and the action runs only if the check-in succeeds; anyone else
     * is sent to sign up.
     */
    protected void onActionConnectClick() {
        CLICKED_USER = user;

        // guest checks
        if (AccountUtil.isGatedSSOClient() || SessionState.getInstance().isUserLoggedIn()) {
            // A GUIDE_ID of zero or less skips the attendance check and goes straight to the
            // action.
            if (GlobalsUtil.GUIDE_ID > 0L && !CurrentUserAttendingEvents.getInstance().getAttendance(GlobalsUtil.GUIDE_ID)) {
                // AppCompat
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(getContext().getResources().getString(R.string.CHECK_IN_TO_NETWORK))
                        .setPositiveButton(getContext().getResources().getString(R.string.CHECK_IN), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                performCheckInAction();
                            }
                        })
                        .setNegativeButton(getContext().getResources().getString(R.string.CLOSE), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                        .show();
            } else {
                onAction();
            }
        } else {
            // Requires the view's context to be an Activity; the result returns through
            // activityObserver.
            SignUpForkActivity.startForResult((Activity) getContext(), LOGIN_REQUEST_CODE);
        }
    }

    private OnClickListener actionCancelClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            onActionCancelClick();
        }
    };

    /**
     * Protected so subclasses can change what the cancel control does.
     */
    protected void onActionCancelClick() {
        onAction();
    }

    /**
     * Without session data it returns before setLoading(true), so nothing shows as loading and no
     * request is made.
     */
    private void sendInvitation() {
        if (user != null) {
            if (TextUtils.isEmpty(SessionState.getInstance().getData())) {
                return;
            }

            setLoading(true);
            api.sendInvitation(new InvitationPayload(user.getIdLegacy(), GlobalsUtil.GUIDE_ID, connectionMethod)).enqueue(sendInvitationCallback);
        }
    }

    /**
     * Proceeds only for an AttendeeConnection with OUTBOUND status and session data, then asks for
     * confirmation before any request is sent.
     */
    private void cancelInvitation() {
        if (user != null && user instanceof AttendeeConnection) {
            AttendeeConnection connection = (AttendeeConnection) user;
            AttendeeConnection.ConnectionStatus userConnectionStatus = AttendeeConnection.ConnectionStatus.NONE;

            if (connection.getConnectionStatus() != null) {
                userConnectionStatus = connection.getConnectionStatus();
            }

            // dont make requests for guests
            if (TextUtils.isEmpty(SessionState.getInstance().getData()) || !userConnectionStatus.equals(AttendeeConnection.ConnectionStatus.OUTBOUND)) {
                return;
            }

            // The id is read before the dialog opens, so the request cancels the invitation shown
            // when the prompt appeared, even if refresh changes the user meanwhile.
            final long invitationId = connection.getInvitationId();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(getContext().getResources().getString(R.string.CANCEL_CONNECT_REQUEST_MESSAGE))
                    .setPositiveButton(getContext().getResources().getString(R.string.CANCEL_REQUEST), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            setLoading(true);
                            api.cancelInvitation(invitationId).enqueue(cancelInvitationCallback);
                        }
                    })
                    .setNegativeButton(getContext().getResources().getString(R.string.CLOSE), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Loading was never turned on for the dialog, so this only makes sure
                            // the loading state is off.
                            setLoading(false);
                            dialog.cancel();
                        }
                    })
                    .show();
        }
    }

    /**
     * Checks in to the current guide and retries onAction on success; a not-authorized error that
     * AccountUtil consumes restarts SSO login, and any other error is ignored.
     */
    private void performCheckInAction() {
        CheckInAction checkInAction = new CheckInAction(getContext(), GlobalsUtil.GUIDE_ID);
        checkInAction.run(new ActionResponseCallback() {

            @Override
            public void onSuccess() {
                onAction();
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                if (null != errorResponse && AccountUtil.consumeNotAuthorizedError(getContext(), errorResponse, true)) {
                    finishAndLaunchSSOLogin(getContext());
                }
            }

            @Override
            public void onError() {
                // no default behaviour for the moment
            }
        });
    }

    /**
     * Finishes the hosting activity and then starts the SSO check with LOGIN_REQUEST_CODE; the
     * given context is cast to Activity, so it must be one.
     */
    private void finishAndLaunchSSOLogin(Context context) {
        ((ObservableActivity) getContext()).finish();
        SSOUtil ssoUtil = SSOUtil.getInstance();
        ssoUtil.checkAndInitiateSSOLogin((Activity) context, context, LOGIN_REQUEST_CODE);
    }
}

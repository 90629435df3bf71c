/*
 * Starts a chat with a chosen user, but only after the current user is logged in and attending the
 * current guide. The constructor registers an activity-result observer on the host activity,
 * builds a messaging helper and connects its Layer client; cleanUp must be called to remove that
 * observer. executeAction either opens the chat directly or shows a dialog. From the dialog, the
 * user goes to a check-in request or to the sign-up screen, and a successful sign-up result comes
 * back through the observer to trigger check-in. A successful check-in then opens the chat,
 * authenticating with Layer first when the client is not yet authenticated.
 */
package com.sydato.android.feature.messaging.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.sydato.android.R;
import com.sydato.android.app.activity.attendees.popup.ActionResponseCallback;
import com.sydato.android.app.activity.attendees.popup.action.CheckInAction;
import com.sydato.android.feature.messaging.activity.ChatActivity;
import com.sydato.android.feature.messaging.util.provider.LayerAuthenticationProvider;
import com.sydato.android.model.CurrentUserAttendingEvents;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.registration.SignUpForkActivity;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.AppStateUtil;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.ToastUtil;
import com.sydato.models.User;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.ObservableActivity;
import com.layer.sdk.LayerClient;

public class SendMessageRequest {
    /**
     * Set through setUser before executeAction; while it is null the logged-in path does nothing.
     */
    private User user;

    /**
     * Passed to the sign-up screen and matched again in activityObserver to tell its result from
     * other results.
     */
    private static final int MESSAGE_LOGIN_REQUEST_CODE = 12;

    private final Context context;
    /**
     * Used for dialogs, activity starts and result delivery, while context is the application
     * context, used only for resources, toasts and helpers.
     */
    private final ObservableActivity activity;

    private MessagingHelper mMessagingHelper;
    private final LayerClient layerClient;

    ///----------------------------------------------------------------------------------------------
    /// Setter
    ///----------------------------------------------------------------------------------------------

    public void setUser(User user) {
        this.user = user;
    }

    ///----------------------------------------------------------------------------------------------
    /// Constructor
    ///----------------------------------------------------------------------------------------------

    public SendMessageRequest(ObservableActivity activity, long guideId) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        // activityObserver is a field initializer, so it is already built when the constructor
        // body runs; the observable keeps it until cleanUp.
        activity.activityObservable.register(activityObserver);
        mMessagingHelper = new MessagingHelper(context);
        layerClient = mMessagingHelper.getLayerClient();
        layerClient.connect();
        User loggedInUser = GlobalsUtil.CURRENT_USER;
        // The signed-out handler runs only when all four checks hold: the client exists, it is
        // authenticated, its user ID is non-empty, and that ID equals GlobalsUtil.CURRENT_USER's
        // ID.
        if (layerClient != null && layerClient.isAuthenticated()
                && loggedInUser != null
                && !TextUtils.isEmpty(layerClient.getAuthenticatedUserId())
                && layerClient.getAuthenticatedUserId().equals(loggedInUser.getId())) {
            AppStateUtil.onUserSignedOut(context);
        }
    }

    ///----------------------------------------------------------------------------------------------
    /// Public methods.
    ///----------------------------------------------------------------------------------------------

    public void executeAction() {
        // A GUIDE_ID of zero or less skips the attendance check, so any logged-in user passes;
        // with a positive ID the user must also be attending that guide.
        if (SessionState.getInstance().isUserLoggedIn() && (GlobalsUtil.GUIDE_ID <= 0 || CurrentUserAttendingEvents.getInstance().getAttendance(
                GlobalsUtil.GUIDE_ID))) {
            if (user != null) {
                launchSendMessage(user);
            }
        } else {
            new AlertDialog.Builder(activity)
                    .setMessage(context.getResources().getString(R.string.CHECK_IN_TO_MESSAGE))
                    .setPositiveButton(context.getResources().getString(R.string.CHECK_IN), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Launch Sign Up prompt only if currently logged out
                            if (AccountUtil.isGatedSSOClient() || SessionState.getInstance().isUserLoggedIn()) {
                                makeCheckInRequest();
                            } else {
                                // The sign-up result is delivered to activityObserver, which
                                // starts check-in on RESULT_OK.
                                SignUpForkActivity.startForResult(activity, SendMessageRequest.MESSAGE_LOGIN_REQUEST_CODE);
                            }
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(context.getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    })
                    .show();
        }
    }

    public void cleanUp() {
        activity.activityObservable.unregister(activityObserver);
    }

    ///----------------------------------------------------------------------------------------------
    /// Helper methods.
    ///----------------------------------------------------------------------------------------------

    private void makeCheckInRequest() {
        // On success, this reads the user field at callback time, so a setUser call made while the
        // request is pending changes who is messaged.
        new CheckInAction(context, GlobalsUtil.GUIDE_ID).run(new ActionResponseCallback() {
            @Override
            public void onSuccess() {
                launchSendMessage(SendMessageRequest.this.user);
            }

            // Only the no-argument error shows the connection toast; an error response is dropped
            // without feedback.
            @Override
            public void onError(ErrorResponse errorResponse) { /* no op */ }

            @Override
            public void onError() {
                ToastUtil.showToastBottom(context, context.getResources().getString(R.string.ERROR_CHECK_CONNECTION));
            }
        });
    }

    /**
     * Nothing happens when user is the current user. An authenticated client opens the chat at
     * once; otherwise the chat opens only after authentication succeeds, and an authentication
     * error is ignored.
     */
    private void launchSendMessage(User user) {
        if (layerClient != null && layerClient.isAuthenticated() && !AccountUtil.isCurrentUser(context, user)) {
            ChatActivity.start(activity, user);
        } else if (!AccountUtil.isCurrentUser(context, user)) {
            mMessagingHelper.authenticate(new LayerAuthenticationProvider.Callback() {
                @Override
                public void onSuccess(LayerAuthenticationProvider provider, String userId) {
                    ChatActivity.start(activity, user);
                }

                @Override
                public void onError(LayerAuthenticationProvider provider, String error) { /* no op */ }
            });
        }
    }

    ///----------------------------------------------------------------------------------------------
    /// Activity observer
    ///----------------------------------------------------------------------------------------------

    private final ActivityDelegate activityObserver = new ActivityDelegate.Observer() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only a successful return from this class's sign-up request retries check-in; other
            // results are passed on to the default observer handling.
            if (resultCode == Activity.RESULT_OK && requestCode == MESSAGE_LOGIN_REQUEST_CODE) {
                makeCheckInRequest();
                return true;
            }

            return super.onActivityResult(requestCode, resultCode, data);
        }
    };
}

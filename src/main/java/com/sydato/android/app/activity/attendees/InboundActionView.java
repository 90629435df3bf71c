/*
 * A view holding accept and decline controls for an incoming connection request, visible only
 * while the bound user is an AttendeeConnection whose status is INBOUND. refresh binds the user,
 * and a click checks that session data is non-empty and the status is still INBOUND, swaps the
 * buttons for the loading view and sends the Retrofit call; decline is first confirmed in a
 * dialog. On a successful response the callback updates the invitation and connection caches,
 * changes the user's status in place and posts a ConnectionChangedEvent on the default EventBus.
 * Every outcome ends by restoring the buttons, and the callbacks read the user field when the
 * response arrives, not the user the request was made for.
 */
package com.sydato.android.app.activity.attendees;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.cache.ConnectionCache;
import com.sydato.android.cache.InvitationCache;
import com.sydato.android.feature.user.profile.misc.ConnectionChangedEvent;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.rest.api.NetworkingApi;
import com.sydato.android.rest.payload.AcceptInvitationPayload;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.models.AttendeeConnection;
import com.sydato.models.Connection;
import com.sydato.models.User;
import com.sydato.rest.rest.RetrofitProvider;

import de.greenrobot.event.EventBus;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InboundActionView extends LinearLayout {

    /**
     * Sent with the accept request and in the analytics event; null until setConnectionMethod is
     * called.
     */
    private String connectionMethod;
    private View loadingView;
    private View acceptAction;
    private View declineAction;
    private User user;
    /**
     * Both caches are created only when a current user exists at construction; otherwise the
     * callbacks skip the cache updates.
     */
    private ConnectionCache connectionCache;
    private InvitationCache invitationCache;
    private NetworkingApi api;

    private OnClickListener acceptClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            acceptInvite();
        }
    };

    private OnClickListener declineClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            declineInvite();
        }
    };

    /**
     * On success with a body, writes the connection to the cache, drops the invitation, marks the
     * user ACTIVE with the new connection id and guide name, tracks the reciprocation and posts
     * the change. A non-successful response shows an error toast and changes nothing. A successful
     * one with no body, or for a user that is not an AttendeeConnection, also changes nothing but
     * shows no toast.
     */
    private Callback<Connection> acceptInviteCallback = new Callback<Connection>() {
        @Override
        public void onResponse(Call<Connection> call, Response<Connection> response) {
            if (response.isSuccessful()) {
                if (user != null && user instanceof AttendeeConnection && response.body() != null) {
                    Connection connection = response.body();

                    if (connectionCache != null) {
                        connectionCache.write(connection);
                    }
                    if (invitationCache != null) {
                        invitationCache.removeInvitation(((AttendeeConnection) user).getInvitationId());
                    }

                    AttendeeConnection attendeeConnection = (AttendeeConnection) user;

                    attendeeConnection.setConnectionStatus(AttendeeConnection.ConnectionStatus.ACTIVE);

                    // Set Connection Id
                    attendeeConnection.setConnectionId(connection.getId());
                    // Set Connection Grouping Label
                    attendeeConnection.setConnectionGuideName(connection.getConnectionGuide() != null ? connection.getConnectionGuide().getName() : "");

                    // Do analytics tracking
                    AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                            .setEvent("ConnectionReciprocated")
                            .addProperty("target_user_id", user.getIdLegacy())
                            .addProperty("guide_id", Long.valueOf(GlobalsUtil.GUIDE_ID))
                            .addProperty("organization_id", Long.valueOf(GlobalsUtil.GUIDE_OWNER_ID))
                            .addProperty("connection_method", connectionMethod)
                            .build());

                    // Trigger update to the UI
                    EventBus.getDefault().post(new ConnectionChangedEvent(attendeeConnection));
                }
            } else {
                Toast.makeText(getContext(), R.string.UNKNOWN_ERROR, Toast.LENGTH_SHORT).show();
            }

            // Runs for every response, so the buttons come back whether or not the accept took
            // effect.
            setLoading(false);
        }

        @Override
        public void onFailure(Call<Connection> call, Throwable t) {
            setLoading(false);
            Toast.makeText(getContext(), R.string.UNKNOWN_ERROR, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * On success, removes the invitation and sets status NONE, which hides this view on the next
     * refresh, since only INBOUND shows it; failures and non-successful responses only toast and
     * restore the buttons.
     */
    private Callback<ResponseBody> declineInviteCallback = new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            if (response.isSuccessful()) {
                if (user != null && user instanceof AttendeeConnection) {
                    if (invitationCache != null) {
                        invitationCache.removeInvitation(((AttendeeConnection) user).getInvitationId());
                    }

                    AttendeeConnection attendeeConnection = (AttendeeConnection) user;
                    attendeeConnection.setConnectionStatus(AttendeeConnection.ConnectionStatus.NONE);

                    // Trigger update to the UI
                    EventBus.getDefault().post(new ConnectionChangedEvent(attendeeConnection));
                }
            } else {
                Toast.makeText(getContext(), R.string.UNKNOWN_ERROR, Toast.LENGTH_SHORT).show();
            }

            setLoading(false);
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            Toast.makeText(getContext(), R.string.UNKNOWN_ERROR, Toast.LENGTH_SHORT).show();
            setLoading(false);
        }
    };

    /* Constructor */
    public InboundActionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The caches are keyed by the current user's legacy id.
        if (GlobalsUtil.CURRENT_USER != null) {
            connectionCache = new ConnectionCache(context, GlobalsUtil.CURRENT_USER.getIdLegacy());
            invitationCache = new InvitationCache(context, GlobalsUtil.CURRENT_USER.getIdLegacy());
        }

        api = RetrofitProvider.newBuilderApi(NetworkingApi.class);
    }

    public void setConnectionMethod(String connectionMethod) {
        this.connectionMethod = connectionMethod;
    }

    /* Instance Methods */
    public void refresh(User user) {
        // Stores the user that clicks and callbacks act on, then shows or hides the whole view by
        // that user's status.
        this.user = user;
        setView(user);
    }

    /**
     * Replaces the loading view found in onFinishInflate.
     */
    public void setLoadingView(View loadingViewLg) {
        loadingView = loadingViewLg;
    }

    /**
     * Does nothing while no loading view is set; otherwise it relies on onFinishInflate having
     * already found both action views.
     */
    public void setLoading(boolean isLoading) {
        if (loadingView != null) {
            if (isLoading) {
                acceptAction.setVisibility(GONE);
                declineAction.setVisibility(GONE);
                loadingView.setVisibility(VISIBLE);
            } else {
                acceptAction.setVisibility(VISIBLE);
                declineAction.setVisibility(VISIBLE);
                loadingView.setVisibility(GONE);
            }
        }
    }

    /**
     * The action fields and click listeners are set only here, after inflation, so setLoading
     * depends on this having run.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        acceptAction = findViewById(R.id.actionAccept);
        acceptAction.setOnClickListener(acceptClickListener);
        declineAction = findViewById(R.id.actionDecline);
        declineAction.setOnClickListener(declineClickListener);

        loadingView = findViewById(com.sydato.apps.evc.android.R.id.loadingView);
    }

    /**
     * A user that is not an AttendeeConnection, or that has no status, counts as NONE and hides
     * the view.
     */
    private void setView(User user) {
        AttendeeConnection.ConnectionStatus connectionStatus = AttendeeConnection.ConnectionStatus.NONE;

        if (user instanceof AttendeeConnection) {
            AttendeeConnection attendeeConnection = (AttendeeConnection) user;
            if (attendeeConnection.getConnectionStatus() != null) {
                connectionStatus = attendeeConnection.getConnectionStatus();
            }
        }
        setVisibility((connectionStatus.equals(AttendeeConnection.ConnectionStatus.INBOUND)) ? VISIBLE : GONE);
    }

    /**
     * Sends the accept only with non-empty session data and INBOUND status; otherwise the click is
     * ignored and nothing changes on screen.
     */
    private void acceptInvite() {
        if (user != null && user instanceof AttendeeConnection) {

            AttendeeConnection attendee = (AttendeeConnection) user;

            AttendeeConnection.ConnectionStatus connectionStatus = AttendeeConnection.ConnectionStatus.NONE;
            if (attendee.getConnectionStatus() != null) {
                connectionStatus = attendee.getConnectionStatus();
            }

            // Read at click time, so the request uses the invitation of the user bound then.
            final long invitationId = attendee.getInvitationId();

            if ((!TextUtils.isEmpty(SessionState.getInstance().getData())) &&
                    connectionStatus.equals(AttendeeConnection.ConnectionStatus.INBOUND)) {
                // Initiate Loading/Saving state
                setLoading(true);

                // Update the connection via the API
                api.acceptInvitation(invitationId, new AcceptInvitationPayload(connectionMethod)).enqueue(acceptInviteCallback);
            }
        }
    }

    /**
     * Same guards as acceptInvite, but cancelInvitation is sent only from the dialog's positive
     * button. The loading state starts there, so dismissing the dialog never shows the loading
     * view.
     */
    private void declineInvite() {
        if (user != null && user instanceof AttendeeConnection) {

            AttendeeConnection attendee = (AttendeeConnection) user;

            AttendeeConnection.ConnectionStatus connectionStatus = AttendeeConnection.ConnectionStatus.NONE;
            if (attendee.getConnectionStatus() != null) {
                connectionStatus = attendee.getConnectionStatus();
            }

            final long invitationId = attendee.getInvitationId();

            if ((!TextUtils.isEmpty(SessionState.getInstance().getData())) &&
                    connectionStatus.equals(AttendeeConnection.ConnectionStatus.INBOUND)) {
                new AlertDialog.Builder(getContext())
                        .setMessage(getContext().getResources().getString(R.string.CANCEL_CONNECT_REQUEST_MESSAGE))
                        .setPositiveButton(getContext().getResources().getString(R.string.CANCEL_REQUEST), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Initiate Loading/Saving state
                                setLoading(true);

                                // Update the connection via the API
                                api.cancelInvitation(invitationId).enqueue(declineInviteCallback);
                            }
                        })
                        .setNegativeButton(getContext().getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The buttons were never hidden on this path, so this only leaves
                                // them visible.
                                setLoading(false);
                                dialogInterface.cancel();
                            }
                        })
                        .show();
            }
        }
    }
}

/*
 * Shows an attendee's public profile with name, title, avatar, a blurred cover image, contact
 * info, callout, a message button and connect actions. A call to refresh starts a background
 * networking fetch. When the fetch finishes, the task replaces the shown user with the matching
 * invitation or connection record if one exists, and refreshContent then fills every child view.
 * Connect actions and the not-connected text are hidden when the user is the signed-in user.
 * Removing a connection asks for confirmation and calls the networking API; on success it clears
 * the cached connection, resets the status and posts a ConnectionChangedEvent. The hosting context
 * must be an ObservableActivity, with which an observer is registered on construction and
 * unregistered on detach.
 */
package com.sydato.android.app.activity.attendees.publicprofile;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.sydato.android.R;
import com.sydato.android.app.activity.attendees.InboundActionView;
import com.sydato.android.cache.ConnectionCache;
import com.sydato.android.feature.networking.AsyncTaskNetworkingDataFetch;
import com.sydato.android.feature.user.profile.misc.ConnectionChangedEvent;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.rest.api.NetworkingApi;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.AvatarPlaceholderDrawer;
import com.sydato.android.util.BlurTransformation;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.NetworkingUtil;
import com.sydato.models.AttendeeConnection;
import com.sydato.models.AttendeeConnection.ConnectionStatus;
import com.sydato.models.ThemeColor;
import com.sydato.models.User;
import com.sydato.models.util.UserUtil;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.ObservableActivity;
import com.sydato.persistence.Persistence;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Theming only repaints this view's background; child views theme themselves.
 */
public class PublicProfileView extends RelativeLayout implements AppThemeThemeable {
    /**
     * This view has two modes: current user mode and public profile mode.  We decide which mode
     * we are in based on the current user's id.
     */

    private final int SOCIAL_CONTAINER_TOP_MARGIN_MESSAGING_VISIBLE = 32;
    /**
     * Both margins are in dp and converted with the display metrics in setMessagingAction, e.g. at
     * density 2.0 they give 64 px and 32 px; the cast to int truncates any fraction.
     */
    private final int SOCIAL_CONTAINER_TOP_MARGIN_MESSAGING_GONE = 16;

    /**
     * Set only by the fetch task, so it stays null until the first fetch completes and
     * refreshContent and removeConnection do nothing before that.
     */
    private User user;

    private CalloutView calloutView;
    private ImageView coverImage;
    private ImageView avatar;
    private TextView name;
    private TextView title;

    private PublicProfileContactInfoView contactInfoView;
    private NotConnectedTextView notConnectedView;
    private SendMessageButtonView sendMessageButton;
    private TextView socialContainer;
    private View userInfoUnavailable;

    private View loadingOverlay;
    private View loadingOverlayOpaque;
    private PublicProfileOutboundActionView publicProfileOutboundActionView;
    private InboundActionView publicProfileInboundActionView;
    private View removeConnectionButton;

    /**
     * Overwritten in the constructor outside edit mode; the true default only survives in the
     * layout preview.
     */
    private boolean messagingAllowed = true;

    /**
     * Null when no current user existed at construction; the remove callback checks for this
     * before touching the cache.
     */
    private ConnectionCache connectionCache;

    private NetworkingApi api;

    public PublicProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // In the layout editor there is no ObservableActivity, so no observer, API or cache is set
        // up; the final activity field still has to be assigned on this path.
        if (isInEditMode()) {
            activity = null;
            return;
        }

        // Throws ClassCastException if the view is inflated in a context that is not an
        // ObservableActivity.
        activity = (ObservableActivity) context;

        activity.activityObservable.register(activityObserver);

        // Messaging counts as allowed only when a guide id is positive and that guide's menu items
        // include a messages item; with a guide id of 0 the expression is null and the flag is
        // false.
        messagingAllowed = (GlobalsUtil.GUIDE_ID > 0 ?
                Persistence.MENU_ITEMS_PERSISTENCE.get(GlobalsUtil.GUIDE_ID).getMessagesMenuItem() :
                null) != null;

        api = RetrofitProvider.newBuilderApi(NetworkingApi.class);

        if (GlobalsUtil.CURRENT_USER != null) {
            connectionCache = new ConnectionCache(context, GlobalsUtil.CURRENT_USER.getIdLegacy());
        }

    }

    /* Lifecycle methods */

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        avatar = (ImageView) findViewById(R.id.avatar);
        coverImage = (ImageView) findViewById(R.id.coverImage);
        name = (TextView) findViewById(R.id.name);
        title = (TextView) findViewById(R.id.title);

        loadingOverlay = findViewById(R.id.loadingOverlayPublicProfileView);
        loadingOverlayOpaque = findViewById(R.id.loadingOverlayPublicProfileViewOpaque);

        calloutView = (CalloutView) findViewById(R.id.calloutView);
        notConnectedView = (NotConnectedTextView) findViewById(R.id.notConnectedView);
        sendMessageButton = (SendMessageButtonView)findViewById(R.id.sendMessageButtonView);
        socialContainer = (TextView) findViewById(R.id.socialContainer);
        contactInfoView = (PublicProfileContactInfoView) findViewById(R.id.contactInfo);
        userInfoUnavailable = findViewById(R.id.emptyUserInfo);

        publicProfileOutboundActionView = (PublicProfileOutboundActionView) findViewById(R.id.publicProfileOutboundActionView);
        // Both action views share the same overlay, which this view's setLoading also toggles, so
        // connect, cancel and remove all show one indicator.
        publicProfileOutboundActionView.setLoadingView(loadingOverlay);
        publicProfileInboundActionView = (InboundActionView) findViewById(R.id.publicProfileInboundActionView);
        publicProfileInboundActionView.setLoadingView(loadingOverlay);

        removeConnectionButton = findViewById(R.id.removeConnectionAction);
        removeConnectionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeConnection();
            }
        });

        // Both action views report the same connection method tag for connections started from
        // this screen.
        publicProfileInboundActionView.setConnectionMethod("profile_view");
        publicProfileOutboundActionView.setConnectionMethod("profile_view");
    }

    @Override
    protected void onDetachedFromWindow() {
        // Balances the registration made in the constructor so the activity stops calling this
        // view after it leaves the window.
        activity.activityObservable.unregister(activityObserver);
        // Resets the social container margin; setMessagingAction sets it again on the next
        // refresh.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) socialContainer.getLayoutParams();
        layoutParams.topMargin = 0;
        super.onDetachedFromWindow();
    }

    /* Menu methods */

    private void setMessagingAction(boolean haveMessaging) {
        // No message button on one's own profile, whatever the messaging flag says.
        boolean haveMessagingAction =
                !AccountUtil.isCurrentUser(getContext(), user) && haveMessaging;

        sendMessageButton.setVisibility(haveMessagingAction ? VISIBLE : GONE);
        // The cast requires the social container's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) socialContainer.getLayoutParams();

        // Checks the visibility just set, so the margin always agrees with whether the button is
        // shown.
        if (sendMessageButton.getVisibility() == VISIBLE) {
            layoutParams.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SOCIAL_CONTAINER_TOP_MARGIN_MESSAGING_VISIBLE, getResources().getDisplayMetrics());
        } else {
            layoutParams.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SOCIAL_CONTAINER_TOP_MARGIN_MESSAGING_GONE, getResources().getDisplayMetrics());
        }
    }


    /* View methods */
    public void refresh(final User user) {
        // A null user is ignored and nothing is fetched.
        if (user == null) return;

        // Each call starts its own task, and whichever task finishes last sets the shown user.
        NetworkingDataFetchTask dataFetchTask = new NetworkingDataFetchTask(getContext(), user);
        dataFetchTask.execute();

    }

    private void refreshContent() {
        if (user == null) return;
        setView(user);

        boolean isCurrentUser = AccountUtil.isCurrentUser(getContext(), user);

        // Own profile gets no connect actions; other users get both action views and the
        // not-connected text refreshed with the fetched record.
        if (isCurrentUser) {
            publicProfileOutboundActionView.setVisibility(GONE);
            publicProfileInboundActionView.setVisibility(GONE);
        }
        else {
            publicProfileOutboundActionView.refresh(user);
            publicProfileInboundActionView.refresh(user);
            notConnectedView.setContent(user);
        }

        notConnectedView.setVisibility(isCurrentUser ? GONE : VISIBLE);
        sendMessageButton.refresh(user);
        // Uses the flag computed once in the constructor; it is not re-read on refresh.
        setMessagingAction(messagingAllowed);
        userInfoUnavailable.setVisibility(GONE);
        contactInfoView.setContent(user, isCurrentUser);
        calloutView.setContent(user, isCurrentUser);
        // Has the host rebuild its options menu now that a user is shown.
        activity.invalidateOptionsMenu();
        // The opaque overlay covers the view until content is first filled; nothing here shows it
        // again.
        loadingOverlayOpaque.setVisibility(GONE);
    }

    private void setView(User user) {
        name.setText(UserUtil.getName(getContext(), user.getFirstName(), user.getLastName()));
        AccountUtil.setTitleView(user, title);
        setAvatar(user);

        setCoverImage(user);
    }

    private void setAvatar(User user) {
        AccountUtil.setAvatar(getContext(), avatar, user.getAvatar(), user.getFirstName());
    }

    private void setCoverImage(User user) {
        String avatarUrl = user.getAvatar();
        // The backdrop color comes from the first name, so the cover has a color even with no
        // avatar URL or before the image loads.
        int backdropColor = AvatarPlaceholderDrawer.getBackgroundColor(user.getFirstName());

        coverImage.setBackgroundColor(backdropColor);
        // The cover is the avatar itself, made absolute by addHttpToUrl and blurred by Picasso;
        // with an empty URL only the backdrop color shows.
        if (!TextUtils.isEmpty(avatarUrl)) {
            Picasso.with(getContext())
                    .load(AccountUtil.addHttpToUrl(avatarUrl, getContext()))
                    .transform(new BlurTransformation(getContext()))
                    .into(coverImage);
        }
    }

    /**
     * Asks to remove the connection with the shown user; only active connections
     * can be removed, and only while a session is present
     */
    public void removeConnection() {
        if (user == null || !(user instanceof AttendeeConnection)) return;

        AttendeeConnection connectedUser = (AttendeeConnection) user;
        ConnectionStatus connectionStatus = ConnectionStatus.NONE;

        connectionStatus =
                connectedUser.getConnectionStatus() != null ?
                        connectedUser.getConnectionStatus() : connectionStatus;

        // Nothing happens without session data; TextUtils.isEmpty treats null and empty alike.
        if (TextUtils.isEmpty(SessionState.getInstance().getData())) return;

        if (!connectionStatus.equals(ConnectionStatus.ACTIVE)) return;

        // Captured before the dialog opens, so the positive button removes the connection that was
        // asked about.
        final long connectionId = connectedUser.getConnectionId();

        new AlertDialog.Builder(getContext())
                .setMessage(getContext().getResources().getString(R.string.REMOVE_CONNECTION_QUESTION))
                .setPositiveButton(
                        getContext().getResources().getString(R.string.REMOVE),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The overlay covers the profile until the callback hides it
                                // again.
                                setLoading(true);
                                api.removeConnection(connectionId)
                                        .enqueue(removeConnectionCallback);
                            }
                        })
                .setNegativeButton(
                        getContext().getResources().getString(R.string.CANCEL),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The overlay was not shown before this point; hiding it just
                                // keeps the state consistent when the user backs out.
                                setLoading(false);
                                dialog.cancel();
                            }
                        })
                .show();
    }

    private Callback<ResponseBody> removeConnectionCallback = new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            if (response.isSuccessful()) {
                // Only the shared user object and the cache change here; this view is not redrawn,
                // and other parts learn of the removal only through the posted event.
                if (user != null && user instanceof AttendeeConnection) {
                    AttendeeConnection connectedUser = (AttendeeConnection) user;

                    if (connectionCache != null) {
                        connectionCache.removeConnection(connectedUser.getConnectionId());
                    }

                    connectedUser.setConnectionStatus(ConnectionStatus.NONE);

                    EventBus.getDefault().post(new ConnectionChangedEvent(connectedUser));
                }
            }
            else {
                Toast.makeText(getContext(), R.string.UNKNOWN_ERROR, Toast.LENGTH_SHORT).show();
            }

            // Runs after success and after an error response alike, so the overlay never stays up.
            setLoading(false);
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            Toast.makeText(getContext(), R.string.UNKNOWN_ERROR, Toast.LENGTH_SHORT).show();

            setLoading(false);
        }
    };

    /**
     * Toggles the status of a loading indicator
     */
    private void setLoading(boolean isLoading) {
        loadingOverlay.setVisibility(
                isLoading ? VISIBLE : GONE
        );
    }

    /* Observers */

    private final ObservableActivity activity;
    /**
     * Both overrides only delegate to the base observer; the observer exists mainly to be
     * registered and unregistered with the activity.
     */
    private final ActivityDelegate activityObserver = new ActivityDelegate.Observer() {

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

            return super.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
        }




    };

    @Override
    public void applyTheme(AppTheme theme) {
        setBackgroundColor(theme.get(ThemeColor.APP_BGD));
    }

    private class NetworkingDataFetchTask extends AsyncTaskNetworkingDataFetch {
        private final User requestedUser;

        public NetworkingDataFetchTask(Context context, User requestedUser) {
            // Fetches networking data for the current guide; the requested user is kept so its
            // legacy id can be matched against the results.
            super(context, false, GlobalsUtil.GUIDE);
            this.requestedUser = requestedUser;
        }

        @Override
        protected void onPostExecute(NetworkingDataFetchResult networkingDataFetchResult) {
            super.onPostExecute(networkingDataFetchResult);
            // Both lookups match on the requested user's legacy id; either may return null when
            // there is no match.
            final User connectedUser = NetworkingUtil.getConnectionUser(
                    networkingDataFetchResult.getConnections(), requestedUser.getIdLegacy());
            final User invitedUser = NetworkingUtil.getInvitationUser(
                    networkingDataFetchResult.getInvitations(), requestedUser.getIdLegacy());
            // Precedence is invitation, then connection, then the requested user itself, e.g. a
            // user found in both lists is shown with the invitation record.
            PublicProfileView.this.user = requestedUser;

            if (invitedUser != null) {
                PublicProfileView.this.user = invitedUser;
            } else if (connectedUser != null) {
                PublicProfileView.this.user = connectedUser;
            }

            // Fills the view only after the user field is settled, so every child sees the same
            // record.
            refreshContent();
        }
    }
}

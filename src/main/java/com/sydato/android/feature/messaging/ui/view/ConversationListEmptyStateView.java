/*
 * Shows a panel of suggested attendees when there are no conversations, and a tap on one starts a
 * message to that attendee. The host must call initialize after inflation: onFinishInflate finds
 * the child list, and initialize then gives it an adapter and builds one shared send-message
 * request. showEmptyStateView fetches networking data in the background and passes the result to
 * that child list. The click listener maps the tapped row to a user and feeds it to the shared
 * request, which is cleaned up on detach.
 */
package com.sydato.android.feature.messaging.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.sydato.android.R;
import com.sydato.android.app.activity.attendees.AttendeesMessagingAdapter;
import com.sydato.android.feature.messaging.util.SendMessageRequest;
import com.sydato.android.feature.networking.AsyncTaskNetworkingDataFetch;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.models.User;
import com.sydato.module_common.ObservableActivity;

public class ConversationListEmptyStateView extends LinearLayout {
    private final ObservableActivity activity;

    private SendMessageRequest sendMessageAction;
    private AttendeesMessagingListContainerView suggestedAttendeesView;
    private AttendeesMessagingAdapter adapter;

    public ConversationListEmptyStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast means this view can only be inflated inside an ObservableActivity; any other
        // context throws ClassCastException here.
        activity = (ObservableActivity) context;
    }

    /**
     * Relies on suggestedAttendeesView already being found in onFinishInflate; the screen with
     * empty state calls this from its own onFinishInflate.
     */
    public void initialize() {
        adapter = new AttendeesMessagingAdapter(getContext(), attendeeClickListener);
        suggestedAttendeesView.setAdapter(adapter);

        sendMessageAction = new SendMessageRequest(activity, GlobalsUtil.GUIDE_ID);
    }

    public void showEmptyStateView() {
        setVisibility(View.VISIBLE);
        // Each call starts a fresh background fetch, and the attendee list only refreshes once
        // onPostExecute runs on the main thread.
        new AsyncTaskNetworkingDataFetch(getContext(), false, GlobalsUtil.GUIDE) {
            @Override
            protected void onPostExecute(NetworkingDataFetchResult networkingDataFetchResult) {
                super.onPostExecute(networkingDataFetchResult);
                suggestedAttendeesView.refresh(networkingDataFetchResult);
            }
        }.execute();
    }

    public void hideEmptyStateView() {
        setVisibility(View.GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        suggestedAttendeesView = (AttendeesMessagingListContainerView) findViewById(R.id.suggestedAttendeesView);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The request is null if initialize never ran.
        if (sendMessageAction != null) {
            sendMessageAction.cleanUp();
        }
        super.onDetachedFromWindow();
    }

    private View.OnClickListener attendeeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tapped row view is mapped back to its adapter position to find which user it
            // shows.
            final int itemPosition = suggestedAttendeesView.getChildAdapterPosition(v);
            final User attendee = adapter.getItem(itemPosition);
            if (sendMessageAction != null) {
                // The same request object is reused for every tap, so the user must be set before
                // each execute.
                sendMessageAction.setUser(attendee);
                sendMessageAction.executeAction();
            }
        }
    };
}

/*
 * Adds to the conversation list screen an empty-state panel and a new-message button. The parent's
 * onFinishInflate runs first, so the list and overlay fields exist before this class initializes
 * the empty-state child and hooks up the button. The button fetches attendees in the background
 * while the overlay shows, and opens the user search screen only for a non-empty attendee list.
 * After each conversation load, onItemLoadFinish picks whether the list or the empty-state panel
 * is shown.
 */
package com.sydato.android.feature.messaging.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.sydato.android.R;
import com.sydato.android.feature.networking.AsyncTaskNetworkingDataFetch;
import com.sydato.android.feature.user.search.UserMessagingSearchActivity;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.models.User;

import java.util.ArrayList;

public class ConversationListScreenWithEmptyStateView extends ConversationListScreenView {

    private ConversationListEmptyStateView emptyStateView;

    public ConversationListScreenWithEmptyStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // Must come first so conversationsList and loadingOverlay are set before use below.
        super.onFinishInflate();

        emptyStateView = (ConversationListEmptyStateView) findViewById(R.id.emptyStateView);
        emptyStateView.initialize();

        findViewById(R.id.newMessageFabButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingOverlay.setVisibility(VISIBLE);

                AsyncTaskNetworkingDataFetch fetchTask = new AsyncTaskNetworkingDataFetch(getContext(), false, GlobalsUtil.GUIDE) {
                    @Override
                    protected void onPostExecute(NetworkingDataFetchResult result) {
                        super.onPostExecute(result);
                        // The overlay hides whatever the result.
                        loadingOverlay.setVisibility(GONE);
                        // A null result or a null or empty attendee list just hides the overlay
                        // and opens nothing.
                        if (result != null && result.getAttendees() != null && !result.getAttendees().isEmpty()) {
                            // The attendees are passed as a new ArrayList built from the result's
                            // collection.
                            UserMessagingSearchActivity.start(ConversationListScreenWithEmptyStateView.this.getContext(),
                                    new ArrayList<User>(result.getAttendees()));
                        }
                    }
                };

                fetchTask.execute();
            }
        });
    }

    private void showConversationListView() {
        conversationsList.setVisibility(View.VISIBLE);
        emptyStateView.hideEmptyStateView();
    }

    private void showEmptyStateView() {
        conversationsList.setVisibility(View.GONE);
        emptyStateView.showEmptyStateView();
    }

    @Override
    public void onItemLoadFinish() {
        // The parent hides the overlay before the view is chosen.
        super.onItemLoadFinish();
        // With zero conversations the list is hidden and the empty state starts its attendee
        // fetch; otherwise the list shows and the panel is hidden.
        if (conversationsAdapter.isEmpty()) {
            showEmptyStateView();
            return;
        }
        showConversationListView();
    }
}

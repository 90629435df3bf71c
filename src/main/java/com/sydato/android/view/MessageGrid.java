/*
 * Shows one inbox's messages in a grid, switching between a loading spinner, the grid and an empty
 * view. update shows the spinner and queues a message refresh for the guide's product; when a
 * MessagesUpdated event reaches onEventMainThread, the adapter reloads and the grid is shown
 * again. setUnread and setAll change what the adapter lists, and tapping a row opens
 * MessageActivity for that message.
 */
package com.sydato.android.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.sydato.android.R;
import com.sydato.android.app.activity.MessageActivity;
import com.sydato.android.controller.UpdateMessages;
import com.sydato.android.messaging.MessagesUpdated;
import com.sydato.android.view.adapter.MessageAdapter;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.DaoSession;
import com.sydato.persistence.guideset.guide.Guide;

public class MessageGrid {

    private final Guide guide;
    private final int inboxId;
    private final Context context;
    private final DaoSession session;
    private final MessageAdapter messageAdapter;
    private final LinearLayout emptyView;
    private final GridView messageGrid;
    private final View progressBar;

    public MessageGrid(int inboxId, Guide guide, final DaoSession session, View fragmentView) {
        this.guide = guide;
        this.inboxId = inboxId;
        this.context = fragmentView.getContext();
        this.session = session;

        // Field initializers run before the constructor body, so messageClickListener is already
        // non-null here.
        messageGrid = (GridView) fragmentView.findViewById(R.id.message_grid);
        emptyView = (LinearLayout) fragmentView.findViewById(com.sydato.apps.evc.android.R.id.empty);
        progressBar = fragmentView.findViewById(R.id.inboxLoading);
        messageAdapter = new MessageAdapter(inboxId, session.getMessageDao(), context);

        messageGrid.setAdapter(messageAdapter);
        messageGrid.setOnItemClickListener(messageClickListener);
    }

    private void showLoading() {
        messageGrid.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void showMessages() {
        messageGrid.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    private void refreshEmptyView() {
        // The empty view shows only when the grid is visible and the adapter has no rows, so it
        // stays hidden while loading.
        boolean isEmpty = messageGrid.getVisibility() == View.VISIBLE && messageAdapter.isEmpty();
        emptyView.setVisibility((isEmpty) ? View.VISIBLE : View.GONE);
    }

    public void onEventMainThread(MessagesUpdated event) {
        messageAdapter.refresh();
        showMessages();
        refreshEmptyView();
    }

    public void update() {
        showLoading();
        // Results arrive later through onEventMainThread; until then the spinner stays visible.
        UpdateMessages.fromProductIdentifier(guide.getProductIdentifier(), inboxId, context).queue();
    }

    public void setUnread() {
        messageAdapter.setUnread();
        refreshEmptyView();
    }

    public void setAll() {
        messageAdapter.setAll();
        refreshEmptyView();
    }

    private void openMessage(long id) {
        Intent intent = new Intent(context, MessageActivity.class);
        intent.putExtra("id", id);
        // The guide id is added as extras next to the message id.
        new GuideParams(guide.getGuideId()).setAsExtras(intent);

        context.startActivity(intent);
    }

    private final AdapterView.OnItemClickListener messageClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            // The message id is read from the Row the adapter stored as the view's tag, not from
            // the id argument.
            MessageAdapter.Row row = (MessageAdapter.Row) view.getTag();
            long rowId = row.getMessageId();

            openMessage(rowId);
        }
    };

}

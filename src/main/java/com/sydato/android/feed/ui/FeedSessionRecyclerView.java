/*
 * Keeps a feed list's rows in step with the user's schedule. While attached to a window, it
 * listens for "MY_SCHEDULE_ITEM" broadcasts and for MyScheduleUpdateEvent on the greenrobot
 * EventBus, and either one redraws every row of its adapter. Registration in onAttachedToWindow is
 * undone in onDetachedFromWindow, so a detached view gets neither callback.
 */
package com.sydato.android.feed.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.app.activity.guide.details.session.MyScheduleUpdateEvent;
import com.sydato.sync.messaging.BroadcastMessageManager;
import com.sydato.sync.messaging.MessageListener;

import de.greenrobot.event.EventBus;

public class FeedSessionRecyclerView extends RecyclerView implements MessageListener {

    private Adapter adapter;
    private BroadcastMessageManager broadcastMessageManager;

    public FeedSessionRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        broadcastMessageManager = new BroadcastMessageManager(context);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // Kept so onMessage can notify the adapter; it stays null until an adapter is set.
        this.adapter = adapter;
    }

    /**
     * EventBus calls this on the main thread, where notifyDataSetChanged has to run.
     */
    public void onEventMainThread(MyScheduleUpdateEvent event) {
        onMessage();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        broadcastMessageManager.registerListener("MY_SCHEDULE_ITEM", this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        broadcastMessageManager.unregisterListener("MY_SCHEDULE_ITEM", this);
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onMessage() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}

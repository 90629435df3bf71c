/*
 * Fills a feed card with rows for its sessions. The constructor finds or creates the card's nested
 * list and takes it over through a view tag, releasing the helper left from the list's previous
 * binding. It then ties EventBus registration to the list's attachment and starts a load. load
 * cancels any running loader before queuing a new one, and showItems either sets a fresh
 * ScheduleAdapter or hides the list. While registered, every Refresh event repeats the load.
 */
package com.sydato.android.feed.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.feed.LoadSessionItems;
import com.sydato.android.feed.SessionQuery;
import com.sydato.android.model.ScheduleRowData;
import com.sydato.android.schedule.eventlist.adapter.ScheduleAdapter;
import com.sydato.android.util.FeedUtil;
import com.sydato.models.feed.card.SessionCard;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.util.eventbus.Event;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTimeZone;

/**
 * Fills a session card with the rows of its sessions: the card's own ids, or the user's saved
 * sessions starting soon for the my-schedule card (type 11). The rows load in the background and
 * load again whenever a Refresh event is posted while the card is on screen.
 */
public class SessionCardViewHelper {

    /**
     * Posted when session data changed (e.g. limited sessions filled up), so shown cards reload.
     */
    public static class Refresh extends Event {
    }

    private final Context context;
    private final Guide guide;
    private final SessionCard sessionCard;
    private final int cardType;
    private final FeedSessionRecyclerView recyclerView;
    /**
     * The latest loader; it is cancelled before being replaced and when the helper is released.
     */
    private LoadSessionItems loader;

    public SessionCardViewHelper(Context context, Guide guide, RecyclerView.ViewHolder holder, SessionCard sessionCard, int cardType) {
        this.context = context;
        this.guide = guide;
        this.sessionCard = sessionCard;
        this.cardType = cardType;
        this.recyclerView = getSessionList(holder.itemView);

        // A recycled card drops the helper of its previous binding.
        Object previous = recyclerView.getTag(R.id.feedCardSessionList);
        if (previous instanceof SessionCardViewHelper) {
            ((SessionCardViewHelper) previous).release();
        }
        recyclerView.setTag(R.id.feedCardSessionList, this);
        // Each helper adds its own listener, and release removes it again, so a recycled list
        // carries only its current helper's listener.
        recyclerView.addOnAttachStateChangeListener(attachListener);
        // An already attached list will not fire onViewAttachedToWindow for a listener added now,
        // so registration happens directly.
        if (recyclerView.isAttachedToWindow()) {
            register();
        }

        // The first load runs whether or not the list is attached; only Refresh events depend on
        // registration.
        load();
    }

    /**
     * greenrobot EventBus delivers onEventMainThread handlers on the main thread, so the loader is
     * replaced there.
     */
    public void onEventMainThread(Refresh event) {
        load();
    }

    private final View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            register();
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            unregister();
        }
    };

    private void register() {
        // greenrobot EventBus throws on a second register of the same subscriber, so both methods
        // check registration first and are safe to call repeatedly.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void release() {
        recyclerView.removeOnAttachStateChangeListener(attachListener);
        unregister();
        if (loader != null) {
            loader.cancel();
        }
    }

    private static FeedSessionRecyclerView getSessionList(View itemView) {
        View list = itemView.findViewById(R.id.feedCardSessionList);
        if (list instanceof FeedSessionRecyclerView) {
            return (FeedSessionRecyclerView) list;
        }
        // A card without the list must be a ViewGroup; a new list is inflated into it and appended
        // as its last child.
        ViewGroup card = (ViewGroup) itemView;
        FeedSessionRecyclerView recyclerView = (FeedSessionRecyclerView) LayoutInflater.from(itemView.getContext())
                .inflate(R.layout.feed_card_session_list, card, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        // Nested scrolling is turned off so the inner list does not take scroll gestures from the
        // outer feed.
        recyclerView.setNestedScrollingEnabled(false);
        card.addView(recyclerView);
        return recyclerView;
    }

    private List<Integer> getSessionIds() {
        // Card type 11 ignores the card's own ids and copies the user's saved session ids from
        // FeedUtil.
        if (cardType == 11) {
            return new ArrayList<>(FeedUtil.getMyScheduleSessionIds());
        }
        return sessionCard.getSessionIds();
    }

    private void load() {
        // Without a guide nothing is loaded, and the list keeps its current adapter and
        // visibility.
        if (guide == null) {
            return;
        }
        if (loader != null) {
            loader.cancel();
        }
        loader = LoadSessionItems.getLoadAll(SessionQuery.forIds(getSessionIds()), guide, context.getApplicationContext());
        loader.setListener(new LoadSessionItems.Listener() {
            @Override
            public void onItemsLoaded(List<ScheduleRowData> items) {
                showItems(items);
            }
        });
        loader.queue();
    }

    private void showItems(List<ScheduleRowData> items) {
        // No rows, or a null list, hides the session list entirely instead of leaving an empty
        // area.
        if (items == null || items.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            return;
        }
        // The guide summary's time zone is used when present, otherwise the device default.
        DateTimeZone timeZone = guide.getSummary() != null && guide.getSummary().dateTimeZone != null
                ? guide.getSummary().dateTimeZone : DateTimeZone.getDefault();
        recyclerView.setAdapter(new ScheduleAdapter(context, timeZone, cardType == 11, items));
        recyclerView.setVisibility(View.VISIBLE);
    }
}

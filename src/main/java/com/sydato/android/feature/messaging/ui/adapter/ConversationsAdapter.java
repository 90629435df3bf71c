/*
 * Supplies a RecyclerView with the signed-in user's conversations, newest message first, and shows
 * one placeholder row when there are none. A background task loads and sorts conversations from
 * the messaging client into conversationsAll, search narrows that into conversationsList, and
 * every refresh ends in onFinishedSettingAllItems, which adds the placeholder and notifies the
 * view and listener. Authentication and change events from the client trigger a full reload while
 * the RecyclerView given to init is attached. init must be called before clicks arrive, because
 * the click listeners read positions from that RecyclerView.
 */
package com.sydato.android.feature.messaging.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.feature.messaging.ui.view.ViewHolderConversation;
import com.sydato.android.feature.messaging.util.ConversationMetadataUtil;
import com.sydato.android.feature.messaging.util.MessagingHelper;
import com.sydato.android.feed.ui.ViewHolderEmpty;
import com.sydato.android.util.GlobalsUtil;
import com.layer.sdk.LayerClient;
import com.layer.sdk.changes.LayerChangeEvent;
import com.layer.sdk.exceptions.LayerException;
import com.layer.sdk.listeners.LayerAuthenticationListener;
import com.layer.sdk.listeners.LayerChangeEventListener;
import com.layer.sdk.messaging.Conversation;
import com.layer.sdk.messaging.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ConversationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LayerAuthenticationListener, LayerChangeEventListener {

    public interface ConversationListener {
        void onItemLoadStart();
        void onItemLoadFinish();
        void onItemClick(Conversation conversation);
        void onItemLongClick(Conversation conversation);
    }

    private static final int VIEW_TYPE_EMPTY = 1;
    private static final int VIEW_TYPE_CONVERSATION = 0;

    /**
     * Full loaded list, replaced after each finished load; search filters from it.
     */
    private List<Conversation> conversationsAll = new ArrayList<>();
    /**
     * List the adapter displays; null until the first load or search finishes, then a copy of
     * conversationsAll, conversationsAll itself after an empty search, or the filtered list.
     */
    private List<Conversation> conversationsList;

    /**
     * Reused by every non-empty search: cleared and refilled rather than reallocated.
     */
    private List<Conversation> conversationsListSearchFiltered = new ArrayList<>();
    /**
     * Created on the thread that builds the adapter, so search work runs on that thread's looper,
     * in order with its other posted work.
     */
    private Handler searchResultHandler = new Handler();

    private RecyclerView recyclerView;

    private AsyncTask<Void, Void, Void> asyncTaskLoadConversations;

    private MessagingHelper mMessagingHelper;
    private ConversationListener listener;
    private Context context;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The position can be NO_POSITION while the layout changes; such a click is ignored.
            int position = recyclerView.getChildAdapterPosition(v);
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            Conversation conversation = getConversation(position);

            if (listener != null) {
                listener.onItemClick(conversation);
            }
        }
    };

    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // The long press is consumed even when the position is unknown, so it does not also
            // fire a plain click.
            int position = recyclerView.getChildAdapterPosition(v);
            if (position == RecyclerView.NO_POSITION) {
                return true;
            }
            Conversation conversation = getConversation(position);
            if (listener != null) {
                listener.onItemLongClick(conversation);
            }
            return true;
        }
    };

    public ConversationsAdapter(Context context) {
        this.context = context;
        this.mMessagingHelper = new MessagingHelper(context);
    }

    public void init(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Listener registration follows the RecyclerView's window attachment, so the client stops
        // calling back into a detached list.
        recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                mMessagingHelper.getLayerClient()
                        .registerAuthenticationListener(ConversationsAdapter.this)
                        .registerEventListener(ConversationsAdapter.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                mMessagingHelper.getLayerClient()
                        .unregisterAuthenticationListener(ConversationsAdapter.this)
                        .unregisterEventListener(ConversationsAdapter.this);

                // Leaving the window cancels a load in progress, which still ends in onCancelled
                // and a refresh.
                cancelAsyncTaskLoadConversations();
            }
        });
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns null for the placeholder row added when the list is empty.
     */
    public Conversation getConversation(int position) {
        return conversationsList.get(position);
    }

    public boolean isEmpty() {
        // True when nothing is loaded yet or the only row is the placeholder; getItemViewType
        // ignores its position, so the check rests on shouldShowEmptyView.
        return conversationsList == null || conversationsList.isEmpty() || conversationsList.size() == 1 && getItemViewType(0) == VIEW_TYPE_EMPTY;
    }



    @Override
    public int getItemViewType(int position) {
        // The answer is the same for every position: either the list is only the placeholder, or
        // null, and every row is empty-type, or no row is.
        if (shouldShowEmptyView()) {
            return VIEW_TYPE_EMPTY;
        }

        return VIEW_TYPE_CONVERSATION;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_CONVERSATION) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_messaging_conversation_list_item, parent, false);
            view.setOnClickListener(onClickListener);
            view.setOnLongClickListener(onLongClickListener);
            return new ViewHolderConversation(view);
        } else {
            return new ViewHolderEmpty(parent, getEmptyViewLayoutResource());
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Placeholder rows need no binding; conversation rows are bound by their id alone.
        if (getItemViewType(position) == VIEW_TYPE_CONVERSATION) {
            Uri id = conversationsList.get(position).getId();
            ((ViewHolderConversation)holder).configure(id);
        }
    }

    @Override
    public int getItemCount() {
        if (conversationsList != null)
            return conversationsList.size();

        return 0;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        // Registration also happens each time a row holder attaches, in addition to the
        // RecyclerView attach handled in init.
        mMessagingHelper.getLayerClient()
                .registerAuthenticationListener(this)
                .registerEventListener(this);
    }

    public void getAndShowAllConversations() {
        // Only the newest load may finish normally; an earlier one is cancelled and ends through
        // onCancelled.
        cancelAsyncTaskLoadConversations();

        asyncTaskLoadConversations = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (listener != null) {
                    listener.onItemLoadStart();
                }
            }

            private List<Conversation> loadedConversations = new ArrayList<>();

            @Override
            protected Void doInBackground(Void... voids) {
                // Runs off the main thread and fills its own list; the lists the adapter and
                // search read from are replaced in onPostExecute.
                loadedConversations.clear();

                // Signed out: the list stays empty, so onPostExecute leads to the placeholder.
                if (!mMessagingHelper.getLayerClient().isAuthenticated()) {
                    return null;
                }

                // A positive guide id keeps only conversations whose metadata lists that id as a
                // string, e.g. GUIDE_ID 42 keeps those whose guide ids contain "42".
                if (GlobalsUtil.GUIDE_ID > 0) {
                    // Keep only conversations belonging to the current guide
                    for (Conversation conversation : mMessagingHelper.getLayerClient().getConversations()) {
                        if (ConversationMetadataUtil.retrieveConversationData(conversation).getGuideIds().contains(String.valueOf(GlobalsUtil.GUIDE_ID))) {
                            loadedConversations.add(conversation);
                        }
                    }
                } else {
                    // Copies the client's list, so the sort below does not reorder that list
                    // itself.
                    loadedConversations = new ArrayList<>(mMessagingHelper.getLayerClient().getConversations());
                }

                // Most recent message first
                Collections.sort(loadedConversations, new Comparator<Conversation>() {
                    @Override
                    public int compare(Conversation lhs, Conversation rhs) {
                        Message lhsLastMessage = lhs.getLastMessage();
                        // A conversation without a last message or send time counts as time 0 and
                        // sorts after all others.
                        long lhsComparisonTime = lhsLastMessage != null && lhsLastMessage.getSentAt() != null ? lhsLastMessage.getSentAt().getTime() : 0;
                        Message rhsLastMessage = rhs.getLastMessage();
                        long rhsComparisonTime = rhsLastMessage != null && rhsLastMessage.getSentAt() != null ? rhsLastMessage.getSentAt().getTime() : 0;

                        // Descending order: lhs sent at 2000 ms and rhs at 5000 ms give comp 3000,
                        // so 1 is returned and lhs goes after rhs. Only the sign is returned,
                        // since casting the long difference to int could overflow.
                        long comp = rhsComparisonTime - lhsComparisonTime;
                        if (comp == 0) {
                            return 0;
                        } else {
                            return (comp < 0) ? -1 : 1;
                        }
                    }
                });

                return null;
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
                // A cancelled load keeps the current lists but still notifies the view and the
                // listener, so the load start reported in onPreExecute is followed by a finish.
                onFinishedSettingAllItems();
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The lists are swapped here on the main thread after the background work has
                // ended, so the view never reads a list that is still being filled.
                conversationsAll = loadedConversations;
                // Copied so that adding the placeholder to the displayed list leaves
                // conversationsAll unchanged.
                conversationsList = new ArrayList<>(conversationsAll);
                onFinishedSettingAllItems();
            }

        };

        asyncTaskLoadConversations.execute();
    }

    public void search(final String searchTerm) {
        searchResultHandler.post(new Runnable() {
            @Override
            public void run() {
                // An empty or null term restores the full list by sharing conversationsAll rather
                // than copying it.
                if (TextUtils.isEmpty(searchTerm)) {
                    conversationsList = conversationsAll;
                } else {
                    conversationsListSearchFiltered.clear();
                    for (Conversation conversation : conversationsAll) {
                        String listingName = mMessagingHelper.getConversationTitle(conversation);
                        // Case-insensitive substring match on the conversation title: the term
                        // "ann" keeps a title "Joanna"; conversations without a title are skipped.
                        if (listingName != null && listingName.toLowerCase().contains(searchTerm.toLowerCase())) {
                            conversationsListSearchFiltered.add(conversation);
                        }
                    }
                    conversationsList = conversationsListSearchFiltered;
                }

                onFinishedSettingAllItems();
            }
        });
    }

    public void onFinishedSettingAllItems() {
        // An empty list gets one null entry that getItemViewType renders as the empty view; a null
        // list is left null and gives zero rows.
        if (conversationsList != null && conversationsList.isEmpty()) {
            conversationsList.add(null);
        }

        notifyDataSetChanged();

        if (listener != null) {
            listener.onItemLoadFinish();
        }
    }

    public void setListener(ConversationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAuthenticated(LayerClient layerClient, String s) {}

    @Override
    public void onDeauthenticated(LayerClient layerClient) {
        // Reloading while signed out yields an empty list, clearing the conversations from view.
        getAndShowAllConversations();
    }

    @Override
    public void onAuthenticationChallenge(LayerClient layerClient, String s) {}

    @Override
    public void onAuthenticationError(LayerClient layerClient, LayerException e) {}

    @Override
    public void onChangeEvent(LayerChangeEvent layerChangeEvent) {
        // Any change the client reports reloads and resorts the whole list, cancelling a load
        // still running.
        getAndShowAllConversations();
    }

    protected boolean shouldShowEmptyView() {
        // Matches the single null placeholder added by onFinishedSettingAllItems.
        return conversationsList == null || conversationsList.size() == 1 && conversationsList.get(0) == null;
    }

    private void cancelAsyncTaskLoadConversations() {
        if (asyncTaskLoadConversations != null) {
            // cancel(true) may interrupt doInBackground; the task then finishes through
            // onCancelled on the main thread.
            asyncTaskLoadConversations.cancel(true);
        }
    }

    @LayoutRes
    protected int getEmptyViewLayoutResource() {
        return R.layout.view_empty_messages;
    }
}

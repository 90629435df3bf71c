/*
 * Lists the messages of one inbox for a ListView, reading them through the message DAO into an
 * in-memory list. The constructor loads once. refresh reloads and notifies the view, and setUnread
 * and setAll do the same after switching the unread filter. getView recycles simple_list_item_2
 * rows, keeps a Row in each view's tag, and fills a title plus an author-and-date subtitle from
 * the message at that position.
 */
package com.sydato.android.view.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydato.persistence.Message;
import com.sydato.persistence.MessageDao;

import org.greenrobot.greendao.d.i;
import org.greenrobot.greendao.d.k;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one inbox, newest first, either all of them or only the unread ones. Unread
 * messages are shown in bold. Each row's view carries its {@link Row} as tag.
 */
public class MessageAdapter extends BaseAdapter {

    /**
     * What a row's view holds: its text views and the id of the message shown.
     */
    public static class Row {
        private final TextView title;
        private final TextView subtitle;
        /**
         * Rewritten on every bind, so after a view is recycled it names the message now shown, not
         * the one the view first held.
         */
        private long messageId;

        Row(View view) {
            title = (TextView) view.findViewById(android.R.id.text1);
            subtitle = (TextView) view.findViewById(android.R.id.text2);
        }

        public long getMessageId() {
            return messageId;
        }
    }

    private final int inboxId;
    private final MessageDao messageDao;
    private final Context context;
    private final LayoutInflater inflater;
    private final List<Message> messages = new ArrayList<>();
    /**
     * Read by load; it stays false until setUnread is called, so a new adapter shows every message
     * of the inbox.
     */
    private boolean unreadOnly = false;

    public MessageAdapter(int inboxId, MessageDao messageDao, Context context) {
        this.inboxId = inboxId;
        this.messageDao = messageDao;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Loads synchronously; no notification is needed because no view observes the adapter yet.
        load();
    }

    /**
     * Reads the inbox from the database again.
     */
    public void refresh() {
        load();
        notifyDataSetChanged();
    }

    public void setUnread() {
        unreadOnly = true;
        refresh();
    }

    public void setAll() {
        unreadOnly = false;
        refresh();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Message getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return messages.get(position).getId();
    }

    @Override
    public boolean hasStableIds() {
        // Ids come from the messages through getItemId, so an id follows its message when a
        // refresh reorders the list.
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
            // The Row is created once per inflated view; a recycled view reuses the tag already on
            // it.
            view.setTag(new Row(view));
        }
        Row row = (Row) view.getTag();
        Message message = getItem(position);
        row.messageId = message.getId();

        // A null flag counts as unread: only an explicit TRUE gives the row normal weight.
        boolean unread = !Boolean.TRUE.equals(message.getHasRead());
        row.title.setText(message.getTitle());
        // The style is set on every bind, both ways, so a recycled bold row goes back to normal
        // for a read message.
        row.title.setTypeface(null, unread ? Typeface.BOLD : Typeface.NORMAL);

        StringBuilder subtitle = new StringBuilder();
        if (message.getAuthor() != null && !message.getAuthor().isEmpty()) {
            subtitle.append(message.getAuthor());
        }
        if (message.getPostDate() != null) {
            // The dot goes only between an author and a date. Author only, date only or neither
            // gives no separator, and neither leaves the subtitle empty.
            if (subtitle.length() > 0) {
                subtitle.append(" \u00b7 ");
            }
            // Relative to now, such as "2 hours ago"; the text is fixed when the row is bound.
            subtitle.append(DateUtils.getRelativeTimeSpanString(message.getPostDate().getTime()));
        }
        row.subtitle.setText(subtitle);
        return view;
    }

    private void load() {
        i<Message> query = messageDao.queryBuilder()
                .a(MessageDao.Properties.InboxId.a(inboxId));
        if (unreadOnly) {
            // A message never marked is unread too.
            query.a(query.a(MessageDao.Properties.HasRead.a(false), MessageDao.Properties.HasRead.a(), new k[0]));
        }
        List<Message> result = query.b(MessageDao.Properties.PostDate).d();
        // Cleared and refilled in place because this final list is what getCount, getItem and
        // getItemId read.
        messages.clear();
        messages.addAll(result);
    }
}

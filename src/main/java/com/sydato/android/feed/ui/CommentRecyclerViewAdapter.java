/*
 * Keeps its own copy of the comments and binds each one to a ViewHolderComment, telling the row
 * whether it is the last. setItems replaces the whole list and addItem appends one.
 */
package com.sydato.android.feed.ui;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.models.feed.card.Comment;

import java.util.ArrayList;
import java.util.List;

/**
 * The comment list of a post card, oldest first, one ViewHolderComment row a comment.
 */
class CommentRecyclerViewAdapter extends RecyclerView.Adapter<ViewHolderComment> {

    private final List<Comment> comments = new ArrayList<>();

    void setItems(List<Comment> items) {
        // A null list just clears the rows; otherwise the items are copied into the adapter's own
        // list.
        comments.clear();
        if (items != null) {
            comments.addAll(items);
        }
        notifyDataSetChanged();
    }

    void addItem(Comment comment) {
        comments.add(comment);
        // The row before it is no longer the last one, so its divider changes too.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolderComment onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolderComment(parent);
    }

    @Override
    public void onBindViewHolder(ViewHolderComment holder, int position) {
        // The last-row flag comes from the current size, e.g. with three comments only position 2
        // gets true.
        holder.configure(comments.get(position), position == comments.size() - 1);
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }
}

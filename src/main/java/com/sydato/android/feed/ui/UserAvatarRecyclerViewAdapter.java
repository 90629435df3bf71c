package com.sydato.android.feed.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.models.User;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of user avatars, at most MAX_ITEMS wide; when there are more users the last slot becomes a
 * "+N" badge (a user whose id is "-N"). The static fields describe the change in progress for
 * UserAvatarWhoLikedAnimator, which reads them while animating.
 */
public class UserAvatarRecyclerViewAdapter extends RecyclerView.Adapter<ViewHolderUserAvatar> {

    public static final int MAX_ITEMS = 6;

    /**
     * True while a removal is being animated, false for an addition.
     */
    public static boolean IS_REMOVING = false;
    /**
     * Position of the last added or removed avatar.
     */
    public static int ADD_POSITION = 0;
    /**
     * Number of users (badge users counted by their number) after the last change.
     */
    public static int ALL_ITEMS_COUNT = 0;

    public interface OnUserClickListener {
        void onUserClicked(View view, User user);
    }

    private final List<User> allItems = new ArrayList<>();
    private final List<User> shownItems = new ArrayList<>();
    private final OnUserClickListener onUserClickListener;

    public UserAvatarRecyclerViewAdapter(OnUserClickListener onUserClickListener) {
        this.onUserClickListener = onUserClickListener;
    }

    /**
     * A badge user standing for count more users, shown as "+count".
     */
    public static User createNumberedUser(int count) {
        User user = new User();
        user.setIdLegacy("-" + count);
        user.setId(-count);
        return user;
    }

    public void setItems(List<User> users) {
        allItems.clear();
        if (users != null) {
            allItems.addAll(users);
        }
        rebuildShownItems();
        notifyDataSetChanged();
    }

    public void addItem(User user, int position) {
        if (user == null || allItems.contains(user)) {
            return;
        }
        position = Math.max(0, Math.min(position, allItems.size()));
        allItems.add(position, user);

        IS_REMOVING = false;
        ADD_POSITION = position;
        int oldShown = shownItems.size();
        rebuildShownItems();

        if (position < shownItems.size()) {
            if (shownItems.size() > oldShown) {
                notifyItemInserted(position);
            } else {
                // The row is full: the avatars from here on shift, and the badge changes number.
                notifyItemRangeChanged(position, shownItems.size() - position);
            }
        } else {
            // Added behind the badge: only the last slot changes.
            notifyItemChanged(shownItems.size() - 1);
        }
    }

    public void removeItem(User user) {
        int position = allItems.indexOf(user);
        if (position < 0) {
            return;
        }
        allItems.remove(position);

        IS_REMOVING = true;
        ADD_POSITION = position;
        int oldShown = shownItems.size();
        rebuildShownItems();

        if (position < oldShown) {
            if (shownItems.size() < oldShown) {
                notifyItemRemoved(position);
            } else {
                notifyItemRangeChanged(position, shownItems.size() - position);
            }
        } else {
            // Removed from behind the badge: only the last slot changes.
            notifyItemChanged(shownItems.size() - 1);
        }
    }

    public User getItem(int position) {
        return position >= 0 && position < shownItems.size() ? shownItems.get(position) : null;
    }

    /**
     * Folds everyone past MAX_ITEMS - 1 (and any badge among them) into one badge in the last
     * slot.
     */
    private void rebuildShownItems() {
        shownItems.clear();
        int total = 0;
        for (User user : allItems) {
            total += countOf(user);
        }
        ALL_ITEMS_COUNT = total;

        if (allItems.size() <= MAX_ITEMS) {
            shownItems.addAll(allItems);
            return;
        }

        int hidden = 0;
        for (int i = 0; i < allItems.size(); i++) {
            if (i < MAX_ITEMS - 1) {
                shownItems.add(allItems.get(i));
            } else {
                hidden += countOf(allItems.get(i));
            }
        }
        shownItems.add(createNumberedUser(hidden));
    }

    private static int countOf(User user) {
        if (ViewHolderUserAvatar.isNumberedAvatar(user.getIdLegacy())) {
            return Integer.valueOf(user.getIdLegacy().substring(1));
        }
        return 1;
    }

    @Override
    public ViewHolderUserAvatar onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolderUserAvatar(parent);
    }

    @Override
    public void onBindViewHolder(final ViewHolderUserAvatar holder, int position) {
        final User user = shownItems.get(position);
        holder.configure(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The badge stands for several users, so it opens nobody.
                if (onUserClickListener != null && !ViewHolderUserAvatar.isNumberedAvatar(user.getIdLegacy())) {
                    onUserClickListener.onUserClicked(v, user);
                }
            }
        }, user);
    }

    @Override
    public int getItemCount() {
        return shownItems.size();
    }
}

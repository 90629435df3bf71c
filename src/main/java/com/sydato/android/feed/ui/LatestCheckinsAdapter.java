/*
 * Shows a list of users as rows with avatar, name and an optional position line. setAllItems
 * replaces the whole list and redraws every row. Every row gets the same click listener, so the
 * caller maps the clicked row back to a user through its adapter position and getItem, which
 * tolerates out-of-range positions.
 */
package com.sydato.android.feed.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.util.AccountUtil;
import com.sydato.models.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the users who checked in most recently: avatar, name and position. One click listener
 * serves every row; it finds the user through the row's adapter position.
 */
public class LatestCheckinsAdapter extends RecyclerView.Adapter<LatestCheckinsAdapter.ViewHolder> {

    private final LayoutInflater inflater;
    /**
     * The adapter's own list: setAllItems copies the caller's users into it, so later changes to
     * the caller's list only show after the next setAllItems.
     */
    private final List<User> users = new ArrayList<>();
    private View.OnClickListener onClickListener;

    public LatestCheckinsAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setAllItems(List<User> items) {
        users.clear();
        // A null list is treated as empty and clears the rows.
        if (items != null) {
            users.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Null for a position outside the list, such as RecyclerView.NO_POSITION.
     */
    public User getItem(int position) {
        return position >= 0 && position < users.size() ? users.get(position) : null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.feed_latest_check_in_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position comes from RecyclerView within getItemCount, so users.get is in range here,
        // unlike the guarded getItem.
        User user = users.get(position);
        Context context = holder.itemView.getContext();

        holder.name.setText(user.getName(context));
        AccountUtil.setAvatarThumbnail(context, holder.avatar, user.getAvatar(), user.getFirstName(), false);

        String userPosition = user.getAppProfile() != null ? user.getAppProfile().getPosition() : null;
        // Rows are recycled, so the title must be hidden explicitly when there is no position;
        // otherwise an earlier user's position would stay visible.
        if (!TextUtils.isEmpty(userPosition)) {
            holder.title.setText(userPosition);
            holder.title.setVisibility(View.VISIBLE);
        } else {
            holder.title.setVisibility(View.GONE);
        }

        // The listener is attached at bind time, so a listener changed later through
        // setOnClickListener reaches each row only when that row is bound again.
        holder.itemView.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.checkInAvatar);
            name = (TextView) itemView.findViewById(R.id.checkInName);
            title = (TextView) itemView.findViewById(R.id.checkInTitle);
        }
    }
}

/*
 * Inflates the admin-post card layout once and caches its title, message and time views. configure
 * then fills those views from an AdminPost each time the recycler binds this holder. Title and
 * message are shown or hidden per post, the send time goes to the DateTimeTextView, and the shared
 * footer is filled last through FeedViewHelper.
 */
package com.sydato.android.feed.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.view.DateTimeTextView;
import com.sydato.models.feed.card.AdminPost;

/**
 * Card for a message the guide's organizers sent: title, message, send time and the shared footer.
 */
public class ViewHolderAdminPost extends RecyclerView.ViewHolder {

    private TextView titleText;
    private TextView messageText;
    private DateTimeTextView timeText;

    public ViewHolderAdminPost(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_card_admin_post, parent, false));
        titleText = (TextView) itemView.findViewById(R.id.adminPostTitle);
        messageText = (TextView) itemView.findViewById(R.id.adminPostMessage);
        timeText = (DateTimeTextView) itemView.findViewById(R.id.adminPostTime);
    }

    public void configure(AdminPost adminPost) {
        // A null post returns before any view is touched, so a recycled card keeps whatever the
        // previous bind left in it.
        if (adminPost == null) {
            return;
        }

        // Empty parts are hidden so a recycled card never shows text of an earlier message.
        if (!TextUtils.isEmpty(adminPost.getTitle())) {
            titleText.setText(adminPost.getTitle());
            titleText.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(adminPost.getMessage())) {
            messageText.setText(adminPost.getMessage());
            messageText.setVisibility(View.VISIBLE);
        } else {
            messageText.setVisibility(View.GONE);
        }

        // The time is set on every bind with no empty check, so the value from
        // getScheduledSendTime reaches the view as it is.
        timeText.setDateTime(adminPost.getScheduledSendTime());

        FeedViewHelper.configureFeedCardFooter(this, adminPost);
    }
}

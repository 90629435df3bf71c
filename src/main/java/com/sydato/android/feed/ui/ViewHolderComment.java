/*
 * Binds one feed comment into a list row. The constructor inflates the comment cell and looks up
 * its views once. configure then fills them on each bind: the author's avatar and name, the tagged
 * comment text, the creation time and which divider shows. Tapping the row opens the author's
 * public profile, and a long press attaches an overflow listener positioned by two dimension
 * resources.
 */
package com.sydato.android.feed.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.app.activity.attendees.publicprofile.PublicProfileActivity;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.view.DateTimeTextView;
import com.sydato.models.feed.card.Comment;

public class ViewHolderComment extends RecyclerView.ViewHolder  {

    private TextView nameView;
    private TextView commentView;
    public DateTimeTextView commentTimeStamp;
    public ImageView avatarView;
    public View divider;
    private View lastDivider;

    /**
     * Inflates with attachToRoot false because the RecyclerView attaches the row itself; the view
     * lookups are kept in fields so binding does no view search.
     */
    ViewHolderComment(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.comments_cell, parent, false));
        nameView = (TextView) itemView.findViewById(R.id.userName);
        commentView =(TextView) itemView.findViewById(R.id.userComment);
        commentTimeStamp = (DateTimeTextView) itemView.findViewById(R.id.commentTimeStamp);
        avatarView = (ImageView) itemView.findViewById(R.id.commentAvatar);
        divider = itemView.findViewById(R.id.commentDivider);
        lastDivider = itemView.findViewById(R.id.lastCommentDivider);


    }

    /**
     * Both branches set both dividers, so exactly one is visible and a recycled row never keeps
     * the previous row's divider state.
     */
    private void setLastComment(boolean isLastComment) {
        if (isLastComment) {
            divider.setVisibility(View.GONE);
            lastDivider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.VISIBLE);
            lastDivider.setVisibility(View.GONE);
        }
    }

    public void configure(final Comment comment, boolean isLastComment) {

        // On a null comment the row keeps whatever it showed before.
        if (itemView == null || comment == null
                ) {
            return;
        }
        Context context = itemView.getContext();

        // With no author, avatar and name are cleared so a recycled row shows none.
        if(comment.getAuthor() !=null) {
            String commentAvatarUrl = comment.getAuthor().getAvatar();
            AccountUtil.setAvatarThumbnail(context, avatarView, commentAvatarUrl, comment.getAuthor().getFirstName(), false);

            nameView.setText(comment.getAuthor().getName(context));

        } else {
            AccountUtil.setAvatarThumbnail(context, avatarView, null, null, false);
            nameView.setText(null);
        }
        FeedViewHelper.setTextWithClickableTags(itemView.getContext(),commentView,comment);

        commentTimeStamp.setDateTime(comment.getCreatedAt());

        setLastComment(isLastComment);
        // Listeners are replaced on every bind, so a recycled row opens the profile of the comment
        // it now holds, captured here through the final parameter.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicProfileActivity.start(v.getContext(), comment.getAuthor());
            }
        });

        // getDimension returns pixels as a float, and the int cast drops the fraction, so 12.75
        // becomes 12.
        itemView.setOnLongClickListener(
                new OnPostOverFlowSelectedListener(itemView.getContext(),
                        comment,
                        (int) itemView.getContext().getResources().getDimension(R.dimen.feed_comment_spinner_offset_x),
                        (int) itemView.getContext().getResources().getDimension(R.dimen.feed_comment_spinner_offset_y),false));
    }
}

/*
 * Shows one user avatar in a row of avatars. A user whose legacy id is a negative number gets a
 * drawn "+N" placeholder with a see-all-likes description. Any other user gets their thumbnail, or
 * a placeholder from the first name. Which kind was drawn is kept for callers through
 * isNumberedAvatar().
 */
package com.sydato.android.feed.ui;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.R;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.AvatarPlaceholderDrawer;
import com.sydato.models.User;
import com.sydato.util.StringUtil;

public class ViewHolderUserAvatar extends RecyclerView.ViewHolder {

    private ImageView avatar;
    /**
     * Reset on each configure with a non-null user and false before the first one. A null user
     * leaves the value from the previous bind.
     */
    private boolean isNumberedAvatar;

    public ViewHolderUserAvatar(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_user_avatar_item, parent, false));
        avatar = (ImageView)itemView.findViewById(R.id.avatar);
    }

    public void configure(View.OnClickListener onClickListener, User user) {
        if (user == null) {
            return;
        }

        // Example: legacy id "-5" is numeric and below zero, so the label becomes "+5", because
        // substring(1) drops the minus sign.
        isNumberedAvatar = isNumberedAvatar(user.getIdLegacy());

        if (isNumberedAvatar) {
            Drawable drawable =
                    AvatarPlaceholderDrawer.createAvatar(
                            itemView.getContext(),
                            "+" + user.getIdLegacy().substring(1),
                            (itemView.getContext().getResources().getDimensionPixelSize(R.dimen.post_detail_like_avatar)),
                            itemView.getContext().getResources().getColor(R.color.button_primary_text),
                            itemView.getContext().getResources().getColor(R.color.button_primary_bgd)
                            );
            getAvatar().setImageDrawable(drawable);
            getAvatar().setContentDescription(itemView.getContext().getString(R.string.SEE_ALL_LIKES_DESCRIPTION));
        } else {
            AccountUtil.setAvatarThumbnail(itemView.getContext(), getAvatar(), user.getAvatar(), user.getFirstName(),false);
            // The first name is appended directly to the USER_AVATAR string, with no separator
            // added here.
            getAvatar().setContentDescription(itemView.getContext().getString(R.string.USER_AVATAR) + user.getFirstName());
        }

        // A null listener leaves whatever listener an earlier bind set on the item.
        if (onClickListener != null) {
            this.itemView.setOnClickListener(onClickListener);
        }
    }

    /**
     * Returns false for a null or empty id, a non-numeric id, "0" and any positive number. Only a
     * numeric string whose value is below zero returns true.
     */
    public static boolean isNumberedAvatar(String id) {
        return !TextUtils.isEmpty(id)
                && StringUtil.isNumeric(id)
                && Integer.valueOf(id) < 0;
    }

    public ImageView getAvatar() {
        return avatar;
    }

    public boolean isNumberedAvatar() {
        return isNumberedAvatar;
    }
}

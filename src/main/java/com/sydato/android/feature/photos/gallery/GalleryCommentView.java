/*
 * Binds a clickable view to one AlbumPhoto. A tap sends a signed-out user to login; otherwise it
 * starts CreatePostActivity with a single ALBUM_PHOTO tag, which that screen turns into the
 * opening mention of the post text.
 */
package com.sydato.android.feature.photos.gallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.sydato.android.feed.CreatePostActivity;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.util.AccountUtil;
import com.sydato.models.AlbumPhoto;
import com.sydato.models.NaturalKey;
import com.sydato.models.feed.Tag;

import java.util.ArrayList;

/**
 * The "comment" action of a gallery photo: opens the post screen with the photo tagged, so the
 * post about it appears on the guide's feed.
 */
public class GalleryCommentView extends LinearLayout {

    public GalleryCommentView(Context context) {
        super(context);
    }

    public GalleryCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each bind replaces the click listener, so the view always acts on the last photo bound.
     */
    public void bind(final AlbumPhoto photo) {
        if (photo == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                // Gated SSO clients skip the login check and go straight to the post screen.
                if (!AccountUtil.isGatedSSOClient() && !SessionState.getInstance().isUserLoggedIn()) {
                    AccountUtil.startLoginActivity(context);
                    return;
                }

                // The tag text prefers the caption, then the username, then an empty string; with
                // no caption and username "kim", the mention is "kim".
                String text = !TextUtils.isEmpty(photo.getCaption()) ? photo.getCaption() : photo.getUsername();
                ArrayList<Tag> tags = new ArrayList<>();
                tags.add(new Tag(NaturalKey.ContentType.ALBUM_PHOTO, photo.getId(), text != null ? text : ""));

                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList(CreatePostActivity.EXTRA_TAGS, tags);
                Intent intent = new Intent(context, CreatePostActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }
}

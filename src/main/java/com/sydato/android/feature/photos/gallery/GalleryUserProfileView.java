/*
 * Shows the photo author's avatar and username in the gallery. The child views are looked up in
 * onFinishInflate, so bind works only on an instance inflated from a layout that contains those
 * children.
 */
package com.sydato.android.feature.photos.gallery;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.util.AccountUtil;
import com.sydato.models.AlbumPhoto;

public class GalleryUserProfileView extends LinearLayout {

    private ImageView profileImage;
    private TextView username;

    public GalleryUserProfileView(Context context) {
        super(context);
    }

    public GalleryUserProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both lookups search this layout's own children, so the views with these ids must be
        // nested inside this view in the XML.
        profileImage = (ImageView) findViewById(R.id.profileImage);
        username = (TextView)findViewById(R.id.username);
    }

    /**
     * With no username the whole view is hidden. With a username it is made visible again, so a
     * reused view shows for later photos.
     */
    public void bind(AlbumPhoto photo) {
        if (TextUtils.isEmpty(photo.getUsername())) {
            setVisibility(GONE);
        }
        else {
            setVisibility(VISIBLE);
            username.setText(photo.getUsername());
            String name;
            // The avatar's fallback name is the author's first name when an author with a
            // non-empty first name exists, and the username otherwise. For example, username
            // "jdoe" with first name "Ann" gives "Ann", while a null author gives "jdoe".
            if (photo.getAuthor() != null) {
                name = !TextUtils.isEmpty(photo.getAuthor().getFirstName()) ? photo.getAuthor().getFirstName() : photo.getUsername();
            } else {
                name = photo.getUsername();
            }
            AccountUtil.setAvatarThumbnail(getContext(), profileImage, photo.getUserAvatar(), name, false);
        }
    }
}

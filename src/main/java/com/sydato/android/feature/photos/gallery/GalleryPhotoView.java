/*
 * Binds one AlbumPhoto to a gallery page that is already inflated. The constructor looks up the
 * page's child views and puts a single-tap listener on the zoomable image. showPhoto then fills in
 * the caption, author, comments and like state, and starts an image load that runs asynchronously.
 * The loaded bitmap arrives in the target field, which shows it, hides the loading indicator and
 * keeps it for getBitmap. Only then does target attach the overflow-menu click listener, so that
 * menu has no handler until a load succeeds. Tapping the image fades the text, the footer and both
 * gradients out or back in together.
 */
package com.sydato.android.feature.photos.gallery;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.feature.photos.util.OnPhotoOverFlowSelectedListener;
import com.sydato.android.feed.ui.FeedViewHelper;
import com.sydato.android.util.LikeUtil;
import com.sydato.models.AlbumPhoto;
import com.sydato.module_common.ObservableActivity;
import com.sydato.ui.component.ComponentExpandableTextView;
import com.sydato.util.Util1;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class GalleryPhotoView {
    private final long guideOwnerId;

    private final ObservableActivity context;

    private final View loadingView;
    private final LinearLayout textContainer;
    private final RelativeLayout footerContainer;
    private final View topGradient;
    private final View bottomGradient;
    private final ComponentExpandableTextView captionView;
    private final GalleryUserProfileView profileView;
    private final ImageViewTouch photoView;
    private final GalleryCommentView photoCommentView;

    private final View likeContainer;
    private final ImageView likeHeart;
    private final TextView likeText;
    private ImageView photoOverFlowMenuView;

    private long albumId;

    private AlbumPhoto photo;
    private Bitmap mBitmap;

    public GalleryPhotoView(View view, long albumId, long guideOwnerId) {
        // The view's context must be an ObservableActivity; any other context makes this cast
        // throw a ClassCastException.
        context = (ObservableActivity)view.getContext();

        loadingView = view.findViewById(R.id.loadingGalleryPhoto);
        textContainer = (LinearLayout)view.findViewById(R.id.textContainer);
        footerContainer = (RelativeLayout)view.findViewById(R.id.footerContainer);
        topGradient = view.findViewById(R.id.topGradient);
        bottomGradient = view.findViewById(R.id.bottomGradient);
        captionView = (ComponentExpandableTextView) view.findViewById(R.id.captionTextView);
        profileView = (GalleryUserProfileView) view.findViewById(R.id.userProfile);
        photoView = (ImageViewTouch)view.findViewById(R.id.photo_view);
        photoOverFlowMenuView = (ImageView) view.findViewById(R.id.photoOverflowMenuIcon);

        // Taps on the photo go to photoTapListener, which toggles the overlays, and FIT_TO_SCREEN
        // fits the whole image inside the view at its base scale.
        photoView.setSingleTapListener(photoTapListener);
        photoView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        photoView.setQuickScaleEnabled(true);

        photoCommentView = (GalleryCommentView) view.findViewById(R.id.commentContainer);

        likeContainer = view.findViewById(R.id.photo_like_container);
        likeHeart = (ImageView) view.findViewById(R.id.photo_heart);
        likeText = (TextView) view.findViewById(R.id.photo_like_count);
        this.albumId = albumId;
        this.guideOwnerId = guideOwnerId;
    }

    /**
     * A null photo is stored but nothing is rebound, so the views keep what the previous photo put
     * there. The like listener captures this call's photo, so a tap acts on the photo from the
     * latest non-null call.
     */
    public void showPhoto(final AlbumPhoto photo, boolean animate) {
        this.photo = photo;

        if (photo != null) {
            loadPhoto(photo.getUrl());
            showCaption(photo);
            profileView.bind(photo);
            photoCommentView.bind(photo);
            LikeUtil.updateHeartDrawable(likeHeart, photo.isLiked());
            LikeUtil.setPhotoLikeCount(likeText, photo.getLikeCount());
            likeContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LikeUtil.like(v, photo, likeHeart, likeText, false);
                }
            });
        }
    }

    /**
     * Returns null until a load succeeds, and again after a failed load.
     */
    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * A null url or context starts no load, so the previous image and loading state stay as they
     * were.
     */
    private void loadPhoto(String url) {
        if (url != null && context != null) {
            int maxTextureSize = Util1.getMaxTextureSize(context);
            // The target size is a quarter of the largest texture the GPU allows; with a 4096
            // limit the image must fit within 1024 by 1024. centerInside keeps the aspect ratio,
            // so a 3000x2000 photo comes out about 1024x683, and onlyScaleDown leaves an 800x600
            // photo at its own size.
            int dimension = maxTextureSize / 4;

            Picasso.with(context.getApplicationContext())
                    .load(url)
                    .resize(dimension, dimension)
                    .centerInside()
                    .onlyScaleDown()
                    .into(target);
        }
    }

    private void showCaption(AlbumPhoto photo) {
        // An empty or null caption hides the caption view even when the photo has tags, because
        // tags are only rendered inside the caption text.
        if (TextUtils.isEmpty(photo.getCaption())) {
            captionView.setVisibility(View.GONE);
        }
        else {
            captionView.setVisibility(View.VISIBLE);
            if (photo.getTags() != null && !photo.getTags().isEmpty()) {
                FeedViewHelper.setTextWithClickableTags(context, captionView, photo);
            }
            else {
                captionView.setText(photo.getCaption());
            }
        }
    }

    /**
     * Picasso holds a Target only weakly, so keeping it in this field stops it from being
     * collected before the load finishes.
     */
    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            mBitmap = bitmap;
            photoView.setImageBitmap(bitmap);
            // Resetting the matrix after the new bitmap is set drops any zoom or pan left from the
            // previous image, so the new one starts at the fit-to-screen scale.
            photoView.resetMatrix();

            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }

            // The menu's x offset is the icon drawable's width plus the view's left padding; a
            // 48px icon with 12px padding gives 60.
            int imageEndX = photoOverFlowMenuView.getDrawable().getIntrinsicWidth() + photoOverFlowMenuView.getPaddingLeft();
            // This listener is built here, not in showPhoto, because it needs the loaded bitmap.
            // It reads the photo field as it stands when the load completes.
            photoOverFlowMenuView.setOnClickListener(new OnPhotoOverFlowSelectedListener(context, photo, guideOwnerId, imageEndX, (int) context.getResources().getDimension(R.dimen.photo_post_offset_y), mBitmap, true, true));
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // A failed load drops the bitmap from an earlier success without recycling it: the
            // loader's cache, photoView and the overflow listener may still use it.
            mBitmap = null;
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    private ImageViewTouch.OnImageViewTouchSingleTapListener photoTapListener = new ImageViewTouch.OnImageViewTouchSingleTapListener() {
        @Override
        public void onSingleTapConfirmed() {
            // Only textContainer's visibility decides the direction, so the other three views must
            // stay in step with it.
            if (textContainer.getVisibility() == View.VISIBLE) {
                //fade out
                Animation fadeOut = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
                // One animation instance is attached to all four views before their visibility
                // changes, so each one fades instead of vanishing. INVISIBLE rather than GONE
                // keeps their layout space, so the photo does not shift.
                textContainer.setAnimation(fadeOut);
                footerContainer.setAnimation(fadeOut);
                topGradient.setAnimation(fadeOut);
                bottomGradient.setAnimation(fadeOut);

                textContainer.setVisibility(View.INVISIBLE);
                footerContainer.setVisibility(View.INVISIBLE);
                topGradient.setVisibility(View.INVISIBLE);
                bottomGradient.setVisibility(View.INVISIBLE);
            } else {
                //fade in
                Animation fadeIn = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
                textContainer.setAnimation(fadeIn);
                footerContainer.setAnimation(fadeIn);
                topGradient.setAnimation(fadeIn);
                bottomGradient.setAnimation(fadeIn);

                textContainer.setVisibility(View.VISIBLE);
                footerContainer.setVisibility(View.VISIBLE);
                topGradient.setVisibility(View.VISIBLE);
                bottomGradient.setVisibility(View.VISIBLE);
            }
        }
    };
}

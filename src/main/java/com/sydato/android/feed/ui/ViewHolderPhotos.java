/*
 * Inflates a photo feed card and binds up to three photos from a Photos card, each in its own slot
 * with a heart icon, a like count and a like click target. configure is meant to be called on
 * every bind of a recycled holder. It first picks the header text by card type, then hides slots
 * two and three and shows each again only when a usable photo fills it. Tapping a photo opens the
 * gallery at that photo. Tapping the view-all button opens the album of the first photo, or the
 * first guide album when there is none.
 */
package com.sydato.android.feed.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.android.R;
import com.sydato.android.feature.photos.gallery.GalleryActivity;
import com.sydato.android.util.FeedUtil;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.LikeUtil;
import com.sydato.android.util.PhotoAlbumUtil;
import com.sydato.android.view.DateTimeTextView;
import com.sydato.models.NaturalKey;
import com.sydato.models.feed.Photo;
import com.sydato.models.feed.card.Photos;
import com.sydato.chameleon.core.ColorUtil;
import com.sydato.util.router.UriLauncher;
import com.squareup.picasso.Picasso;

public class ViewHolderPhotos extends RecyclerView.ViewHolder {

    private DateTimeTextView timeText;
    private TextView photoCardTextView;
    private LinearLayout sidePhotosContainer;
    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    private View imageViewContainer1;
    private View imageViewContainer2;
    private View imageViewContainer3;
    private ImageView heartIcon1;
    private ImageView heartIcon2;
    private ImageView heartIcon3;
    private TextView heartText1;
    private TextView heartText2;
    private TextView heartText3;
    private View clickContainer1;
    private View clickContainer2;
    private View clickContainer3;
    private View viewAllPhotos;

    private static float FIRST_PHOTO_COLUMN_WEIGHT_3_PHOTOS = 2;
    private static float FIRST_PHOTO_COLUMN_WEIGHT_2_PHOTOS = 1;

    public ViewHolderPhotos(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_card_photos, parent, false));
        timeText = (DateTimeTextView) itemView.findViewById(R.id.feedPhotoCardTime);
        photoCardTextView = (TextView) itemView.findViewById(R.id.feedPhotoCardText);
        sidePhotosContainer = (LinearLayout) itemView.findViewById(R.id.sidePhotosContainer);
        imageView1 = (ImageView) itemView.findViewById(R.id.feedPhotoCardImage1);
        imageView2 = (ImageView) itemView.findViewById(R.id.feedPhotoCardImage2);
        imageView3 = (ImageView) itemView.findViewById(R.id.feedPhotoCardImage3);
        imageViewContainer1 = itemView.findViewById(R.id.feedPhotoCardImageContainer1);
        imageViewContainer2 = itemView.findViewById(R.id.feedPhotoCardImageContainer2);
        imageViewContainer3 = itemView.findViewById(R.id.feedPhotoCardImageContainer3);
        // Each heart block is an included layout, and all three share inner ids such as
        // photo_heart. The outer container is looked up first so that each inner lookup lands in
        // the right slot.
        heartIcon1 = (ImageView) itemView.findViewById(R.id.feedPhotoCardHeart1).findViewById(R.id.photo_heart);
        heartIcon2 = (ImageView) itemView.findViewById(R.id.feedPhotoCardHeart2).findViewById(R.id.photo_heart);
        heartIcon3 = (ImageView) itemView.findViewById(R.id.feedPhotoCardHeart3).findViewById(R.id.photo_heart);
        heartText1 = (TextView) itemView.findViewById(R.id.feedPhotoCardHeart1).findViewById(R.id.photo_like_count);
        heartText2 = (TextView) itemView.findViewById(R.id.feedPhotoCardHeart2).findViewById(R.id.photo_like_count);
        heartText3 = (TextView) itemView.findViewById(R.id.feedPhotoCardHeart3).findViewById(R.id.photo_like_count);
        clickContainer1 = itemView.findViewById(R.id.feedPhotoCardHeart1).findViewById(R.id.photo_like_container);
        clickContainer2 = itemView.findViewById(R.id.feedPhotoCardHeart2).findViewById(R.id.photo_like_container);
        clickContainer3 = itemView.findViewById(R.id.feedPhotoCardHeart3).findViewById(R.id.photo_like_container);
        viewAllPhotos = itemView.findViewById(R.id.viewAllPhotosButton);
    }

    public void configure(final int feedCardType, final Photos photos) {
        // Returns before touching any view when there is nothing to show, so no view is rebound
        // for an empty card.
        if (photos == null || photos.getPhotos() == null || photos.getPhotos().isEmpty()) return;

        String photosText = "";
        final Context context = itemView.getContext();
        // Type 6 shows a pluralised "added" header with the list size and takes its time from the
        // first list entry. Type 7 shows the popular header and hides the time. Any other type
        // gets an empty header and leaves the time view's visibility as it was.
        switch (feedCardType) {
            case 6:
                photosText = context.getResources().getQuantityString(R.plurals.PHOTOS_ADDED, photos.getPhotos().size(), photos.getPhotos().size());
                if (photos.getPhotos().get(0) != null) {
                    timeText.setDateTime(photos.getPhotos().get(0).getCreatedAt());
                    timeText.setVisibility(View.VISIBLE);
                } else {
                    timeText.setVisibility(View.GONE);
                }
                break;
            case 7:
                photosText = context.getResources().getString(R.string.PHOTOS_POPULAR);
                timeText.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        photoCardTextView.setText(photosText);

        // A recycled holder may still show slots from an earlier card, so these two are hidden
        // here and reopened by the loop only as slots fill.
        imageViewContainer2.setVisibility(View.GONE);
        imageViewContainer3.setVisibility(View.GONE);
        // The side column's visibility and weight use the raw list size, which counts null and
        // image-less photos. For example, a list of three with one null entry gets weight 1.0 but
        // fills only two slots; a list of two gets weight 2.0.
        sidePhotosContainer.setVisibility(photos.getPhotos().size() > 1 ? View.VISIBLE : View.GONE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sidePhotosContainer.getLayoutParams();
        layoutParams.weight = photos.getPhotos().size() > 2 ? 1.0F : 2.0F;
        sidePhotosContainer.setLayoutParams(layoutParams);

        // Counts slots that were actually filled, so skipped null photos or photos without an
        // image don't leave gaps. Usable photos beyond the third are not shown.
        int i = 1;
        for (final Photo photo : photos.getPhotos()) {
            if (photo == null || photo.getImage() == null) continue;
            if (i > 3) break;
            // Starts at imageView1 so the variable is never unset, although the switch covers
            // every value of i that gets past the break.
            ImageView imageView = imageView1;
            switch (i) {
                case 1:
                    imageView = imageView1;
                    LikeUtil.updateHeartDrawable(heartIcon1, photo);
                    LikeUtil.setLikeCount(heartText1, photo, photo.getLikeCount());
                    // Each like listener captures this photo and this slot's heart and count
                    // views, so a tap updates only its own slot.
                    clickContainer1.setOnClickListener(getLikeClickListener(photo, photos, heartIcon1, heartText1));
                    break;
                case 2:
                    imageView = imageView2;
                    imageViewContainer2.setVisibility(View.VISIBLE);
                    LikeUtil.setLikeCount(heartText2, photo, photo.getLikeCount());
                    LikeUtil.updateHeartDrawable(heartIcon2, photo);
                    clickContainer2.setOnClickListener(getLikeClickListener(photo, photos, heartIcon2, heartText2));
                    break;
                case 3:
                    imageView = imageView3;
                    imageViewContainer3.setVisibility(View.VISIBLE);
                    LikeUtil.setLikeCount(heartText3, photo, photo.getLikeCount());
                    LikeUtil.updateHeartDrawable(heartIcon3, photo);
                    clickContainer3.setOnClickListener(getLikeClickListener(photo, photos, heartIcon3, heartText3));
                    break;
            }
            // Tracks the detail interaction with this photo's id, then opens the gallery at this
            // photo and its album for the current guide.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedUtil.trackCardInteraction(photos.getCardType(), AnalyticsTrackerUtil.FEED_INTERACTION_TYPE.VIEW_PHOTOS_DETAIL, photo.getId());
                    GalleryActivity.start(photo.getId(), photo.getAlbumId(), (int)GlobalsUtil.GUIDE_ID, true, context);
                }
            });

            // The placeholder colour is the secondary icon background, darkened by a float read
            // from a dimension resource. It is worked out again for each photo.
            TypedValue bgdDarkenAmount = new TypedValue();
            context.getResources().getValue(R.dimen.image_placeholder_bgd_darken_amount, bgdDarkenAmount, true);
            float darkenAmnt = bgdDarkenAmount.getFloat();
            int bgdColor = ColorUtil.darken(context.getResources().getColor(R.color.app_bgd_icon_secondary), darkenAmnt);
            // fit and centerCrop scale the large image to fill the view's measured size and crop
            // the overflow.
            Picasso.with(context).load(photo.getImage().getLargeUrl()).placeholder(new ColorDrawable(bgdColor)).fit().centerCrop().into(imageView);
            // i only advances for a usable photo, so skipped entries leave no empty slot between
            // filled ones.
            i++;
        }

        viewAllPhotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 marks a card whose first list entry is null. The interaction is then tracked
                // with -1, and the first album from PhotoAlbumUtil.getGuideAlbums is launched in
                // place of a specific album.
                int albumId = -1;
                if (photos != null && photos.getPhotos() != null && photos.getPhotos().get(0) != null) {
                    albumId = photos.getPhotos().get(0).getAlbumId();
                }
                FeedUtil.trackCardInteraction(photos.getCardType(), AnalyticsTrackerUtil.FEED_INTERACTION_TYPE.VIEW_PHOTOS_ALBUM, albumId);
                if (albumId == -1) {
                    UriLauncher.launch(PhotoAlbumUtil.getGuideAlbums(context).get(0).getUrl(), context);
                } else {
                    UriLauncher.launch(PhotoAlbumUtil.getGuideAlbum(context, albumId).getUrl(), context);
                }
            }
        });
    }

    /**
     * Builds the like handler for one slot. It passes the tapped view, the photo as PHOTO content,
     * the slot's heart and count views, the whole Photos card and false to LikeUtil.like.
     */
    private View.OnClickListener getLikeClickListener(final Photo photo, final Photos photos, final ImageView heartView, final TextView likeTextView) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LikeUtil.like(v, photo, NaturalKey.ContentType.PHOTO, heartView, likeTextView, photos, false);
            }
        };
    }

}

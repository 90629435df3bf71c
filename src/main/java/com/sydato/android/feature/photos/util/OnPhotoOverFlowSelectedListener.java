/*
 * Shows a popup of photo actions when a view is clicked or long-clicked, and sends the chosen
 * entry to PhotoUtil or to Sharer. The author of the photo is offered Delete, anyone else Report,
 * and both also get Share and Download. A chosen entry is recognised by comparing its text with
 * the same string resources, so those labels must all differ. GalleryShareable builds the share
 * text and tracking event from the global guide and the photo's ids.
 */
package com.sydato.android.feature.photos.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;

import com.sydato.analytics.TrackerEvent;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.PhotoUtil;
import com.sydato.models.AlbumPhoto;
import com.sydato.module_common.ObservableActivity;
import com.sydato.module_common.Sharer;
import com.sydato.ui.component.ComponentPopupList;

import java.util.ArrayList;
import java.util.List;

public class OnPhotoOverFlowSelectedListener implements View.OnClickListener, View.OnLongClickListener {
    private static final String TAG = "PostOverFlowSelectedListener";
    private ComponentPopupList popupList;
    private ObservableActivity context;
    private AlbumPhoto photo;
    /**
     * offsetX and offsetY are applied as the popup's offsets from the anchor view.
     */
    private int offsetX;
    private int offsetY;
    private Bitmap bitmap;
    /**
     * When true, the popup's width is subtracted from offsetX. For example, offsetX 40 with width
     * 200 gives a horizontal offset of -160.
     */
    private boolean addPopupWidthToOffsetX;
    private boolean isUserInGallery;
    private long guideOwnerId;

    // Constants
    private static final String SHARE_PHOTO = "http://share.example/guide/%d/album/%d/photo/%d/";

    public OnPhotoOverFlowSelectedListener(ObservableActivity context, final AlbumPhoto photo,
                                    long guideOwnerId, int offsetX, int offsetY, Bitmap bitmap, boolean addPopupWidthToOffsetX, boolean isUserInGallery) {
        this.context = context;
        this.photo = photo;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.bitmap = bitmap;
        this.addPopupWidthToOffsetX = addPopupWidthToOffsetX;
        this.isUserInGallery = isUserInGallery;
    }

    @Override
    public void onClick(View view) {
        handleClick(view);
    }

    @Override
    public boolean onLongClick(View view) {
        handleClick(view);
        // Returning true uses up the long click, so Android does not also deliver a click for it.
        return true;
    }

    private void handleClick(View view) {
        List<String> popupOptions = new ArrayList<>();
        if (photo != null) {
            // The author of a photo may delete it, and anyone else may report it. With a null
            // photo none of these options, nor share and save, is offered.
            if (photo.getAuthor() != null && AccountUtil.isCurrentUser(photo.getAuthor().getId())) {
                popupOptions.add(context.getString(R.string.DELETE_PHOTO));
            } else {
                popupOptions.add(context.getString(R.string.REPORT_PHOTO));
            }
            popupOptions.add(context.getString(R.string.SHARE));
            popupOptions.add(context.getString(R.string.DOWNLOAD_PHOTO));
        }
        // Cancel is always offered. It has no branch in the item handler, so choosing it only
        // dismisses the popup.
        popupOptions.add(context.getString(R.string.CANCEL));

        popupList = new ComponentPopupList(context, view, popupOptions);
        // The popup's width is read before show, and it is used only when addPopupWidthToOffsetX
        // is set.
        int xOffset = addPopupWidthToOffsetX ? popupList.getWidth() : 0;
        popupList.setHorizontalOffset(offsetX - xOffset);
        popupList.setVerticalOffset(offsetY);
        popupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (adapterView.getItemAtPosition(i) != null && adapterView.getItemAtPosition(i) instanceof String) {
                    String popupItem = adapterView.getItemAtPosition(i).toString();
                    // Each branch matches the chosen label against the resource string for its
                    // action. A label no branch matches just dismisses the popup.
                    if (popupItem.equals(context.getString(R.string.REPORT_PHOTO))) {
                        PhotoUtil.reportPhoto(context, photo);
                    } else if (popupItem.equals(context.getString(R.string.SHARE))) {
                        Sharer sharer = new Sharer(context);
                        sharer.share(new GalleryShareable());
                    } else if (popupItem.equals(context.getString(R.string.DOWNLOAD_PHOTO))) {
                        PhotoUtil.downloadPhoto(context, photo, bitmap);
                    } else if (popupItem.equals(context.getString(R.string.DELETE_PHOTO))) {
                        PhotoUtil.deletePhoto(context, photo, isUserInGallery);
                    }
                }
                // The popup is dismissed after any selection, including ones no branch matched.
                if (null != popupList) {
                    popupList.dismiss();
                }
            }
        });
        popupList.show();
    }

    /**
     * Reads photo and context from the enclosing listener. It is created only from the Share
     * entry, which exists only when photo is non-null, so the photo calls below always have a
     * photo.
     */
    private class GalleryShareable implements Sharer.Shareable {

        @Override
        public String getShareMessage() {
            return context.getString(R.string.SHARE_PHOTO);
        }

        @Override
        public String getTitle() {
            String title = "";
            if (context != null) {
                // The guide's name is used, or an empty name when GlobalsUtil.GUIDE is null.
                title = context.getString(R.string.SHARE_MESSAGE_PHOTO_EMAIL_SUBJECT, GlobalsUtil.GUIDE != null ? GlobalsUtil.GUIDE.getName() : "");
            }

            return title;
        }

        @Override
        public String getContent() {
            // The share URL is built from the guide id, the photo's album id and the photo id, in
            // that order.
            String url = String.format(SHARE_PHOTO, GlobalsUtil.GUIDE_ID, photo.getAlbumId(), photo.getId());
            String shareMsg = context.getString(R.string.SHARE_MESSAGE_PHOTO, GlobalsUtil.GUIDE != null ? GlobalsUtil.GUIDE.getName() : "", url);
            return shareMsg;
        }

        @Override
        public long getGuideOwnerId() {
            return guideOwnerId;
        }

        @Override
        public TrackerEvent getTrackerEvent() {
            return new TrackerEventBuilder()
                    .setEvent("SocialShare")
                    .addProperty("guide_id", GlobalsUtil.GUIDE_ID)
                    .addProperty("content_type", "Photo")
                    .addProperty("content_id", photo.getId())
                    .build();
        }
    }
}

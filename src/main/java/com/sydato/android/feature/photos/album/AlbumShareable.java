/*
 * Holds share data for one album: a message and title resolved from resources, plus a share link
 * built from the guide id and album id. The guide id and owner id are read from GlobalsUtil when
 * the instance is created. getTrackerEvent builds a "SocialShare" analytics event tagged with the
 * album as content.
 */
package com.sydato.android.feature.photos.album;

import android.content.Context;

import com.sydato.analytics.TrackerEvent;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.module_common.Sharer;

public class AlbumShareable implements Sharer.Shareable {

    /**
     * These are captured at construction, so later changes to GlobalsUtil do not affect an
     * existing instance.
     */
    private final long guideId = GlobalsUtil.GUIDE_ID;
    private final long guideOwnerId = GlobalsUtil.GUIDE_OWNER_ID;
    private final long albumId;

    private final String message;
    private final String title;
    private final String content;

    public AlbumShareable(Context context, long albumId) {
        this.albumId = albumId;

        this.message = context.getString(R.string.SHARE_ON);
        // With no current guide, the subject is filled with an empty name.
        this.title = context.getString(R.string.SHARE_MESSAGE_ALBUM_EMAIL_SUBJECT, GlobalsUtil.GUIDE != null ? GlobalsUtil.GUIDE.getName() : "");
        this.content = "http://share-host.example/guide/" + guideId + "/album/" + albumId;
    }

    @Override
    public String getShareMessage() {
        return message;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public long getGuideOwnerId() {
        return guideOwnerId;
    }

    @Override
    public TrackerEvent getTrackerEvent() {
        return new TrackerEventBuilder()
                .setEvent("SocialShare")
                .addProperty("guide_id", guideId)
                .addProperty("content_type", "Album")
                .addProperty("content_id", albumId)
                .build();
    }
}

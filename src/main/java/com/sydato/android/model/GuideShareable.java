/*
 * Captures a guide's share data once, at construction: the strings come from resources and the
 * guide, and the tracker event is built from the stored guide id. Later changes to the guide or to
 * the resources do not reach an existing instance.
 */
package com.sydato.android.model;

import android.content.res.Resources;

import com.sydato.analytics.TrackerEvent;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.module_common.Sharer;
import com.sydato.persistence.guide.Guide;

/**
 * Share data for a whole guide: its name as the subject and its web link as the content. The
 * owner id is taken from the globals when the object is created.
 */
public class GuideShareable implements Sharer.Shareable {

    private final long guideOwnerId = GlobalsUtil.GUIDE_OWNER_ID;
    private final long guideId;

    private final String message;
    private final String title;
    private final String content;

    public GuideShareable(Resources resources, Guide guide) {
        // A guide without an id gets -1, which then also appears in the link and in the tracker
        // properties.
        this.guideId = guide.getId() != null ? guide.getId() : -1L;
        this.message = resources.getString(R.string.SHARE_ON);
        this.title = guide.getName() != null ? guide.getName() : "";
        this.content = String.format("http://%s/guide/%d/", resources.getString(R.string.app_host_http), guideId);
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
        // Built anew on every call; guide_id and content_id both carry the same guide id.
        return new TrackerEventBuilder()
                .setEvent("SocialShare")
                .addProperty("guide_id", guideId)
                .addProperty("content_type", "Guide")
                .addProperty("content_id", guideId)
                .build();
    }
}

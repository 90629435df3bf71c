/*
 * A mutable event. Only eventType is fixed in the constructor. The other fields default to null,
 * or false for photoLiked, so receivers must check for null according to the event type.
 */
package com.sydato.android.messaging.event;

import com.sydato.models.AlbumPhoto;
import com.sydato.models.feed.Photo;
import com.sydato.models.feed.card.FeedCard;
import com.sydato.util.eventbus.Event;

/**
 * A change to the activity feed made on this device, so feed lists update without a reload: a
 * card created, deleted, updated or copied, a joined session, or a changed limited session.
 */
public class FeedEvent extends Event {

    public enum EventType {
        CREATED,
        DELETED,
        UPDATED_POST,
        COPY,
        JOIN_THE_FUN,
        SESSION_UPDATED
    }

    private final EventType eventType;
    private FeedCard feedItem;
    private FeedCard oldFeedItem;
    /**
     * An Integer rather than an int, so null can mean the event concerns no locally created post.
     */
    private Integer tempPostId;
    private Photo photo;
    private AlbumPhoto albumPhoto;
    private boolean photoLiked;

    /**
     * Leaves feedItem null.
     */
    public FeedEvent(EventType eventType) {
        this.eventType = eventType;
    }

    public FeedEvent(FeedCard feedItem, EventType eventType) {
        this.feedItem = feedItem;
        this.eventType = eventType;
    }

    public EventType getEventType() {
        return eventType;
    }

    public FeedCard getFeedItem() {
        return feedItem;
    }

    /**
     * The card that a locally created post stood for before the server gave it its real id.
     */
    public FeedCard getOldFeedItem() {
        return oldFeedItem;
    }

    /**
     * The temporary id (below -1) of a post created on this device, or null.
     */
    public Integer getTempPostId() {
        return tempPostId;
    }

    /**
     * Set after construction, so a sender must call it before posting the event.
     */
    public void setTempPostId(Integer tempPostId) {
        this.tempPostId = tempPostId;
    }

    public Photo getPhoto() {
        return photo;
    }

    public AlbumPhoto getAlbumPhoto() {
        return albumPhoto;
    }

    public boolean isPhotoLiked() {
        return photoLiked;
    }
}

/*
 * Carries the tapped item in a public final field that receivers read directly.
 */
package com.sydato.android.messaging.event;

import com.sydato.android.model.RssItem;
import com.sydato.util.eventbus.Event;

/**
 * An item of an RSS feed was tapped.
 */
public class RssClicked extends Event {

    public final RssItem rssItem;

    public RssClicked(RssItem rssItem) {
        this.rssItem = rssItem;
    }
}

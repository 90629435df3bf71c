/*
 * Announces that the guide with the given product identifier was deleted; the static post builds
 * the event and sends it through the inherited post.
 */
package com.sydato.persistence.events;

import com.sydato.util.eventbus.Event;

public class GuideDeleted extends Event {
    public final String productIdentifier;

    public static void post(String productIdentifier) {
        new GuideDeleted(productIdentifier).post();
    }

    protected GuideDeleted(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }
}

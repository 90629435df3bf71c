/*
 * Opens a FeedCache named from the product identifier and the session id, so product "abc" and
 * session 7 give "abc:session_discussion:7", and each session's discussion gets its own database.
 */
package com.sydato.android.cache;

import android.content.Context;

/**
 * The feed cards of one session's discussion, kept apart from the guide's main feed in a database
 * named "feed:productIdentifier:session_discussion:sessionId".
 */
public class FeedSessionDiscussionCache extends FeedCache {

    public FeedSessionDiscussionCache(Context context, String productIdentifier, long sessionId) {
        super(context, String.format("%s:session_discussion:%s", productIdentifier, sessionId));
    }
}

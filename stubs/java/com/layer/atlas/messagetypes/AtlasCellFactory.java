/* Stand-in for the messaging UI kit's com.layer.atlas.messagetypes.AtlasCellFactory: builds the cell for the kinds of message it can show. */
package com.layer.atlas.messagetypes;

import android.view.View;
import android.view.ViewGroup;

import com.layer.sdk.messaging.Message;

/**
 * Added to AtlasMessagesAdapter; the first factory whose isBindable accepts a message draws it,
 * and messages no factory accepts get the adapter's plain text cell.
 */
public abstract class AtlasCellFactory {

    /**
     * Factories here bind plain views, with no cell holders or parsed-content cache as in the
     * kit's generic factory.
     */
    public abstract boolean isBindable(Message message);

    /** A new, empty cell view for parent. */
    public abstract View createCellView(ViewGroup parent);

    /** Shows message in a cell view made by createCellView; style may be null. */
    public abstract void bindCellView(View cellView, Message message, boolean isMe, MessageStyle style);

    /** The list's scroll state changed (RecyclerView.SCROLL_STATE_*). */
    public void onScrollStateChanged(int newState) {
    }
}

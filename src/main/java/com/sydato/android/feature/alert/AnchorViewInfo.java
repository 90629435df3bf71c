/*
 * Holds the placement of an alert bubble in one of two modes. Built with a view, it reads the edge
 * and bottom from that view on every call, so the values follow the view's current layout. Built
 * with numbers, it returns them as given. The alignment picks which edge of the anchor the arrow
 * points at.
 */
package com.sydato.android.feature.alert;

import android.view.View;

/**
 * Where an alert bubble points: the x position of the anchor's edge (the bubble's arrow sits
 * there), how far the bubble keeps from it, how far below the top the bubble starts and the size
 * of its arrow, all in pixels.
 */
public class AnchorViewInfo {

    public enum ALIGNMENT {
        START,
        END
    }

    private final ALIGNMENT alignment;
    private final View anchorView;
    private final int anchorX;
    private final float horizontalOffset;
    private final int verticalOffset;
    private final int arrowSize;

    /**
     * Reads the position from the anchor view itself once it has been laid out.
     */
    public AnchorViewInfo(ALIGNMENT alignment, View anchorView) {
        // In view mode the stored x and vertical offset are never returned, because the getters
        // read the view. The arrow size -1 means the default arrow, and the horizontal offset is
        // 0.
        this.alignment = alignment;
        this.anchorView = anchorView;
        this.anchorX = -1;
        this.horizontalOffset = 0;
        this.verticalOffset = -1;
        this.arrowSize = -1;
    }

    public AnchorViewInfo(ALIGNMENT alignment, int anchorX, int horizontalOffset, int verticalOffset, int arrowSize) {
        // The int offset is widened to float, so both numeric constructors store the same value.
        this(alignment, anchorX, (float) horizontalOffset, verticalOffset, arrowSize);
    }

    public AnchorViewInfo(ALIGNMENT alignment, int anchorX, float horizontalOffset, int verticalOffset, int arrowSize) {
        this.alignment = alignment;
        this.anchorView = null;
        this.anchorX = anchorX;
        this.horizontalOffset = horizontalOffset;
        this.verticalOffset = verticalOffset;
        this.arrowSize = arrowSize;
    }

    public ALIGNMENT getAlignment() {
        return alignment;
    }

    /**
     * The anchor's edge on the alignment side; taken from the anchor view when one was given.
     */
    public int getAnchorX() {
        if (anchorView != null) {
            // These are the view's left and right in its parent. A view with left 40 and right 120
            // gives 40 for START and 120 for END. Before layout, both read 0.
            return alignment == ALIGNMENT.END ? anchorView.getRight() : anchorView.getLeft();
        }
        return anchorX;
    }

    public float getHorizontalOffset() {
        return horizontalOffset;
    }

    /**
     * The distance from the top to the bubble; below the anchor view when one was given.
     */
    public int getVerticalOffset() {
        if (anchorView != null) {
            // This is the view's bottom in its parent, so the bubble starts just under the anchor.
            return anchorView.getBottom();
        }
        return verticalOffset;
    }

    /**
     * The arrow's size, or -1 to use the default size.
     */
    public int getArrowSize() {
        return arrowSize;
    }
}

/*
 * Hosts an 18dp Scroller strip on the end edge and an AlphabetBubble beside it, and acts as the
 * Scroller's listener. The listener moves the bubble to follow the touch Y it reports, and shows
 * or hides it. Colour setters, setRecyclerView and detach forward to the two children.
 */
package com.sydato.materialscroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class AlphabetScroller extends FrameLayout implements Scroller.Listener {
    private final Scroller scroller;
    private final AlphabetBubble bubble;

    private final int OFFSET;
    private final int tipMargin;

    public AlphabetScroller(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Gap between the touch point and the bubble's bottom edge.
        OFFSET = Util.dpToPx(context, 28);

        scroller = new Scroller(context, attrs);

        LayoutParams scrollerLayoutParams =
                new LayoutParams(Util.dpToPx(context, 18), ViewGroup.LayoutParams.MATCH_PARENT);

        scrollerLayoutParams.gravity = Gravity.END;
        scroller.setListener(this);

        tipMargin = Util.dpToPx(context, 8);

        bubble = new AlphabetBubble(context, attrs);
        bubble.setVisibility(GONE);
        LayoutParams tipLayoutParams =
                new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipLayoutParams.gravity = Gravity.TOP | Gravity.END;
        // Horizontal margins equal to the strip width keep the bubble clear of the scroller; top
        // gravity lets setY place it.
        tipLayoutParams.leftMargin = tipLayoutParams.rightMargin = scrollerLayoutParams.width;
        tipLayoutParams.bottomMargin = tipLayoutParams.topMargin = tipMargin;

        addView(bubble, tipLayoutParams);
        // Added last, so the scroller is drawn above the bubble.
        addView(scroller, scrollerLayoutParams);
    }

    public void setGrabberColor(@ColorInt int color) {
        scroller.setGrabberColor(color);
    }

    public void setTrackColor(@ColorInt int color) {
        scroller.setTrackColor(color);
    }

    public void setBubbleColor(@ColorInt int bubbleColor) {
        bubble.setBubbleColor(bubbleColor);
    }

    public void setTextColor(@ColorInt int textColor) {
        bubble.setTextColor(textColor);
    }

    public void setRecyclerView(@NonNull RecyclerView recyclerview) {
        scroller.setRecyclerView(recyclerview);
        bubble.setRecyclerView(recyclerview);
    }

    public void detach() {
        scroller.detach();
        bubble.detach();
    }

    private float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }

    /**
     * Keeps the bubble above the finger, inside tipMargin of both edges. At density 1, with bubble
     * 80 and view 600: touch 300 gives 300 - 28 - 80 = 192; touch 50 gives -58, clamped to 8.
     */
    private float touchYToTipY(float touchY) {
        return clamp(touchY - OFFSET - bubble.getHeight(), tipMargin, getHeight() - bubble.getHeight() - tipMargin);
    }

    /**
     * Positioned before being shown; the bubble still stays hidden while it has no text.
     */
    @Override public void onShowTip(float y) {
        bubble.setY(touchYToTipY(y));
        bubble.setVisibility(VISIBLE);
    }

    @Override public void onHideTip() {
        bubble.setVisibility(GONE);
    }

    @Override public void onMoveTip(float y) {
        bubble.setY(touchYToTipY(y));
    }

    public Scroller getScroller() {
        return scroller;
    }

    public AlphabetBubble getAlphabetBubble() {
        return bubble;
    }
}

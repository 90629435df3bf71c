/*
 * Touch handling runs only when the touch lands on a ClickableSpan. Otherwise onTouchEvent returns
 * false, and the touch goes on to the parent.
 */
package com.sydato.android.home.view;

import android.content.Context;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text inside a clickable row: touches go to the row unless they land on a link in the text.
 */
public class NonInterceptingTextView extends AppCompatTextView {

    public NonInterceptingTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The && short-circuits, so without a link the TextView never sees the event at all, not
        // even the down event.
        return hasLinkAt(event) && super.onTouchEvent(event);
    }

    private boolean hasLinkAt(MotionEvent event) {
        // Plain text, or text not yet laid out, has no links to hit.
        if (!(getText() instanceof Spanned) || getLayout() == null) {
            return false;
        }
        // Moves from view coordinates into layout coordinates by removing padding and adding
        // scroll. A touch at x=50 with 16px of left padding and no scroll becomes x=34.
        int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
        int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
        Layout layout = getLayout();
        // Takes the character nearest the touch on that line, so a touch just past the end of a
        // line maps to its last character.
        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        ClickableSpan[] links = ((Spanned) getText()).getSpans(offset, offset, ClickableSpan.class);
        return links.length > 0;
    }
}

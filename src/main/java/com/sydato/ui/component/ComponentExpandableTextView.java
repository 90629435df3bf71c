/*
 * Starts collapsed at COLLAPSED_LINES with an end ellipsis, and registers itself as its own click
 * listener, so each tap flips expanded through setExpanded.
 */
package com.sydato.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view showing at most a few lines, ended with an ellipsis; a tap shows the whole text and
 * another tap collapses it again.
 */
public class ComponentExpandableTextView extends AppCompatTextView implements View.OnClickListener {

    private static final int COLLAPSED_LINES = 3;

    private boolean expanded;

    public ComponentExpandableTextView(Context context) {
        this(context, null);
    }

    public ComponentExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ComponentExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setEllipsize(android.text.TextUtils.TruncateAt.END);
        setMaxLines(COLLAPSED_LINES);
        // Calling setOnClickListener from outside replaces this view as the listener, and taps
        // then stop toggling.
        setOnClickListener(this);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // Integer.MAX_VALUE lifts the line limit, so nothing is cut off. The ellipsize setting is
        // left unchanged for the next collapse.
        setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
    }

    @Override
    public void onClick(View v) {
        setExpanded(!expanded);
    }
}

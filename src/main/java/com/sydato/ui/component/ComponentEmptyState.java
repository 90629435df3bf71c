/*
 * Builds its three children in code in the constructor (title, subtitle, button), stacked and
 * centered. It then fills their text from layout attributes through the same setters callers use.
 * Visibility follows content: the subtitle shows only when it has text, and the button only while
 * a click listener is set, so callers never toggle either one directly.
 */
package com.sydato.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.ui.R;

/**
 * Shown in place of an empty list: a title, an optional subtitle and an optional action button.
 * The button appears once it has a click listener. A layout can give their words
 * (emptyStateTitle, emptyStateSubtitle, emptyStateButtonText).
 */
public class ComponentEmptyState extends LinearLayout {

    private final TextView titleView;
    private final TextView subtitleView;
    private final ComponentButton button;

    public ComponentEmptyState(Context context) {
        this(context, null);
    }

    public ComponentEmptyState(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComponentEmptyState(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // dp converts at the current density: dp(24) is 48 px at density 2.0 and 36 px at 1.5.
        int padding = dp(24);
        setPadding(padding, padding, padding, padding);

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        subtitleView = new TextView(context);
        subtitleView.setGravity(Gravity.CENTER);
        subtitleView.setVisibility(GONE);
        LayoutParams subtitleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        subtitleParams.topMargin = dp(8);
        addView(subtitleView, subtitleParams);

        // The anonymous subclass ties the button's visibility to its listener; passing null hides
        // the button again.
        button = new ComponentButton(context) {
            @Override
            public void setOnClickListener(OnClickListener listener) {
                super.setOnClickListener(listener);
                setVisibility(listener == null ? GONE : VISIBLE);
            }
        };
        // Hidden until a listener arrives, even when the layout gives button text.
        button.setVisibility(GONE);
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = dp(16);
        addView(button, buttonParams);

        // attrs is null when the view is built from code. Every getText then returns null, which
        // leaves the title blank and hides the subtitle.
        TypedArray words = context.obtainStyledAttributes(attrs, R.styleable.ComponentEmptyState);
        setTitle(words.getText(R.styleable.ComponentEmptyState_emptyStateTitle));
        setSubtitle(words.getText(R.styleable.ComponentEmptyState_emptyStateSubtitle));
        button.setText(words.getText(R.styleable.ComponentEmptyState_emptyStateButtonText));
        // The TypedArray must be recycled once read, and it is not touched afterwards.
        words.recycle();
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * An empty subtitle hides it.
     */
    public void setSubtitle(CharSequence subtitle) {
        subtitleView.setText(subtitle);
        subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? GONE : VISIBLE);
    }

    /**
     * Returned as a plain View; setting a click listener on it also makes it visible.
     */
    public View getButton() {
        return button;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}

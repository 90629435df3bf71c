/*
 * A LinearLayout with no behavior of its own; its three constructors pass straight to the parent
 * so it can be built in code or inflated from XML, with or without a default style attribute.
 */
package com.sydato.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A highlighted box drawing attention to its content, such as a pending download or a notice.
 * Its look comes from its style; ChameleonGBCallout themes it.
 */
public class Callout extends LinearLayout {

    public Callout(Context context) {
        super(context);
    }

    public Callout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Callout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

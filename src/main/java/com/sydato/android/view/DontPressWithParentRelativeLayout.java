/*
 * Relative layout that does not take the pressed state a pressed parent passes down to it, so it
 * only highlights when it is pressed itself.
 */
package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.sydato.ui.themeable.ChameleonGBRelativeLayout;

public class DontPressWithParentRelativeLayout extends ChameleonGBRelativeLayout {

    public DontPressWithParentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        // Ignore presses propagated from a pressed parent
        if (pressed && getParent() instanceof View && ((View) getParent()).isPressed()) {
            return;
        }

        super.setPressed(pressed);
    }
}

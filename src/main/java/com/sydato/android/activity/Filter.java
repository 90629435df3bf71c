package com.sydato.android.activity;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Decides, per inflated view, whether LayoutInterceptor lets it into the layout.
 */
public interface Filter {

    /**
     * @param name the view's tag name in the layout
     * @return false to leave the view out (it is replaced by an empty, gone view)
     */
    boolean allow(String name, Context context, AttributeSet attributeSet);
}

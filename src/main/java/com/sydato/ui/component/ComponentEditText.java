/*
 * A plain AppCompatEditText with the three standard view constructors, so both layouts and code
 * can create it. It adds no behavior of its own.
 */
package com.sydato.ui.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The app's text field; its colors come from its style and, through ChameleonGBComponentEditText,
 * from the app theme.
 */
public class ComponentEditText extends AppCompatEditText {

    public ComponentEditText(Context context) {
        super(context);
    }

    public ComponentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ComponentEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

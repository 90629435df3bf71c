/*
 * A CardView subclass, declared against CardView through the ReplacesView annotation, that adds no
 * behavior: its constructors and its background-color setter pass straight through to CardView.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import com.sydato.chameleon.ReplacesView;

@ReplacesView(viewClass = CardView.class)
public class GBCardView extends CardView {

    public GBCardView(Context context) {
        super(context);
    }

    public GBCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setCardBackgroundColor(int color) {
        // Forwards the color to CardView unchanged.
        super.setCardBackgroundColor(color);
    }
}

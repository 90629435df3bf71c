package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sydato.android.R;
import com.sydato.util.DimensionUtil;

/**
 * The touch target of a session row's schedule button: a 24dp {@link SessionAlertImageView}
 * centred in a larger pressable area.
 */
public class SessionAlertButton extends FrameLayout {

    private static final int ICON_SIZE_DP = 24;

    private final SessionAlertImageView imageView;

    public SessionAlertButton(Context context) {
        this(context, null);
    }

    public SessionAlertButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setFocusable(true);
        setBackgroundResource(R.drawable.ripple_round);

        imageView = new SessionAlertImageView(context);
        int size = DimensionUtil.dpToPx(context, ICON_SIZE_DP);
        addView(imageView, new LayoutParams(size, size, Gravity.CENTER));
    }

    public void setState(SessionAlertImageView.State state) {
        imageView.setState(state);
    }

    public ImageView getImageView() {
        return imageView;
    }
}

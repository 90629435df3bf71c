package com.sydato.android.feature.alert;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.cache.ActivityFeedEventCache;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.util.DimensionUtil;

import de.greenrobot.event.EventBus;

/**
 * A small bubble under the user's avatar that says how many unread alerts there are. It reads
 * the count from the signed-in user's alert cache, refreshes when a push brings an alert or the
 * alerts are read, and hides itself when there are none or when it is tapped.
 */
public class NotificationAlertView extends FrameLayout {

    private static final long ANIMATION_DURATION_MS = 200;

    private final TextView textView;
    private final Paint arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path arrowPath = new Path();
    private final int defaultArrowSize;

    private AnchorViewInfo anchorViewInfo;
    private float horizontalMarginDp = 0;
    private boolean dismissed = false;

    public NotificationAlertView(Context context) {
        this(context, null);
    }

    public NotificationAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setVisibility(GONE);

        defaultArrowSize = DimensionUtil.dpToPx(context, 8);
        int padding = DimensionUtil.dpToPx(context, 8);
        int bubbleColor = getResources().getColor(R.color.danger_primary);

        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setPadding(padding * 2, padding, padding * 2, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(bubbleColor);
        background.setCornerRadius(padding);
        textView.setBackground(background);
        addView(textView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        arrowPaint.setColor(bubbleColor);
        arrowPaint.setStyle(Paint.Style.FILL);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissed = true;
                hide(true);
            }
        });
    }

    public void setAnchorViewInfo(AnchorViewInfo anchorViewInfo) {
        this.anchorViewInfo = anchorViewInfo;
        updatePosition();
    }

    /**
     * The gap between the bubble's end and the screen's end edge.
     */
    public void setHorizontalMarginDp(float horizontalMarginDp) {
        this.horizontalMarginDp = horizontalMarginDp;
        updatePosition();
    }

    /**
     * Reads the unread count again; shows the bubble when there are unread alerts, with a fade
     * when animate is set.
     */
    public void refresh(boolean animate) {
        int unread = getUnreadCount();
        if (unread <= 0 || dismissed || anchorViewInfo == null) {
            hide(animate);
            return;
        }

        String alerts = getResources().getQuantityString(R.plurals.ALERTS, unread);
        String text = getResources().getString(R.string.ALERT_NEW_CONTENT_DESCRIPTION, unread, alerts);
        textView.setText(text);
        setContentDescription(text);
        updatePosition();

        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
            if (animate) {
                setAlpha(0f);
                animate().alpha(1f).setDuration(ANIMATION_DURATION_MS).start();
            } else {
                setAlpha(1f);
            }
        }
    }

    public void onEventMainThread(EventNotificationPushReceived event) {
        // A new alert shows the bubble again even after it was dismissed.
        dismissed = false;
        refresh(true);
    }

    public void onEventMainThread(AlertChangedEvent event) {
        refresh(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) {
            return;
        }
        EventBus.getDefault().registerSticky(this);
        refresh(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (anchorViewInfo == null) {
            return;
        }
        // The arrow points up at the anchor, from the bubble's end side.
        int arrowSize = getArrowSize();
        float arrowCenter = anchorViewInfo.getAlignment() == AnchorViewInfo.ALIGNMENT.END
                ? getWidth() - arrowSize * 1.5f
                : arrowSize * 1.5f;
        arrowPath.reset();
        arrowPath.moveTo(arrowCenter - arrowSize, arrowSize);
        arrowPath.lineTo(arrowCenter, 0);
        arrowPath.lineTo(arrowCenter + arrowSize, arrowSize);
        arrowPath.close();
        canvas.drawPath(arrowPath, arrowPaint);
    }

    private int getArrowSize() {
        int size = anchorViewInfo != null ? anchorViewInfo.getArrowSize() : -1;
        // The anchor's arrow size is given for the whole badge; the drawn arrow is a quarter of it.
        return size > 0 ? Math.max(size / 4, 1) : defaultArrowSize;
    }

    private void updatePosition() {
        if (anchorViewInfo == null || !(getLayoutParams() instanceof MarginLayoutParams)) {
            return;
        }
        int arrowSize = getArrowSize();
        setPadding(0, arrowSize, 0, 0);

        MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
        int margin = DimensionUtil.dpToPx(getContext(), horizontalMarginDp);
        int top = Math.max(anchorViewInfo.getVerticalOffset(), 0);
        if (anchorViewInfo.getAlignment() == AnchorViewInfo.ALIGNMENT.END) {
            params.setMargins(0, top, Math.max(margin, 0), 0);
        } else {
            params.setMargins(Math.max(margin, 0), top, 0, 0);
        }
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = Gravity.TOP
                    | (anchorViewInfo.getAlignment() == AnchorViewInfo.ALIGNMENT.END ? Gravity.END : Gravity.START);
        }
        setLayoutParams(params);
        invalidate();
    }

    private void hide(boolean animate) {
        if (getVisibility() != VISIBLE) {
            return;
        }
        if (animate) {
            animate().alpha(0f).setDuration(ANIMATION_DURATION_MS).withEndAction(new Runnable() {
                @Override
                public void run() {
                    setVisibility(GONE);
                }
            }).start();
        } else {
            setVisibility(GONE);
        }
    }

    private int getUnreadCount() {
        if (GlobalsUtil.CURRENT_USER == null) {
            return 0;
        }
        ActivityFeedEventCache cache = new ActivityFeedEventCache(getContext(), GlobalsUtil.CURRENT_USER.getId());
        int unread = cache.getNumUnread();
        cache.close();
        return unread;
    }
}

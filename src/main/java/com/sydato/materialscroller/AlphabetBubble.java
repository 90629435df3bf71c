/*
 * Shows the category of the first fully visible RecyclerView item as text over a filled, shadowed
 * bubble: a rounded rectangle with its bottom end corner squared off. A scroll listener added in
 * setRecyclerView takes the text from the adapter when the adapter is a CategoryProvider. setText
 * and setVisibility keep the view GONE while the text is empty, then restore the last requested
 * visibility once text arrives. The path is rebuilt on every measure, layout and invalidate.
 */
package com.sydato.materialscroller;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

class AlphabetBubble extends AppCompatTextView {
    private RecyclerView recyclerView;
    private CategoryProvider provider;
    private LinearLayoutManager layoutManager;

    private Path path = new Path();
    private RectF bubble = new RectF();
    private RectF corner = new RectF();
    private int originalVisibility = VISIBLE;

    private Paint paint;

    private int radius;
    private int shadowOffset;

    @ColorInt private int bubbleColor;

    /**
     * A negative position means no item is fully shown, and provider is null for a
     * non-CategoryProvider adapter; both leave the text unchanged. Needs layoutManager from
     * setRecyclerView.
     */
    private RecyclerView.OnScrollListener onScrollListener =
            new RecyclerView.OnScrollListener() {
                int position;

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    position = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (position >= 0 && provider != null) {
                        setText(provider.getCategoryForPosition(position));
                    }
                }
            };

    public AlphabetBubble(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.AlphabetBubble);
        int textColor = -1;

        try {
            // -1 is the default for an absent attribute; it falls back to the theme accent here
            // and to generated black or white text below.
            this.bubbleColor = typedArray.getColor(
                    R.styleable.AlphabetScroller_bubbleColor,
                    -1);

            if (bubbleColor == -1) {
                bubbleColor = Util.getThemeColorAccent(context);
            }

            textColor = typedArray.getColor(
                    R.styleable.AlphabetScroller_bubbleTextColor,
                    -1);

            if (textColor == -1) {
                generateTextColor();
            } else {
                setTextColor(textColor);
            }
        } finally {
            typedArray.recycle();
        }

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(bubbleColor);
        // Shadow blurred by 1dp and shifted 1dp left and 1dp down.
        paint.setShadowLayer(Util.dpToPx(context, 1),
                Util.dpToPx(context, -1),
                Util.dpToPx(context, 1),
                ContextCompat.getColor(context, R.color.shadow));

        // Software rendering lets the paint's shadow layer appear on the path, since hardware
        // rendering on older API levels draws shadow layers only for text.
        setLayerType(LAYER_TYPE_SOFTWARE, paint);

        radius = Util.dpToPx(context, 36);
        shadowOffset = Util.dpToPx(context, 4);

        // Runs after setup only when no text colour was read from attributes, picking black or
        // white for the bubble colour.
        if (textColor == -1) {
            generateTextColor();
        }

        int horizontalPadding = Util.dpToPx(context, 24);
        setPadding(horizontalPadding, 0,
                horizontalPadding,
                Util.dpToPx(context, 4));

        setGravity(Gravity.CENTER);
        // The 72dp bubble plus the shadow inset on both sides: at density 1 this is 72 + 4 * 2 =
        // 80px.
        setMinWidth(Util.dpToPx(context, 72) + shadowOffset * 2);
        setMinHeight(Util.dpToPx(context, 72) + shadowOffset * 2);

        setTextSize(48);

        setGravity(Gravity.CENTER);

        updateBubbleBounds();
    }

    /**
     * Rebuilds the path first, so the redraw uses the current size.
     */
    @Override
    public void invalidate() {
        updateBubbleBounds();
        super.invalidate();
    }

    /**
     * A request to show is held back while the text is empty, but it is still stored so setText
     * can apply it when a category arrives; hiding always takes effect.
     */
    @Override
    public void setVisibility(int visibility) {
        if (visibility != VISIBLE || !TextUtils.isEmpty(getText())) {
            super.setVisibility(visibility);
        }
        originalVisibility = visibility;
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // super.setVisibility bypasses the override, so hiding for empty text keeps
        // originalVisibility intact.
        super.setText(text, type);
        if (TextUtils.isEmpty(text)) {
            super.setVisibility(GONE);
        } else {
            super.setVisibility(originalVisibility);
        }
    }

    /**
     * Only the fill changes; the text colour chosen earlier stays.
     */
    public void setBubbleColor(@ColorInt int bubbleColor) {
        this.bubbleColor = bubbleColor;
        paint.setColor(bubbleColor);

        invalidate();
    }

    @Override
    public void setTextColor(@ColorInt int textColor) {
        super.setTextColor(textColor);
    }

    /**
     * The layout manager must already be a LinearLayoutManager and the adapter must be set,
     * because both are read only here.
     */
    public void setRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;

        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        if (recyclerView.getAdapter() instanceof CategoryProvider) {
            provider = (CategoryProvider) recyclerView.getAdapter();
        }

        this.recyclerView.addOnScrollListener(onScrollListener);
    }

    public void detach() {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(onScrollListener);
        }

        recyclerView = null;
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateBubbleBounds();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // On a change, the height is forced to the full bubble size and the width to wrap content;
        // setLayoutParams triggers another layout pass.
        if (changed) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = Util.dpToPx(getContext(), 72) + shadowOffset * 2;
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;

            setLayoutParams(layoutParams);
        }

        updateBubbleBounds();
    }

    private void updateBubbleBounds() {
        // Fields may still be null when the super constructor calls invalidate()
        if (path == null) {
            path = new Path();
        }

        if (bubble == null) {
            bubble = new RectF();
        }

        if (corner == null) {
            corner = new RectF();
        }

        path.reset();

        bubble.set(shadowOffset,
                shadowOffset,
                getWidth() - shadowOffset,
                getHeight() - shadowOffset);

        // A radius-sized square over the bottom corner squares it off: bottom-left in RTL,
        // bottom-right otherwise. At density 1 a 120x80px view gives bubble (4, 4, 116, 76) and
        // corner (80, 40, 116, 76).
        if (isRtl()) {
            corner.set(shadowOffset,
                    getHeight() - shadowOffset,
                    shadowOffset + radius,
                    getHeight() - shadowOffset - radius);
        } else {
            corner.set(getWidth() - radius - shadowOffset,
                    getHeight() - radius - shadowOffset,
                    getWidth() - shadowOffset,
                    getHeight() - shadowOffset);
        }

        path.addRoundRect(bubble, radius, radius, Path.Direction.CW);
        path.addRect(corner, (isRtl() ? Path.Direction.CCW : Path.Direction.CW));
        path.close();
    }

    /**
     * The bubble is filled first so the text drawn by super lands on top of it.
     */
    @Override protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);

        super.onDraw(canvas);
    }

    private void generateTextColor() {
        setTextColor(Util.isBright(bubbleColor) ? Color.BLACK : Color.WHITE);
    }

    /**
     * Layout direction exists only from API 17, so older devices count as left-to-right.
     */
    private boolean isRtl() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 &&
                getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }
}

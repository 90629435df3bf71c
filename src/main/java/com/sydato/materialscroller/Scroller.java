package com.sydato.materialscroller;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A view that attaches to a {@link RecyclerView} and provides scrolling functionality. The view contains
 * both a track and a grabber. You can decorate it by setting the color of both the track and grabber via
 * {@link #setTrackColor(int)} and {@link #setGrabberColor(int)}, or in XML.
 *
 * While the grabber is dragged, the scroller expands, providing feedback to the user. You should use the
 * events exposed by {@link Listener} to show, move and hide a tip next to the grabber.
 * Before the grabber has expanded, a horizontal move deselects it. On release the grabber becomes thin again.
 *
 * NOTE: This view sets its own {@link View.OnTouchListener}; assigning another one replaces it. If you need
 * different handling, extend this class and override {@link #onTouch(View, MotionEvent)}.
 */
public class Scroller extends View implements View.OnTouchListener {

  /**
   * The listener interface on which to call back when the tip should be shown, moved or hidden.
   */
  public interface Listener {

    /**
     * Called when the tip should become visible. This will occur whenever the tip should transition from an invisible state to a visible one.
     */
    void onShowTip(float y);

    /**
     * Called when the tip should move. This gets called whenever the user drags the grabber.
     */
    void onMoveTip(float y);

    /**
     * Called when the tip should become invisible. Gets called on a touch up or cancel event while the grabber is expanded.
     */
    void onHideTip();
  }

  private final static int ANIMATION_DURATION = 150;

  private final int grabberHeight;
  private final int apexWidth;
  private int currentApexWidth;
  private final int taperWidth;
  private int currentTaperWidth;
  private final int selectedWidth;

  private final Paint grabberPaint;
  private final Path grabberPath = new Path();
  private final Paint trackPaint;
  private final RectF trackRect = new RectF();

  private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

      // Content that fits inside the list needs no scroller, so the view hides itself but keeps
      // listening in case the content grows.
      if (recyclerView.computeVerticalScrollRange() <= recyclerView.getHeight()) {
        setVisibility(View.INVISIBLE);
        invalidate();
      } else {
        setVisibility(View.VISIBLE);
        invalidate();
      }

      // while the user drags the grabber, the list follows the scroller, so the scroller is not moved to
      // match the list
      if (!isSelected) {
        // The list's scrollable distance is its content height minus its visible height without
        // padding, so an offset of 0 maps to the top and the full distance maps to the bottom.
        // When the content is shorter than the list this divisor can be zero or negative;
        // setScrollPercentage clamps the result into 0..1.
        setScrollPercentage((float) recyclerView.computeVerticalScrollOffset() / (recyclerView.computeVerticalScrollRange() - getHeightWithPadding()));
      }
    }
  };

  private RecyclerView recyclerView;
  private Listener listener;

  private int range = 0;
  private float lastX = 0;
  private float lastY = 0;
  private float touchOffset = 0;
  /**
   * Y coordinate corresponding to the top of the grabber. Therefore if 0, the grabber sits at the top of the view.
   */
  private float yOffset = 0;
  private boolean isSelected = false;
  private boolean expanded = false;
  private boolean needsAnimation = false;
  private ValueAnimator animator;

  public Scroller(Context context, AttributeSet attrs) {
    super(context, attrs);

    grabberHeight = Util.dpToPx(context, 72);
    apexWidth = Util.dpToPx(context, 9.14f);
    currentApexWidth = apexWidth;
    taperWidth = Util.dpToPx(context, 5.14f);
    currentTaperWidth = taperWidth;
    selectedWidth = Util.dpToPx(context, 10);

    grabberPaint = new Paint();
    grabberPaint.setStyle(Paint.Style.FILL);
    grabberPaint.setAntiAlias(true);

    trackPaint = new Paint();
    trackPaint.setAntiAlias(true);

    TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.Scroller);
    try {
      @ColorInt int grabberColor = styledAttributes.getColor(R.styleable.Scroller_grabberColor, Util.getThemeColorAccent(context));
      @ColorInt int trackColor = styledAttributes.getColor(R.styleable.Scroller_trackColor, ContextCompat.getColor(context, R.color.trackColor));
      grabberPaint.setColor(grabberColor);
      trackPaint.setColor(trackColor);
    } finally {
      styledAttributes.recycle();
    }

    // Only the animated fraction is used, in onAnimationUpdate. The int values given here are not
    // read.
    animator = ValueAnimator.ofInt(taperWidth, selectedWidth);
    animator.setDuration(ANIMATION_DURATION);
    animator.setInterpolator(new AccelerateDecelerateInterpolator());

    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

      @Override
      public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Reversing the animator runs the fraction back to 0, which restores the thin widths.
        Scroller.this.onAnimationUpdate(valueAnimator.getAnimatedFraction());
      }
    });

    setVisibility(View.INVISIBLE);

    setOnTouchListener(this);
  }

  public void setGrabberColor(@ColorInt int color) {
    grabberPaint.setColor(color);
    invalidate();
  }

  public void setTrackColor(@ColorInt int color) {
    trackPaint.setColor(color);
    invalidate();
  }

  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {

    switch (motionEvent.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        return onDown(motionEvent);
      case MotionEvent.ACTION_CANCEL:
        return onUp();
      case MotionEvent.ACTION_MOVE:
        return onMotion(motionEvent.getX(), motionEvent.getY());
      case MotionEvent.ACTION_UP:
        return onUp();
    }

    // Other actions are consumed only while the grabber is held.
    return isSelected;
  }

  @Override
  public void invalidate() {
    // Range is the travel of the grabber's top edge, so the grabber's bottom stays inside the
    // view. For example, a 500 px view with a 72 px grabber gives a range of 428. It is recomputed
    // on every invalidate so a height change takes effect before the next path is built.
    range = getHeight() - grabberHeight;

    updateTrackRect();
    updateGrabberPath();
    super.invalidate();
  }

  public void setRecyclerView(@NonNull final RecyclerView recyclerView) {

    if (this.recyclerView != null) {
      this.recyclerView.removeOnScrollListener(onScrollListener);
    }

    this.recyclerView = recyclerView;

    recyclerView.addOnScrollListener(onScrollListener);
    // This runs before the scroll callback below so yOffset is set even though the callback skips
    // positioning while a drag is active.
    setScrollPercentage((float) recyclerView.computeVerticalScrollOffset() / (recyclerView.computeVerticalScrollRange() - getHeightWithPadding()));

    // fire the listener to get the initial placement of the grabber correct
    onScrollListener.onScrolled(recyclerView, 0 ,0);
  }

  public void detach() {
    if (recyclerView != null) {
      recyclerView.removeOnScrollListener(onScrollListener);
    }
    recyclerView = null;
    setVisibility(View.INVISIBLE);
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    canvas.drawRect(trackRect, trackPaint);
    canvas.drawPath(grabberPath, grabberPaint);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    invalidate();
  }

  private boolean onUp() {
    isSelected = false;

    if (expanded) {
      // Only an expanded grabber is reversed, so a tap that never expanded it does not play a
      // shrink animation from the resting state.
      animator.reverse();
      needsAnimation = false;
      expanded = false;

      if (listener != null) {
        listener.onHideTip();
      }
    }

    return true;
  }

  private boolean onDown(MotionEvent event) {
    if (isTouchingGrabber(event.getY())) {
      isSelected = true;
      needsAnimation = true;
      // Keeping the finger's distance from the grabber top lets the grabber move with the finger
      // instead of jumping its top to the touch point.
      touchOffset = event.getY() - yOffset;
      lastX = event.getX();
      lastY = event.getY();

      return true;
    }

    return false;
  }

  private void onAnimationUpdate(float percentage) {

    currentTaperWidth = (int) (taperWidth + ((selectedWidth - taperWidth) * percentage));
    currentApexWidth = (int) (apexWidth + ((selectedWidth - apexWidth) * percentage));

    invalidate();
  }

  private void setScrollPercentage(@FloatRange(from = 0, to = 1) float percentage) {
    // Truncating to int keeps the grabber on whole pixels.
    yOffset = (int) (clamp(percentage, 0, 1) * range);
    invalidate();
  }

  private boolean onMotion(float x, float y) {
    // A horizontal-only move before expansion is treated as a release and returns false, so the
    // gesture is not kept as a drag.
    if (y == lastY && x != lastX) {
      if (!expanded) {
        onUp();
        return false;
      }
    }

    lastX = x;
    lastY = y;

    // If yOffset is outside 0..range, the move is consumed without changing anything.
    if (yOffset < 0 || yOffset > range) {
      return true;
    }

    yOffset = y - touchOffset;
    yOffset = clamp(yOffset, 0, range);

    // The tip is shown only once the unclamped position is strictly inside the track, so a press
    // that pushes against either end does not expand the grabber.
    if (needsAnimation && (y - touchOffset) > 0 && (y - touchOffset) < range) {
      if (!expanded) {
        animator.start();
        needsAnimation = false;
        expanded = true;
      }

      if (listener != null) {
        listener.onShowTip(y);
      }
    }

    if (listener != null) {
      listener.onMoveTip(y);
    }

    // Scrolls by the difference between the target list offset and the current one, since scrollBy
    // is relative. Returning early does not guard recyclerView here, so a drag after detach would
    // reach this call with a null list.
    recyclerView.scrollBy(0, percentageToListY(grabberPositionToPercentage()) - recyclerView.computeVerticalScrollOffset());
    invalidate();
    return true;
  }

  @FloatRange(from = 0, to = 1)
  private float grabberPositionToPercentage() {
    // If range is 0 (the view is no taller than the grabber), this divides by zero.
    return yOffset / (float) range;
  }

  private int percentageToListY(@FloatRange(from = 0, to = 1) float percentage) {
    if (recyclerView == null) {
      return 0;
    }

    // This multiplies by the same scrollable distance used to compute the percentage in
    // onScrolled, so list and grabber positions map back and forth.
    return (int) ((recyclerView.computeVerticalScrollRange() - getHeightWithPadding()) * percentage);
  }

  private int getHeightWithPadding() {
    return recyclerView.getHeight() - recyclerView.getPaddingBottom() - recyclerView.getPaddingTop();
  }

  private void updateGrabberPath() {
    grabberPath.reset();

    if (isRtl()) {
      grabberPath.moveTo(0, yOffset);
      grabberPath.rLineTo(0, grabberHeight);
      grabberPath.rLineTo(currentTaperWidth, 0);
      // The curve bulges outward by the difference between apex and taper widths, halfway down the
      // grabber. When selected, both widths equal selectedWidth, so the side becomes straight.
      grabberPath.rQuadTo(currentApexWidth - currentTaperWidth, -grabberHeight / 2, 0, -grabberHeight);
      grabberPath.rLineTo(-currentTaperWidth, 0);
    } else {
      grabberPath.moveTo(getWidth(), yOffset);
      grabberPath.rLineTo(0, grabberHeight);
      grabberPath.rLineTo(-currentTaperWidth, 0);
      grabberPath.rQuadTo(currentTaperWidth - currentApexWidth, -grabberHeight / 2, 0, -grabberHeight);
      grabberPath.rLineTo(currentTaperWidth, 0);
    }

    grabberPath.close();
  }

  private void updateTrackRect() {
    trackRect.top = 0;
    trackRect.bottom = getHeight();

    if (isRtl()) {
      trackRect.left = 0;
      trackRect.right = currentTaperWidth;
    } else {
      trackRect.left = getWidth() - currentTaperWidth;
      trackRect.right = getWidth();
    }
  }

  private boolean isTouchingGrabber(float y) {
    return y >= yOffset && y <= (yOffset + grabberHeight);
  }

  private float clamp(float n, float min, float max) {
    return Math.max(min, Math.min(n, max));
  }

  private boolean isRtl() {
    // Layout direction exists only from API 17, so older devices are always drawn on the right.
    return Build.VERSION.SDK_INT >= 17 && getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
  }
}

/*
 * ListView that can block drag scrolling or all touches, and that runs its own positioned smooth
 * scroller. smoothScrollToPositionFromTop hands off to GBPositionScroller, which posts itself to
 * the view's queue. Each run scrolls one step through wrappedSmoothScrollBy, a reflective call to
 * ListView.smoothScrollBy, and reposts until the target is reached. mIsScrollEnabled and
 * mTouchEnabled are shared between touch dispatch and that scroll. When scrolling is disabled, a
 * programmatic scroll also blocks every touch for its duration.
 */
package com.sydato.android.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class GBListView extends ListView {

    /**
     * Created on the first positioned scroll and reused afterwards; each start stops any pending
     * run first.
     */
    private GBPositionScroller mGBPositionScroller;

    private Boolean mIsScrollEnabled = true;
    /**
     * Looked up once in init and used by every step of the scroller.
     */
    private Method mSmoothScrollByMethod;
    private Handler mHandler = new Handler();
    private Boolean mTouchEnabled = true;

    int mLastAction = -1;

    public GBListView(Context context) {
        super(context);
        init();
    }

    public GBListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GBListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The lookup failure is ignored, so the field stays null.
     */
    private void init() {
        try {
            mSmoothScrollByMethod = ListView.class.getMethod("smoothScrollBy", Integer.TYPE, Integer.TYPE);
        } catch (NoSuchMethodException e) {
            // just ignore it
        }
    }

    /**
     * With touches disabled, every event is consumed. With scrolling disabled, only ACTION_MOVE is
     * withheld from super, so taps still reach the list, but the method still reports every event
     * as handled.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        if (!mTouchEnabled) {
            return true;
        }

        if (!mIsScrollEnabled) {
            if (ev.getAction() != MotionEvent.ACTION_MOVE) {
                super.dispatchTouchEvent(ev);
            }
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    public Boolean getScrollEnabled() {
        return mIsScrollEnabled;
    }

    public void setScrollEnabled(Boolean scrollEnabled) {
        mIsScrollEnabled = scrollEnabled;
    }

    @Override
    public void smoothScrollToPositionFromTop(int position, int offset, int duration) {
        if (mGBPositionScroller == null) {
            mGBPositionScroller = new GBPositionScroller();
        }
        mGBPositionScroller.startWithOffset(position, offset, duration);

        if (!mIsScrollEnabled) {
            mTouchEnabled = false;
            Runnable mProtectFlingRunnable = new Runnable() {
                public void run() {
                    mTouchEnabled = true;
                }
            };
            // Re-enables touch once the requested duration has passed, on the handler's thread.
            mHandler.postDelayed(mProtectFlingRunnable, duration);
        }
    }

    /**
     * Reflection errors are printed and dropped, so that step simply does not scroll.
     */
    public void wrappedSmoothScrollBy(int dx, int duration) {
        try {
            mSmoothScrollByMethod.invoke(this, dx, duration);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runnable that scrolls the list step by step toward a target position. It uses the mode
     * chosen by a start method and repeats by posting itself again.
     */
    @SuppressWarnings("Whitespace")
    class GBPositionScroller implements Runnable {
        /**
         * Default total scroll time in ms, which the start methods split over the views to travel.
         */
        private static final int SCROLL_DURATION = 400;

        private static final int MOVE_DOWN_POS = 1;
        private static final int MOVE_UP_POS = 2;
        private static final int MOVE_DOWN_BOUND = 3;
        private static final int MOVE_UP_BOUND = 4;
        private static final int MOVE_OFFSET = 5;

        /**
         * Selects which branch run takes.
         */
        private int mMode;
        private int mTargetPos;
        /**
         * A position that must stay visible while scrolling; -1 means there is no bound.
         */
        private int mBoundPos;
        /**
         * Position checked on the previous run. If it is unchanged, the last scroll has not
         * brought in new views yet, so run just reposts without scrolling again.
         */
        private int mLastSeenPos;
        private int mScrollDuration;
        /**
         * Fading-edge length, used as a margin so the target is not left under the faded edge.
         */
        private final int mExtraScroll;
        private int mOffsetFromTop;

        GBPositionScroller() {
            mExtraScroll = ViewConfiguration.get(getContext()).getScaledFadingEdgeLength();
        }

        /**
         * Counts the views to travel and splits SCROLL_DURATION over them. For example, with first
         * visible 10 and target 4, it travels 7 views at 400/7 = 57 ms per step. A target strictly
         * between the first and last visible rows returns without posting; the last visible row
         * itself still counts as moving down.
         */
        void start(final int position) {
            stop();

            int firstPos = getFirstVisiblePosition();
            int lastPos = firstPos + getChildCount() - 1; //last is inclusive

            final int viewTravelCount;
            if (position <= firstPos) {
                viewTravelCount = firstPos - position + 1;
                mMode = MOVE_UP_POS;
            } else if (position >= lastPos) {
                viewTravelCount = position - lastPos + 1;
                mMode = MOVE_DOWN_POS;
            } else {
                // Already visible
                return;
            }

            if (viewTravelCount > 0) {
                mScrollDuration = SCROLL_DURATION / viewTravelCount;
            } else {
                mScrollDuration = SCROLL_DURATION;
            }
            mTargetPos = position;
            mBoundPos = -1;
            mLastSeenPos = -1;

            post(this);
        }

        /**
         * Like start(position), but stops early if scrolling further would push boundPosition off
         * screen. For example, moving up with first 10, last 19, bound 16 and target 2 gives
         * boundTravel 2 and posTravel 9, so it uses MOVE_UP_BOUND over 2 views.
         */
        void start(final int position, final int boundPosition) {
            stop();

            if (boundPosition == -1) {
                // No bounding position was specified, so just move toward this position.
                start(position);
                return;
            }

            int firstPos = getFirstVisiblePosition();
            int lastPos = firstPos + getChildCount() - 1; //last is inclusive

            int viewTravelCount;
            if (position <= firstPos) {
                // Moving up
                final int boundPosFromLast = lastPos - boundPosition;
                // The bound is already at or past the bottom row, so moving up would hide it.
                if (boundPosFromLast < 1) {
                    // Moving would cause us to exceed the max scroll bound. do nothing
                    return;
                }

                // Moving would not exceed max scroll bound
                // - compute number of views to scroll to reach target,
                // or number of views to scroll to reach the bound
                int posTravel = firstPos - position + 1;
                int boundTravel = boundPosFromLast - 1;

                if (boundTravel < posTravel) {
                    viewTravelCount = boundTravel;
                    mMode = MOVE_UP_BOUND;
                } else {
                    viewTravelCount = posTravel;
                    mMode = MOVE_UP_POS;
                }
            } else if (position >= lastPos) {
                // Moving down
                final int boundPosFromFirst = boundPosition - firstPos;
                // The bound is already at or above the top row, so moving down would hide it.
                if (boundPosFromFirst < 1) {
                    // Moving would cause us to exceed the max scroll bound. do nothing
                    return;
                }

                // Moving would not exceed max scroll bound
                // - compute number of views to scroll to reach target,
                // or number of views to scroll to reach the bound

                int posTravel = position - lastPos + 1;
                int boundTravel = boundPosFromFirst - 1;

                if (boundTravel < posTravel) {
                    viewTravelCount = boundTravel;
                    mMode = MOVE_DOWN_BOUND;
                } else {
                    viewTravelCount = posTravel;
                    mMode = MOVE_DOWN_POS;
                }
            } else {
                // Already visible
                return;
            }

            if (viewTravelCount > 0) {
                mScrollDuration = SCROLL_DURATION / viewTravelCount;
            } else {
                mScrollDuration = SCROLL_DURATION;
            }
            mTargetPos = position;
            mBoundPos = boundPosition;
            mLastSeenPos = -1;

            post(this);
        }

        void startWithOffset(int position, int offset) {

            // Uses SCROLL_DURATION as the total duration.
            startWithOffset(position, offset, SCROLL_DURATION);
        }

        /**
         * Scrolls so the target row ends up offset pixels below the top. A visible target is
         * reached with one direct scroll: a child top of 120 with offset 20 scrolls 100 px.
         * Otherwise the duration is scaled by the screens to travel: 5 views with 10 children is
         * 0.5 screens and gives 400*0.5 = 200 ms, while 20 views is 2 screens and gives 400/2 =
         * 200 ms.
         */
        void startWithOffset(int position, int offset, int duration) {
            stop();

            mTargetPos = position;
            mOffsetFromTop = offset;
            mBoundPos = -1;
            mLastSeenPos = -1;
            mMode = MOVE_OFFSET;

            int firstPos = getFirstVisiblePosition();
            int lastPos = firstPos + getChildCount() - 1; //last is inclusive

            // The labelled block lets the visible case leave without posting the runnable.
            view:
            {
                final int viewTravelCount;
                if (position < firstPos) {
                    viewTravelCount = firstPos - position;
                } else if (position > lastPos) {
                    viewTravelCount = position - lastPos;
                } else {
                    // getChildAt takes an index relative to the first visible row, hence the
                    // subtraction.
                    int y = getChildAt(position - firstPos).getTop();

                    y -= offset;

                    wrappedSmoothScrollBy(y, duration);
                    break view;
                }

                float screenTravelCount = (float) viewTravelCount / getChildCount();
                final int newDuration;
                if (screenTravelCount < 1) {
                    newDuration = (int) (screenTravelCount * duration);
                } else {
                    newDuration = (int) (duration / screenTravelCount);
                }
                mScrollDuration = newDuration;
                mLastSeenPos = -1;
                post(this);
            }
        }

        void stop() {
            // Removes pending posts of this runnable, which is how a new start cancels the
            // previous scroll.
            removeCallbacks(this);
        }

        @Override
        public void run() {
            // Each run rereads the visible range, because the previous smoothScrollBy has moved
            // the list since the last run.
            final int firstPos = getFirstVisiblePosition();
            final int lastPos = firstPos + getChildCount() - 1; //last is inclusive

            final int viewHeight = getHeight();

            switch (mMode) {
                case MOVE_DOWN_POS:
                    final int lastViewIndex = getChildCount() - 1;
                    final int lastPosition = firstPos + lastViewIndex;

                    // No children means there is nothing to measure, so the scroll stops.
                    if (lastViewIndex < 0) {
                        return;
                    }

                    if (lastPosition == mLastSeenPos) {
                        // No new views, let things keep going.
                        post(this);
                        return;
                    }

                    final View lastView = getChildAt(lastViewIndex);
                    final int lastViewHeight = lastView.getHeight();
                    final int lastViewTop = lastView.getTop();
                    // Scrolls by the hidden part of the last row. For example, with a list height
                    // of 800 and a last row at top 760 and height 100, 40 px show and it scrolls
                    // 60.
                    final int lastViewPixelsShowing = viewHeight - lastViewTop;
                    final int extraScroll = 0;

                    final int scrollBy = lastViewHeight - lastViewPixelsShowing + extraScroll;
                    wrappedSmoothScrollBy(scrollBy, mScrollDuration);

                    mLastSeenPos = lastPosition;
                    // Keeps going until the target becomes the last visible row.
                    if (lastPosition < mTargetPos) {
                        post(this);
                    }
                    break;

                case MOVE_DOWN_BOUND:
                    final int nextViewIndex = 1;
                    final int childCount = getChildCount();

                    // Stops when the bound reaches the top, when there are fewer than two
                    // children, or when the end of the list is visible.
                    if (firstPos == mBoundPos
                            || childCount <= nextViewIndex
                            || lastPos >= getCount() - 1) {
                        return;
                    }
                    final int nextPos = firstPos + nextViewIndex;

                    if (nextPos == mLastSeenPos) {
                        // No new views, let things keep going.
                        post(this);
                        return;
                    }

                    final View nextView = getChildAt(nextViewIndex);
                    final int nextViewHeight = nextView.getHeight();
                    final int nextViewTop = nextView.getTop();
                    final int scrollBackExtraScroll = mExtraScroll;
                    // Before the bound, it scrolls the second row up to mExtraScroll below the top
                    // (never backwards) and continues. At the bound, it only aligns that row's top
                    // to mExtraScroll.
                    if (nextPos < mBoundPos) {
                        wrappedSmoothScrollBy(Math.max(0, nextViewHeight + nextViewTop - scrollBackExtraScroll),
                                mScrollDuration);
                        mLastSeenPos = nextPos;

                        post(this);
                    } else {
                        if (nextViewTop > scrollBackExtraScroll) {
                            wrappedSmoothScrollBy(nextViewTop - scrollBackExtraScroll, mScrollDuration);
                        }
                    }
                    break;

                case MOVE_UP_POS:
                    if (firstPos == mLastSeenPos) {
                        // No new views, let things keep going.
                        post(this);
                        return;
                    }

                    final View firstView = getChildAt(0);
                    if (firstView == null) {
                        return;
                    }
                    final int firstViewTop = firstView.getTop();
                    final int extraScrollPos = mExtraScroll;

                    // A negative scroll reveals the first row plus the fade margin. For example, a
                    // top of -30 with a margin of 12 scrolls by -42.
                    final int scrollByPos = firstViewTop - extraScrollPos;
                    wrappedSmoothScrollBy(scrollByPos, mScrollDuration);

                    mLastSeenPos = firstPos;

                    // Keeps going until the first visible row reaches the target.
                    if (firstPos > mTargetPos) {
                        post(this);
                    }
                    break;

                case MOVE_UP_BOUND:
                    // Uses the second-to-last child; fewer than two children stops the scroll.
                    final int lastViewIndexBound = getChildCount() - 2;
                    if (lastViewIndexBound < 0) {
                        return;
                    }
                    final int lastPositionBound = firstPos + lastViewIndexBound;

                    if (lastPositionBound == mLastSeenPos) {
                        // No new views, let things keep going.
                        post(this);
                        return;
                    }

                    final View lastViewBound = getChildAt(lastViewIndexBound);
                    final int lastViewHeightBound = lastViewBound.getHeight();
                    final int lastViewTopBound = lastViewBound.getTop();
                    final int lastViewPixelsShowingBound = viewHeight - lastViewTopBound;
                    final int extraScrollBound = mExtraScroll;
                    mLastSeenPos = lastPositionBound;
                    // While that row is past the bound, it scrolls up by the part of it that
                    // shows, less the margin. Otherwise, if the row's bottom sits above the line
                    // mExtraScroll from the bottom edge, it scrolls by that negative gap to bring
                    // the bottom down to the line.
                    if (lastPositionBound > mBoundPos) {
                        wrappedSmoothScrollBy(-(lastViewPixelsShowingBound - extraScrollBound), mScrollDuration);

                        post(this);
                    } else {
                        final int bottom = viewHeight - extraScrollBound;
                        final int lastViewBottom = lastViewTopBound + lastViewHeightBound;
                        final int scrollBack = lastViewBottom - bottom;

                        if (scrollBack < 0) {
                            wrappedSmoothScrollBy(scrollBack, mScrollDuration);
                        }
                    }
                    break;

                case MOVE_OFFSET:
                    // Waits for the first visible row to change before taking the next step.
                    if (mLastSeenPos == firstPos) {
                        post(this);
                        return;
                    }

                    mLastSeenPos = firstPos;
                    final int visibleCount = getChildCount();
                    final int position = mTargetPos;

                    view:
                    {
                        final int viewTravel;
                        if (position < firstPos) {
                            viewTravel = firstPos - position + 1;
                        } else if (position > lastPos) {
                            viewTravel = position - lastPos;
                        } else {
                            int y = getChildAt(position - firstPos).getTop();

                            y -= mOffsetFromTop;

                            // The step duration is scaled by the fraction of the list height
                            // moved. For example, y 200 with height 800 and mScrollDuration 200
                            // gives 50 ms.
                            wrappedSmoothScrollBy(y, (int) (mScrollDuration * ((float) y / viewHeight)));
                            break view;
                        }

                        // Each step moves at most one full list height, in proportion to the views
                        // still to travel, and then reposts.
                        final float screenTravel =
                                Math.min(Math.abs((float) viewTravel / visibleCount), 1.f);

                        if (position < firstPos) {
                            wrappedSmoothScrollBy((int) (-viewHeight * screenTravel), mScrollDuration);

                            post(this);
                        } else if (position > lastPos) {
                            wrappedSmoothScrollBy((int) (viewHeight * screenTravel), mScrollDuration);

                            post(this);
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    }
}

/*
 * Collects RecyclerView's per-item animation requests in four pending lists. runPendingAnimations
 * then starts them, and each holder moves into a running list until its animation ends. These
 * eight lists are the shared state: isRunning is true while any of them is non-empty. Every path
 * that ends work (an animation's end callback, endAnimation or endAnimations) finishes by
 * dispatching, so RecyclerView learns when the last animation is over. Each animateX request first
 * calls resetAnimation, which cancels the holder's earlier animation and reports its pending
 * entries finished.
 */
package com.sydato.ui.ui.animation;

import android.view.View;
import android.view.animation.Interpolator;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * An item animator that queues adds, removes, moves and changes and runs them in the order
 * removes, then moves and changes, then adds, like the default one. Subclasses change how each
 * kind of animation looks by overriding the *Impl methods; an Impl must record its holder in the
 * matching running list, dispatch the starting and finished calls, remove the holder again and
 * call dispatchFinishedWhenDone when its animation ends.
 */
public abstract class BaseItemAnimator extends SimpleItemAnimator {

    /**
     * Shared by all four kinds of default animation and available to subclasses' Impl methods.
     */
    protected final Interpolator interpolator;

    /**
     * Requests queued by the animateX calls and not yet started. runPendingAnimations empties
     * them; endAnimation and endAnimations drain them early and report them finished.
     */
    protected final List<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();
    protected final List<RecyclerView.ViewHolder> pendingAdditions = new ArrayList<>();
    protected final List<MoveInfo> pendingMoves = new ArrayList<>();
    protected final List<ChangeInfo> pendingChanges = new ArrayList<>();

    /**
     * Holders whose animation has started but not yet ended. Each Impl adds its holder before
     * start() and removes it in onAnimationEnd, which also runs after a cancel.
     */
    protected final List<RecyclerView.ViewHolder> addAnimations = new ArrayList<>();
    protected final List<RecyclerView.ViewHolder> moveAnimations = new ArrayList<>();
    protected final List<RecyclerView.ViewHolder> removeAnimations = new ArrayList<>();
    protected final List<RecyclerView.ViewHolder> changeAnimations = new ArrayList<>();

    public BaseItemAnimator() {
        this(null);
    }

    /**
     * @param interpolator used by every animation; null for the animators' default
     */
    public BaseItemAnimator(Interpolator interpolator) {
        this.interpolator = interpolator;
        // With change animations on, SimpleItemAnimator does not reuse the holder of an updated
        // item unless it is invalid. animateChange then usually receives two different holders to
        // cross-fade.
        setSupportsChangeAnimations(true);
    }

    /**
     * Start and end positions of one move, in pixels. fromX and fromY already include the
     * translation the view had when the move was queued.
     */
    protected static class MoveInfo {
        public final RecyclerView.ViewHolder holder;
        public final int fromX;
        public final int fromY;
        public final int toX;
        public final int toY;

        MoveInfo(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
            this.holder = holder;
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }
    }

    /**
     * A change from the old holder's view to the new one's. toXOld and toXNew are the horizontal
     * translations each view ends at (0 unless a subclass sets them).
     */
    public static class ChangeInfo {
        /**
         * These fields are not final because endAnimation sets the side it ends to null. The entry
         * is dropped only once both sides are null.
         */
        public RecyclerView.ViewHolder oldHolder;
        public RecyclerView.ViewHolder newHolder;
        public int toXOld;
        public int toXNew;

        public ChangeInfo(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder) {
            this.oldHolder = oldHolder;
            this.newHolder = newHolder;
        }
    }

    /**
     * Empty listener to override only the callbacks needed.
     */
    protected static class VpaListenerAdapter implements ViewPropertyAnimatorListener {
        @Override
        public void onAnimationStart(View view) {
        }

        @Override
        public void onAnimationEnd(View view) {
        }

        @Override
        public void onAnimationCancel(View view) {
        }
    }

    // region Queueing

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        // Clears anything still running or queued for a reused view first. Returning true tells
        // RecyclerView to schedule runPendingAnimations.
        resetAnimation(holder);
        pendingRemovals.add(holder);
        return true;
    }

    /**
     * Hides the view until animateAddImpl fades it in.
     */
    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        // resetAnimation must run before alpha is set to 0, because ending an earlier pending add
        // puts alpha back to 1.
        resetAnimation(holder);
        holder.itemView.setAlpha(0f);
        pendingAdditions.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        // The laid-out position plus the current translation is where the view is actually drawn.
        // An interrupted move therefore continues from its on-screen spot instead of jumping.
        View view = holder.itemView;
        fromX += (int) view.getTranslationX();
        fromY += (int) view.getTranslationY();
        // This must come after the translation is read. Ending a running or pending move here sets
        // the translation to 0.
        resetAnimation(holder);
        int deltaX = toX - fromX;
        int deltaY = toY - fromY;
        // A move with no distance is reported finished at once. Returning false tells RecyclerView
        // there is nothing to run for it.
        if (deltaX == 0 && deltaY == 0) {
            dispatchMoveFinished(holder);
            return false;
        }
        // The view is shifted back by the delta so that after layout it is still drawn at its old
        // spot; animateMoveImpl then slides the translation to 0. For example, a move from y=100
        // to y=40 gives deltaY=-60 and translationY=60, so the view stays drawn at 100 until the
        // slide starts.
        if (deltaX != 0) {
            view.setTranslationX(-deltaX);
        }
        if (deltaY != 0) {
            view.setTranslationY(-deltaY);
        }
        pendingMoves.add(new MoveInfo(holder, fromX, fromY, toX, toY));
        return true;
    }

    /**
     * Cross-fades the old view out and the new one in.
     */
    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                 int fromX, int fromY, int toX, int toY) {
        // With one holder on both sides there is no second view to fade to, so only the position
        // is animated.
        if (oldHolder == newHolder) {
            return animateMove(oldHolder, fromX, fromY, toX, toY);
        }
        resetAnimation(oldHolder);
        // newHolder may be null, and then only the old view fades out. A present new view starts
        // hidden so that animateChangeView can fade it up to 1.
        if (newHolder != null) {
            resetAnimation(newHolder);
            newHolder.itemView.setAlpha(0f);
        }
        pendingChanges.add(new ChangeInfo(oldHolder, newHolder));
        return true;
    }

    @Override
    public void runPendingAnimations() {
        // An empty batch returns without starting an Impl or dispatching anything.
        boolean removals = !pendingRemovals.isEmpty();
        boolean moves = !pendingMoves.isEmpty();
        boolean changes = !pendingChanges.isEmpty();
        boolean additions = !pendingAdditions.isEmpty();
        if (!removals && !moves && !changes && !additions) {
            return;
        }

        for (RecyclerView.ViewHolder holder : pendingRemovals) {
            animateRemoveImpl(holder);
        }
        pendingRemovals.clear();

        // Moves, changes and adds run right away here rather than after the removes, so items
        // slide together with the ones leaving.
        List<MoveInfo> moveList = new ArrayList<>(pendingMoves);
        // The pending list is cleared before the Impls run. While they start, the holders count
        // for isRunning only through the running lists that each Impl fills.
        pendingMoves.clear();
        for (MoveInfo move : moveList) {
            animateMoveImpl(move);
        }

        List<ChangeInfo> changeList = new ArrayList<>(pendingChanges);
        pendingChanges.clear();
        for (ChangeInfo change : changeList) {
            animateChangeImpl(change);
        }

        List<RecyclerView.ViewHolder> addList = new ArrayList<>(pendingAdditions);
        pendingAdditions.clear();
        for (RecyclerView.ViewHolder holder : addList) {
            animateAddImpl(holder);
        }
    }

    // endregion

    // region Default animations

    protected void animateRemoveImpl(final RecyclerView.ViewHolder holder) {
        // The holder is added to removeAnimations before start, so isRunning stays true from start
        // until the end callback.
        final ViewPropertyAnimatorCompat animation = ViewCompat.animate(holder.itemView);
        removeAnimations.add(holder);
        animation.setDuration(getRemoveDuration())
                .alpha(0f)
                .setInterpolator(interpolator)
                .setListener(new VpaListenerAdapter() {
                    @Override
                    public void onAnimationStart(View view) {
                        dispatchRemoveStarting(holder);
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        // The listener is removed first because ViewPropertyAnimatorCompat keeps
                        // it on the view. Without this, the next animation of a reused view would
                        // fire this one's callbacks.
                        animation.setListener(null);
                        // Alpha goes back to 1 so that the view is not invisible when it is
                        // recycled and bound again. The same cleanup runs when the fade is
                        // cancelled, because onAnimationEnd follows a cancel.
                        view.setAlpha(1f);
                        dispatchRemoveFinished(holder);
                        removeAnimations.remove(holder);
                        dispatchFinishedWhenDone();
                    }
                }).start();
    }

    protected void animateAddImpl(final RecyclerView.ViewHolder holder) {
        final ViewPropertyAnimatorCompat animation = ViewCompat.animate(holder.itemView);
        addAnimations.add(holder);
        animation.alpha(1f)
                .setDuration(getAddDuration())
                .setInterpolator(interpolator)
                .setListener(new VpaListenerAdapter() {
                    @Override
                    public void onAnimationStart(View view) {
                        dispatchAddStarting(holder);
                    }

                    @Override
                    public void onAnimationCancel(View view) {
                        // A cancelled fade-in leaves the view fully visible rather than partly
                        // faded. onAnimationEnd follows and does the bookkeeping.
                        view.setAlpha(1f);
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        animation.setListener(null);
                        dispatchAddFinished(holder);
                        addAnimations.remove(holder);
                        dispatchFinishedWhenDone();
                    }
                }).start();
    }

    protected void animateMoveImpl(final MoveInfo move) {
        final RecyclerView.ViewHolder holder = move.holder;
        final View view = holder.itemView;
        // Only the axes that moved are animated, so a translation on the other axis is left alone.
        final int deltaX = move.toX - move.fromX;
        final int deltaY = move.toY - move.fromY;
        final ViewPropertyAnimatorCompat animation = ViewCompat.animate(view);
        moveAnimations.add(holder);
        if (deltaX != 0) {
            animation.translationX(0);
        }
        if (deltaY != 0) {
            animation.translationY(0);
        }
        animation.setDuration(getMoveDuration())
                .setInterpolator(interpolator)
                .setListener(new VpaListenerAdapter() {
                    @Override
                    public void onAnimationStart(View view) {
                        dispatchMoveStarting(holder);
                    }

                    @Override
                    public void onAnimationCancel(View view) {
                        // On cancel the view jumps to its laid-out position instead of stopping
                        // partway; the end callback then reports the move finished.
                        if (deltaX != 0) {
                            view.setTranslationX(0);
                        }
                        if (deltaY != 0) {
                            view.setTranslationY(0);
                        }
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        animation.setListener(null);
                        dispatchMoveFinished(holder);
                        moveAnimations.remove(holder);
                        dispatchFinishedWhenDone();
                    }
                }).start();
    }

    protected void animateChangeImpl(final ChangeInfo changeInfo) {
        // Both sides start together with the same change duration, which gives the cross-fade: the
        // old view goes to alpha 0 and the new one to 1. Each side also slides to its toX
        // translation.
        if (changeInfo.oldHolder != null) {
            animateChangeView(changeInfo.oldHolder, true, 0f, changeInfo.toXOld);
        }
        if (changeInfo.newHolder != null) {
            animateChangeView(changeInfo.newHolder, false, 1f, changeInfo.toXNew);
        }
    }

    /**
     * oldItem tells RecyclerView which side of the change each callback is for. Each side is
     * tracked separately in changeAnimations, so the change is over only when both views have
     * ended.
     */
    private void animateChangeView(final RecyclerView.ViewHolder holder, final boolean oldItem, float alpha, int toX) {
        final ViewPropertyAnimatorCompat animation = ViewCompat.animate(holder.itemView);
        changeAnimations.add(holder);
        animation.setDuration(getChangeDuration())
                .alpha(alpha)
                .translationX(toX)
                .setInterpolator(interpolator)
                .setListener(new VpaListenerAdapter() {
                    @Override
                    public void onAnimationStart(View view) {
                        dispatchChangeStarting(holder, oldItem);
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        animation.setListener(null);
                        // The faded-out old view is put back to full alpha and no translation, so
                        // it can be recycled as is.
                        view.setAlpha(1f);
                        view.setTranslationX(0);
                        dispatchChangeFinished(holder, oldItem);
                        changeAnimations.remove(holder);
                        dispatchFinishedWhenDone();
                    }
                }).start();
    }

    // endregion

    // region Ending

    /**
     * Stops any running animation of the holder's view and clears its leftovers.
     */
    protected void resetAnimation(RecyclerView.ViewHolder holder) {
        // A null holder, such as the missing side of a change, is ignored.
        if (holder == null) {
            return;
        }
        // Cancelling fires the running animation's end callback, which removes the holder from its
        // running list. endAnimation then clears the holder's pending entries.
        holder.itemView.animate().cancel();
        ViewCompat.animate(holder.itemView).cancel();
        endAnimation(holder);
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        View view = holder.itemView;
        ViewCompat.animate(view).cancel();

        // Walks backwards so that removing entry i does not skip the entry after it.
        for (int i = pendingMoves.size() - 1; i >= 0; i--) {
            if (pendingMoves.get(i).holder == holder) {
                view.setTranslationX(0);
                view.setTranslationY(0);
                dispatchMoveFinished(holder);
                pendingMoves.remove(i);
            }
        }
        for (int i = pendingChanges.size() - 1; i >= 0; i--) {
            ChangeInfo change = pendingChanges.get(i);
            // A holder can be either side of a change, and only that side is ended and reported.
            // For example, ending the new holder of a pending change sets newHolder to null but
            // keeps the entry for the old holder.
            if (change.oldHolder == holder || change.newHolder == holder) {
                view.setAlpha(1f);
                view.setTranslationX(0);
                dispatchChangeFinished(holder, change.oldHolder == holder);
                if (change.oldHolder == holder) {
                    change.oldHolder = null;
                } else {
                    change.newHolder = null;
                }
                if (change.oldHolder == null && change.newHolder == null) {
                    pendingChanges.remove(i);
                }
            }
        }
        // remove returns true only when the holder was queued, so a finished call is dispatched
        // only for real pending removals.
        if (pendingRemovals.remove(holder)) {
            view.setAlpha(1f);
            dispatchRemoveFinished(holder);
        }
        if (pendingAdditions.remove(holder)) {
            view.setAlpha(1f);
            view.setTranslationX(0);
            dispatchAddFinished(holder);
        }
        // This runs even when nothing matched, so RecyclerView still hears when the last animation
        // is over.
        dispatchFinishedWhenDone();
    }

    @Override
    public void endAnimations() {
        // Pending work is reported finished without animating. Views are put at their final
        // translation and alpha, and every finished callback is dispatched.
        for (int i = pendingMoves.size() - 1; i >= 0; i--) {
            MoveInfo move = pendingMoves.get(i);
            move.holder.itemView.setTranslationX(0);
            move.holder.itemView.setTranslationY(0);
            dispatchMoveFinished(move.holder);
        }
        pendingMoves.clear();
        for (RecyclerView.ViewHolder holder : pendingRemovals) {
            dispatchRemoveFinished(holder);
        }
        pendingRemovals.clear();
        for (RecyclerView.ViewHolder holder : pendingAdditions) {
            holder.itemView.setAlpha(1f);
            holder.itemView.setTranslationX(0);
            dispatchAddFinished(holder);
        }
        pendingAdditions.clear();
        for (ChangeInfo change : pendingChanges) {
            if (change.oldHolder != null) {
                change.oldHolder.itemView.setAlpha(1f);
                dispatchChangeFinished(change.oldHolder, true);
            }
            if (change.newHolder != null) {
                change.newHolder.itemView.setAlpha(1f);
                dispatchChangeFinished(change.newHolder, false);
            }
        }
        pendingChanges.clear();

        // Cancelling running animations fires their end callbacks, which empty the running lists
        // and may already dispatch the overall finish.
        cancelAll(removeAnimations);
        cancelAll(moveAnimations);
        cancelAll(addAnimations);
        cancelAll(changeAnimations);

        // This dispatches unconditionally, so RecyclerView is told even when no running animation
        // was left.
        dispatchAnimationsFinished();
    }

    /**
     * Walks backwards because each cancel runs an end callback that removes that holder from this
     * same list.
     */
    private static void cancelAll(List<RecyclerView.ViewHolder> holders) {
        for (int i = holders.size() - 1; i >= 0; i--) {
            ViewCompat.animate(holders.get(i).itemView).cancel();
        }
    }

    @Override
    public boolean isRunning() {
        // Pending lists count as well as running ones, so a queued but unstarted animation keeps
        // the animator busy.
        return !pendingAdditions.isEmpty()
                || !pendingChanges.isEmpty()
                || !pendingMoves.isEmpty()
                || !pendingRemovals.isEmpty()
                || !moveAnimations.isEmpty()
                || !removeAnimations.isEmpty()
                || !addAnimations.isEmpty()
                || !changeAnimations.isEmpty();
    }

    /**
     * Tells the RecyclerView that all animations are over once nothing is pending or running.
     */
    protected void dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    // endregion
}

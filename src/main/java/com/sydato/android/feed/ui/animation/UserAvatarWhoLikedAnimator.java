/*
 * Animates item changes in a horizontally laid-out avatar row by sliding item views along X, on
 * top of BaseItemAnimator's pending and running lists. animateAdd and animateChange only set
 * starting positions and queue the holder or a ChangeInfo. The *Impl methods later start the
 * animations and record each holder in the matching running list. Every finished animation removes
 * its holder from that list and calls dispatchFinishedWhenDone. Change animations pick their start
 * offsets from static fields of UserAvatarRecyclerViewAdapter (MAX_ITEMS, ADD_POSITION,
 * IS_REMOVING, ALL_ITEMS_COUNT), so those fields must describe the current update before the
 * animator runs.
 */
package com.sydato.android.feed.ui.animation;

import android.content.Context;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.feed.ui.UserAvatarRecyclerViewAdapter;
import com.sydato.android.feed.ui.ViewHolderUserAvatar;
import com.sydato.ui.ui.animation.BaseItemAnimator;
import com.sydato.util.DimensionUtil;

public class UserAvatarWhoLikedAnimator extends BaseItemAnimator {

    /**
     * Extra gap, in dp, added to a view's width so a view sliding out clears the neighbouring
     * avatar's spacing.
     */
    private static final int PADDING_OFFSET_DP = 8;
    /**
     * PADDING_OFFSET_DP converted to pixels for the given context; both constructors set it.
     */
    private int paddingOffset;

    public UserAvatarWhoLikedAnimator(Context context) {
        super();
        setPaddingOffset(context);
    }

    public UserAvatarWhoLikedAnimator(Context context, Interpolator interpolator) {
        super(interpolator);
        setPaddingOffset(context);
    }

    /**
     * Slides the removed view left by its width plus paddingOffset.
     */
    @Override protected void animateRemoveImpl(final RecyclerView.ViewHolder holder) {
        final ViewPropertyAnimatorCompat animation = ViewCompat.animate(holder.itemView);
        removeAnimations.add(holder);
        // Z is minus the view's X, so a view further right draws beneath one further left while it
        // slides. For example, X 100 gives Z -100.
        ViewCompat.setTranslationZ(holder.itemView, - holder.itemView.getX());
        animation.setDuration(getRemoveDuration())
                .translationX(-holder.itemView.getWidth() - paddingOffset)
                .setInterpolator(interpolator)
                .setListener(new VpaListenerAdapter() {
                    @Override public void onAnimationStart(View view) {
                        dispatchRemoveStarting(holder);
                    }

                    // A cancel only puts the view back; it does not dispatch finished or leave
                    // removeAnimations.
                    @Override public void onAnimationCancel(View view) {
                        ViewCompat.setTranslationX(view, 0);
                        ViewCompat.setTranslationZ(view, 0);
                    }

                    @Override public void onAnimationEnd(View view) {
                        // The listener is cleared first because the animator is reused for this
                        // view, and a stale listener would fire on its next animation.
                        animation.setListener(null);
                        // Translations are reset so the recycled view is not reused off screen or
                        // at a negative depth.
                        ViewCompat.setTranslationX(view, 0);
                        ViewCompat.setTranslationZ(view, 0);
                        dispatchRemoveFinished(holder);
                        removeAnimations.remove(holder);
                        dispatchFinishedWhenDone();
                    }
                }).start();
    }

    @Override public boolean animateAdd(final RecyclerView.ViewHolder holder) {
        // Any running animation is stopped before the start offset is set, so it cannot move the
        // view away from that offset.
        resetAnimation(holder);
        // The new view starts one width to the left and is shown there until animateAddImpl slides
        // it to 0.
        ViewCompat.setTranslationX(holder.itemView, -holder.itemView.getWidth());
        pendingAdditions.add(holder);
        // Returning true asks RecyclerView to call runPendingAnimations, which drains
        // pendingAdditions.
        return true;
    }

    @Override
    protected void animateAddImpl(final RecyclerView.ViewHolder holder) {
        final ViewPropertyAnimatorCompat animation = ViewCompat.animate(holder.itemView);
        // Z follows adapter position, so a later item draws over an earlier one while entering
        // from the left.
        ViewCompat.setTranslationZ(holder.itemView, holder.getAdapterPosition());
        addAnimations.add(holder);
        animation.translationX(0)
                .setDuration(getAddDuration())
                .setInterpolator(interpolator)
                .setListener(new VpaListenerAdapter() {
                    @Override public void onAnimationStart(View view) {
                        dispatchAddStarting(holder);
                    }

                    // On cancel the view is snapped to its resting place. Nothing is dispatched.
                    @Override public void onAnimationCancel(View view) {
                        ViewCompat.setTranslationX(view, 0);
                    }

                    @Override public void onAnimationEnd(View view) {
                        animation.setListener(null);
                        dispatchAddFinished(holder);
                        addAnimations.remove(holder);
                        dispatchFinishedWhenDone();
                    }
                }).start();
    }

    @Override
    public boolean animateChange(final RecyclerView.ViewHolder oldHolder, final RecyclerView.ViewHolder newHolder,
                                 int fromX, int fromY, int toX, int toY) {
        if (oldHolder == newHolder) {
            // When the same holder is rebound, the change is animated as a plain move.
            return animateMove(oldHolder, fromX, fromY, toX, toY);
        } else {
            resetAnimation(oldHolder);
            resetAnimation(newHolder);

            // isOldNumbered is read from newHolder and isItemNumbered from oldHolder. The branches
            // below use them as they stand. Both casts throw if a holder is not a
            // ViewHolderUserAvatar.
            boolean isOldNumbered = ((ViewHolderUserAvatar)newHolder).isNumberedAvatar();
            boolean isItemNumbered = ((ViewHolderUserAvatar)oldHolder).isNumberedAvatar();
            boolean isDeleted = UserAvatarRecyclerViewAdapter.IS_REMOVING;

            BaseItemAnimator.ChangeInfo changeAnimator = new BaseItemAnimator.ChangeInfo(oldHolder, newHolder);

            // When ADD_POSITION is at or past MAX_ITEMS, no offsets are set here. The ChangeInfo
            // is still queued with its default targets.
            if (UserAvatarRecyclerViewAdapter.ADD_POSITION < UserAvatarRecyclerViewAdapter.MAX_ITEMS) {

                ViewCompat.setAlpha(newHolder.itemView, 1f);
                ViewCompat.setAlpha(oldHolder.itemView, 1f);

                // The case is chosen by the new holder's position relative to MAX_ITEMS. For
                // example, with MAX_ITEMS 5: positions 0 to 2 go here, position 4 takes the next
                // branch and position 3 the last. Negative positions also land here.
                if (newHolder.getAdapterPosition() < UserAvatarRecyclerViewAdapter.MAX_ITEMS - 2) {
                    // The old view is hidden unless this is position 0 during a removal. In that
                    // case the old view instead slides out left by width + paddingOffset.
                    if (newHolder.getAdapterPosition() > 0 || !isDeleted) {
                        ViewCompat.setAlpha(oldHolder.itemView, 0f);
                    } else if (isDeleted) {
                        changeAnimator.toXOld = - oldHolder.itemView.getWidth() - paddingOffset;
                    }
                    ViewCompat.setTranslationZ(newHolder.itemView,  newHolder.getAdapterPosition());
                    // The new view starts one width to the right when removing and to the left
                    // otherwise. For example, width 48 gives a start of +48 or -48.
                    ViewCompat.setTranslationX(newHolder.itemView, newHolder.itemView.getWidth() * (isDeleted ? 1 : -1));

                } else if (newHolder.getAdapterPosition() == UserAvatarRecyclerViewAdapter.MAX_ITEMS - 1) {
                    ViewCompat.setTranslationZ(oldHolder.itemView,  0);
                    ViewCompat.setTranslationZ(newHolder.itemView,  newHolder.getAdapterPosition());

                    // Only when not removing, the new holder numbered and the old one not, does
                    // the new view start one width to the left. Otherwise it stays in place.
                    if (isDeleted || !isOldNumbered || isItemNumbered) {
                        // During a removal that leaves at most MAX_ITEMS items, the old view is
                        // hidden and the new one drops to Z 0.
                        if (isDeleted && UserAvatarRecyclerViewAdapter.ALL_ITEMS_COUNT <= UserAvatarRecyclerViewAdapter.MAX_ITEMS) {
                            ViewCompat.setAlpha(oldHolder.itemView, 0);
                            ViewCompat.setTranslationZ(newHolder.itemView, 0);
                        }
                    } else {
                        ViewCompat.setTranslationX(newHolder.itemView, newHolder.itemView.getWidth() * (isDeleted ? 1 : -1));
                    }

                } else if (newHolder.getAdapterPosition() == UserAvatarRecyclerViewAdapter.MAX_ITEMS - 2) {
                    // True only when adding and more than MAX_ITEMS + 1 items exist. The old view
                    // then slides right by width + paddingOffset instead of being hidden.
                    boolean isVisibleToNumberedTransition = !isDeleted && UserAvatarRecyclerViewAdapter.ALL_ITEMS_COUNT > UserAvatarRecyclerViewAdapter.MAX_ITEMS + 1;
                    if (isVisibleToNumberedTransition) {
                        changeAnimator.toXOld = oldHolder.itemView.getWidth() + paddingOffset;
                        ViewCompat.setTranslationZ(newHolder.itemView,  newHolder.getAdapterPosition());
                        ViewCompat.setTranslationX(newHolder.itemView, newHolder.itemView.getWidth() * (isDeleted ? 1 : -1));

                    } else {
                        ViewCompat.setAlpha(oldHolder.itemView, 0f);
                        ViewCompat.setTranslationZ(newHolder.itemView,  newHolder.getAdapterPosition());
                        ViewCompat.setTranslationX(newHolder.itemView, newHolder.itemView.getWidth() * (isDeleted ? 1 : -1));

                    }
                }
            }

            // Returning true queues this ChangeInfo for animateChangeImpl.
            pendingChanges.add(changeAnimator);
            return true;
        }
    }

    @Override protected void animateChangeImpl(final BaseItemAnimator.ChangeInfo changeInfo) {
        if (changeInfo != null) {
            // The old view's animation is started before the new view's, each toward its own
            // target X from the ChangeInfo.
            ViewPropertyAnimatorCompat oldAnimation = getChangeAnimator(changeInfo.newHolder, changeInfo.oldHolder, true,  changeInfo.toXOld);
            if (oldAnimation != null) {
                oldAnimation.start();
            }

            ViewPropertyAnimatorCompat newAnimation = getChangeAnimator(changeInfo.newHolder, changeInfo.oldHolder, false,  changeInfo.toXNew);
            if (newAnimation != null) {
                newAnimation.start();
            }
        }
    }

    private void setPaddingOffset(Context context) {
        this.paddingOffset = DimensionUtil.dpToPx(context, PADDING_OFFSET_DP);
    }

    /**
     * Builds but does not start an X animation for one side of a change. isOldItem chooses between
     * viewHolderOld and newHolder. It returns null only when both holders are null.
     */
    private ViewPropertyAnimatorCompat getChangeAnimator(final RecyclerView.ViewHolder newHolder, final RecyclerView.ViewHolder viewHolderOld, final boolean isOldItem, final int toX) {
        if (newHolder == null && viewHolderOld == null) {
            return null;
        }

        final RecyclerView.ViewHolder viewHolder = isOldItem ? viewHolderOld: newHolder;
        final ViewPropertyAnimatorCompat viewPropertyAnimator = ViewCompat.animate(viewHolder.itemView);

        changeAnimations.add(viewHolder);
        return viewPropertyAnimator
                .translationX(toX)
                .setDuration(getChangeDuration())
                .setInterpolator(interpolator)
                .setListener(new VpaListenerAdapter() {
                    @Override public void onAnimationStart(View view) {
                        dispatchChangeStarting(viewHolder, isOldItem);
                    }

                    @Override public void onAnimationEnd(View view) {
                        viewPropertyAnimator.setListener(null);
                        // The view ends opaque, at toX, at a depth equal to its adapter position.
                        // Unlike add and remove, translationX is left at toX rather than reset to
                        // 0.
                        ViewCompat.setAlpha(viewHolder.itemView, 1f);
                        ViewCompat.setTranslationX(viewHolder.itemView, toX);
                        ViewCompat.setTranslationZ(viewHolder.itemView, viewHolder.getAdapterPosition());

                        // Once the new view lands, the old view's depth is dropped to 0 so it no
                        // longer draws over the new one.
                        if (!isOldItem) {
                            ViewCompat.setTranslationZ(viewHolderOld.itemView, 0);
                        }
                        dispatchChangeFinished(viewHolder, isOldItem);
                        changeAnimations.remove(viewHolder);
                        dispatchFinishedWhenDone();
                    }
                });
    }
}

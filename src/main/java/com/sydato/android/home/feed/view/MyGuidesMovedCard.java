/*
 * Home card telling the user that their guides have moved, built in code as a header above a
 * themed card that holds an info block and a dismiss button. Whether the notice was already
 * dismissed is read from home preferences once, at construction, and binding hides the card when
 * it was. Tapping dismiss records the choice in preferences, fades the card out and then collapses
 * it through setIsShowing. applyTheme recolors the info block.
 */
package com.sydato.android.home.feed.view;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.sydato.android.R;
import com.sydato.android.home.feed.model.MyGuidesItem;
import com.sydato.android.home.feed.view.header.MyGuidesMovedCardHeaderView;
import com.sydato.android.home.util.HomePreferencesUtil;
import com.sydato.chameleon.core.StyleUtil;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.themeable.ChameleonGBCardView;
import com.sydato.ui.ui.animation.EmptyAnimatorListener;
import com.sydato.ui.util.AppThemeUtil;

public class MyGuidesMovedCard extends HomeCard<MyGuidesItem> implements AppThemeThemeable {

    private CardView cardView;
    private View infoBackground;
    private MyGuidesMovedCardHeaderView headerView;
    /**
     * True once the notice has been dismissed, either according to preferences or by a tap on this
     * card.
     */
    private boolean myGuidesMoveAcknowledged;

    public MyGuidesMovedCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The card and the header both receive the outer view's attributes.
        cardView = createCardView(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false so the card view's own layout params are applied; the
        // contents are then added by hand.
        View contents = inflater.inflate(R.layout.view_my_guides_moved_card_contents, cardView, false);
        infoBackground = contents.findViewById(R.id.infoBackground);
        // Starting color from resources; applyTheme replaces it with the theme's color.
        infoBackground.setBackgroundColor(AppThemeUtil.getColor(context, R.color.card_icon_primary));
        cardView.addView(contents);
        contents.findViewById(R.id.dismissMyGuidesMoved).setOnClickListener(
                view -> onDismissClicked()
        );

        headerView = createHeaderView(context, attrs);
        // The header is added first, so it sits above the card in the vertical layout.
        addView(headerView);
        addView(cardView);

        // Read once here; this view does not see later changes to the preference made elsewhere.
        myGuidesMoveAcknowledged = !HomePreferencesUtil.shouldShowMyGuidesMoved(context);

    }

    public void bindObject(MyGuidesItem item) {
        headerView.bindObject(item);
        // A card that is not acknowledged is left as it is, so binding does not undo an earlier
        // hide.
        if (myGuidesMoveAcknowledged) {
            setIsShowing(false);
        }
    }

    private void onDismissClicked() {
        // The flag is set before the animation starts, so a bind during the fade still hides the
        // card.
        myGuidesMoveAcknowledged = true;
        HomePreferencesUtil.onMyGuidesMovedDismissed(getContext());
        animateOut();
    }

    private void animateOut() {
        // A 300 ms fade to transparent that speeds up as it goes. Collapsing waits for the end, so
        // the card does not jump while it is still visible.
        animate()
                .alpha(0f)
                .setInterpolator(new AccelerateInterpolator())
                .setDuration(300)
                .setListener(new EmptyAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setIsShowing(false);
                    }
                })
                .start();
    }

    private CardView createCardView(Context context, AttributeSet attrs) {
        CardView cardView = new ChameleonGBCardView(context, attrs);
        StyleUtil.setStyle(cardView, R.style.Card);
        cardView.setCardElevation(getResources().getDimension(R.dimen.card_elevation));
        cardView.setRadius(getResources().getDimensionPixelSize(R.dimen.home_corner_radius));
        // With compat padding and corner-overlap padding both off, the card adds no inner padding
        // for its shadow or rounded corners.
        cardView.setUseCompatPadding(false);
        cardView.setPreventCornerOverlap(false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.base_v_padding_super_tight);
        layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.base_v_padding_extra_tight);
        layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.base_h_padding);
        // The right margin mirrors the left for a symmetric inset.
        layoutParams.rightMargin = layoutParams.leftMargin;
        cardView.setLayoutParams(layoutParams);
        return cardView;
    }

    private MyGuidesMovedCardHeaderView createHeaderView(Context context, AttributeSet attrs) {
        MyGuidesMovedCardHeaderView headerView = new MyGuidesMovedCardHeaderView(context, attrs);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(layoutParams);
        return headerView;
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        infoBackground.setBackgroundColor(appTheme.get(ThemeColor.CARD_ICON_PRIMARY));
    }
}

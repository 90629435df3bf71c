/*
 * Card-style guide tile with a cover image, a translucent overlay and a status pill. It uses the
 * "root" download method, opens guide details on click and defers long clicks to GuideView. The
 * overlay is colored once after inflation, and it is switched on or off together with the pill
 * whenever the pill is updated.
 */
package com.sydato.android.home.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.chameleon.core.ColorUtil;

public class GuideCardView extends GuideView {

    private CardView card;
    private CoverImageView coverImage;
    private View coverOverlay;
    private TextView pill;

    public GuideCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setDownloadMethod("root");
    }

    @Override
    public void bindObject(HomeGuide homeGuide) {
        super.bindObject(homeGuide);

        coverImage.setImageSet(homeGuide.getCover());

    }

    public void onClick() {
        presentDetailsView();
    }

    @Override
    public boolean onLongClick() {
        return super.onLongClick();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        coverImage = (CoverImageView) findViewById(R.id.coverImage);
        card = (CardView) findViewById(R.id.guide);
        coverOverlay = findViewById(R.id.coverOverlay);
        pill = (TextView) findViewById(R.id.pill);

        card.setOnClickListener(v -> onClick());
        card.setOnLongClickListener(v -> onLongClick());

        //Set background for cover overlay
        int overlayColor = ContextCompat.getColor(getContext(), R.color.card_bgd);
        // The card background at 80 percent opacity lets the cover stay partly visible beneath the
        // overlay.
        int overlayColorAlpha = ColorUtil.adjustAlpha(overlayColor, 0.80f);
        coverOverlay.setBackgroundColor(overlayColorAlpha);
    }

    @Override
    protected void updatePill() {
        // PREVIEW needs a preview guide that is not invite-only; every other case, including a
        // guide that is both, gets INVITE_ONLY. Whether the pill shows at all is decided by
        // shouldShowPill below.
        int pillText = !guide.isInviteOnly() && guide.isPreview() ?
                R.string.PREVIEW : R.string.INVITE_ONLY;
        pill.setText(pillText);


        pill.setVisibility(shouldShowPill() ? VISIBLE : GONE);
        coverOverlay.setVisibility(shouldShowPill() ? VISIBLE : GONE);
    }
}

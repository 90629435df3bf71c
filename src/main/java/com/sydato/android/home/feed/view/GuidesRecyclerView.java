/*
 * Shows a list of home guides either as vertical rows or as a horizontal strip of cards, switching
 * between two ready-made adapters that share one diff delegate. setUsingRows picks the mode and in
 * one pass swaps the adapter, padding, layout orientation and divider. setItems then feeds only
 * the adapter for the current mode, so the mode should be chosen before items arrive. A snap
 * helper is attached once and stays in place for both modes, and applyTheme recolors the row
 * divider only while rows are in use.
 */
package com.sydato.android.home.feed.view;

import a.a.a.a.HomeItemAnimator;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.sydato.android.R;
import com.sydato.android.home.feed.util.StartSnapHelper;
import com.sydato.bindableadapter.BindableAdapter;
import com.sydato.models.ThemeColor;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.persistence.home.HomeGuideDownloading;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView;

import java.util.List;

public class GuidesRecyclerView extends GuidebookRecyclerView implements AppThemeThemeable {

    private GuideCardAdapter<GuideRowView> rowAdapter = new GuideCardAdapter<>(R.layout.home_feed_guide_item_row);
    private GuideCardAdapter<GuideCardView> cardAdapter = new GuideCardAdapter<>(R.layout.home_guide_item_card);
    private RecyclerView.ItemAnimator animator = createRowAnimator();
    private SnapHelper snapHelper;
    private boolean usingRows = false;
    private SharedPreferences sharedPreferences;
    private Drawable divider;

    /**
     * Both adapters share this delegate, so diffing behaves the same in either mode.
     */
    private BindableAdapter.DiffDelegate<HomeGuide> diffDelegate = new BindableAdapter.DiffDelegate<HomeGuide>() {

        @Override
        public boolean areItemsTheSame(HomeGuide guide1, HomeGuide guide2) {
            // Identity is the guide id alone, so an updated copy of the same guide is diffed as a
            // change rather than as a remove plus an add.
            return guide1.getId() == guide2.getId();
        }

        @Override
        public boolean areContentsTheSame(HomeGuide guide1, HomeGuide guide2) {
            // Besides equals, both guides must agree on whether they are downloading. A guide
            // entering or leaving the downloading state is rebound even when equals reports a
            // match.
            return guide1.equals(guide2) && guideClassesMatch(guide1, guide2);
        }

        private boolean guideClassesMatch(HomeGuide guide1, HomeGuide guide2) {
            boolean guide1Downloading = guide1 instanceof HomeGuideDownloading;
            boolean guide2Downloading = guide2 instanceof HomeGuideDownloading;
            // True when both guides are downloading or neither is; one downloading and one not
            // gives false.
            return (guide1Downloading && guide2Downloading) || (!guide1Downloading && !guide2Downloading);
        }
    };

    public GuidesRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        rowAdapter.setDiffDelegate(diffDelegate);
        cardAdapter.setDiffDelegate(diffDelegate);

        snapHelper = new StartSnapHelper();
        snapHelper.attachToRecyclerView(this);

        setNestedScrollingEnabled(false);
        // mutate gives this view its own drawable state, so the color filter does not tint other
        // users of the same keyline resource.
        divider = ContextCompat.getDrawable(getContext(), R.drawable.row_keyline).mutate();
        divider.setColorFilter(ContextCompat.getColor(context, R.color.card_keyline), PorterDuff.Mode.SRC_IN);
    }

    public void setMethodType(String methodType) {
        rowAdapter.setMethodType(methodType);
        cardAdapter.setMethodType(methodType);
    }

    public void setUsingRows(boolean usingRows) {
        this.usingRows = usingRows;
        if (usingRows) {
            setAdapter(rowAdapter);
        }
        else {
            setAdapter(cardAdapter);
        }

        // The adapter is set first, then padding, orientation and divider; in card mode the
        // divider is removed with null.
        updatePadding(usingRows);
        changeLayoutManager(usingRows);
        setDivider(usingRows ? divider : null);
    }

    /**
     * Items go only to the adapter attached now; switching mode afterward does not copy them into
     * the other adapter.
     */
    public void setItems(List<HomeGuide> items) {
        if (usingRows) {
            rowAdapter.setItems(items);
        }
        else {
            cardAdapter.setItems(items);
        }
    }

    public int getMaxRowLength() {
        return getResources().getInteger(R.integer.app_home_max_guide_rows);
    }

    private void updatePadding(boolean usingRows) {
        int defaultPadding = 0;
        // Cards get medium horizontal padding on both sides, while rows run edge to edge with zero
        // padding.
        if (!usingRows) {
            defaultPadding = getResources().getDimensionPixelSize(R.dimen.base_h_padding_medium);
        }
        setPadding(defaultPadding, 0, defaultPadding, 0);
        // With clipping off, cards scroll through the padded area instead of being cut off at its
        // edge.
        setClipToPadding(false);
    }

    private void changeLayoutManager(boolean usingRows) {
        // Expects a LinearLayoutManager to be attached already; the cast fails on any other type.
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        // Rows stack vertically and cards scroll sideways.
        int orientation = usingRows ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL;
        layoutManager.setOrientation(orientation);
    }

    private RecyclerView.ItemAnimator createRowAnimator() {
        HomeItemAnimator homeItemAnimator = new HomeItemAnimator();
        homeItemAnimator.setAddDuration(300);
        // Durations are in milliseconds: adds and moves take 300, removes 500, and changes 0, so
        // content updates show with no cross-fade.
        homeItemAnimator.setChangeDuration(0);
        homeItemAnimator.setMoveDuration(300);
        homeItemAnimator.setRemoveDuration(500);
        return homeItemAnimator;
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        // In card mode the divider is left alone, so it keeps its last filter until rows are
        // turned on again.
        if (usingRows) {
            divider = divider.mutate();
            divider.setColorFilter(appTheme.get(ThemeColor.CARD_KEYLINE), PorterDuff.Mode.SRC_IN);
            setDivider(divider);
        }
    }

}

/*
 * Hosts the notification list for the global guide id. It creates its adapter when inflated and
 * re-fetches on every attach to a window after the first. Refresh state from the adapter is passed
 * on to an optional outside listener.
 */
package com.sydato.android.admin.notifications.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView;

public class NotificationRecyclerView extends GuidebookRecyclerView implements NotificationListAdapter.RefreshListener, AppThemeThemeable {

    public interface RefreshListener {
        void onRefresh(boolean refreshing);
    }

    private RefreshListener listener;
    private long guideId;
    private int insetStart;

    private NotificationListAdapter adapter;
    /**
     * Set once the adapter exists, because the adapter's constructor has already started a fetch.
     */
    private boolean skipNextAttachRefresh;

    public NotificationRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) return;
        insetStart = getResources().getDimensionPixelSize(R.dimen.base_h_padding);
        guideId = GlobalsUtil.GUIDE_ID;
    }

    /**
     * Needs onFinishInflate to have built the adapter first.
     */
    public void refresh() {
        adapter.refresh();
    }

    public void setRefreshListener(RefreshListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (isInEditMode()) return;

        // Creating the adapter already starts one fetch, so the first onAttachedToWindow skips its own.
        adapter = new NotificationListAdapter(getContext(), guideId , this);
        setAdapter(adapter);
        skipNextAttachRefresh = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if(isInEditMode()) return;

        if (skipNextAttachRefresh) {
            skipNextAttachRefresh = false;
        } else {
            adapter.refresh();
        }
    }

    /**
     * Relays the adapter's start and stop state unchanged.
     */
    @Override
    public void onRefresh(boolean refreshing) {
        if (listener != null) {
            listener.onRefresh(refreshing);
        }
    }

    @Override
    public void applyTheme(AppTheme theme) {
        // Row dividers take the keyline color and start after the base horizontal padding.
        setDivider(theme.get(ThemeColor.ROW_KEYLINE), insetStart, 0);
    }
}

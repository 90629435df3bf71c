/*
 * Shows the reminder text for the session in its SessionDetailsContext, re-read from ScheduleUtil
 * and the app database on every refresh. It registers with EventBus once inflated, re-reads its
 * text on each MyScheduleUpdateEvent, and unregisters when detached.
 */
package com.sydato.android.app.activity.guide.details.session;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.android.util.LogUtil;
import com.sydato.android.view.XTextView;
import com.sydato.persistence.Persistence;

import de.greenrobot.event.EventBus;

public class AlarmTextView extends XTextView {

    private final SessionDetailsContext context;

    public AlarmTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The host context must be a SessionDetailsContext; the cast throws otherwise.
        this.context = (SessionDetailsContext)context;
    }

    /**
     * EventBus delivers this event on the main thread because of the method name, so refresh can
     * touch the view directly.
     */
    public void onEventMainThread(MyScheduleUpdateEvent event) {
        LogUtil.d("AlarmTextView", "updated text: " + getMyText());
        refresh();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected String getMyText() {
        // The layout editor gets a fixed placeholder instead of a database lookup.
        if (isInEditMode()) { return "NONE"; }
        return ScheduleUtil.getAlarmText(context.getId(), Persistence.APP_SESSION.get().getMyScheduleItemDao(), context, false, true);
    }
}

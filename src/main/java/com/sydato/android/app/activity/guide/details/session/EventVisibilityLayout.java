/*
 * Shows or hides this layout and its bullet view depending on whether the session in the
 * surrounding SessionDetailsContext is limited and whether the user holds it. The state is
 * computed once after inflation and again whenever a MyScheduleUpdateEvent arrives on the main
 * thread. The view subscribes to the EventBus in onFinishInflate and leaves it when detached from
 * the window.
 */
package com.sydato.android.app.activity.guide.details.session;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.sydato.android.R;
import com.sydato.android.schedule.util.ScheduleUtil;

import de.greenrobot.event.EventBus;

public class EventVisibilityLayout extends LinearLayout {

    private SessionDetailsContext context;
    private View bullet;

    public EventVisibilityLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating this view under any other context fails at once, since refresh reads the
        // session from it.
        if(!(context instanceof SessionDetailsContext)) {
            throw new RuntimeException("EventVisibilityLayout must be used with SessionDetailsContext!");
        }
        this.context = (SessionDetailsContext) context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The bullet must be found before refresh runs, because refresh sets its visibility.
        bullet = findViewById(R.id.bullet);
        refresh();

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(MyScheduleUpdateEvent update) {
        refresh();
    }

    private void refresh() {
        boolean mySessionAdded = false;

        // A limited session counts as held only when registered; any other session counts when it
        // has been added to My Schedule.
        if (ScheduleUtil.isLimitedEvent(context.session) && ScheduleUtil.isRegistered(context, context.session.getId())) {
            mySessionAdded = true;
        } else if (ScheduleUtil.isLimitedEvent(context.session) == false) {
            mySessionAdded = ScheduleUtil.isAddedToMySchedule(context, context.session.getId());
        }

        // Example: a limited session that is not registered shows the layout without the bullet,
        // and an unlimited session that was not added hides both.
        bullet.setVisibility((ScheduleUtil.isLimitedEvent(context.session) && mySessionAdded) ? View.VISIBLE : View.GONE);
        setVisibility((ScheduleUtil.isLimitedEvent(context.session) || mySessionAdded) ? View.VISIBLE : View.GONE);
    }
}

/*
 * Shows or hides a session's footer button for adding or registering the session, and runs a
 * registration action when it is clicked. On attach it reads the session from the hosting context,
 * registers an activity-result observer, a SessionState observer and a "MY_SCHEDULE_ITEM"
 * broadcast listener, then refreshes. Detaching removes all three. The state observer and the
 * broadcast both call refresh, which builds a view model from the stored session and passes it to
 * the base class's show. For limited events, a broadcast also starts SyncEventStatus, which saves
 * the server's capacity figures onto the session and refreshes again.
 */
package com.sydato.android.app.activity.guide.details.session.action;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.sydato.android.app.activity.guide.details.session.EventLimitedData;
import com.sydato.android.app.activity.guide.details.session.EventLimitedSync;
import com.sydato.android.app.activity.guide.details.session.SessionDetailsContext;
import com.sydato.android.network.AccountApi;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.android.thread.Task;
import com.sydato.android.thread.Tasks;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.persistence.DaoSession;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.MyScheduleItemDao;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.rest.ApiUtil;
import com.sydato.sync.messaging.BroadcastMessageManager;
import com.sydato.sync.messaging.MessageListener;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.util.SmartObserver;

public class SessionActionView extends SessionActionViewBase implements View.OnClickListener, MessageListener, AppThemeThemeable, SmartObserver<String> {

    /**
     * Set only in onAttachedToWindow and null in edit mode, so refresh, onClick and the tasks
     * below assume the view is attached.
     */
    private SessionDetailsContext context;
    /**
     * Passes activity results to the action made by the latest click. Until the first click
     * registrationAction is null, and results go only to the superclass handler.
     */
    private final ActivityDelegate activityDelegate = new ActivityDelegate.Observer() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            if (registrationAction != null) {
                registrationAction.handleActivityResult(requestCode, resultCode, data);
            }
            return super.onActivityResult(requestCode, resultCode, data);
        }
    };
    /**
     * Replaced on every click and kept so the activity-result observer can reach the running
     * action.
     */
    private RegistrationAction registrationAction;

    public void refresh() {
        EventLimitedData eventLimitedData = new EventLimitedData(context.session);

        // A new app database session is opened on each refresh. If it is null, a null DAO is
        // passed on to the preset-schedule check.
        DaoSession appSession = new GuidebookDatabase(context).newAppSession();
        MyScheduleItemDao itemDao = appSession != null ? appSession.getMyScheduleItemDao() : null;
        // The button appears only when the session allows adding and is not a preset schedule
        // item. Otherwise it is removed from layout with GONE.
        if (context.session.getAllowAdd() && !ScheduleUtil.isPresetSchedule(context.session.getId(), itemDao)) {
            this.setVisibility(View.VISIBLE);
            RegistrationViewModel registrationViewModel = getRegistrationViewModel();
            show(registrationViewModel, eventLimitedData, this);
            // The base class hides the main text from accessibility, so the same text is exposed
            // here as the whole view's description.
            setContentDescription(registrationViewModel.getMainText());
        } else {
            this.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // A fresh action is built per click, so it uses the added and login state at that moment.
        registrationAction = getRegistrationAction();
        registrationAction.run();
    }

    @Override
    public void update(String eventFavUid) {
        refresh();
    }

    private final BroadcastMessageManager messageManager;

    @Override
    public void onMessage() {
        // Refreshes from stored data first. A limited event then gets a server sync, whose action
        // refreshes a second time with the new numbers.
        refresh();
        EventLimitedData eventLimitedData = new EventLimitedData(context.session);
        if (eventLimitedData.getIsLimited()) {
                Tasks.executeTask(this, new SyncEventStatus(context));
        }
    }

    public SessionActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The whole layout is the click target, not just its child views.
        setOnClickListener(this);
        messageManager = new BroadcastMessageManager(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (isInEditMode()) {
            //noinspection ConstantConditions
            this.context = null;
            return;
        }

        // Throws ClassCastException unless the view is hosted in a SessionDetailsContext. super
        // has already set the base class's own context field the same way.
        this.context = (SessionDetailsContext) getContext();
        activity.activityObservable.register(activityDelegate);
        SessionState.getInstance().addObserver(this);
        messageManager.registerListener("MY_SCHEDULE_ITEM", this);
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        activity.activityObservable.unregister(activityDelegate);
        SessionState.getInstance().deleteObserver(this);
        // Mirrors the three registrations in onAttachedToWindow, so observers no longer hold this
        // view once it leaves the window.
        messageManager.unregisterListener("MY_SCHEDULE_ITEM", this);
    }

    private RegistrationAction getRegistrationAction() {
        final EventLimitedData eventLimitedData = new EventLimitedData(context.session);
        boolean isAdded = ScheduleUtil.isAddedToMySchedule(context, context.getId());
        boolean userLoggedIn = GlobalsUtil.CURRENT_USER != null;

        // Only the require-login variant is told whether a user is logged in.
        if (eventLimitedData.getIsRequireLogin()) {
            return new RequireLoginRegistrationAction(this, isAdded, userLoggedIn);
        } else {
            return new RegistrationAction(this, isAdded);
        }
    }

    private RegistrationViewModel getRegistrationViewModel() {
        final EventLimitedData eventLimitedData = new EventLimitedData(context.session);
        boolean isAdded = ScheduleUtil.isAddedToMySchedule(context, context.getId());
        boolean userLoggedIn = GlobalsUtil.CURRENT_USER != null;

        // Uses the same inputs as getRegistrationAction. Only the require-login model also
        // receives the waitlist flag.
        if (eventLimitedData.getIsRequireLogin()) {
            return new RequireLoginRegistrationViewModel(context, isAdded, userLoggedIn, eventLimitedData.getWaitList());
        } else {
            return new DefaultRegistrationViewModel(isAdded, context);
        }
    }

    /**
     * task() fetches and saves the event status, then action() refreshes the view the task was
     * started with. The API, event and guide id are captured up front, so task() does not use the
     * context.
     */
    private static class SyncEventStatus implements Task<SessionActionView, Void> {
        private final AccountApi api;
        private final GuideEvent event;
        private final long guideId;

        private SyncEventStatus(SessionDetailsContext context) {
            this.api = ApiUtil.newApi(context, AccountApi.class);
            this.event = context.session;
            this.guideId = context.guide.getId();
        }

        @Override
        public Void task() {
            EventLimitedSync status = api.getEventStatus(String.valueOf(event.getId()));

            // On a null status nothing is changed, but action() still refreshes.
            if (status != null) {
                event.setMaxCapacity(status.getMaxCapacity());
                event.setRegisteredAttendees(status.getRegisteredUsers());
                event.setWaitlist(status.isWaitlist());
                // event is the same object as context.session, so the following refresh reads the
                // new values. The DAO update also persists them for the guide.
                Persistence.GUIDE_SESSION.get(guideId).getGuideEventDao().updateInTx(event);
            }

            return null;
        }

        @Override
        public void action(SessionActionView view, Void param) {
            view.refresh();
        }
    }
}

/*
 * Shows a card for a limited-seat session with a message, an optional tinted check icon and one
 * action, chosen from login state, the session's entry in the local schedule and its capacity
 * data. refresh() picks one of nine prebuilt ViewModel states and setState() copies it onto the
 * views; a tap on the action runs the Action held by the current state. Refreshes come from
 * inflation, "MY_SCHEDULE_ITEM" broadcasts, SessionState changes, the registration helper, a login
 * result, unregister confirmations and the background status sync. The view must be inflated with
 * a LimitedSessionDetailsContext whose base context is an ObservableActivity.
 */
package com.sydato.android.app.activity.guide.details.session.action;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.session.EventLimitedData;
import com.sydato.android.app.activity.guide.details.session.EventLimitedSync;
import com.sydato.android.app.activity.guide.details.session.LimitedSessionDetailsContext;
import com.sydato.android.app.activity.guide.details.session.RegistrationApi;
import com.sydato.android.app.activity.guide.details.session.SessionDetailsContext;
import com.sydato.android.app.fragment.UnregisterDialog;
import com.sydato.android.app.fragment.UnwaitlistDialog;
import com.sydato.android.network.AccountApi;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.registration.SignUpForkActivity;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.android.thread.Task;
import com.sydato.android.thread.Tasks;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.models.ThemeColor;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.ObservableActivity;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.rest.ApiUtil;
import com.sydato.rest.Settings;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.sync.messaging.BroadcastMessageManager;
import com.sydato.sync.messaging.MessageListener;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.util.SmartObserver;

import de.greenrobot.event.EventBus;

import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Listens for schedule broadcasts (onMessage), theme changes (applyTheme) and SessionState changes
 * (update); each of these paths ends in refresh().
 */
public class LimitedSessionActionView extends CardView implements MessageListener, AppThemeThemeable, SmartObserver<String> {

    private final BroadcastMessageManager messageManager;
    /**
     * Registered by loginAction just before sign-up starts with request code 10. It unregisters
     * itself on the first result it sees, whatever the code. It returns false for any other code,
     * and for 10 it refreshes only if a user is now set.
     */
    private final ActivityDelegate loginDelegate = new ActivityDelegate.Observer() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            activity.activityObservable.unregister(loginDelegate);
            if (requestCode != 10) {
                return false;
            }

            if (null != GlobalsUtil.CURRENT_USER) {
                refresh();
            }

            return true;
        }
    };
    private final ObservableActivity activity;

    private TextView messageText;
    private TextView actionText;
    private Space spaceStart;
    private Space spaceEnd;

    private final LimitedSessionDetailsContext context;
    /**
     * Prints the registration start day, e.g. a Monday in March, day 4, as "Monday, Mar 4".
     */
    private final DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("EEEE', 'MMM' 'd");
    /**
     * Prints the registration start time, e.g. 09:05 as "9:05 AM".
     */
    private final DateTimeFormatter timeFormatter = DateTimeFormat.forPattern("h':'mm' 'aa");

    private LimitedRegistrationHelper interactorListener;
    private RegistrationApi api;
    private LimitedRegistrationInteractor interactor;
    private ViewModel viewModel;
    private final GuideEvent session;

    private ImageView icon;

    /**
     * All nine states are created together by initViewModels on the first refresh and are never
     * rebuilt afterwards.
     */
    private ViewModel loginState;
    private ViewModel unregisteredState;
    private ViewModel waitlistedState;
    private ViewModel registeredState;
    private ViewModel eventInPastState;
    private ViewModel eventInFutureState;
    private ViewModel eventFullState;
    private ViewModel eventFullWaitlistState;
    private ViewModel registeringState;

    /**
     * Keeps initViewModels to a single run, so the captured colors and the registration opening
     * text stay fixed after the first refresh.
     */
    private boolean viewModelsInitialized = false;

    /**
     * Used by states whose action is hidden or not clickable, so actionClick always has something
     * to run.
     */
    private final Action emptyAction = new Action() {
        @Override
        public void run() {

        }
    };

    /**
     * Registers loginDelegate before starting sign-up so the result with the same request code 10
     * reaches it.
     */
    private final Action loginAction = new Action() {
        @Override
        public void run() {
            activity.activityObservable.register(loginDelegate);
            SignUpForkActivity.startForResult(activity, 10);
        }
    };

    private final Action registerAction = new Action() {
        @Override
        public void run() {
            interactor.register(false);
        }
    };

    private final Action waitlistAction = new Action() {
        @Override
        public void run() {
            interactor.waitlist(false);
        }
    };

    /**
     * Picks the waitlist or the unregister confirmation from the schedule state at tap time. Both
     * confirm paths remove the schedule entry and refresh; cancel only dismisses.
     */
    private final Action unregisterAction = new Action() {
        @Override
        public void run() {
            if (ScheduleUtil.isOnWaitlist(context, session.getId())) {
                UnwaitlistDialog.create(context, new UnwaitlistDialog.Listener() {
                    @Override
                    public void onPositive(DialogInterface dialog) {
                        ScheduleUtil.removeSchedule(context, session, context.guide.getProductIdentifier());
                        dialog.dismiss();

                        refresh();
                    }

                    @Override
                    public void onNegative(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                }).show();
            } else {
                UnregisterDialog.create(context, new UnregisterDialog.Listener() {
                    @Override
                    public void onPositive(DialogInterface dialog) {
                        ScheduleUtil.removeSchedule(context, session, context.guide.getProductIdentifier());
                        dialog.dismiss();

                        refresh();
                    }

                    @Override
                    public void onNegative(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                }).show();
            }
        }
    };

    @ColorInt private int dangerPrimary;
    @ColorInt private int footerTextMain;
    @ColorInt private int footerIconPrimary;

    /**
     * Throws a RuntimeException unless inflated with a LimitedSessionDetailsContext. The
     * base-context cast to ObservableActivity throws ClassCastException for any other activity
     * type. The three colors read here are resource defaults that applyTheme may overwrite before
     * the states are built.
     */
    public LimitedSessionActionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        api = RetrofitProvider.newApi(RegistrationApi.class, Settings.getAPIHost(getContext()));

        if (context instanceof LimitedSessionDetailsContext) {
            this.context = (LimitedSessionDetailsContext) context;
        } else {
            throw new RuntimeException("LimitedSessionActionView must be inflated with a LimitedSessionDetailsContext");
        }

        session = this.context.session;
        activity = (ObservableActivity)((ContextWrapper) context).getBaseContext();
        messageManager = new BroadcastMessageManager(context);

        // Runs before initViewModels, which reads getLocalRegistrationStartTime from this session.
        this.session.setLocalDates();

        dangerPrimary = ContextCompat.getColor(context, R.color.danger_primary);
        footerTextMain = ContextCompat.getColor(context, R.color.footer_text_main);
        footerIconPrimary = ContextCompat.getColor(context, R.color.footer_icon_primary);
    }

    /**
     * Argument order is message, icon (0 means none), action text, all caps, action color, show
     * action, allow click, action. Only the registered and waitlisted states carry the check icon.
     * The registering and full states show their action text but keep it unclickable. The past and
     * future states hide the action. Colors are copied in at this moment, so later applyTheme
     * calls do not change them.
     */
    private void initViewModels() {
        registeredState = new ViewModel(R.string.LIMITED_SESSION_STATE_REGISTERED_MESSAGE, R.drawable.ic_actionbar_check, R.string.UNREGISTER, true, dangerPrimary, true, true, unregisterAction);

        registeringState = new ViewModel(R.string.YOURE_NOT_REGISTERED, 0, R.string.REGISTERING, true, footerTextMain, true, false, emptyAction);

        waitlistedState = new ViewModel(R.string.LIMITED_SESSION_STATE_WAITLISTED_MESSAGE, R.drawable.ic_actionbar_check, R.string.UNREGISTER, true, dangerPrimary, true, true, unregisterAction);

        eventFullState = new ViewModel(R.string.YOURE_NOT_REGISTERED, 0, R.string.SESSION_IS_FULL, false, footerTextMain, true, false, emptyAction);

        eventFullWaitlistState = new ViewModel(R.string.YOURE_NOT_ON_THE_WAITLIST, 0, R.string.JOIN_NOW, true, footerIconPrimary, true, true, waitlistAction);

        unregisteredState = new ViewModel(R.string.YOURE_NOT_REGISTERED, 0, R.string.REGISTER_NOW, true, footerIconPrimary, true, true, registerAction);

        // Uses the String constructor because this state has no action text; passing a string id
        // of 0 to getString would throw.
        eventInPastState = new ViewModel(getResources().getString(R.string.YOURE_NOT_REGISTERED_REGISTRATION_CLOSED), 0, "", false, footerTextMain, false, false, emptyAction);

        loginState = new ViewModel(R.string.YOURE_NOT_LOGGED_IN, 0, R.string.LOG_IN, true, footerIconPrimary, true, true, loginAction);

        // Both the day and the time come from the same start time and go to String.format as two
        // arguments in that order. If no local start time is set, the current time at first
        // refresh is used instead. The text is then fixed for the life of the view.
        eventInFutureState = new ViewModel(String.format(context.getResources().getString(R.string.REGISTRATION_OPENS), dateFormatter.print(session.getLocalRegistrationStartTime() == null ? LocalDateTime.now() : session.getLocalRegistrationStartTime()), timeFormatter.print(session.getLocalRegistrationStartTime() == null ? LocalDateTime.now() : session.getLocalRegistrationStartTime())), 0, "", false, footerTextMain, false, false, emptyAction);

        viewModelsInitialized = true;
    }

    /**
     * Order of precedence: logged out gives the login state. Then registering, waitlisted and
     * registered, taken from the schedule. Then, if registration is open, full with waitlist gives
     * join waitlist, full alone gives session full, and otherwise register now. When registration
     * is not open, the future or past message is shown.
     */
    public void refresh() {
        if (!viewModelsInitialized) {
            initViewModels();
        }

        EventLimitedData data = new EventLimitedData(session);

        // from schedule
        boolean added = ScheduleUtil.isAddedToMySchedule(context, context.getId());
        // Each flag is ANDed with added, so a session missing from the schedule counts as none of
        // registering, waitlisted, unregistered or registered.
        boolean adding = added && ScheduleUtil.isRegistering(context, context.getId());
        boolean waitlisted = added && ScheduleUtil.isOnWaitlist(context, context.getId());
        boolean removed = added && ScheduleUtil.isUnregistered(context, context.getId());
        boolean registered = added && ScheduleUtil.isRegistered(context, context.getId());

        boolean loggedIn = null != GlobalsUtil.CURRENT_USER;

        if (loggedIn) {
            if (adding) {
                setState(registeringState);
            } else if (waitlisted) {
                setState(waitlistedState);
            } else if (registered) {
                setState(registeredState);
            } else if (data.getCanRegister()) {
                if (data.isEventFull()) {
                    if (data.getWaitList()) {
                        setState(eventFullWaitlistState);
                    } else {
                        setState(eventFullState);
                    }
                } else {
                    setState(unregisteredState);
                }
            } else {
                if (data.isEventInFuture()) {
                    setState(eventInFutureState);
                } else {
                    setState(eventInPastState);
                }
            }
        } else {
            setState(loginState);
        }
    }

    /**
     * Refreshes at once from local data, then fetches the server's capacity in the background;
     * SyncEventStatus refreshes again when that is done.
     */
    @Override
    public void onMessage() {
        refresh();
        Tasks.executeTask(this, new SyncEventStatus(context));
    }

    /**
     * Rebuilds the interactor with the current SessionState data, so later register and waitlist
     * calls use it, then redraws.
     */
    @Override
    public void update(String arg0) {
        interactor = new LimitedRegistrationInteractor(context, api, interactorListener, session, context.guide.getProductIdentifier(), SessionState.getInstance().getData());
        refresh();
    }

    /**
     * Only the colors of states built after this call change. The icon tint in setState reads
     * footerTextMain each time, so the tint does follow later theme changes.
     */
    @Override
    public void applyTheme(AppTheme theme) {
        setBackgroundColor(theme.get(ThemeColor.APP_BGD));
        dangerPrimary = theme.get(ThemeColor.DANGER_PRIMARY);
        footerIconPrimary = theme.get(ThemeColor.FOOTER_ICON_PRIMARY);
        footerTextMain = theme.get(ThemeColor.FOOTER_TEXT_MAIN);
    }

    /**
     * Views are looked up before refresh because setState writes to all of them. The helper is
     * created before the interactor, which takes it as a listener. Both listeners added here are
     * removed in onDetachedFromWindow.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        messageText = (TextView)findViewById(R.id.message);
        actionText = (TextView)findViewById(R.id.action);
        // The icon view is looked up with androidx.media.R.id.icon, not this app's R.
        icon = (ImageView) findViewById(androidx.media.R.id.icon);
        spaceStart = (Space) findViewById(R.id.spaceStart);
        spaceEnd = (Space) findViewById(R.id.spaceEnd);

        actionText.setOnClickListener(v -> actionClick());

        interactorListener = new LimitedRegistrationHelper(context, context.guide.getId().intValue(), context.guide.getProductIdentifier(), session);
        interactorListener.setViewRefreshListener(new LimitedRegistrationHelper.ViewRefreshListener() {
            @Override
            public void refreshView() {
                refresh();
            }
        });
        interactor = new LimitedRegistrationInteractor(context, api, interactorListener, session, context.guide.getProductIdentifier(), SessionState.getInstance().getData());

        messageManager.registerListener("MY_SCHEDULE_ITEM", this);
        SessionState.getInstance().addObserver(this);

        messageText.setTextColor(footerTextMain);

        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        messageManager.unregisterListener("MY_SCHEDULE_ITEM", this);
        SessionState.getInstance().deleteObserver(this);
    }

    /**
     * viewModel is set by the refresh at the end of onFinishInflate, which also attaches this
     * click handler.
     */
    private void actionClick() {
        viewModel.getAction().run();
    }

    private abstract class Action {
        public abstract void run();
    }

    /**
     * With the action shown, the message is left-aligned and the end spacer is gone. Without it,
     * the message is centered and the spacer fills the end. A non-clickable action is drawn at 0.4
     * alpha with no ripple and is not focusable.
     */
    private void setState(ViewModel viewModel) {
        this.viewModel = viewModel;
        messageText.setText(viewModel.getMessageText());
        messageText.setGravity(viewModel.shouldShowAction() ? Gravity.START : Gravity.CENTER_HORIZONTAL);
        actionText.setText(viewModel.getActionText());
        actionText.setVisibility(viewModel.shouldShowAction() ? View.VISIBLE : View.GONE);
        actionText.setClickable(viewModel.shouldAllowActionClick());
        actionText.setFocusable(viewModel.shouldAllowActionClick());
        actionText.setAlpha(viewModel.shouldAllowActionClick() ? 1f : 0.4f);
        actionText.setTextColor(viewModel.getActionColor());
        actionText.setAllCaps(viewModel.isActionAllCaps());
        actionText.setBackgroundResource(viewModel.shouldAllowActionClick() ? R.drawable.ripple_transparent : 0);

        spaceEnd.setVisibility(viewModel.shouldShowAction() ? View.GONE : View.VISIBLE);

        // Only a positive drawable id shows the icon, tinted with the current footerTextMain; 0
        // hides it.
        if (viewModel.getMessageDrawableRes() > 0) {
            icon.setVisibility(View.VISIBLE);
            icon.setImageDrawable(DrawableUtil.tintColorInt(context, viewModel.getMessageDrawableRes(), footerTextMain));
        } else {
            icon.setVisibility(View.GONE);
        }
    }

    /**
     * Holds one display state: texts, icon id, action color, flags and the Action that a tap runs.
     * It has no setters, so each state keeps the values given at construction.
     */
    private class ViewModel {
        private String messageText;
        @DrawableRes private int messageDrawableRes;
        private String actionText;
        @ColorInt private int actionColor;
        private boolean showAction;
        private boolean actionAllCaps;
        private boolean allowActionClick;
        private Action action;

        /**
         * Resolves both string ids through the outer view's resources, so both must be real ids.
         */
        public ViewModel(@StringRes int messageRes, @DrawableRes int messageDrawableRes, @StringRes int actionRes, boolean actionAllCaps, @ColorInt int actionColor, boolean showAction, boolean allowActionClick, Action action) {
            this(getResources().getString(messageRes), messageDrawableRes, getResources().getString(actionRes), actionAllCaps, actionColor, showAction, allowActionClick, action);
        }

        public ViewModel(String messageText, @DrawableRes int messageDrawableRes, String actionText, boolean actionAllCaps, @ColorInt int actionColor, boolean showAction, boolean allowActionClick, Action action) {
            this.messageText = messageText;
            this.messageDrawableRes = messageDrawableRes;
            this.actionText = actionText;
            this.actionColor = actionColor;
            this.showAction = showAction;
            this.actionAllCaps = actionAllCaps;
            this.allowActionClick = allowActionClick;
            this.action = action;
        }

        public String getMessageText() {
            return messageText;
        }

        public String getActionText() {
            return actionText;
        }

        public @ColorInt int getActionColor() {
            return actionColor;
        }

        public boolean shouldShowAction() {
            return showAction;
        }

        public boolean shouldAllowActionClick() {
            return allowActionClick;
        }

        public Action getAction() {
            return action;
        }

        public @DrawableRes int getMessageDrawableRes() {
            return messageDrawableRes;
        }

        public boolean isActionAllCaps() {
            return actionAllCaps;
        }
    }

    /**
     * task() fetches the session's live capacity and waitlist flag and stores them; action()
     * receives the view and refreshes it.
     */
    private static class SyncEventStatus implements Task<LimitedSessionActionView, Void> {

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
            // The session id is sent as a decimal string.
            EventLimitedSync eventStatus = api.getEventStatus(String.valueOf(event.getId()));

            // On a null response nothing is stored or posted, but action() still refreshes the
            // view.
            if (null != eventStatus) {
                event.setMaxCapacity(eventStatus.getMaxCapacity());
                event.setRegisteredAttendees(eventStatus.getRegisteredUsers());
                event.setWaitlist(eventStatus.isWaitlist());

                // Writes the updated event to the guide's session database in one transaction,
                // then posts it on the default EventBus for other subscribers.
                Persistence.GUIDE_SESSION.get(Long.valueOf(guideId)).getGuideEventDao().updateInTx(new GuideEvent[]{event});

                EventBus.getDefault().post(event);
            }

            return null;
        }

        @Override
        public void action(LimitedSessionActionView container, Void result) {
            container.refresh();
        }
    }
}

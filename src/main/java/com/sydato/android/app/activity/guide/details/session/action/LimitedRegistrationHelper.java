/*
 * Turns each outcome reported by LimitedRegistrationInteractor into a dialog, a local schedule
 * change and a LoadingEvent on the default EventBus. onRegistering posts a LoadingEvent of true
 * and the outcome handlers post false, so a screen listening for LoadingEvent can show progress
 * while a request runs. A successful registration is saved locally only once the user finishes the
 * confirmation dialog, while a waitlist success is saved at once. The interactor must be attached
 * through onAttachedToInteractor before any dialog button that retries or waitlists is pressed.
 * The optional ViewRefreshListener is told after schedule changes.
 */
package com.sydato.android.app.activity.guide.details.session.action;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.session.ConflictingSessionResponse;
import com.sydato.android.app.activity.guide.details.session.LoadingEvent;
import com.sydato.android.app.activity.guide.details.session.SetReminderDialog;
import com.sydato.android.app.fragment.ScheduleConflictDialog;
import com.sydato.android.persistence.MySchedulesModifier;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.persistence.MyScheduleItem;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventDao;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.migration.GuideGuideProvider;

import de.greenrobot.event.EventBus;

import java.util.Arrays;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Common logic helper for limited registration actions.
 */
public class LimitedRegistrationHelper implements LimitedRegistrationInteractor.Listener {

    private final Context context;
    private final int guideId;
    private final String productIdentifier;
    /**
     * The session being registered; its local start times feed the not-open-yet message and the
     * reminder dialog.
     */
    private final GuideEvent session;

    /**
     * DAO of the guide's downloaded database, used to load full event records for the conflicting
     * session ids in server responses.
     */
    private final GuideEventDao guideEventDao;

    /**
     * Set only through onAttachedToInteractor; dialog buttons call it without a null check, so it
     * has to be attached before they are pressed.
     */
    @Nullable
    private LimitedRegistrationInteractor interactor;

    public interface ViewRefreshListener {
        void refreshView();
    }

    /**
     * Optional; each use checks for null, so leaving it unset only skips view refreshes.
     */
    @Nullable
    private ViewRefreshListener listener;

    public LimitedRegistrationHelper(Context context, int guideId, String productIdentifier, GuideEvent session) {
        this.context = context;
        this.guideId = guideId;
        this.productIdentifier = productIdentifier;
        this.session = session;

        // Resolved once at construction, so the helper stays tied to the guide whose id it was
        // given.
        this.guideEventDao = GuideSet.get().getDownloadedWithId(guideId).getDatabase(context).getSession().getGuideEventDao();
    }

    public void setViewRefreshListener(@Nullable ViewRefreshListener listener) {
        this.listener = listener;
    }

    @Override public void onAttachedToInteractor(@NonNull LimitedRegistrationInteractor interactor) {
        this.interactor = interactor;
    }

    /**
     * Shows the conflicting session reported by the server; confirming registers anyway.
     *
     * @param conflictingResponse - contains conflicting session details
     */
    @Override
    public void showConflictDialog(@NonNull final ConflictingSessionResponse conflictingResponse) {
        final ScheduleConflictDialog dialog = new ScheduleConflictDialog(context);
        dialog.setConflictsAreLocal(false);
        // The conflicting session is looked up by the id in the server response, and its local
        // dates are set before the dialog displays it.
        GuideEvent detailedEvent = guideEventDao.load(conflictingResponse.getId());
        detailedEvent.setLocalDates();
        dialog.setGuideEvents(Arrays.asList(detailedEvent));
        dialog.setAddingMultipleEvents(false);
        dialog.setListener(new ScheduleConflictDialog.Listener() {
            @Override
            public void onPositive() {
                // Confirming retries registration with true; the action's first call passed false.
                interactor.register(true);
                dialog.dismiss();
            }

            @Override
            public void onNegative() {
                dialog.dismiss();
            }
        });
        dialog.show();

        // Progress is ended once the dialog is showing, since the request that produced it has
        // returned.
        EventBus.getDefault().post(new LoadingEvent(false));
    }

    /**
     * Same flow as showConflictDialog, but confirming retries the waitlist call with true instead
     * of registration.
     */
    @Override
    public void showWaitlistConflictDialog(@NonNull final ConflictingSessionResponse conflictingResponse) {
        final ScheduleConflictDialog dialog = new ScheduleConflictDialog(context);
        dialog.setConflictsAreLocal(false);
        GuideEvent detailedEvent = guideEventDao.load(conflictingResponse.getId());
        detailedEvent.setLocalDates();
        dialog.setGuideEvents(Arrays.asList(detailedEvent));
        dialog.setAddingMultipleEvents(false);
        dialog.setListener(new ScheduleConflictDialog.Listener() {
            @Override
            public void onPositive() {
                interactor.waitlist(true);
                dialog.dismiss();
            }

            @Override
            public void onNegative() {
                dialog.dismiss();
            }
        });
        dialog.show();

        EventBus.getDefault().post(new LoadingEvent(false));
    }

    /**
     * Says the session is full and offers only OK; unlike showWaitlistDialog, it offers no
     * waitlist.
     */
    @Override
    public void showBummerDialog() {
        new AlertDialog.Builder(context)
                .setTitle(R.string.BUMMER_DIALOG_TITLE)
                .setMessage(R.string.BUMMER_DIALOG_MESSAGE_SESSION_FULL)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();

        EventBus.getDefault().post(new LoadingEvent(false));
    }

    @Override
    public void showWaitlistDialog() {
        new AlertDialog.Builder(context)
                .setTitle(R.string.BUMMER_DIALOG_TITLE)
                .setMessage(R.string.BUMMER_DIALOG_MESSAGE_SESSION_FULL_WAITLIST)
                .setPositiveButton(R.string.JOIN_WAITLIST, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Joining here starts a new waitlist request with false; its result comes
                        // back through this listener's handlers.
                        interactor.waitlist(false);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.DONE, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();

        EventBus.getDefault().post(new LoadingEvent(false));
    }

    @Override
    public void onRegistrationSuccess(@NonNull final MyScheduleItem myScheduleItem) {
        // Nothing is saved yet; the item is stored only when the confirmation dialog is cancelled
        // or a reminder is chosen.
        showRegistrationConfirmationDialog(myScheduleItem);

        EventBus.getDefault().post(new LoadingEvent(false));
    }

    @Override
    public void onRegistrationSuccessWithConflictCleared(@NonNull final MyScheduleItem myScheduleItem,
                                                         @NonNull final ConflictingSessionResponse conflictingResponse) {
        // Shown before the conflicting session is removed; neither step waits for the user's
        // answer.
        showRegistrationConfirmationDialog(myScheduleItem);

        // The conflicting session named in the response is removed from the local schedule as
        // well.
        unregisterConflictingSession(conflictingResponse);

        EventBus.getDefault().post(new LoadingEvent(false));

        if (listener != null) {
            // This refresh comes before the new item is saved, which happens only when the
            // confirmation dialog closes; registerSession refreshes again after saving.
            listener.refreshView();
        }
    }

    @Override
    public void onWaitlistSuccess(@NonNull final MyScheduleItem myScheduleItem) {
        // Waitlist entries are saved at once with no reminder (0 minutes), before the confirmation
        // dialog appears.
        registerSession(myScheduleItem, 0);

        showWaitlistConfirmationDialog();

        EventBus.getDefault().post(new LoadingEvent(false));
    }

    @Override
    public void onWaitlistSuccessWithConflictCleared(@NonNull MyScheduleItem myScheduleItem,
                                                     @NonNull ConflictingSessionResponse conflictingResponse) {
        // Same order as onWaitlistSuccess, plus removal of the conflicting session before the
        // confirmation appears; the only refresh is the one inside registerSession.
        registerSession(myScheduleItem, 0);

        unregisterConflictingSession(conflictingResponse);

        showWaitlistConfirmationDialog();

        EventBus.getDefault().post(new LoadingEvent(false));
    }

    @Override
    public void onUnknownError() {
        // Generic failure message; this method changes nothing in the local schedule.
        new AlertDialog.Builder(context)
                .setTitle(R.string.BUMMER_DIALOG_TITLE)
                .setMessage(R.string.BUMMER_DIALOG_MESSAGE_UNKNOWN_ERROR)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();

        EventBus.getDefault().post(new LoadingEvent(false));
    }

    @Override
    public void onRegistering() {
        // Starts progress; the outcome handlers below end it with a false event.
        EventBus.getDefault().post(new LoadingEvent(true));
    }

    @Override
    public void onRegistrationClosed() {
        // Closed registration gets its own message but, like the other failures, offers only an OK
        // button.
        new AlertDialog.Builder(context)
                .setTitle(R.string.BUMMER_DIALOG_TITLE)
                .setMessage(R.string.REGISTRATION_CLOSED_DIALOG_MESSAGE)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();

        EventBus.getDefault().post(new LoadingEvent(false));
    }

    @Override
    public void onRegistrationNotOpenYet() {
        // The patterns print the full weekday name, the short month and the day, then 12-hour time
        // with minutes and an AM/PM marker, in the default locale. The two strings fill the
        // message's placeholders in that order.
        DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("EEEE', 'MMM' 'd");
        DateTimeFormatter timeFormatter = DateTimeFormat.forPattern("h':'mm' 'aa");

        String mainMessage = String.format(context.getString(R.string.REGISTRATION_NOT_OPEN_YET_DIALOG_MESSAGE),
                dateFormatter.print(session.getLocalRegistrationStartTime()),
                timeFormatter.print(session.getLocalRegistrationStartTime()));
        new AlertDialog.Builder(context)
                .setTitle(R.string.REGISTRATION_NOT_OPEN_YET_DIALOG_TITLE)
                .setMessage(mainMessage)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();

        EventBus.getDefault().post(new LoadingEvent(false));
    }

    /**
     * Shows a registration confirmation dialog allowing user whether to set reminder or not.
     */
    private void showRegistrationConfirmationDialog(@NonNull final MyScheduleItem myScheduleItem) {
        // Done calls cancel rather than dismiss so that the cancel listener runs, and a back press
        // reaches the same listener. Set alert dismisses instead, so saving then depends on the
        // reminder dialog's callback.
        new AlertDialog.Builder(context)
                .setMessage(R.string.REGISTRATION_SUCCESSFUL_DIALOG_TITLE)
                .setPositiveButton(R.string.SET_ALERT, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showSetAlertDialog(myScheduleItem);
                    }
                })
                .setNegativeButton(R.string.DONE, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Saving without a reminder happens here, whether the user tapped Done or
                        // backed out of the dialog.
                        registerSession(myScheduleItem, 0);

                        if (listener != null) {
                            listener.refreshView();
                        }
                    }
                })
                .show();

        EventBus.getDefault().post(new LoadingEvent(false));
    }

    /**
     * Shows set alert dialog.
     */
    private void showSetAlertDialog(@NonNull final MyScheduleItem myScheduleItem) {
        SetReminderDialog setReminderDialog =
                new SetReminderDialog(context, session.getLocalStartTime().toDate(), new SetReminderDialog.Listener() {
                    @Override
                    public void onReminderSet(int minutesBefore) {
                        // Negative minutes are clamped to 0, so a value of -1 is saved as 0.
                        registerSession(myScheduleItem, minutesBefore < 0 ? 0 : minutesBefore);
                    }
                });
        setReminderDialog.show();
    }

    /**
     * Shows this waitlist success dialog telling the user that his/her request has completed processing.
     */
    private void showWaitlistConfirmationDialog() {
        // Only informs the user; the caller saved the waitlist item before this dialog opens.
        new AlertDialog.Builder(context)
                .setTitle(R.string.WAITLIST_DIALOG_TITLE)
                .setMessage(R.string.WAITLIST_DIALOG_MESSAGE)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Registers the session to local database and syncs the schedule.
     */
    private void registerSession(MyScheduleItem myScheduleItem, int minutesBefore) {
        // Stamps the item with the next schedule version from ScheduleUtil before it is stored.
        myScheduleItem.setReceived(ScheduleUtil.getNextVersion(context));

        // Stores the item for this session in the guide's schedule with the given reminder lead
        // time in minutes; 0 is used when no reminder is set.
        MySchedulesModifier.addMySchedule(myScheduleItem, session,
                context, new GuideGuideProvider(guideId), minutesBefore);

        // status 1 = registered, 2 = waitlisted
        if (myScheduleItem.getStatus().equals(1)) {
            trackScheduleRegistration(myScheduleItem);
        } else if (myScheduleItem.getStatus().equals(2)) {
            trackScheduleWaitlist(myScheduleItem);
        }

        // The refresh runs after the local save, so the view reflects the stored item.
        if (listener != null) {
            listener.refreshView();
        }

        // With or without a reminder the change is synced both up and down.
        ScheduleUtil.syncUpDown(context, SessionState.getInstance());
    }

    private void unregisterConflictingSession(ConflictingSessionResponse conflictingResponse) {
        // Loads the full conflicting event by id and sets its local dates before removing it under
        // this helper's product identifier.
        GuideEvent conflictingEvent = guideEventDao.load(conflictingResponse.getId());
        conflictingEvent.setLocalDates();
        ScheduleUtil.removeSchedule(context, conflictingEvent, productIdentifier);
    }

    private void registerOrWaitlist() {
        if (session.getRegisteredAttendees().equals(session.getMaxCapacity())) {
            // When Registered Counts is equal to Max Capacity, call waitlist service endpoint.
            interactor.waitlist(false);
        } else {
            // Otherwise, call register endpoint.
            interactor.register(false);
        }
    }

    /* Track schedule add events */
    private void trackScheduleRegistration(MyScheduleItem item) {
        // Tags schedule adds from this flow as requiring registration and reports them under the
        // guide owner's id.
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                        .setEvent("ScheduleAdd")
                        .addProperty("event_id", item.getId())
                        .addProperty("guide_id", item.getGuideId())
                        .addProperty("registration_required", true)
                        .build(),
                GlobalsUtil.GUIDE_OWNER_ID);
    }

    private void trackScheduleWaitlist(MyScheduleItem item) {
        // Waitlist adds use a separate event name and leave out the registration_required
        // property.
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                        .setEvent("ScheduleWaitlist")
                        .addProperty("event_id", item.getId())
                        .addProperty("guide_id", item.getGuideId())
                        .build(),
                GlobalsUtil.GUIDE_OWNER_ID);
    }
}

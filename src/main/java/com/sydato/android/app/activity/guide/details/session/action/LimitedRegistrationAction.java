/*
 * Handles the add-to-schedule button for sessions whose registration goes through the REST
 * registration API. The constructor wires three parts: the API client, a LimitedRegistrationHelper
 * that shows dialogs and refreshes this action's view, and a LimitedRegistrationInteractor that
 * calls the API and reports back to the helper. run sends users who are not logged in to sign-up
 * and asks for confirmation of removal when the session is already added. Otherwise it checks
 * local schedule conflicts before registering or joining the waitlist. The sign-up result comes
 * back through handleActivityResult.
 */
package com.sydato.android.app.activity.guide.details.session.action;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.sydato.android.app.activity.guide.details.session.RegistrationApi;
import com.sydato.android.app.fragment.ScheduleConflictDialog;
import com.sydato.android.app.fragment.UnregisterDialog;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.registration.SignUpForkActivity;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventDao;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.rest.Settings;
import com.sydato.rest.rest.RetrofitProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * This handles the 'Add to My Schedule' action use case. Uses REST API solution.
 */
public class LimitedRegistrationAction extends RegistrationAction implements LimitedRegistrationHelper.ViewRefreshListener {

    /**
     * Request code matched in handleActivityResult to recognise the sign-up screen's result.
     */
    private static final int REQUEST_CODE = 10;

    private final boolean added;
    private boolean loggedIn;

    private LimitedRegistrationHelper interactorListener;
    private LimitedRegistrationInteractor limitedRegistrationInteractor;

    private RegistrationApi api;
    private final GuideEventDao guideEventDao;

    public LimitedRegistrationAction(SessionActionView view, boolean added, boolean loggedIn) {
        super(view, added);
        this.api = RetrofitProvider.newApi(RegistrationApi.class, Settings.getAPIHost(context));

        this.loggedIn = loggedIn;
        this.added = added;
        // The helper's refresh listener is this action, so server results that change the schedule
        // reach view.refresh through refreshView.
        this.interactorListener = new LimitedRegistrationHelper(
                context,
                context.guide.getId().intValue(),
                context.guide.getProductIdentifier(),
                context.session);
        interactorListener.setViewRefreshListener(this);
        // The helper is passed in as the interactor's listener, so API outcomes are reported to
        // it.
        this.limitedRegistrationInteractor = new LimitedRegistrationInteractor(
                context,
                this.api,
                interactorListener,
                context.session,
                GlobalsUtil.GUIDE.getProductIdentifier(),
                SessionState.getInstance().getData());
        this.guideEventDao =
                GuideSet.get().getDownloadedWithId((int) GlobalsUtil.GUIDE_ID).getDatabase(context).getSession().getGuideEventDao();
    }

    /**
     * Main Method. Runs when you click Add to My Schedule button in the UI.
     */
    @Override
    public void run() {
        if (!loggedIn) {
            SignUpForkActivity.startForResult(activity, REQUEST_CODE);
        } else if (added) {
            showConfirmation();
        } else {
            // if there no local conflicts, continue on with add
            if (resolveLocalConflicts()) {
                registerOrWaitlist();
            }
        }
    }

    @Override
    protected void onUserFinishAdding() {
        if (loggedIn) {
            super.onUserFinishAdding();
        } else {
            // show us the login page if reminder dialog displayed
            if (remindMinutesBefore != -1) {
                SignUpForkActivity.startForResult(activity, REQUEST_CODE);
            }
        }
    }

    @Override
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Login state is re-read from the global current user instead of relying on the result
            // code alone, then the pending add is continued.
            loggedIn = GlobalsUtil.CURRENT_USER != null;
            onUserFinishAdding();
        } else {
            // Any other result, such as a cancelled sign-up, resets the reminder minutes.
            remindMinutesBefore = 0;
        }
    }

    private boolean resolveLocalConflicts() {
        // Returns true when the add may go straight to the server and false when a dialog has
        // taken over. Example: conflicts with event A (no capacity) and event B (capacity 20)
        // return true on reaching B, with no dialog. If no conflict has a non-negative capacity,
        // all of them are listed in the dialog.
        List<GuideEvent> localConflictingEvents =
                ScheduleUtil.getMyScheduleConflict(context, context.session, context.guide);

        if (localConflictingEvents.size() > 0) {
            List<GuideEvent> conflictingEvents = new ArrayList<>();

            for (GuideEvent event : localConflictingEvents) {
                // a conflict with a limited-capacity event does not block the add
                if (event.getMaxCapacity() != null && event.getMaxCapacity() >= 0) {
                    return true;
                }
                conflictingEvents.add(event);
            }

            if (conflictingEvents.size() > 0) {
                showLocalConflictsDialog(conflictingEvents);
                return false;
            }
        }

        return true;
    }

    private void showConfirmation() {
        UnregisterDialog.create(context, new UnregisterDialog.Listener() {
            @Override
            public void onPositive(DialogInterface dialog) {
                remove();
                dialog.dismiss();
                view.refresh();
            }

            @Override
            public void onNegative(DialogInterface dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    private void showLocalConflictsDialog(List<GuideEvent> conflicts) {
        final ScheduleConflictDialog dialog = new ScheduleConflictDialog(context);
        dialog.setGuideEvents(conflicts);
        // Marks these as conflicts found in the local schedule, unlike the server-reported
        // conflicts that the helper shows.
        dialog.setConflictsAreLocal(true);
        dialog.setAddingMultipleEvents(false);
        dialog.setListener(new ScheduleConflictDialog.Listener() {
            @Override
            public void onPositive() {
                // call the remote endpoint for register or waitlist.
                registerOrWaitlist();
                dialog.dismiss();
            }

            @Override
            public void onNegative() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void refreshView() {
        view.refresh();
    }

    private void registerOrWaitlist() {
        // equals compares the two counts by value. For example, 30 registered of 30 goes to the
        // waitlist and 29 of 30 goes to register. This path passes false; the helper's
        // server-conflict dialogs repeat the calls with true after the user confirms.
        if (context.session.getRegisteredAttendees()
                .equals(context.session.getMaxCapacity())) {
            // When Registered Counts is equal to Max Capacity, call waitlist service endpoint.
            limitedRegistrationInteractor.waitlist(false);
        } else {
            // Otherwise, call register endpoint.
            limitedRegistrationInteractor.register(false);
        }
    }

}

/*
 * Toggles the current session in the user's schedule. run() removes it when it is already added.
 * Otherwise it starts an add flow: a conflict dialog if other scheduled sessions overlap, then a
 * reminder picker if the session has not started, and finally setAlarm with the chosen reminder.
 * Every path that finishes or is cancelled ends with the view refreshed. Subclasses can hook
 * onUserFinishAdding and handleActivityResult.
 */
package com.sydato.android.app.activity.guide.details.session.action;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.sydato.android.app.activity.guide.details.session.SessionDetailsContext;
import com.sydato.android.app.activity.guide.details.session.SetReminderDialog;
import com.sydato.android.app.fragment.ScheduleConflictDialog;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.migration.GuideGuideProvider;

import java.util.List;

import org.joda.time.LocalDateTime;

public class RegistrationAction implements SetReminderDialog.Listener {
    protected final SessionActionView view;
    protected final SessionDetailsContext context;
    protected final FragmentActivity activity;
    /**
     * Filled in by the reminder dialog, where a negative value is stored as 0, and reset to 0
     * after each add.
     */
    protected int remindMinutesBefore = 0;
    private final boolean added;

    protected RegistrationAction(SessionActionView view, boolean added) {
        this.view = view;
        this.context = (SessionDetailsContext) view.getContext();
        this.activity = (FragmentActivity) this.context.getBaseContext();
        this.added = added;
    }

    /**
     * The refresh here runs before any dialog the add path opened has been answered; those paths
     * refresh again when they finish.
     */
    public void run() {
        if (added) {
            remove();
        } else {
            add();
        }

        view.refresh();
    }

    @Override
    public void onReminderSet(int remindMinutesBefore) {
        this.remindMinutesBefore = remindMinutesBefore >= 0 ? remindMinutesBefore : 0;
        onUserFinishAdding();
    }

    protected void onUserFinishAdding() {
        setAlarmAndAdd(remindMinutesBefore);
        remindMinutesBefore = 0;
    }

    /**
     * When no dialog is needed, the add finishes at once with the current reminder value, 0 by
     * default.
     */
    private void add() {
        if (!showAddSessionDialogs()) {
            onUserFinishAdding();
        }
    }

    protected void remove() {
        ScheduleUtil.removeSchedule(context, context.session, context.guide.getProductIdentifier());
    }

    /**
     * A conflict takes priority, so at most one dialog is open at a time; the reminder picker
     * follows from the conflict dialog's confirm button.
     */
    private boolean showAddSessionDialogs() {
        List<GuideEvent> myScheduleConflict = ScheduleUtil.getMyScheduleConflict(context, context.session, context.guide);
        if (myScheduleConflict.size() > 0) {
            showConflictDialog(myScheduleConflict);
            return true;
        } else if (shouldShowBottomSheet()) {
            showBottomSheet();
            return true;
        }
        return false;
    }

    /**
     * Confirming moves on to the reminder picker if the session is still in the future, and
     * otherwise finishes the add. Declining only closes the dialog, leaving the schedule
     * unchanged.
     */
    private void showConflictDialog(List<GuideEvent> myScheduleConflict) {
        final ScheduleConflictDialog dialog = new ScheduleConflictDialog(context);
        dialog.setListener(new ScheduleConflictDialog.Listener() {
            @Override
            public void onPositive() {
                if (shouldShowBottomSheet()) {
                    showBottomSheet();
                } else {
                    onUserFinishAdding();
                    view.refresh();
                }
                dialog.dismiss();
            }

            @Override
            public void onNegative() {
                dialog.dismiss();
            }
        });
        dialog.setAddingMultipleEvents(false);
        dialog.setGuideEvents(myScheduleConflict);
        dialog.show();
    }

    private void showBottomSheet() {
        new SetReminderDialog(context, context.session.getLocalStartTime().toDate(), this).show();
    }

    /**
     * True only when the session's local start time is strictly after now; a session already
     * started skips the reminder.
     */
    private boolean shouldShowBottomSheet() {
        return context.session.getLocalStartTime().compareTo(LocalDateTime.now()) > 0;
    }

    private void setAlarmAndAdd(int remindMinutesBefore) {
        ScheduleUtil.setAlarm(remindMinutesBefore, context.session, new GuideGuideProvider(context.guide), context);
        view.refresh();
    }

    /**
     * Allow subclasses to override activity start result as necessary.
     */
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // do nothing unless overridden
    }
}

/*
 * Bottom sheet where the user picks how many minutes before a session to be reminded; it reports
 * the choice to a Listener when it closes. The list offers 10, 15, 30, 45 and 60 minutes. Tapping
 * an item posts a ReminderTimeSelectedEvent, which this dialog receives over the EventBus while it
 * is shown. The dialog subscribes in its own show listener and unsubscribes in dismiss, and each
 * call to dismiss passes the stored value to the Listener.
 */
package com.sydato.android.app.activity.guide.details.session;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.sydato.android.R;
import com.sydato.bindableadapter.BindableAdapter;
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("WeakerAccess")
public class SetReminderDialog extends BottomSheetDialog {

    /**
     * toMinutes on the MINUTES unit returns its argument unchanged, so these constants are plain
     * minute counts, with the hour being 60.
     */
    private static final long TEN_MINUTES = TimeUnit.MINUTES.toMinutes(10);
    private static final long FIFTEEN_MINUTES = TimeUnit.MINUTES.toMinutes(15);
    private static final long THIRTY_MINUTES = TimeUnit.MINUTES.toMinutes(30);
    private static final long FORTY_FIVE_MINUTES = TimeUnit.MINUTES.toMinutes(45);
    private static final long ONE_HOUR = TimeUnit.HOURS.toMinutes(1);

    public interface Listener {
        void onReminderSet(int reminderValue);
    }

    private final Adapter adapter;
    private final Listener listener;
    /**
     * Installed as the real show listener, so a listener passed to setOnShowListener is chained
     * behind it instead of replacing it.
     */
    private final OnShowListener onShowListener = new OnShowListener();

    /**
     * -1 marks that no choice was made. It stays -1 if the dialog is dismissed without a list item
     * or the none option, and that is what the Listener receives.
     */
    private long remindMinutesBefore = -1;

    public SetReminderDialog(@NonNull Context context, Date startTime, @NonNull Listener listener) {
        super(context);

        this.listener = listener;

        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_schedule_reminder, null);

        final GuidebookRecyclerView recyclerView = (GuidebookRecyclerView) view
                .findViewById(com.sydato.apps.evc.android.R.id.recyclerView);

        this.adapter = new Adapter();
        addMenuItems();
        recyclerView.setAdapter(adapter);

        final TextView noneView = (TextView) view
                .findViewById(R.id.none);
        // The none option stores 0 before dismissing, which tells the Listener that no reminder is
        // wanted.
        noneView.setText(R.string.NO_THANKS);
        noneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                remindMinutesBefore = 0;
                SetReminderDialog.this.dismiss();
            }
        });

        // Calls super because the override below only records a listener and never installs one.
        super.setOnShowListener(onShowListener);

        setContentView(view);
    }

    /**
     * EventBus delivers this on the main thread; the minutes are stored before dismiss so that the
     * Listener gets them.
     */
    public void onEventMainThread(ReminderTimeSelectedEvent event) {
        this.remindMinutesBefore = event.getMinutes();

        dismiss();
    }

    @Override
    public void dismiss() {
        // Unregistering first means a later selection event no longer reaches a dialog that is
        // closing.
        EventBus.getDefault().unregister(this);

        // The long is narrowed to int for the Listener; every value offered here is small.
        listener.onReminderSet((int) remindMinutesBefore);

        super.dismiss();
    }

    @Override
    public void setOnShowListener(DialogInterface.OnShowListener listener) {
        onShowListener.setListener(listener);
    }

    private void addMenuItems() {
        adapter.addItem(TEN_MINUTES);
        adapter.addItem(FIFTEEN_MINUTES);
        adapter.addItem(THIRTY_MINUTES);
        adapter.addItem(FORTY_FIVE_MINUTES);
        adapter.addItem(ONE_HOUR);
    }

    /**
     * Binds each Long minute value to a SetReminderDialogItem row, using the
     * schedule_reminder_list_item layout.
     */
    private class Adapter extends BindableAdapter<Long, SetReminderDialogItem> {

        public Adapter() {
            super(R.layout.schedule_reminder_list_item);
        }
    }

    private class OnShowListener implements DialogInterface.OnShowListener {

        private DialogInterface.OnShowListener listener;

        @Override
        public void onShow(DialogInterface dialogInterface) {

            // Subscribes only once the dialog is shown, pairing with the unregister in dismiss.
            EventBus.getDefault().register(SetReminderDialog.this);

            final BottomSheetDialog bsd = (BottomSheetDialog) dialogInterface;
            final FrameLayout bottomSheet = (FrameLayout) bsd.findViewById(R.id.design_bottom_sheet);
            final BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);

            // Opens the sheet fully on show instead of leaving it at a partial height.
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

            // An outside listener is optional and may never have been set.
            if (listener != null) {
                listener.onShow(dialogInterface);
            }
        }

        public void setListener(DialogInterface.OnShowListener listener) {
            this.listener = listener;
        }
    }
}

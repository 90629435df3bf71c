/*
 * Alert dialog that lists a set of GuideEvents with a conflict message and two buttons. Callers
 * set the events, the conflictsAreLocal flag and a Listener, then call show. show inflates the
 * layout, fills the list through onCreateView and forwards the button presses to the Listener. The
 * events must be set before show, because onCreateView iterates them at that point. Tapping a row
 * opens EventDetailsActivity for that event.
 */
package com.sydato.android.app.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sydato.android.R;
import com.sydato.android.schedule.details.EventDetailsActivity;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.util.DateUtil;

import java.util.List;

public class ScheduleConflictDialog extends AlertDialog implements AdapterView.OnItemClickListener {
    private ListView listView;
    private TextView message;
    private DialogAdapter adapter;

    private List<GuideEvent> guideEvents;
    private boolean isAddingMultipleEvents;
    /**
     * Defaults to true, which selects the local conflict message and the "Add anyway" button text.
     */
    private boolean conflictsAreLocal = true;

    public ScheduleConflictDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        // The content is inflated on each show, so the list and message reflect the setter values
        // at that moment.
        View view = LayoutInflater.from(getContext()).inflate(getLayout(), null, false);
        // Fills the list and message before the view is attached to the dialog.
        onCreateView(view);

        setView(view);
        // getTitle returns a string resource id, which setTitle resolves.
        setTitle(getTitle());

        // With no listener set, either button only dismisses the dialog.
        setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(getPositiveText()), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (listener != null) {
                    listener.onPositive();
                }
            }
        });
        setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getString(getNegativeText()), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (listener != null) {
                    listener.onNegative();
                }
            }
        });

        // The parent show runs last, after the view, title and buttons are in place.
        super.show();
    }

    private Listener listener;
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setGuideEvents(List<GuideEvent> guideEvents) {
        this.guideEvents = guideEvents;
    }

    public void setAddingMultipleEvents(boolean isAddingMultipleEvents) {
        this.isAddingMultipleEvents = isAddingMultipleEvents;
    }

    public void setConflictsAreLocal(boolean conflictsAreLocal) {
        this.conflictsAreLocal = conflictsAreLocal;
    }

    /**
     * For example, after setConflictsAreLocal(false) the positive button reads CONTINUE.
     */
    public int getPositiveText() {
        return this.conflictsAreLocal ? R.string.ADD_ANYWAY : R.string.CONTINUE;
    }

    public void onCreateView(View contentView) {
        listView = (ListView) contentView.findViewById(R.id.listView);
        message = (TextView) contentView.findViewById(R.id.message);

        adapter = new DialogAdapter(getContext());
        // guideEvents must be non-null here; each event becomes one row in list order.
        for (GuideEvent event : guideEvents) {
            adapter.add(event);
        }

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);

        if (conflictsAreLocal) {
            message.setText(R.string.MY_SCHEDULES_CONFLICT_DIALOG_MESSAGE_LOCAL);

        } else {
            message.setText(R.string.MY_SCHEDULES_CONFLICT_DIALOG_MESSAGE_LIMITED_CONFLICTS);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        GuideEvent guideEvent = adapter.getItem(position);

        // The dialog's context need not be an Activity, so FLAG_ACTIVITY_NEW_TASK lets the start
        // succeed. The dialog itself stays open.
        Intent intent = EventDetailsActivity.getIntent(getContext().getApplicationContext(),
                guideEvent.getGuideId().intValue(), guideEvent.getId());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);

    }

    /**
     * Receives the two button presses; either press also dismisses the dialog.
     */
    public interface Listener {
        void onPositive();
        void onNegative();
    }

    /**
     * Layout, texts and title are exposed as methods, so a subclass can override them.
     */
    public int getLayout() {
        return  R.layout.conflict_dialog;
    }

    public int getNegativeText() {
        return R.string.CANCEL;
    }

    public int getTitle() {
        return R.string.MY_SCHEDULES_CONFLICT_DIALOG_TITLE;
    }

    /**
     * Reuses row views: each inflated row keeps its child views in an ItemView stored as its tag.
     */
    public class DialogAdapter extends ArrayAdapter<GuideEvent> {

        public DialogAdapter(Context context) {
            super(context, R.layout.dialog_my_schedule_conflict_row);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemView itemView;

            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_my_schedule_conflict_row, null);

                itemView = new ItemView();

                itemView.timeView = (TextView) convertView.findViewById(R.id.time);
                itemView.titleView = (TextView) convertView.findViewById(R.id.title);
                itemView.keyline = convertView.findViewById(R.id.keyline);

                // Recycled rows get their child views from this tag instead of looking them up
                // again.
                convertView.setTag(itemView);
            } else {
                itemView = (ItemView) convertView.getTag();
            }

            GuideEvent guideEvent = getItem(position);
            itemView.timeView.setText(DateUtil.formatTime(getContext(), guideEvent.getLocalStartTime().toDate()));
            itemView.titleView.setText(guideEvent.getName());

            // The divider is hidden on the last row; with 3 events, position 2 shows no keyline.
            boolean isLastItem = position == getCount() - 1;
            itemView.keyline.setVisibility(isLastItem ? View.GONE : View.VISIBLE);

            return convertView;
        }

        /**
         * Every row accepts clicks, so onItemClick fires for any position.
         */
        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        protected class ItemView {
            protected TextView titleView;
            protected TextView timeView;

            protected View keyline;
        }
    }
}

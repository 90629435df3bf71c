/*
 * onCreate resolves the guide and loads the session for editing when an id is given and found;
 * otherwise it makes a new item. The form is then filled either from the item through readItem or
 * from the saved bundle through restoreState. The draft lives in start, end, allDay,
 * reminderMinutes, location and the two text boxes, and every picker writes one of these and calls
 * refreshViews to redraw. The stored item is untouched until save, which validates the draft,
 * copies it into the item and stores it through AdHocScheduleUtil. delete removes the item after a
 * confirmation dialog.
 */
package com.sydato.android.schedule.adhoc.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.MenuItemCompat;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.session.SetReminderDialog;
import com.sydato.android.model.Location;
import com.sydato.android.schedule.adhoc.AdHocSessionDeletedEvent;
import com.sydato.android.schedule.adhoc.AdHocSessionUpdatedEvent;
import com.sydato.android.schedule.adhoc.util.AdHocScheduleUtil;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.module_common.GuidebookActivity;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;

/**
 * Creates or edits a personal (ad hoc) session of the user's schedule: its title, start and end
 * (or all day), place (picked in LocationSearchActivity), reminder and notes. Editing also offers
 * to delete it.
 *
 * A created session returns RESULT_OK with its start day as an ISO date under "createdDate", so
 * the schedule can jump to it. Saving an edit posts a sticky AdHocSessionUpdatedEvent and deleting
 * an AdHocSessionDeletedEvent, so the session's open details screen reloads or closes.
 */
public class CreateAdHocEventActivity extends GuidebookActivity {

    public static final String KEY_GUIDE_ID = "ad_hoc_guide_id";
    public static final String KEY_SESSION_ID = "ad_hoc_session_id";
    public static final String KEY_CREATED_DATE = "createdDate";

    /**
     * Request code for LocationSearchActivity, matched in onActivityResult; other request codes go
     * to the superclass.
     */
    private static final int REQUEST_LOCATION = 5050;

    /**
     * Bundle keys that carry the draft across recreation; start and end are stored as their ISO
     * strings and parsed back in restoreState.
     */
    private static final String STATE_TITLE = "title";
    private static final String STATE_NOTES = "notes";
    private static final String STATE_START = "start";
    private static final String STATE_END = "end";
    private static final String STATE_ALL_DAY = "all_day";
    private static final String STATE_REMINDER = "reminder";
    private static final String STATE_LOCATION = "location";

    /**
     * Length given to a new session, and to an edited one whose end time is missing.
     */
    private static final int DEFAULT_LENGTH_MINUTES = 60;

    private int guideId;
    /**
     * The stored session when editing, or a fresh unsaved item otherwise; save writes the draft
     * into this same object.
     */
    private AdHocScheduleItem item;
    /**
     * True only when a session id was passed and ScheduleUtil found it. It decides the title, the
     * delete button and whether the update event is posted.
     */
    private boolean editing;

    /**
     * Draft values shown by the form. They reach item only in save, so leaving without saving
     * changes nothing that is stored.
     */
    private LocalDateTime start;
    private LocalDateTime end;
    private boolean allDay;
    /**
     * Minutes before the start; 0 means no reminder.
     */
    private int reminderMinutes;
    /**
     * Null when no place is set.
     */
    private Location location;

    private EditText titleView;
    private EditText notesView;
    private SwitchCompat allDayView;
    private TextView startDateView;
    private TextView startTimeView;
    private TextView endDateView;
    private TextView endTimeView;
    private TextView locationView;
    private TextView reminderView;

    /**
     * For a new session of the current guide.
     */
    public static Intent makeIntent(Context context) {
        Intent intent = new Intent(context, CreateAdHocEventActivity.class);
        if (GlobalsUtil.GUIDE != null) {
            intent.putExtra(KEY_GUIDE_ID, GlobalsUtil.GUIDE.getGuideId());
        }
        return intent;
    }

    /**
     * Opens the given session of the guide for editing.
     */
    public static void start(Context context, int guideId, long sessionId) {
        Intent intent = new Intent(context, CreateAdHocEventActivity.class);
        intent.putExtra(KEY_GUIDE_ID, guideId);
        intent.putExtra(KEY_SESSION_ID, sessionId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_ad_hoc_event);

        guideId = getIntent().getIntExtra(KEY_GUIDE_ID, GlobalsUtil.GUIDE != null ? GlobalsUtil.GUIDE.getGuideId() : 0);
        // 0 means no session id was given, and a new item is then made.
        long sessionId = getIntent().getLongExtra(KEY_SESSION_ID, 0);
        if (sessionId != 0) {
            // A null result leaves editing false, so a new item is created instead.
            item = ScheduleUtil.getAdHocScheduleItem(getApplicationContext(), guideId, sessionId);
        }
        editing = item != null;
        if (!editing) {
            // getProductIdentifier reads guideId, so guideId must be set before this call.
            item = AdHocScheduleUtil.newItem(guideId, getProductIdentifier());
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(editing ? R.string.AD_HOC_EDIT_EVENT : R.string.AD_HOC_NEW_EVENT);
        }

        // Views must be bound before readItem or restoreState writes into them; bindViews also
        // reads editing to show or hide the delete button.
        bindViews();

        // After recreation the bundle takes precedence over the stored item, so edits in progress
        // survive a configuration change.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else {
            readItem();
        }
        // Draws the initial draft once here; each picker calls it again after a change.
        refreshViews();
    }

    private void bindViews() {
        titleView = findViewById(R.id.adHocTitle);
        notesView = findViewById(R.id.adHocNotes);
        allDayView = findViewById(R.id.adHocAllDay);
        startDateView = findViewById(R.id.adHocStartDate);
        startTimeView = findViewById(R.id.adHocStartTime);
        endDateView = findViewById(R.id.adHocEndDate);
        endTimeView = findViewById(R.id.adHocEndTime);
        locationView = findViewById(R.id.adHocLocation);
        reminderView = findViewById(R.id.adHocReminder);

        // setChecked in readItem and restoreState also fires this when the state changes. By then
        // start and end are set, so refreshViews can draw them.
        allDayView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                allDay = isChecked;
                refreshViews();
            }
        });
        startDateView.setOnClickListener(view -> pickDate(true));
        endDateView.setOnClickListener(view -> pickDate(false));
        startTimeView.setOnClickListener(view -> pickTime(true));
        endTimeView.setOnClickListener(view -> pickTime(false));
        // The current location is passed along; the chosen one comes back through onActivityResult
        // under REQUEST_LOCATION.
        findViewById(R.id.adHocLocationRow).setOnClickListener(view ->
                LocationSearchActivity.start(this, location, REQUEST_LOCATION));
        findViewById(R.id.adHocReminderRow).setOnClickListener(view -> pickReminder());

        View deleteButton = findViewById(R.id.adHocDelete);
        // editing is set in onCreate before bindViews, so a new session never shows the delete
        // button.
        deleteButton.setVisibility(editing ? View.VISIBLE : View.GONE);
        deleteButton.setOnClickListener(view -> confirmDelete());
    }

    /**
     * A new session starts at the next full hour and lasts an hour.
     */
    private void readItem() {
        if (editing) {
            titleView.setText(item.getTitle());
            notesView.setText(item.getDescription());
            allDay = Boolean.TRUE.equals(item.getAllDay());
            // A missing start or end falls back to the same defaults as a new session.
            start = item.getStartTime() != null ? LocalDateTime.fromDateFields(item.getStartTime()) : nextFullHour();
            end = item.getEndTime() != null ? LocalDateTime.fromDateFields(item.getEndTime()) : start.plusMinutes(DEFAULT_LENGTH_MINUTES);
            // A null reminder is read as 0, meaning no reminder.
            reminderMinutes = item.getReminderMinutesBefore() != null ? item.getReminderMinutesBefore() : 0;
            location = readLocation(item);
        } else {
            allDay = false;
            start = nextFullHour();
            end = start.plusMinutes(DEFAULT_LENGTH_MINUTES);
            reminderMinutes = 0;
            location = null;
        }
        allDayView.setChecked(allDay);
    }

    private LocalDateTime nextFullHour() {
        LocalDateTime now = LocalDateTime.now();
        // Minutes and smaller units are zeroed before an hour is added: 14:37 gives 15:00,
        // 14:00:05 also gives 15:00, and 23:30 rolls over to midnight of the next day.
        return now.withTime(now.getHourOfDay(), 0, 0, 0).plusHours(1);
    }

    private static Location readLocation(AdHocScheduleItem item) {
        // A place with neither a name nor an address counts as no place, even if its other fields
        // are filled.
        if (TextUtils.isEmpty(item.getLocationName()) && TextUtils.isEmpty(item.getLocationAddress())) {
            return null;
        }
        Location location = new Location();
        location.setName(item.getLocationName());
        location.setAddress(item.getLocationAddress());
        location.setStreet(item.getLocationStreet());
        location.setCity(item.getLocationCity());
        location.setState(item.getLocationState());
        location.setZipcode(item.getLocationZipcode());
        location.setCountry(item.getLocationCountry());
        // Coordinates are copied only when they are stored; otherwise they are left unset on the
        // new Location.
        if (item.getLocationLat() != null) {
            location.setLatitude(item.getLocationLat());
        }
        if (item.getLocationLon() != null) {
            location.setLongitude(item.getLocationLon());
        }
        return location;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The text boxes are saved by hand together with the draft fields, and restoreState sets
        // them back before refreshViews runs.
        outState.putString(STATE_TITLE, titleView.getText().toString());
        outState.putString(STATE_NOTES, notesView.getText().toString());
        // start and end are never null here, since onCreate sets them before any state can be
        // saved.
        outState.putString(STATE_START, start.toString());
        outState.putString(STATE_END, end.toString());
        outState.putBoolean(STATE_ALL_DAY, allDay);
        outState.putInt(STATE_REMINDER, reminderMinutes);
        // A null location is stored and read back as null.
        outState.putParcelable(STATE_LOCATION, location);
    }

    private void restoreState(Bundle state) {
        titleView.setText(state.getString(STATE_TITLE));
        notesView.setText(state.getString(STATE_NOTES));
        start = LocalDateTime.parse(state.getString(STATE_START));
        end = LocalDateTime.parse(state.getString(STATE_END));
        allDay = state.getBoolean(STATE_ALL_DAY);
        reminderMinutes = state.getInt(STATE_REMINDER);
        location = state.getParcelable(STATE_LOCATION);
        allDayView.setChecked(allDay);
    }

    private void refreshViews() {
        // The formats follow the device's locale and 12- or 24-hour setting, and they are fetched
        // again on every refresh.
        java.text.DateFormat dateFormat = DateFormat.getMediumDateFormat(this);
        java.text.DateFormat timeFormat = DateFormat.getTimeFormat(this);

        startDateView.setText(dateFormat.format(start.toDate()));
        endDateView.setText(dateFormat.format(end.toDate()));
        startTimeView.setText(timeFormat.format(start.toDate()));
        endTimeView.setText(timeFormat.format(end.toDate()));
        // All-day sessions span whole days, so only their dates are shown.
        startTimeView.setVisibility(allDay ? View.GONE : View.VISIBLE);
        endTimeView.setVisibility(allDay ? View.GONE : View.VISIBLE);

        // The label prefers the name, then the address, then the no-location text.
        if (location != null && !TextUtils.isEmpty(location.getName())) {
            locationView.setText(location.getName());
        } else if (location != null && !TextUtils.isEmpty(location.getAddress())) {
            locationView.setText(location.getAddress());
        } else {
            locationView.setText(R.string.NO_LOCATION);
        }

        // Only a positive value gets alarm text; 0 shows the none label.
        reminderView.setText(reminderMinutes > 0
                ? ScheduleUtil.getAlarmText(reminderMinutes, this)
                : getString(R.string.NONE));
    }

    /**
     * Moving the start keeps the session's length; an end picked before the start is refused.
     */
    private void pickDate(final boolean isStart) {
        // The listener captures current, the value as it was when the dialog opened.
        final LocalDateTime current = isStart ? start : end;
        new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
            // DatePickerDialog months run from 0 to 11 and Joda months from 1 to 12, hence the +1
            // here and the -1 when the dialog opens; the time of day is kept.
            LocalDateTime picked = current.withDate(year, month + 1, dayOfMonth);
            if (isStart) {
                setStart(picked);
            } else {
                setEnd(picked);
            }
        }, current.getYear(), current.getMonthOfYear() - 1, current.getDayOfMonth()).show();
    }

    private void pickTime(final boolean isStart) {
        final LocalDateTime current = isStart ? start : end;
        new TimePickerDialog(this, (view, hourOfDay, minute) -> {
            // Seconds and milliseconds are cleared, and the date of the chosen value is kept.
            LocalDateTime picked = current.withTime(hourOfDay, minute, 0, 0);
            if (isStart) {
                setStart(picked);
            } else {
                setEnd(picked);
            }
        }, current.getHourOfDay(), current.getMinuteOfHour(), DateFormat.is24HourFormat(this)).show();
    }

    private void setStart(LocalDateTime newStart) {
        // Example: 10:00 to 11:30 moved to start at 14:00 keeps the 90 minutes and now ends at
        // 15:30. A negative length is clamped to 0, so the end becomes the new start.
        long lengthMillis = end.toDate().getTime() - start.toDate().getTime();
        start = newStart;
        end = newStart.plusMillis((int) Math.max(0, lengthMillis));
        refreshViews();
    }

    private void setEnd(LocalDateTime newEnd) {
        // A rejected value is dropped and the old end stays.
        if (isBeforeStart(newEnd)) {
            Toast.makeText(this, R.string.PICK_TIME_AFTER_START_TIME, Toast.LENGTH_SHORT).show();
            return;
        }
        end = newEnd;
        refreshViews();
    }

    private boolean isBeforeStart(LocalDateTime time) {
        // All-day sessions compare dates only, so an end on the same day at an earlier, hidden
        // time is still accepted.
        if (allDay) {
            return time.toLocalDate().isBefore(start.toLocalDate());
        }
        // An end equal to the start is not before it, so a zero-length session passes.
        return time.isBefore(start);
    }

    private void pickReminder() {
        new SetReminderDialog(this, start.toDate(), new SetReminderDialog.Listener() {
            @Override
            public void onReminderSet(int reminderValue) {
                // -1: the sheet was closed without a choice; 0: no reminder.
                if (reminderValue >= 0) {
                    reminderMinutes = reminderValue;
                    refreshViews();
                }
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_LOCATION) {
            // A cancelled search, or one with no data, keeps the current location.
            if (resultCode == RESULT_OK && data != null) {
                // A null location means the user removed it.
                location = data.getParcelableExtra(LocationSearchActivity.KEY_LOCATION);
                refreshViews();
            }
            // This request is handled here alone and is never passed to the superclass.
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Save is added in code with a fixed id, is always shown in the action bar and is handled
        // in onOptionsItemSelected.
        MenuItemCompat.setShowAsAction(
                menu.add(Menu.NONE, R.id.adHocSave, Menu.NONE, R.string.AD_HOC_SAVE),
                MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.adHocSave) {
            save();
            return true;
        } else if (menuItem.getItemId() == android.R.id.home) {
            // Up only finishes, without saving or setting a result, so a caller waiting for one
            // sees RESULT_CANCELED.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private void save() {
        // A title of only whitespace trims to empty and is refused with an error on the field.
        String title = titleView.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            titleView.setError(getString(R.string.PLEASE_ENTER_A_TITLE));
            titleView.requestFocus();
            return;
        }
        // The draft can reach this point with the end before the start. One case is an all-day end
        // earlier in the day than the start after all day is switched off, so the rule is checked
        // again.
        if (isBeforeStart(end)) {
            Toast.makeText(this, R.string.PICK_TIME_AFTER_START_TIME, Toast.LENGTH_SHORT).show();
            return;
        }

        item.setTitle(title);
        String notes = notesView.getText().toString().trim();
        // Empty notes are stored as null, not as an empty string.
        item.setDescription(TextUtils.isEmpty(notes) ? null : notes);
        item.setAllDay(allDay);
        if (allDay) {
            // An all-day session runs from the start of its first day to the end of its last.
            item.setStartTime(start.toLocalDate().toLocalDateTime(LocalTime.MIDNIGHT).toDate());
            item.setEndTime(end.toLocalDate().toLocalDateTime(new LocalTime(23, 59, 59)).toDate());
        } else {
            // toDate uses the device's default time zone to turn the local times into instants.
            item.setStartTime(start.toDate());
            item.setEndTime(end.toDate());
        }
        item.setReminderMinutesBefore(reminderMinutes);
        writeLocation(item, location);
        // Every save, new or edited, clears the hidden flag.
        item.setHidden(false);

        // The id that save returns is the one the update event carries.
        long id = AdHocScheduleUtil.save(getApplicationContext(), item);

        // New sessions post no event; their caller learns of them from the result instead.
        if (editing) {
            new AdHocSessionUpdatedEvent(id).postSticky();
        }

        LocalDate startDay = start.toLocalDate();
        Intent result = new Intent();
        // Editing returns this result too, with the start day that may have moved.
        result.putExtra(KEY_CREATED_DATE, startDay.toString());
        setResult(RESULT_OK, result);
        finish();
    }

    private static void writeLocation(AdHocScheduleItem item, Location location) {
        // Every field is overwritten, so a null location clears all stored place data.
        item.setLocationName(location != null ? location.getName() : null);
        item.setLocationAddress(location != null ? location.getAddress() : null);
        item.setLocationStreet(location != null ? location.getStreet() : null);
        item.setLocationCity(location != null ? location.getCity() : null);
        item.setLocationState(location != null ? location.getState() : null);
        item.setLocationZipcode(location != null ? location.getZipcode() : null);
        item.setLocationCountry(location != null ? location.getCountry() : null);
        // Coordinates of 0 mean the place has none (a custom place typed by the user).
        boolean hasCoordinates = location != null && (location.getLatitude() != 0 || location.getLongitude() != 0);
        item.setLocationLat(hasCoordinates ? location.getLatitude() : null);
        item.setLocationLon(hasCoordinates ? location.getLongitude() : null);
    }

    private void confirmDelete() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.AD_HOC_DELETE_EVENT)
                .setMessage(R.string.AD_HOC_DELETE_CONFIRM_MESSAGE)
                .setPositiveButton(R.string.DELETE, (dialog, which) -> delete())
                .setNegativeButton(R.string.CANCEL, null)
                .show();
    }

    private void delete() {
        // item.getId() is read after the delete, so the event carries whatever id the object still
        // holds.
        AdHocScheduleUtil.delete(getApplicationContext(), item);
        new AdHocSessionDeletedEvent(item.getId()).postSticky();
        // Finishes without setting a result, so a caller waiting for one sees RESULT_CANCELED.
        finish();
    }

    private String getProductIdentifier() {
        // The current guide is used when it is the same guide. Otherwise the downloaded guide with
        // this id is looked up, and null is returned if neither is found.
        if (GlobalsUtil.GUIDE != null && GlobalsUtil.GUIDE.getGuideId() == guideId) {
            return GlobalsUtil.GUIDE.getProductIdentifier();
        }
        Guide guide = GuideSet.get() != null ? GuideSet.get().getDownloadedWithId(guideId) : null;
        return guide != null ? guide.getProductIdentifier() : null;
    }
}

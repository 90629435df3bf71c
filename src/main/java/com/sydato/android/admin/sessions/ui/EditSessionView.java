/*
 * A form for editing a session that reads a guide and an optional session from the hosting
 * activity's intent extras after inflation. It fills the name, all-day switch, date views,
 * description and location, then wires the description editor, the all-day toggle and the delete
 * dialog. save validates the form, builds a fresh Session from the widgets, diffs it against the
 * loaded session, and either finishes the activity when nothing changed or sends only the diff to
 * the schedule API. The view is itself the Retrofit callback for update and delete, finishing on
 * success and showing a snackbar otherwise. Its context must be an Activity that is also an
 * ObservableActivity.
 */
package com.sydato.android.admin.sessions.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannedString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.snackbar.Snackbar;
import com.sydato.android.R;
import com.sydato.android.admin.sessions.activity.AdminEditSessionActivity;
import com.sydato.android.admin.sessions.activity.AdminEditSessionDescriptionActivity;
import com.sydato.android.admin.sessions.util.Location;
import com.sydato.android.admin.sessions.util.LocationsApi;
import com.sydato.android.admin.sessions.util.ScheduleApi;
import com.sydato.android.admin.sessions.util.Session;
import com.sydato.android.util.DiffUtil;
import com.sydato.android.view.OnCheckedChangedVisibilityListener;
import com.sydato.models.TranslatableField;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.ObservableActivity;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.util.DateUtil;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.ResponseBody;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditSessionView extends FrameLayout implements Callback<ResponseBody> {
    private EditText sessionName;
    private SwitchCompat allDaySession;
    private View startEndDateTimeContainer;
    private View cancelSession;
    private TextView description;
    private View descriptionContainer;
    private DateTimeView startDateTimeView;
    private DateTimeView endDateTimeView;
    private FrameLayout allDayDateContainer;
    private DateView allDayDateView;
    private SessionLocationView location;

    private Guide guide;
    private Session session;
    private boolean isNewSession;

    /**
     * Ensures the formatting warning dialog appears at most once for this view.
     */
    private boolean hasShownFormattingWarning = false;
    /**
     * Once true, the text in the description view, not the session's stored HTML, is the source of
     * the saved description.
     */
    private boolean descriptionChanged = false;
    private boolean locationLoaded = false; // wait for loaded location before updating

    /**
     * Receives the location fetched for the session's first location id and puts it into the
     * location view. A response without a body is only logged and leaves locationLoaded false, so
     * updateSessionModel keeps the original location ids.
     */
    private Callback<Location> locationCallback = new Callback<Location>() {
        @Override
        public void onResponse(final Call<Location> call, final Response<Location> response) {
            if (response.body() != null) {
                location.setSelectedLocation(response.body());
                locationLoaded = true;
            } else {
                Log.d("EditCreateSessionView", response.message());
            }
        }

        @Override
        public void onFailure(final Call<Location> call, final Throwable t) {
            t.printStackTrace();
        }
    };

    /**
     * Takes the result of the description editor. A non-OK result returns false and leaves the
     * observer registered. On OK it shows the "description" extra as plain text, marks the
     * description changed and unregisters itself, so the next tap can register it again.
     */
    private ActivityDelegate.Observer descriptionObserver = new ActivityDelegate.Observer() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            if (resultCode != Activity.RESULT_OK) {
                return false;
            }

            if (description != null) {
                setDescriptionText(data.getStringExtra("description"));
                descriptionChanged = true;
            }

            ((ObservableActivity) getContext()).activityObservable.unregister(descriptionObserver);
            return true;
        }
    };

    private final ScheduleApi scheduleApi = RetrofitProvider.newBuilderApi(ScheduleApi.class);
    private final LocationsApi locationsApi = RetrofitProvider.newBuilderApi(LocationsApi.class);

    public EditSessionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(AppThemeUtil.getColor(context, R.color.app_bgd));
    }

    /**
     * Builds the model from the widgets in the same way as save and reports a change whenever
     * DiffUtil finds any differing field against the loaded session.
     */
    public boolean hasUnsavedChanges() {
        final Session newSessionState = updateSessionModel();
        final Session diff = DiffUtil.diff(Session.class, session, newSessionState);

        boolean hasChanges = !DiffUtil.isEmpty(diff);
        return hasChanges;
    }

    public void save() {
        if (validate()) {
            final Session newSessionState = updateSessionModel();
            final Session diff = DiffUtil.diff(Session.class, session, newSessionState);

            // An empty diff means nothing was edited, so the screen closes without a network call.
            if (DiffUtil.isEmpty(diff)) {
                ((Activity)getContext()).finish();
            } else {
                if (session != null) {
                    // update session
                    Call<ResponseBody> updateSessionCall = scheduleApi.updateSession(session.getId(), diff);
                    updateSessionCall.enqueue(this);
                }
            }
        }
    }

    private void setDescriptionText(String newDescription) {
        description.setText(newDescription);
        // Switches the text to the theme's main text color whenever real description text is set.
        description.setTextColor(AppThemeUtil.getColor(getContext(), R.color.app_bgd_text_main));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        sessionName = (EditText) findViewById(R.id.sessionName);
        allDaySession = (SwitchCompat) findViewById(R.id.allDaySession);
        startEndDateTimeContainer = findViewById(R.id.startEndDateTimeContainer);
        description = (TextView) findViewById(R.id.description);
        descriptionContainer = findViewById(R.id.descriptionContainer);
        cancelSession = findViewById(R.id.cancelSession);
        location = (SessionLocationView) findViewById(R.id.location);
        startDateTimeView = (DateTimeView) findViewById(R.id.startDateTimeView);
        endDateTimeView = (DateTimeView) findViewById(R.id.endDateTimeView);
        allDayDateContainer = (FrameLayout) findViewById(R.id.allDayDateContainer);
        allDayDateView = (DateView) findViewById(R.id.allDayDateView);

        // In the layout editor preview only the view lookups run; the rest needs a hosting
        // activity, its intent and network calls.
        if(isInEditMode()) {
            return;
        }

        // This must run before the listeners below, because it sets guide, session and
        // isNewSession, which they read.
        extractIntentExtras();

        location.setObservableActivity((ObservableActivity) getContext());

        final EditSessionView view = this;

        descriptionContainer.setOnClickListener(v -> {
            // The warning shows only for an existing session whose stored description HTML is
            // non-empty in the default locale, and only the first time. The editor receives plain
            // text from Html.fromHtml(...).toString(), which drops the markup.
            if (!isNewSession && session.getDescriptionHtml() != null && !TextUtils.isEmpty(session.getDescriptionHtml().getWithDefaultLocale())
                    && !hasShownFormattingWarning) {
                AlertDialog descriptionFormatWarningDialog = new AlertDialog.Builder(view.getContext())
                        .setTitle(R.string.WARNING)
                        .setMessage(R.string.ADMIN_SESSION_DESCRIPTION_FORMATTING_WARNING)
                        .setPositiveButton(R.string.YES_EDIT_ANYWAY, (dialog, which) -> {
                            // Observe for new edit description resulting data
                            ((ObservableActivity) view.getContext()).activityObservable.register(descriptionObserver);

                            if (isNewSession) {
                                if (descriptionChanged) {
                                    // New Session, already changed. Start activity with what you changed.
                                    AdminEditSessionDescriptionActivity.start((Activity) getContext(), description.getText().toString());
                                } else {
                                    // New Session, not changed.
                                    AdminEditSessionDescriptionActivity.start((Activity) getContext());
                                }

                            } else {
                                // Old session, pass stuff to edit.
                                String sessionDescription = Html.fromHtml(session.getDescriptionHtml().getWithDefaultLocale()).toString();
                                // Reopens the editor with the already edited text if there is one,
                                // else with the stored HTML rendered as plain text.
                                AdminEditSessionDescriptionActivity.start((Activity) getContext(), descriptionChanged ? description.getText().toString() : sessionDescription);
                            }
                        })
                        .setNegativeButton(R.string.CANCEL, (dialog, which) -> view.description.clearFocus())
                        .create();
                descriptionFormatWarningDialog.show();

                // On subsequent edits, don't show dialog.
                hasShownFormattingWarning = true;

            } else {
                // Going straight into editing
                ((ObservableActivity) view.getContext()).activityObservable.register(descriptionObserver);
                // With no warning to show, the editor opens directly on the text the view
                // currently shows, which for an existing session is the plain rendering set in
                // setSession.
                AdminEditSessionDescriptionActivity.start((Activity) view.getContext(), description.getText().toString());
            }
        });

        // Checked shows only the single all-day date and unchecked shows only the start and end
        // pickers. notifyInitialState applies the switch's current state right away, so the
        // visibility matches the value set from the session.
        allDaySession.setOnCheckedChangeListener(new OnCheckedChangedVisibilityListener.Builder()
                .showWhenTrue(allDayDateContainer)
                .showWhenFalse(startEndDateTimeContainer)
                .notifyInitialState(allDaySession)
                .build());

        // Deleting is offered only for sessions passed in through the intent.
        cancelSession.setVisibility(isNewSession ? View.GONE : View.VISIBLE);
        cancelSession.setOnClickListener(v -> new AlertDialog.Builder(view.getContext())
                .setMessage(R.string.DELETE_SESSION_CONFIRM_MESSAGE)
                .setPositiveButton(R.string.YES, (dialog, which) -> {
                    dialog.dismiss();

                    // The delete result goes through the same onResponse and onFailure as saving,
                    // so a successful delete also finishes the activity.
                    Call<ResponseBody> deleteCall = scheduleApi.deleteSession(view.session.getId());
                    deleteCall.enqueue(view);
                })
                .setNegativeButton(R.string.NO, (dialog, which) -> dialog.dismiss())
                .create()
                .show());
    }

    /**
     * Builds a new Session filled only from the form: name, all-day flag, start and end time,
     * description HTML and location ids. Any other fields keep their Session defaults.
     */
    private Session updateSessionModel() {
        final Session model = new Session();

        model.setName(new TranslatableField());
        model.getName().putWithDefaultLocale(sessionName.getText().toString());

        model.setAllDay(allDaySession.isChecked());
        if (model.isAllDay()) {
            // An all-day session uses the selected day for both start and end, converted to UTC
            // before formatting. For example, midnight in a zone at UTC+2 becomes 22:00 UTC of the
            // previous day.
            model.setStartTime(DateUtil.dateTimeToBuilderTimeString(allDayDateView.getData().toDateTime(DateTimeZone.UTC)));
            model.setEndTime(DateUtil.dateTimeToBuilderTimeString(allDayDateView.getData().toDateTime(DateTimeZone.UTC)));
        } else {
            // Timed sessions take each picker's date plus hour and minute, converted from the
            // picker's zone to UTC.
            model.setStartTime(DateUtil.dateTimeToBuilderTimeString(startDateTimeView.getData().toDateTime(DateTimeZone.UTC)));
            model.setEndTime(DateUtil.dateTimeToBuilderTimeString(endDateTimeView.getData().toDateTime(DateTimeZone.UTC)));
        }

        model.setDescriptionHtml(new TranslatableField());
        if (descriptionChanged) {
            // An edited description is stored as HTML generated from the view's plain text by
            // Html.toHtml.
            model.getDescriptionHtml().putWithDefaultLocale(Html.toHtml(new SpannedString(description.getText())));
        } else if (session != null && session.getDescriptionHtml() != null) {
            // An untouched description copies the stored HTML as is, so it adds nothing to the
            // diff.
            model.getDescriptionHtml().putWithDefaultLocale(session.getDescriptionHtml().getWithDefaultLocale());
        }

        // A selected location with a real id, meaning not -1, is sent as a single-element list.
        if (location.getSelectedLocation() != null && location.getSelectedLocation().getId() != -1) {
            model.setLocations(Arrays.asList(location.getSelectedLocation().getId()));
        } else if (location.getSelectedLocation() == null && !locationLoaded) {
            // location is not loaded, use the original value
            model.setLocations(session.getLocations());
        } else { // Clear the location
            // This case means either a location was loaded and then cleared, or a location with id
            // -1 is selected; both send an empty list.
            model.setLocations(new ArrayList<>());
        }

        return model;
    }

    /**
     * Fills the widgets from an existing session, or for null creates an empty Session with
     * default dates. The date views are filled only when a guide is present, since they need its
     * time zone.
     */
    private void setSession(Session session) {
        if (session != null) {
            this.session = session;

            String sessionNameString = this.session.getName().getWithDefaultLocale();
            sessionName.setText(sessionNameString);
            // Places the cursor at the end of the loaded name.
            sessionName.setSelection(sessionNameString.length());

            allDaySession.setChecked(session.isAllDay());

            if (guide != null) {
                // Each date view gets the guide's zone before its value, so stored instants
                // display as guide-local times and any newly picked date uses the same zone.
                final DateTimeZone guideTimezone = guide.getSummary().dateTimeZone;

                startDateTimeView.setTimeZone(guideTimezone);
                DateTime startDate = DateTime.parse(session.getStartTime());
                startDateTimeView.setDateTime(startDate.toDateTime(guideTimezone));

                endDateTimeView.setTimeZone(guideTimezone);
                DateTime endDate = DateTime.parse(session.getEndTime());
                endDateTimeView.setDateTime(endDate.toDateTime(guideTimezone));

                allDayDateView.setTimeZone(guideTimezone);
                // The all-day picker shows the start of the session's start day in the guide's
                // zone, whatever the stored start time of day.
                DateTime dateTime = DateTime.parse(session.getStartTime()).toDateTime(guideTimezone).withTimeAtStartOfDay();
                allDayDateView.setDate(dateTime);
            }

            TranslatableField sessionDescription = session.getDescriptionHtml();
            if (sessionDescription != null && sessionDescription.getWithDefaultLocale() != null) {
                // Stored HTML is rendered to plain text for display; the markup is not kept in the
                // view.
                String localizedDescription = Html.fromHtml(sessionDescription.getWithDefaultLocale()).toString();
                setDescriptionText(localizedDescription);
            }

            if (session.getLocations() != null && !session.getLocations().isEmpty()) {
                // Only the first location id is fetched and shown; the result arrives in
                // locationCallback and sets locationLoaded.
                Call<Location> locationCall = locationsApi.getLocation(session.getLocations().get(0));
                locationCall.enqueue(locationCallback);
            } else {
                location.setSelectedLocation(null);
            }
        } else {
            // The defaults for a new session are a start one hour from now, an end two hours from
            // now and an all-day date of tomorrow at midnight, all in the guide's zone. For
            // example, at 09:15 the start is 10:15 and the end is 11:15.
            this.session = new Session();
            if (guide != null) {
                startDateTimeView.setTimeZone(guide.getSummary().dateTimeZone);
                startDateTimeView.setDateTime(DateTime.now(guide.getSummary().dateTimeZone).plusHours(1));

                endDateTimeView.setTimeZone(guide.getSummary().dateTimeZone);
                endDateTimeView.setDateTime(DateTime.now(guide.getSummary().dateTimeZone).plusHours(2));

                allDayDateView.setTimeZone(guide.getSummary().dateTimeZone);
                allDayDateView.setDate(DateTime.now(guide.getSummary().dateTimeZone).withTimeAtStartOfDay().plusDays(1));
            }
        }
    }

    private void extractIntentExtras() {
        if (((Activity) getContext()).getIntent() == null) {
            return;
        }

        final Bundle extras = ((Activity) getContext()).getIntent().getExtras();

        if (extras != null) {
            try {
                final GuideParams guideParams = new GuideParams(extras);
                guide = guideParams.getGuide();
                // The form counts as new exactly when the session key is absent from the extras.
                isNewSession = !extras.containsKey(AdminEditSessionActivity.SESSION_KEY);
                setSession(isNewSession ? null : (Session) extras.getParcelable(AdminEditSessionActivity.SESSION_KEY));
            } catch(RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Serves both update and delete calls. Any unsuccessful status shows a generic error and keeps
     * the screen open for another try.
     */
    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            ((Activity) getContext()).finish();
        } else {
            String error = getResources().getString(R.string.AN_UNKNOWN_ERROR_OCCURED_ADMIN_EDIT_SESSION);
            Snackbar.make(this, error, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        String error = getResources().getString(R.string.AN_UNKNOWN_ERROR_OCCURED_ADMIN_EDIT_SESSION);
        Snackbar.make(this, error, Snackbar.LENGTH_LONG).show();
    }

    private void showError(final @StringRes int errorMessageResource) {
        Snackbar.make(this, errorMessageResource, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Requires a name that is not blank after trimming. For timed sessions the end must not come
     * before the start; equal times pass. All-day sessions skip the time check.
     */
    private boolean validate() {
        // check for name
        if (TextUtils.isEmpty(sessionName.getText().toString().trim())) {
            showError(R.string.ADMIN_EDIT_SESSION_NO_SESSION_NAME);
            return false;
        }

        // If not all day, end date must not be before start date
        if (!allDaySession.isChecked() && endDateTimeView.getData().isBefore(startDateTimeView.getData())) {
            showError(R.string.ADMIN_EDIT_SESSION_END_TIME_BEFORE_START_TIME);
            return false;
        }

        return true;
    }
}

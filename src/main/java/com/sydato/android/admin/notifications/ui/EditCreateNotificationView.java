/*
 * Provides the admin screen for creating a new notification or editing a scheduled one, depending
 * on whether the launching intent carries a "notification" extra. onFinishInflate reads the
 * intent, binds the child views, wires the schedule switch, time picker and delete dialog, fills
 * the form for an edit, and asks the admin API for the subscription level to decide whether the
 * push switch is shown. save() either posts a new notification or sends only the changed fields of
 * the loaded one. Create, update and delete all report back to this view's own onResponse and
 * onFailure, which close the activity on success. scheduledTime holds the chosen send time in the
 * guide's time zone and is shared by the picker, the form loader and both save paths.
 */
package com.sydato.android.admin.notifications.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.sydato.android.R;
import com.sydato.android.admin.notifications.util.Notification;
import com.sydato.android.admin.notifications.util.NotificationApi;
import com.sydato.android.admin.util.AdminApi;
import com.sydato.android.admin.util.ServiceLevel;
import com.sydato.android.util.DiffUtil;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.KeyboardUtil;
import com.sydato.models.ThemeColor;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.component.DateTimePickerDialog;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.util.DateUtil;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the time picker's listener and as the one Retrofit callback for create, update and
 * delete requests, so every server result for this screen lands in onResponse or onFailure below.
 */
public class EditCreateNotificationView extends FrameLayout
        implements DateTimePickerDialog.OnDateTimeSetListener, AppThemeThemeable, Callback<ResponseBody> {

    /**
     * Guide from the intent's GuideParams. It is null when extras are missing or unreadable, and
     * then the picker, the next-hour default and the send-time part of assembly are all skipped.
     */
    private Guide guide;

    private int guideId;
    private int inboxId;
    /**
     * True when the intent has no "notification" extra. It makes save() create rather than update,
     * and it hides the delete button.
     */
    private boolean isNewNotification;
    /**
     * Notification as loaded from the intent; saveNotification diffs the edited fields against it
     * as the baseline.
     */
    private Notification notification;
    private String productIdentifier;
    private boolean supportsPushNotifications = false;

    /**
     * Renders month/day/year, a literal "@", the unpadded 12-hour hour, minutes, the AM/PM marker
     * and the zone's short name.
     */
    private DateTimeFormatter formatter = DateTimeFormat.forPattern("MM'/'dd'/'yyyy '@' h':'mmaa zzz");

    private View sendNotificationTimeContainer;
    private View deleteButton;
    private View sendNotificationTimeDivider;
    private View sendPushNotificationDivider;
    private SwitchCompat scheduleNotification;
    private SwitchCompat enablePushNotification;
    private AppCompatEditText title;
    private AppCompatEditText message;
    private TextView sendNotificationTime;
    private TextView notificationSendStatus;
    private FloatingActionButton actionButton;
    private View loadingOverlay;
    private ImageView chevron;
    /**
     * Chosen send time in the guide's zone. It is set by the next-hour default, by
     * setNotification, or by the picker through onDateTimeSet.
     */
    private DateTime scheduledTime;

    private final NotificationApi notificationApi =
            RetrofitProvider.newBuilderApi(NotificationApi.class);

    private final AdminApi adminApi =
            RetrofitProvider.newBuilderApi(AdminApi.class);

    public EditCreateNotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Entry point for saving. Both paths validate the title first and show the loading overlay
     * only once a request is about to go out.
     */
    public void save() {
        if (isNewNotification) {
            createNotification();
        } else {
            saveNotification();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Layout previews have no hosting Activity intent or network, so binding stops here.
        if (isInEditMode()) {
            return;
        }

        // Runs before the views are wired because the new/edit flag, the guide and the
        // notification decide what the rest of this method sets up.
        extractIntentExtras();

        sendNotificationTimeContainer = findViewById(R.id.sendNotificationTimeContainer);
        deleteButton = findViewById(R.id.delete);
        sendNotificationTimeDivider = findViewById(R.id.sendNotificationTimeDivider);
        sendPushNotificationDivider = findViewById(R.id.sendPushNotificationDivider);

        scheduleNotification = (SwitchCompat) findViewById(R.id.scheduleNotification);
        enablePushNotification = (SwitchCompat) findViewById(R.id.enablePushNotification);

        title = (AppCompatEditText) findViewById(androidx.media.R.id.title);
        message = (AppCompatEditText) findViewById(R.id.message);
        sendNotificationTime = (TextView) findViewById(R.id.sendNotificationTime);
        notificationSendStatus = (TextView) findViewById(R.id.notificationSendStatus);
        loadingOverlay = findViewById(R.id.loadingOverlay);
        chevron = (ImageView) findViewById(R.id.chevron);
        chevron.setColorFilter(AppThemeUtil.getColor(getContext(), R.color.app_bgd_icon_secondary));

        // Toggling scheduling shows or hides the time row and its divider, and switches the status
        // text between immediate and scheduled sending.
        scheduleNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sendNotificationTimeContainer.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                sendNotificationTimeDivider.setVisibility(isChecked ? VISIBLE : GONE);
                notificationSendStatus.setText(isChecked ? R.string.NOTIFICATION_WILL_BE_SENT_AT_THE_SPECIFIED_TIME : R.string.NOTIFICATION_WILL_BE_SENT_IMMEDIATELY);
            }
        });

        sendNotificationTimeContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker needs the guide's time zone, so without a guide the row does nothing
                // when tapped.
                if (guide != null) {
                    DateTimePickerDialog picker = new DateTimePickerDialog(getContext(), guide.getSummary().dateTimeZone, EditCreateNotificationView.this);
                    picker.show();
                }
            }
        });

        // Adding an hour and then dropping the minute count lands on the top of the next hour. For
        // example, 14:37:20 becomes 15:37:20 and then 15:00:20, which is shown as 3:00PM; the
        // seconds are left in place.
        if (isNewNotification && guide != null && guide.getSummary() != null) {

            // default to the start of the next hour
            scheduledTime = DateTime.now(guide.getSummary().dateTimeZone);
            scheduledTime = scheduledTime.plusHours(1);
            scheduledTime = scheduledTime.minusMinutes(scheduledTime.getMinuteOfHour());
            sendNotificationTime.setText(formatter.print(scheduledTime));
        }

        // Hidden for new notifications, since deleting needs the id of a notification that was
        // loaded from the intent.
        deleteButton.setVisibility(isNewNotification ? View.GONE: View.VISIBLE);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion runs only after the user confirms with YES; NO just closes the dialog.
                AlertDialog deleteDialog = new AlertDialog.Builder(getContext())
                        .setMessage(R.string.DELETE_NOTIFICATION_CONFIRM_MESSAGE)
                        .setPositiveButton(R.string.YES, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                deleteNotification();
                            }
                        })
                        .setNegativeButton(R.string.NO, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                deleteDialog.show();
            }
        });

        // Called after the schedule listener is registered, so if setNotification changes the
        // schedule switch, that listener updates the time row and status text.
        if (notification != null) {
            setNotification(notification);
        }

        // Push sending is offered only when the guide's subscription level is 2 or higher. Below
        // that, or on failure, the push switch and its divider keep their layout visibility.
        adminApi.getSubscriptionLevel(guideId).enqueue(new Callback<ServiceLevel>() {
            @Override
            public void onResponse(Call<ServiceLevel> call, Response<ServiceLevel> response) {
                if (response.body() != null && response.body().getLevel() >= 2) {
                    supportsPushNotifications = true;
                    enablePushNotification.setVisibility(View.VISIBLE);
                    sendPushNotificationDivider.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ServiceLevel> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * An empty title stops here without a request. Otherwise the overlay covers the form until
     * onResponse or onFailure hides it.
     */
    private void createNotification() {
        if (!validateInput()) {
            return;
        }

        loadingOverlay.setVisibility(VISIBLE);
        Notification notification = assembleNotificationFromFields();
        notificationApi.createNotification(notification).enqueue(this);
    }

    /**
     * Builds a fresh object from the current inputs rather than editing the loaded one, so the
     * loaded notification stays unchanged as the diff baseline in saveNotification.
     */
    private Notification assembleNotificationFromFields() {
        if (this.notification == null) {
            this.notification = new Notification();
        }

        Notification notification = new Notification();
        notification.setGuide(guideId);
        notification.setInbox(inboxId);
        notification.setTitle(title.getText().toString());
        notification.setMessage(message.getText().toString());
        notification.setIsPushNotification(enablePushNotification.isChecked());
        notification.setPushNotificationSent(false);

        // With scheduling on, the picked time is sent. With it off, the send time becomes one
        // minute from now in the guide's zone, so 09:15 becomes 09:16. Without a guide summary, no
        // send time is set.
        if (guide != null && guide.getSummary() != null) {
            notification.setScheduledSendTime(DateUtil.dateTimeToBuilderTimeString(
                    scheduleNotification.isChecked() ?
                            scheduledTime :
                            DateTime.now(guide.getSummary().dateTimeZone).plusMinutes(1)));
        }

        return notification;
    }

    /**
     * Copies a loaded notification into the form and stores it as the baseline for later diffs.
     */
    private void setNotification(Notification notification) {
        this.notification = notification;

        title.setText(notification.getTitle());
        message.setText(notification.getMessage());

        // The stored send time is parsed as an ISO-8601 string and shifted into the zone of the
        // global GUIDE, not of this view's guide field.
        if (GlobalsUtil.GUIDE != null && GlobalsUtil.GUIDE.getSummary() != null) {
            scheduledTime = DateTime.parse(notification.getScheduledSendTime()).toDateTime(GlobalsUtil.GUIDE.getSummary().dateTimeZone);
        }
        sendNotificationTime.setText(formatter.print(scheduledTime));
        // An existing notification is always treated as scheduled, so the switch is turned on to
        // show its time.
        scheduleNotification.setChecked(true);
        enablePushNotification.setChecked(notification.getIsPushNotification());
    }

    private void saveNotification() {
        if (!validateInput()) {
            return;
        }

        loadingOverlay.setVisibility(VISIBLE);

        // A time that has already passed is moved to one minute from now: a 10:00 schedule edited
        // at 10:30 is saved as 10:31. This happens only when a guide summary supplies the zone.
        if (!isNewNotification && scheduledTime.isBeforeNow()) {
            if (guide != null && guide.getSummary() != null) {
                scheduledTime = DateTime.now(guide.getSummary().dateTimeZone).plusMinutes(1);
            }
        }

        if (this.notification != null) {
            Notification updatedNotification = assembleNotificationFromFields();
            // DiffUtil compares the baseline with the freshly assembled object, so the update
            // request carries only the changed fields.
            Notification diff = DiffUtil.diff(Notification.class, this.notification, updatedNotification);
            // With no differences there is nothing to send, and the screen closes directly.
            if (DiffUtil.isEmpty(diff)) {
                //nothing has changed
                ((Activity) getContext()).finish();
            } else {
                notificationApi.updateNotification(this.notification.getId(), diff)
                        .enqueue(EditCreateNotificationView.this);
            }
        }
    }

    private void deleteNotification() {
        loadingOverlay.setVisibility(VISIBLE);
        // Uses the id of the notification loaded from the intent; the delete button that leads
        // here is hidden for new notifications.
        notificationApi.deleteNotification(this.notification.getId()).enqueue(this);
    }

    /**
     * Only the title is required, and an empty message passes. On failure a snackbar explains the
     * problem and the keyboard opens on the title field.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(title.getText())) {
            Snackbar.make(this, R.string.PLEASE_ENTER_A_TITLE, Snackbar.LENGTH_SHORT).show();
            KeyboardUtil.showKeyboard(getContext(), title);
            return false;
        }

        return true;
    }

    /**
     * Reads the guide, guide id, product identifier, new/edit flag and inbox id from the launching
     * intent. A RuntimeException while reading is printed, and any field not yet assigned keeps
     * its default (null, 0 or false).
     */
    private void extractIntentExtras() {
        if (((Activity) getContext()).getIntent() == null) {
            return;
        }

        Bundle extras = ((Activity) getContext()).getIntent().getExtras();
        if (extras != null) {
            try {
                GuideParams params = new GuideParams(extras);
                this.guide = params.getGuide();
                this.productIdentifier = guide != null ? params.getGuide().getProductIdentifier() : "";
                this.guideId = guide != null ? guide.getGuideId() : 0;

                // An edit takes its inbox id from the passed notification. A new one reads the
                // "inboxId" int extra, which Bundle.getInt returns as 0 when it is absent.
                isNewNotification = !extras.containsKey("notification");
                if (!isNewNotification) {
                    notification = extras.getParcelable("notification");
                    this.inboxId = notification.getInbox();
                } else {
                    this.inboxId = extras.getInt("inboxId");
                }

            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Picker result: the time is stored and shown, but it reaches the server only when save() runs
     * with scheduling on.
     */
    @Override
    public void onDateTimeSet(DateTime dateTime) {
        scheduledTime = dateTime;
        sendNotificationTime.setText(formatter.print(dateTime));
    }

    /**
     * Shared by create, update and delete. A 2xx response closes the activity. Any other response
     * logs its message, body and error body under one tag and shows a generic retry snackbar,
     * leaving the form open.
     */
    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        loadingOverlay.setVisibility(GONE);
        if (response.isSuccessful()) {
            ((Activity) getContext()).finish();
        } else {
            Log.d("AdminEditNotification", response.message());
            if (response.body() != null) {
                try {
                    Log.d("AdminEditNotification", response.body().string());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (response.errorBody() != null) {
                try {
                    Log.d("AdminEditNotification", response.errorBody().string());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Snackbar.make(this, "A problem occurred, please try again.", Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Network or conversion failures leave the form open so the user can retry.
     */
    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        loadingOverlay.setVisibility(GONE);
        Snackbar.make(this, "A problem occurred, please try again.", Snackbar.LENGTH_SHORT).show();
        t.printStackTrace();
    }

    /**
     * Only the background color follows the theme.
     */
    @Override
    public void applyTheme(AppTheme theme) {
        setBackgroundColor(theme.get(ThemeColor.APP_BGD));
    }
}

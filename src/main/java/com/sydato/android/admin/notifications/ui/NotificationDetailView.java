/*
 * Shows a notification's title, message and send time read from the launching intent, with the
 * time converted into the global guide's time zone. The intent is read in the constructor so the
 * notification is in hand when onFinishInflate fills the text views. The view also serves as a
 * Retrofit callback: a successful response closes the activity, and any other outcome hides the
 * loading overlay and shows the NOTIFICATION_DELETE_FAILED message.
 */
package com.sydato.android.admin.notifications.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.media.R;

import com.google.android.material.snackbar.Snackbar;
import com.sydato.android.admin.notifications.util.Notification;
import com.sydato.android.admin.notifications.util.NotificationApi;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.rest.rest.RetrofitProvider;

import okhttp3.ResponseBody;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationDetailView extends FrameLayout implements Callback<ResponseBody> {
    private Guide guide;

    private int guideId;
    private Notification notification;

    private DateTimeFormatter formatter = DateTimeFormat.forPattern("MM'/'dd'/'yyyy '@' h':'mmaa zzz");
    private TextView title;
    private TextView message;
    private TextView sentAtTime;
    private View loadingOverlay;

    private NotificationApi api = RetrofitProvider.newBuilderApi(NotificationApi.class);

    /**
     * Extras are read here rather than in onFinishInflate, so the fields are filled before the
     * children are bound.
     */
    public NotificationDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        extractIntentExtras();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        title = findViewById(R.id.title);
        message = findViewById(com.sydato.android.R.id.message);
        sentAtTime = findViewById(com.sydato.android.R.id.sentAtTime);
        loadingOverlay = findViewById(com.sydato.android.R.id.loadingOverlay);

        if (notification != null) {
            title.setText(notification.getTitle());
            message.setText(notification.getMessage());
            // Without a global guide summary there is no zone to convert into, and the send-time
            // text keeps its layout value.
            if (GlobalsUtil.GUIDE != null && GlobalsUtil.GUIDE.getSummary() != null) {
                sentAtTime.setText(formatter.print(DateTime.parse(notification.getScheduledSendTime()).toDateTime(GlobalsUtil.GUIDE.getSummary().dateTimeZone)));
            }
        }
    }

    /**
     * A RuntimeException from GuideParams or the parcel read is printed, and any field not yet
     * assigned keeps its default. When the notification is null, the text views stay unfilled.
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
                this.guideId = guide != null ? guide.getGuideId() : 0;

                notification = extras.getParcelable("notification");

            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        loadingOverlay.setVisibility(GONE);
        if (response.isSuccessful()) {
            ((Activity) getContext()).finish();
        } else {
            // onFailure ignores its Throwable, so passing null routes non-2xx responses to the
            // same failure message.
            onFailure(call, null);
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        loadingOverlay.setVisibility(GONE);
        Snackbar.make(this, com.sydato.android.R.string.NOTIFICATION_DELETE_FAILED, Snackbar.LENGTH_SHORT).show();
    }
}

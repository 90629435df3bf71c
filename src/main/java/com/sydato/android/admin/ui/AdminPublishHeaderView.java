/*
 * Shows whether the current guide has unpublished changes and lets the user publish them.
 * setUpdatesPending switches between a published state, which shows an icon, and a pending state,
 * which shows a publish button. A click sends a publish request for the guide id read from the
 * hosting Activity's intent, with the view itself as the Retrofit callback. Success marks both the
 * view and the global flag as published, and errors show a dialog while the view is attached.
 */
package com.sydato.android.admin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sydato.android.R;
import com.sydato.android.admin.util.AdminApi;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.ui.util.AppThemeUtil;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdminPublishHeaderView extends FrameLayout implements View.OnClickListener, Callback<ResponseBody> {

    private final AdminApi api = RetrofitProvider.newBuilderApi(AdminApi.class);
    private String productIdentifier;
    private View loadingOverlay;
    private View action;
    private TextView title;
    private ImageView titleIcon;
    private TextView message;
    /**
     * Stays 0 when the intent carries no guide, and the publish request then goes out with id 0.
     */
    private int guideId;

    public AdminPublishHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout editor preview has no Activity intent, so extras are only read at run time.
        if (isInEditMode()) {
            return;
        }

        extractIntentExtras();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        loadingOverlay = findViewById(R.id.loadingOverlay);
        action = findViewById(R.id.action);
        title = findViewById(androidx.media.R.id.title);
        titleIcon = findViewById(R.id.titleIcon);
        message = findViewById(R.id.message);
        action.setOnClickListener(this);
        titleIcon.setColorFilter(AppThemeUtil.getColor(getContext(), R.color.app_bgd_icon_primary));
    }

    public void setUpdatesPending(boolean updatesPending) {
        if (loadingOverlay.getVisibility() == View.VISIBLE) {
            loadingOverlay.setVisibility(View.GONE);
        }
        title.setText(updatesPending? R.string.UNPUBLISHED_UPDATES_EXCLAMATION : R.string.PUBLISHED);
        message.setText(updatesPending? R.string.PUBLISH_TO_MAKE_THEM_LIVE: R.string.THIS_GUIDE_IS_UP_TO_DATE);
        // When updates are pending the icon hides and the publish button shows, and when published
        // it is the reverse, so only one of them is visible at a time.
        titleIcon.setVisibility(updatesPending? View.GONE : View.VISIBLE);
        action.setVisibility(updatesPending? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        loadingOverlay.setVisibility(View.VISIBLE);
        // The overlay shown above stays up until onResponse or onFailure hides it; Retrofit on
        // Android runs both on the main thread.
        api.publish(guideId).enqueue(this);
    }

    private void extractIntentExtras() {
        if (getContext() == null || ((Activity) getContext()).getIntent() == null) {
            return;
        }
        Bundle extras = ((Activity) getContext()).getIntent().getExtras();
        if (extras != null) {
            // Assumes the context is an Activity. A RuntimeException while parsing the params is
            // only logged, which leaves guideId at 0 and productIdentifier at null.
            try {
                GuideParams params = new GuideParams(extras);
                Guide guide = params.getGuide();
                this.guideId = guide != null ? guide.getGuideId() : 0;
                this.productIdentifier = guide != null ? guide.getProductIdentifier() : "";
            } catch (RuntimeException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        loadingOverlay.setVisibility(View.GONE);
        if (response.isSuccessful()) {
            // Updates the header right away, and also sets the shared flag that AdminView reads
            // when a publish status event arrives.
            setUpdatesPending(false);
            GlobalsUtil.setGuideIsPublished(true);
        } else if (isAttachedToWindow()) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.UNABLE_TO_PUBLISH_TITLE)
                    .setMessage(R.string.UNABLE_TO_PUBLISH_MESSAGE)
                    .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable e) {
        loadingOverlay.setVisibility(View.GONE);
        // Network and conversion failures end here; the overlay is hidden even when the view is
        // detached, but the dialog is skipped.
        if (!isAttachedToWindow()) {
            return;
        }
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.UNABLE_TO_PUBLISH_TITLE)
                .setMessage(R.string.UNABLE_TO_PUBLISH_NO_INTERNET_MESSAGE)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }
}

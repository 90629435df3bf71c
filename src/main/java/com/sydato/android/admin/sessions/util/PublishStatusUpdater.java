/*
 * Fetches the guide's publish status, turns it into a published flag in GlobalsUtil and posts an
 * event whose subscribers read that flag. update starts a request, and the Retrofit callbacks
 * record and announce the result. cancelPending stops requests still in flight, so their
 * cancellation posts nothing. The guide id comes from the hosting activity's intent when the
 * intent carries one.
 */
package com.sydato.android.admin.sessions.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.sydato.android.admin.util.AdminApi;
import com.sydato.android.admin.util.PublishStatus;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.module_common.GuideParams;
import com.sydato.rest.rest.RetrofitProvider;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the server whether the guide has unpublished changes, stores the answer in
 * GlobalsUtil.GUIDE_IS_PUBLISHED and then posts a PublishStatusUpdate on the event bus, so every
 * admin screen showing publish state redraws from it.
 */
public class PublishStatusUpdater implements Callback<PublishStatus> {

    /**
     * Posted after every status request, answered or failed; the published flag in GlobalsUtil
     * holds the result.
     */
    public static class PublishStatusUpdate {
    }

    private final Context context;
    private final AdminApi api = RetrofitProvider.newBuilderApi(AdminApi.class);
    /**
     * Requests started by update and not yet answered; each is removed when its callback runs, so
     * cancelPending only touches calls that are still in flight.
     */
    private final List<Call<PublishStatus>> pendingCalls = new ArrayList<>();

    public PublishStatusUpdater(Context context) {
        this.context = context;
    }

    /**
     * Each call starts a fresh request even while another is pending, and each request posts its
     * own update when it ends.
     */
    public void update() {
        Call<PublishStatus> call = api.getPublishStatus(getGuideId());
        pendingCalls.add(call);
        call.enqueue(this);
    }

    /**
     * Cancelled requests post no update.
     */
    public void cancelPending() {
        for (Call<PublishStatus> call : pendingCalls) {
            call.cancel();
        }
        pendingCalls.clear();
    }

    @Override
    public void onResponse(Call<PublishStatus> call, Response<PublishStatus> response) {
        pendingCalls.remove(call);
        // An error status or an empty body leaves the stored flag as it was, but the update below
        // is still posted.
        if (response.isSuccessful() && response.body() != null) {
            int status = response.body().getStatus();
            // Changes waiting to go live, or a guide never published, count as unpublished; a
            // guide that is published, queued or waiting for approval has nothing left to publish.
            GlobalsUtil.setGuideIsPublished(status != PublishStatus.UPDATES_PENDING
                    && status != PublishStatus.NOT_PUBLISHED);
        }
        EventBus.getDefault().post(new PublishStatusUpdate());
    }

    @Override
    public void onFailure(Call<PublishStatus> call, Throwable t) {
        pendingCalls.remove(call);
        // Retrofit reports a cancelled call through onFailure; returning here keeps cancelPending
        // silent.
        if (call.isCanceled()) {
            return;
        }
        t.printStackTrace();
        // The last known state is shown again, so any refresh spinner waiting for an answer stops.
        EventBus.getDefault().post(new PublishStatusUpdate());
    }

    /**
     * The guide of the hosting activity's intent, or the open guide when the intent names none.
     */
    private int getGuideId() {
        // A plain Context, or an activity whose intent holds no guide, falls back to
        // GlobalsUtil.GUIDE_ID, narrowed to int.
        if (context instanceof Activity && ((Activity) context).getIntent() != null) {
            Bundle extras = ((Activity) context).getIntent().getExtras();
            if (GuideParams.containsGuide(extras)) {
                return new GuideParams(extras).getGuideId();
            }
        }
        return (int) GlobalsUtil.GUIDE_ID;
    }
}

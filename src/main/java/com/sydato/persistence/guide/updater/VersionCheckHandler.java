/*
 * Retrofit callback for a guide's version request. It compares the server's bundle and guide
 * versions with copies taken from the guide summary at construction. If either differs and no
 * update for that product is already running, it requests the manifest with a new UpdateController
 * as the callback. requestUpdate decides whether failures and "no updates" are reported through
 * UpdateController's static methods; automatic checks stay silent.
 */
package com.sydato.persistence.guide.updater;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.sydato.persistence.Space;
import com.sydato.persistence.guideset.guide.GuideSummary;
import com.sydato.rest.rest.RetrofitProvider;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VersionCheckHandler implements Callback<UpdateResponse>{
    /**
     * Snapshot taken in init; later changes to the summary are not seen by this handler.
     */
    private int bundleVersion;
    private int guideVersion;
    private Context appContext;
    private String productIdentifier;
    private String spaceUid;
    private UpdateApi api;
    private Class<? extends BroadcastReceiver> eventAlarmReceiver;

    private boolean requestUpdate = false;

    public VersionCheckHandler(
            GuideSummary summary,
            Space space,
            final boolean requestUpdate,
            Context appContext,
            Class<? extends BroadcastReceiver> receiver) {
        this.requestUpdate = requestUpdate;
        // init copies plain values out of the summary and space and builds its own UpdateApi for
        // the follow-up manifest request.
        this.init(summary, space, appContext, receiver);
    }

    private void init(
            GuideSummary summary,
            Space space,
            Context appContext,
            Class<? extends BroadcastReceiver> receiver) {
        this.bundleVersion = summary.bundleVersion;
        this.guideVersion = summary.guideVersion;
        this.appContext = appContext;
        this.productIdentifier = summary.productIdentifier;
        this.spaceUid = space.getUid();
        this.api = RetrofitProvider.newBuilderApi(UpdateApi.class);
        this.eventAlarmReceiver = receiver;
    }

    @Override
    public void onResponse(Call<UpdateResponse> call, Response<UpdateResponse> response) {
        // A non-2xx status counts as a failure just like onFailure, but without a stack trace.
        if (!response.isSuccessful()) {
            if (requestUpdate) {
                UpdateController.errorOccurred();
            }
            return;
        }
        UpdateResponse updateResponse = response.body();
        // Any difference counts, higher or lower: local 3/5 against server 3/6 starts an update,
        // and so does server 3/4.
        if ((updateResponse.getBundleVersion() != this.bundleVersion ||
                updateResponse.getGuideVersion() != this.guideVersion) &&
                !UpdateController.isGuideUpdating(this.productIdentifier)) {
            UpdateController controller =
                    new UpdateController(
                            this.productIdentifier,
                            this.spaceUid,
                            this.appContext,
                            this.eventAlarmReceiver,
                            this.requestUpdate);
            api.getManifest(this.productIdentifier, this.spaceUid).enqueue(controller);
        } else if (requestUpdate) {
            UpdateController.noUpdatesAvailable();
        }
    }

    @Override
    public void onFailure(Call<UpdateResponse> call, Throwable t) {
        // Called for network or conversion failures, where no HTTP response exists.
        t.printStackTrace();
        if (requestUpdate)
            UpdateController.errorOccurred();
    }
}

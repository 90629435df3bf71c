/*
 * Sends a SaveProfileRequest through the ApiRequestAsync base class and handles the result. On
 * success with a user in the response, it stores that user as the current user, posts
 * CurrentUserUpdatedEvent on the default EventBus, records the gender analytics property and
 * notifies the optional Callback. Errors go to the Callback when one is set, and otherwise appear
 * as a centered toast. setCallback has to be called before the result arrives, because the
 * handlers read the field at that moment.
 */
package com.sydato.android.feature.user.profile.edit_settings;

import android.content.Context;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.android.messaging.event.CurrentUserUpdatedEvent;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.model.SaveProfileResponse;
import com.sydato.android.network.ApiRequest;
import com.sydato.android.network.ApiRequestAsync;
import com.sydato.android.network.SaveProfileRequest;
import com.sydato.android.spaces.SSOLoginSplashActivity;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.LogUtil;
import com.sydato.android.util.ToastUtil;
import com.sydato.module_common.ObservableActivity;

import de.greenrobot.event.EventBus;

public class ProfileSave extends ApiRequestAsync<SaveProfileResponse> {

    private final Context context;
    private final SaveProfileRequest request;
    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public ProfileSave(SaveProfileRequest request, Context context) {
        this.request = request;
        this.context = context;
    }

    @Override
    protected ApiRequest<SaveProfileResponse> getRequest() {
        return request;
    }

    @Override
    protected void onStart() {
    }

    @Override
    protected void onSuccess(SaveProfileResponse result) {
        // A response without a current user counts as a failure: nothing is stored and only
        // callback.onError runs.
        if (result != null && result.getCurrentUser() != null) {
            AccountUtil.setCurrentUser(context, result.getCurrentUser());
            EventBus.getDefault().post(new CurrentUserUpdatedEvent());

            // Set the gender analytics user property
            AnalyticsTrackerUtil.registerPersistentProperty("guide_user_gender", AccountUtil.getGenderTrackingValue(result.getCurrentUser().getGender()));

            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            if (callback != null) {
                callback.onError();
            }
        }
    }

    @Override
    protected void onError(ErrorResponse error) {
        LogUtil.e("EditProfileSave", error);

        // Whether there is a callback is passed as the last argument. When AccountUtil consumes
        // the error as not-authorized, a gated SSO client closes the activity, restarts the SSO
        // splash and still falls through to the reporting below. Any other client returns without
        // further reporting.
        if (AccountUtil.consumeNotAuthorizedError(context, error, callback == null)) {
            // In this branch the context must be an ObservableActivity, since it is cast to one in
            // order to finish it.
            if (AccountUtil.isGatedSSOClient()) {
                ((ObservableActivity)context).finish();
                SSOLoginSplashActivity.startCurrentSpace(context);
            } else {
                return;
            }
        }

        if (callback != null) {
            callback.onError();
        } else {
            // The toast text comes from the error's string resource id.
            ToastUtil.showToastCenter(context, error.getStringId());
        }
    }

    @Override
    protected void onCancel() {
    }

    public interface Callback {
        public void onSuccess();
        public void onError();
    }
}

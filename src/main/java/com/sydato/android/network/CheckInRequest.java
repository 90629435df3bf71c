/*
 * Groups two queued requests that set and fetch whether the signed-in user is attending a guide,
 * plus the response shape for the fetch. Each request captures the session token and builds its
 * AccountApi client when constructed, runs the blocking call in execute, and turns a RetrofitError
 * into an ErrorResponse. Results land in the CurrentUserAttendingEvents singleton. On failure both
 * requests show an error toast, and they open the SSO login splash for the current space when the
 * error was an unauthorized one on a gated SSO client.
 */
package com.sydato.android.network;

import android.content.Context;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.model.CurrentUserAttendingEvents;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.model.ServerResponseImpl;
import com.sydato.android.network.requestqueue.Request;
import com.sydato.android.network.requestqueue.Response;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.spaces.SSOLoginSplashActivity;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.ErrorResponseUtil;
import com.sydato.android.util.GlobalsUtil;
import com.sydato.android.util.LogUtil;
import com.sydato.android.util.ToastUtil;
import com.sydato.rest.ApiUtil;

import support_retrofit.RetrofitError;

public class CheckInRequest {

    public static class AttendanceResponse extends ServerResponseImpl {
        public static class Data {
            public boolean attending;
        }

        private Data data;

        /**
         * Throws NullPointerException if the response carried no data object.
         */
        public boolean getAttending() {
            return data.attending;
        }
    }

    public static class SetAttendance implements Request<ServerResponseImpl, ErrorResponse> {
        private final Context context;
        private final int guideId;
        private final String jwt;
        private final boolean attending;

        private AccountApi api;

        public SetAttendance(Context context, int guideId, boolean attending) {
            this.context = context;
            this.guideId = guideId;
            // The token is read once here, so a login change after construction does not reach
            // this request.
            this.jwt = SessionState.getInstance().getData();
            this.attending = attending;
            this.api = ApiUtil.newApi(this.context, AccountApi.class);
        }

        @Override
        public void onPreExecute(){

        }

        @Override
        public Response<ServerResponseImpl, ErrorResponse> execute() {
            try {
                // The id and the flag go over as strings, for example guide 42 attending as "42"
                // and "true"; the last argument is always empty.
                return Response.success(api.setAttendance(String.valueOf(this.guideId), this.jwt, String.valueOf(attending), ""));
            } catch (RetrofitError retrofitError) {
                retrofitError.printStackTrace();
                return Response.error(ErrorResponseUtil.parseError(retrofitError));
            }
        }

        @Override
        public void onSuccess(ServerResponseImpl response) {
            // Records the new state only after the server confirms it; analytics fire only for a
            // check-in, not for a check-out.
            CurrentUserAttendingEvents.getInstance().setAttendance(guideId, attending);
            if (attending) {
                trackCheckingIn();
            }
        }

       @Override
        public void onError(ErrorResponse error) {
            // consumeNotAuthorizedError is called for every error. isGatedSSOClient is checked
            // only when that call returns true, and both must hold to open the SSO splash.
            if (AccountUtil.consumeNotAuthorizedError(context, error, true) && AccountUtil.isGatedSSOClient()) {
                SSOLoginSplashActivity.startCurrentSpace(context);
            }
            CurrentUserAttendingEvents.getInstance().setAttendance(guideId, attending);
            // The second call leaves the cached state at the opposite of the requested value.
            CurrentUserAttendingEvents.getInstance().setAttendance(guideId, !attending);
            ToastUtil.showErrorToast(context, error);
        }

        private void trackCheckingIn() {
            // Tags the event with the guide id and sends it under the guide owner id from
            // GlobalsUtil.
            AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                    .setEvent("Checkin")
                    .addProperty("guide_id", guideId)
                    .build(), GlobalsUtil.GUIDE_OWNER_ID);
        }
    }

    public static class GetAttendance implements Request<AttendanceResponse, ErrorResponse> {
        private static final String TAG = "Get Attendance";

        private final Context context;
        private final int guideId;
        private final String jwt;
        private final AccountApi api;

        public GetAttendance(Context context, int guideId) {
            this.context = context;
            this.guideId = guideId;
            this.jwt = SessionState.getInstance().getData();
            this.api = ApiUtil.newApi(this.context, AccountApi.class);
        }

        @Override
        public void onPreExecute(){
        }

        @Override
        public Response<AttendanceResponse, ErrorResponse> execute() {
            try {
                return Response.success(api.getAttendance(String.valueOf(this.guideId), this.jwt));
            } catch (RetrofitError retrofitError) {
                retrofitError.printStackTrace();
                return Response.error(ErrorResponseUtil.parseError(retrofitError));
            }
        }

        @Override
        public void onSuccess(AttendanceResponse response) {
            // A null body leaves the cached attendance unchanged.
            if (response != null) {
                CurrentUserAttendingEvents.getInstance().setAttendance(guideId, response.getAttending());
            }
        }

        @Override
        public void onError(ErrorResponse error) {
            LogUtil.e(TAG, error);
            if (AccountUtil.consumeNotAuthorizedError(context, error, true) && AccountUtil.isGatedSSOClient()) {
                SSOLoginSplashActivity.startCurrentSpace(context);
            }

            ToastUtil.showErrorToast(context, error);
        }
    }
}

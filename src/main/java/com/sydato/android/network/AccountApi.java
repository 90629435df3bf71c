/*
 * Declares the HTTP endpoints for sign-in, sign-up, profile, sign-out, guide attendance,
 * limited-session status and schedule connections. Calls that need a signed-in user pass the token
 * in the Authorization header, and the multipart calls send each form value as its own RequestBody
 * part.
 */
package com.sydato.android.network;

import com.sydato.android.app.activity.guide.details.session.EventLimitedSync;
import com.sydato.android.model.SaveProfileResponse;
import com.sydato.android.model.ServerResponseImpl;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.schedule.util.ScheduleConnectionsResponse;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Account, attendance and session-status endpoints in the Retrofit 1 style: made through
 * ApiUtil.newApi, each method runs at once on the calling thread, returns the body and throws
 * RetrofitError on failure, so call them off the main thread. Paths start at the host root. The
 * empty string bodies stand for POSTs that carry nothing.
 */
public interface AccountApi {

    /**
     * The three values go as separate multipart parts named provider, bundle and credentials; the
     * Java parameter bundleId fills the part named bundle.
     */
    @Multipart
    @POST("/ua/v1/login/")
    UserSignInResponse login(
        @Part("provider") RequestBody provider,
        @Part("bundle") RequestBody bundleId,
        @Part("credentials") RequestBody credentials
    );

    /**
     * The avatar part may be null, and is then left out.
     */
    @Multipart
    @POST("/ua/v1/create/")
    UserSignInResponse createUser(
        @PartMap Map<String, RequestBody> fields,
        @Part MultipartBody.Part avatar
    );

    /**
     * Sends the same parts as createUser plus the Authorization token; the result carries the user
     * as now stored.
     */
    @Multipart
    @POST("/ua/v1/profile/")
    SaveProfileResponse saveProfile(
        @Header("Authorization") String jwt,
        @PartMap Map<String, RequestBody> fields,
        @Part MultipartBody.Part avatar
    );

    /**
     * Retrofit 2 cannot return nothing, so the raw body is returned and ignored.
     */
    @POST("/ua/v1/logout/")
    ResponseBody logout(
        @Header("Authorization") String jwt,
        @Body String emptyBody
    );

    /**
     * Attendance goes in the attending query parameter, not the body. guideId is a String because
     * it fills the path segment.
     */
    @POST("/api/attendance/{guide_id}/")
    ServerResponseImpl setAttendance(
        @Path("guide_id") String guideId,
        @Header("Authorization") String jwt,
        @Query("attending") String attending,
        @Body String emptyBody
    );

    /**
     * Reads the same path as setAttendance, using GET; the response type is nested in
     * CheckInRequest.
     */
    @GET("/api/attendance/{guide_id}/")
    CheckInRequest.AttendanceResponse getAttendance(
        @Path("guide_id") String guideId,
        @Header("Authorization") String jwt
    );

    /**
     * Capacity, registration count and waitlist state of one limited session.
     */
    @GET("/api/events/{event_id}/status/")
    EventLimitedSync getEventStatus(
        @Path("event_id") String eventId
    );

    /**
     * Registration data and attending connections for the limited sessions of a guide.
     */
    @GET("/api/guides/{guide_id}/schedule-connections/")
    ScheduleConnectionsResponse getScheduleConnections(
        @Path("guide_id") String guideId,
        @Header("Authorization") String jwt
    );
}

/*
 * Retrofit declarations for account endpoints: changing the password, trading an Authorization
 * header for a JWT, reading the profile, multipart login and starting a password reset. Profile,
 * login and reset sit under PATH, while the two auth calls use their own api/auth/ paths.
 */
package com.sydato.android.rest.api;

import com.sydato.android.rest.payload.ChangePasswordBody;
import com.sydato.android.rest.response.GetJwtResponse;
import com.sydato.android.rest.response.GetUserProfileResponse;
import com.sydato.android.rest.response.LoginResponse;
import com.sydato.rest.rest.GBAPI;
import com.sydato.rest.rest.GBAuthAPI;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface AccountApi {
    /**
     * No leading slash, so Retrofit appends this under the base URL's path rather than resolving
     * it from the host root.
     */
    String PATH = "ua/v1/";

    @GBAuthAPI
    @POST("api/auth/change-password/")
    Call<GetJwtResponse> changePassword(@Body ChangePasswordBody changePasswordBody);

    @GBAPI
    @POST("api/auth/get-jwt-for-auth-user/")
    Call<GetJwtResponse> getJwt(@Header("Authorization") String token);

    @GBAPI
    @GET(PATH + "profile/")
    Call<GetUserProfileResponse> getUserProfile(@Header("Authorization") String token);

    /**
     * Each part is sent as a named form-data field, so callers must wrap provider, bundle and
     * credentials in RequestBody themselves.
     */
    @GBAPI
    @Multipart
    @POST(PATH + "login/")
    Call<LoginResponse> login(
        @Part("provider") RequestBody provider,
        @Part("bundle") RequestBody bundle,
        @Part("credentials") RequestBody credentials
    );

    @GBAPI
    @Multipart
    @POST(PATH + "startresetpassword/")
    Call<ResponseBody> resetPassword(
        @Part("email") RequestBody email
    );
}

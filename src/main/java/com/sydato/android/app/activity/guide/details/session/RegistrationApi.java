/*
 * Retrofit interface that posts a session registration request and reads back a
 * RegistrationResponse.
 */
package com.sydato.android.app.activity.guide.details.session;

import com.sydato.rest.rest.GBAPI;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface RegistrationApi {
    /**
     * The token is sent verbatim as the Authorization header value, and the request runs only when
     * the returned Call is executed or enqueued.
     */
    @GBAPI
    @POST("service/v2/register-for-session/")
    Call<RegistrationResponse> registerForSession(
            @Body RegistrationBody registrationBody,
            @Header("Authorization") String preshareToken
    );
}

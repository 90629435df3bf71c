/*
 * Retrofit declaration for fetching a Layer identity token by posting a LayerAuthPayload with the
 * user's Authorization header; the leading slash resolves the path from the host root.
 */
package com.sydato.android.rest.api;

import com.sydato.android.rest.payload.LayerAuthPayload;
import com.sydato.android.rest.response.LayerAuthResponse;
import com.sydato.rest.rest.GBAPI;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface MessagingApi {
    /**
     * Gets a Layer identity token.
     */
    @GBAPI
    @POST("/ua/v1/layer-auth/")
    Call<LayerAuthResponse> getLayerIdentityToken(
        @Header("Authorization") String authHeader,
        @Body LayerAuthPayload layerAuthPayload
    );
}

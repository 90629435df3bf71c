/*
 * Declares one Retrofit POST call that sends an EnrichScanResultRequestBody and returns an
 * EnrichedScanResult.
 */
package com.sydato.android.identity.util;

import com.sydato.rest.rest.GBAuthAPI;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IdentityApi {

    @POST("/api/enrich-qr-attendee/")
    @GBAuthAPI
    Call<EnrichedScanResult> enrichScanResult(@Body EnrichScanResultRequestBody body);
}

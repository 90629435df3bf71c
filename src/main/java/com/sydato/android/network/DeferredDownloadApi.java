/*
 * Retrofit interface for the fingerprint-device endpoint. A DELETE returns the deferred download
 * guide body, and a POST enqueues a deferred download with a caller-supplied User-Agent header.
 */
package com.sydato.android.network;

import com.sydato.rest.rest.GBAPI;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface DeferredDownloadApi {
    @GBAPI
    @DELETE("/api/fingerprint-device/")
    Call<ResponseBody> getDeferredDownloadGuide();

    @POST("/api/fingerprint-device/")
    Call<ResponseBody> enqueueDeferredDownload(@Body DeferredDownloadBody body, @Header("User-Agent") String userAgent);
}

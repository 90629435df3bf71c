/*
 * Builds and caches the Retrofit instances and the one OkHttpClient behind them, all held in
 * static fields. setAuthHandler, setAppInfo and setSigner must all run before the first API is
 * created, because building the client checks them and throws IllegalStateException otherwise. The
 * client is built once and reused, so later calls to those setters or to setDebug do not reach it.
 * The same callHashes map goes to both the call adapter factory and the interceptor, which is what
 * ties a service method's annotations to its outgoing request.
 */
package com.sydato.rest.rest;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.a.a_2;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitProvider {

    public static String MARIE_URL_DEFAULT = "https://metrics.example/";
    public static String BASE_URL_DEFAULT = "https://builder.example/";
    private static Map<Integer, List<String>> callHashes = new HashMap<>();
    private static Gson DEFAULT_GSON;
    private static boolean DEBUG = false;
    public static OkHttpClient client;
    private static GBInterceptor.AuthHandler authHandler;
    private static GBInterceptor.AppInfo appInfo;
    private static GBInterceptor.RequestSigner signer;
    public static Retrofit marieRetrofit;
    public static Retrofit builderRetrofit;

    public static void setDebug(boolean bool) {
        DEBUG = bool;
    }

    /**
     * Clearing both cached instances makes the next newBuilderApi or newMarieApi rebuild with this
     * Gson; APIs created earlier keep the old converter.
     */
    public static void setDefaultGson(@NonNull Gson defaultGson) {
        DEFAULT_GSON = defaultGson;
        marieRetrofit = null;
        builderRetrofit = null;
    }

    public static void setAppInfo(GBInterceptor.AppInfo info) {
        appInfo = info;
    }

    public static void setAuthHandler(GBInterceptor.AuthHandler handler) {
        authHandler = handler;
    }

    public static void setSigner(GBInterceptor.RequestSigner s) { signer = s; }

    public static <T> T newApi(Class<T> apiClass, String baseUrl) {
        // Builds a new Retrofit on every call, unlike the two cached variants below, though all of
        // them share the one client.
        return initializeRetrofit(baseUrl).create(apiClass);
    }

    public static <T> T newBuilderApi(Class<T> apiClass) {
        if (builderRetrofit == null) {
            builderRetrofit = initializeRetrofit(BASE_URL_DEFAULT);
        }
        return builderRetrofit.create(apiClass);
    }

    public static <T> T newMarieApi(Class<T> apiClass) {
        if (marieRetrofit == null) {
            marieRetrofit = initializeRetrofit(MARIE_URL_DEFAULT);
        }
        return marieRetrofit.create(apiClass);
    }

    /**
     * Null until setDefaultGson has been called.
     */
    public static Gson getGson() { return DEFAULT_GSON; }

    private static Retrofit initializeRetrofit(String url) {
        // Retrofit asks call adapter factories in the order they were added, so the GB factory
        // must come first to see each method and then delegate to whichever later factory handles
        // its return type.
        return new Retrofit.Builder()
                .baseUrl(url)
                // Callbacks on the main thread, as Retrofit's Android platform gives them on a
                // device; a host JVM (Robolectric) would otherwise call back on OkHttp's threads.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create(DEFAULT_GSON))
                .addCallAdapterFactory(new GBCallAdapterFactory(callHashes)) // Must be added before the standard adapter.
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addCallAdapterFactory(new RetryCallAdapterFactory())
                .client(getOkHttpClient())
                .build();
    }

    private static OkHttpClient getOkHttpClient() {
        if (client != null) {
            return client;
        }
        if (authHandler == null) {
            throw new IllegalStateException("RetrofitProvider needs an AuthHandler before use!");
        } else if (appInfo == null) {
            throw new IllegalStateException("RetrofitProvider needs an AppInfo before use!");
        } else if (signer == null) {
            throw new IllegalStateException("RetrofitProvider needs a RequestSigner before use!");
        }

        OkHttpClient.Builder client = new OkHttpClient.Builder();

        // Checked only while the client is first built, so setDebug has to run before any API is
        // created.
        if (DEBUG) {
            a_2 logging = new a_2();
            logging.a(a_2.a_3.BODY);
            client.addInterceptor(logging);

            client.addNetworkInterceptor(new StethoInterceptor());
        }

        // Application interceptors run in the order they are added, so the debug interceptor above
        // receives each request before these headers are set.
        client.addInterceptor(new GBInterceptor(callHashes, authHandler, appInfo, signer));

        RetrofitProvider.client = client.build();
        return RetrofitProvider.client;
    }

    public static class ApiResponseException extends RuntimeException {

        /**
         * For example, a 404 on GET produces "ApiResponseException: GET " plus the URL, then
         * "Code: 404" and "Message: " plus the text, each on its own line.
         */
        public ApiResponseException(String httpMethod, String url, int httpCode, String message) {
            super(String.format("ApiResponseException: %s %s\nCode: %d\nMessage: %s", httpMethod, url, httpCode, message));
        }
    }

}

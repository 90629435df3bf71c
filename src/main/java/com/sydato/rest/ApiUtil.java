/*
 * Builds and caches the app's two REST clients, a legacy RestAdapter and a Retrofit 2 instance.
 * Both point at Settings.getAPIHost, convert with the shared Gson and add the general headers from
 * ApiUtils to every request. init must run first to set the Gson and error factory. Each getter
 * then builds its client lazily once and reuses it until the next init.
 */
package com.sydato.rest;

import android.content.Context;

import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

import support_retrofit.client.OkClient;

public class ApiUtil {

    /**
     * The shared converter set by init; both builders read it at build time.
     */
    static public Gson GSON;
    static public support_retrofit.SupportRetrofitError.Factory ERROR_FACTORY;

    /**
     * Lazily built singletons; null means the next getter call builds a new one.
     */
    private static support_retrofit.RestAdapter adapterSecure;
    private static retrofit2.Retrofit retrofitSecure;

    public static void init(Gson gson) {
        GSON = gson;
        ERROR_FACTORY = new support_retrofit.SupportRetrofitError.Factory(new support_retrofit.converter.GsonConverter(GSON));
        // Clients built before are dropped, so the next ones use this Gson and the current host
        // (as RetrofitProvider.setDefaultGson does); init runs at each Application start.
        adapterSecure = null;
        retrofitSecure = null;
    }

    public static <T> T newApi(Context context, Class<T> apiInterface) {
        return getSecureRestAdapter(context).create(apiInterface);
    }

    public static support_retrofit.RestAdapter getSecureRestAdapter(Context context) {
        // Throws IllegalStateException through initSecureRestAdapter until init has set GSON and
        // ERROR_FACTORY.
        if (adapterSecure == null) adapterSecure = initSecureRestAdapter(context);
        return adapterSecure;
    }

    public static retrofit2.Retrofit getSecureRetrofit(Context context) {
        if (retrofitSecure == null) retrofitSecure = initSecureRetrofit(context);
        return retrofitSecure;
    }

    public static retrofit2.Retrofit.Builder retrofitBuilder(Context context) {
        // Each call builds a new okhttp3 client whose interceptor adds only ApiUtils' general
        // headers. The secure map, which holds Authorization, is not applied.
        okhttp3.OkHttpClient client = new okhttp3.OkHttpClient.Builder().addInterceptor(ApiUtil.makeHeaderInterceptor()).build();
        return retrofitBuilder(context, client);
    }

    public static retrofit2.Retrofit.Builder retrofitBuilder(Context context, okhttp3.OkHttpClient client) {
        // The base URL is fixed when this builder is made, so a cached client keeps it.
        String url = Settings.getAPIHost(context);
        return new retrofit2.Retrofit.Builder()
            .baseUrl(url)
            // Callbacks on the main thread, as on a device (see RetrofitProvider).
            .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
            .client(client)
            .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(GSON));
    }

    public static Interceptor makeHeaderInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                // Builds a copy of the outgoing request with the headers appended and sends that
                // copy instead of the original.
                return chain.proceed(ApiUtils.setHeaders(chain.request().newBuilder()));
            }
        };
    }

    public static support_retrofit.RestAdapter.Builder compatBuilder(Context context) {
        // The legacy path uses the com.squareup OkHttp client wrapped in OkClient, separate from
        // the okhttp3 client above.
        OkHttpClient client = new OkHttpClient();
        OkClient okClient = new OkClient(client);
        return compatBuilder(context, okClient);
    }

    public static support_retrofit.RestAdapter.Builder compatBuilder(Context context, support_retrofit.client.Client client) {
        String url = Settings.getAPIHost(context);
        // Logging is off. The same general headers are added through the RequestFacade overload,
        // and bodies convert with GSON.
        return new support_retrofit.RestAdapter.Builder()
            .setEndpoint(url)
            .setClient(client)
            .setLogLevel(support_retrofit.RestAdapter.LogLevel.NONE)
            .setRequestInterceptor(new RequestInterceptor())
            .setConverter(new support_retrofit.converter.GsonConverter(GSON));
    }

    private static retrofit2.Retrofit initSecureRetrofit(Context context) {
        return init(context);
    }

    private static support_retrofit.RestAdapter initSecureRestAdapter(Context context) {
        if (GSON == null || ERROR_FACTORY == null) throw new IllegalStateException("ApiUtil.init() must be called before use!");
        return initRestAdapter(context);
    }

    private static retrofit2.Retrofit init(Context context) {
        return retrofitBuilder(context).build();
    }

    private static support_retrofit.RestAdapter initRestAdapter(Context context) {
        return compatBuilder(context).build();
    }

    /**
     * Adapts the legacy interceptor interface to ApiUtils.setHeaders and holds no state.
     */
    private static class RequestInterceptor implements support_retrofit.RequestInterceptor
    {
        @Override
        public void intercept(support_retrofit.RequestInterceptor.RequestFacade request) {
            ApiUtils.setHeaders(request);
        }
    }

}

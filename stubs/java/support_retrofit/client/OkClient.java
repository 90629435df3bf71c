/* Stand-in under the name support_retrofit.client.OkClient: the Retrofit 1 client over an
 * OkHttp 2 client. The calls run on the served OkHttp 3, built with the OkHttp 2 client's
 * timeouts, proxy and redirect settings. */
package support_retrofit.client;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkClient implements Client {

    private final OkHttpClient client;

    /**
     * Unlike Retrofit's OkClient, which runs calls on the given OkHttp 2 client itself, this stub
     * copies only the listed settings; that client's interceptors and cache don't carry over.
     */
    public OkClient(com.squareup.okhttp.OkHttpClient settings) {
        if (settings == null) throw new NullPointerException("client == null");
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(settings.getConnectTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(settings.getReadTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(settings.getWriteTimeout(), TimeUnit.MILLISECONDS)
                .followRedirects(settings.getFollowRedirects())
                .followSslRedirects(settings.getFollowSslRedirects())
                .retryOnConnectionFailure(settings.getRetryOnConnectionFailure());
        if (settings.getProxy() != null) builder.proxy(settings.getProxy());
        if (settings.getProxySelector() != null) builder.proxySelector(settings.getProxySelector());
        if (settings.getSocketFactory() != null) builder.socketFactory(settings.getSocketFactory());
        if (settings.getHostnameVerifier() != null) builder.hostnameVerifier(settings.getHostnameVerifier());
        this.client = builder.build();
    }

    @Override
    public OkHttpClient okHttpClient() {
        return client;
    }
}

/* Stand-in under the name support_retrofit.client.Client: the HTTP client abstraction of the
 * repackaged Retrofit 1. Here a client names the served OkHttp 3 client that carries the calls. */
package support_retrofit.client;

import okhttp3.OkHttpClient;

/**
 * Retrofit's Client declares execute(Request); this stub doesn't.
 */
public interface Client {

    /** The served OkHttp 3 client that executes this adapter's requests. */
    OkHttpClient okHttpClient();
}

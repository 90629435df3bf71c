package com.sydato.android.network;

/**
 * One call to the account API, ready to run; ApiRequestAsync runs it off the main thread.
 */
public interface ApiRequest<T> {

    /**
     * Runs on the calling thread and throws support_retrofit.RetrofitError on failure.
     */
    T execute(AccountApi api);
}

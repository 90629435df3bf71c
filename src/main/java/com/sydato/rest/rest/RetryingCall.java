/*
 * Wraps a Retrofit Call so that enqueue retries failures through a RetryingCallback, with delays
 * scheduled on the given executor, while execute runs the wrapped call once with no retry. Results
 * and failures reach the caller with this wrapper as the call. A volatile flag set by cancel turns
 * any response that still arrives into an IOException.
 */
package com.sydato.rest.rest;

import java.io.IOException;
import java.util.concurrent.ScheduledExecutorService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetryingCall<T> implements Call<T> {

    private final Call<T> call;
    private final ScheduledExecutorService executor;
    private final int maxRetries;
    private final long initialDelay;
    private final double factor;
    private final boolean isExponentialBackoff;
    private volatile boolean canceled;

    public RetryingCall(
        Call<T> call,
        ScheduledExecutorService executor,
        int maxRetries,
        long initialDelay,
        double factor,
        boolean isExponentialBackoff
    ) {
        this.call = call;
        this.executor = executor;
        this.maxRetries = maxRetries;
        this.initialDelay = initialDelay;
        this.factor = factor;
        this.isExponentialBackoff = isExponentialBackoff;
    }

    @Override
    public Response<T> execute() throws IOException {
        return this.call.execute();
    }

    @Override
    public void enqueue(Callback<T> callback) {
        this.call.enqueue(
            new RetryingCallback<T>(
                call,
                new Callback<T>() {
                    @Override
                    public void onResponse(Call<T> c, Response<T> response) {
                        // The flag is checked here because retries run on clones of the wrapped
                        // call, whose canceled state this wrapper does not read.
                        if (canceled) {
                            callback.onFailure(RetryingCall.this, new IOException("Canceled"));
                        } else {
                            callback.onResponse(RetryingCall.this, response);
                        }
                    }

                    @Override
                    public void onFailure(Call<T> c, Throwable t) {
                        callback.onFailure(RetryingCall.this, t);
                    }
                },
                executor,
                maxRetries,
                initialDelay,
                factor,
                isExponentialBackoff
            )
        );
    }

    @Override
    public void cancel() {
        canceled = true;
        this.call.cancel();
    }

    @Override
    public Call<T> clone() {
        // The copy wraps a clone of the inner call with the same retry settings and starts with
        // the flag cleared.
        return new RetryingCall<T>(
            call.clone(),
            executor,
            maxRetries,
            initialDelay,
            factor,
            isExponentialBackoff
        );
    }

    @Override
    public okhttp3.Request request() {
        return this.call.request();
    }

    @Override
    public okio.Timeout timeout() {
        return call.timeout();
    }

    @Override
    public boolean isExecuted() {
        return this.call.isExecuted();
    }

    @Override
    public boolean isCanceled() {
        // Reports the wrapped call's own state, which cancel also sets.
        return this.call.isCanceled();
    }
}

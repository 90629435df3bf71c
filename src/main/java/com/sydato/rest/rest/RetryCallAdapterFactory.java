/*
 * Plugs into Retrofit as a call adapter factory. For a Call return type it asks Retrofit for the
 * next adapter in line, adapts the call with that adapter, and wraps the result in a RetryingCall
 * set up with this class's retry count, starting delay and factor. Any other return type gets
 * null, which makes Retrofit try the next registered factory. Every wrapped call shares one
 * scheduler.
 */
package com.sydato.rest.rest;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * Adapts methods that return Call so that an asynchronous call that fails is retried with an
 * exponential backoff (2, 4 and 8 seconds) before the callback hears of the failure. Other return
 * types are left to the factories after this one.
 */
public class RetryCallAdapterFactory extends CallAdapter.Factory {

    /**
     * These values go to every RetryingCall unchanged; how they become delays is decided there.
     */
    private static final int MAX_RETRIES = 3;
    private static final long INITIAL_DELAY_SECONDS = 2;
    private static final double FACTOR = 1.5;

    /**
     * One scheduler thread serves the retries of every call made through this factory.
     */
    private final ScheduledExecutorService executor;

    public RetryCallAdapterFactory() {
        this(Executors.newSingleThreadScheduledExecutor());
    }

    public RetryCallAdapterFactory(ScheduledExecutorService executor) {
        this.executor = executor;
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // getRawType strips type arguments, so Call<Foo> and Call<List<Foo>> both match.
        if (getRawType(returnType) != Call.class) {
            return null;
        }

        // The adapter that would have been used without this factory makes the call; it is then
        // wrapped.
        final CallAdapter<Object, Call<Object>> delegate =
                (CallAdapter<Object, Call<Object>>) retrofit.nextCallAdapter(this, returnType, annotations);

        return new CallAdapter<Object, Call<Object>>() {
            @Override
            public Type responseType() {
                // The response type comes from the delegate, so the body is converted the same way
                // as without retrying.
                return delegate.responseType();
            }

            @Override
            public Call<Object> adapt(Call<Object> call) {
                return new RetryingCall<Object>(
                        delegate.adapt(call),
                        executor,
                        MAX_RETRIES,
                        INITIAL_DELAY_SECONDS,
                        FACTOR,
                        true
                );
            }
        };
    }
}

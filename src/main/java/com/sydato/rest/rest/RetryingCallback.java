/*
 * Retrofit callback that retries a failed asynchronous call by cloning it and enqueueing the clone
 * after a delay, until maxRetries is reached; it then reports a TimeoutError wrapping the last
 * failure. Each retry gets a new instance with retries one higher, so the count travels through
 * the constructor. Static maps, shared under the class lock, track pending calls so that a new
 * callback for a matching request cancels the older call.
 */
package com.sydato.rest.rest;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okio.Buffer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetryingCallback<T> implements Callback<T> {

    /**
     * Static and guarded by the class lock, shared by all instances; entries are removed only in onResponse
     * and onFailure.
     */
    private static Map<Request, Call> callMap = new HashMap<>();
    private static Map<Call, Callback> callbackMap = new HashMap<>();

    private final Call<T> call;
    private final Callback<T> callback;
    private final ScheduledExecutorService executor;
    private final int maxRetries;
    private final long initialDelay;
    private final double factor;
    private final boolean isExponentialBackoff;
    private int retries;

    public RetryingCallback(
            Call<T> call,
            Callback<T> callback,
            ScheduledExecutorService executor,
            int maxRetries,
            long initialDelay,
            double factor,
            boolean isExponentialBackoff
    ) {
        this(call, callback, executor, maxRetries, initialDelay, factor, isExponentialBackoff, 0);
    }

    public RetryingCallback(
            Call<T> call,
            Callback<T> callback,
            ScheduledExecutorService executor,
            int maxRetries,
            long initialDelay,
            double factor,
            boolean isExponentialBackoff,
            int retries
    ) {
        this.call = call;
        this.callback = callback;
        this.executor = executor;
        this.maxRetries = maxRetries;
        this.initialDelay = initialDelay;
        this.factor = factor;
        this.isExponentialBackoff = isExponentialBackoff;
        this.retries = retries;

        // Cancel a pending call for the same request.
        synchronized (RetryingCallback.class) {
            // Runs before this call is stored, so it never finds itself; the older call then fails
            // as canceled and is passed on without retry.
            Call existingCall = findCall(call, callback);
            if (existingCall != null) {
                existingCall.cancel();
            }

            callMap.put(call.request(), call);
            callbackMap.put(call, callback);
        }
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        synchronized (RetryingCallback.class) {
            // Entries are removed before the callback runs, so a matching request made from inside
            // the callback is not treated as a duplicate.
            callMap.remove(call.request());
            callbackMap.remove(call);
        }

        callback.onResponse(call, response);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        synchronized (RetryingCallback.class) {
            callMap.remove(call.request());
            callbackMap.remove(call);
        }

        // A canceled call, including one superseded by a duplicate request, is reported as it is
        // and never retried.
        if (call.isCanceled()) {
            callback.onFailure(call, t);
        }
        else if (this.retries < this.maxRetries) {
            // With maxRetries 3, the attempts carrying retries 0, 1 and 2 each retry, and the
            // attempt carrying retries 3 gives up, so there are at most four attempts.
            retry();
        } else {
            callback.onFailure(call, new TimeoutError(t));
        }
    }

    private void retry() {
        executor.schedule(
            new Runnable() {
                @Override
                public void run() {
                    // The failed call has already run, so a clone is needed to send the request
                    // again; the new callback registers the clone and carries retries + 1.
                    Call<T> newCall = call.clone();
                    newCall.enqueue(
                        new RetryingCallback<T>(
                            newCall,
                            callback,
                            executor,
                            maxRetries,
                            initialDelay,
                            factor,
                            isExponentialBackoff,
                            retries + 1
                        )
                    );
                }
            },
            getNextDelay(),
            TimeUnit.SECONDS
        );

    }

    /**
     * Delay in seconds. Exponential: initialDelay 2 gives 2, 4 and 8 for retries 0, 1 and 2.
     * Linear: initialDelay 2 with factor 1.5 gives 2, 3 (3.5 truncated) and 5.
     */
    private long getNextDelay() {
        if (isExponentialBackoff) {
            return (long) Math.pow(initialDelay, retries + 1);
        } else {
            return (long) (initialDelay + (retries * factor));
        }
    }

    private Call findCall(Call call, Callback callback) {
        Call result = null;
        for (Request request : callMap.keySet()) {
            if (request.toString().equals(call.request().toString())) {
                // Compare the request bodies.
                Buffer bodyBuffer = new Buffer();
                Buffer newBodyBuffer = new Buffer();
                // A null body throws NullPointerException, which is swallowed and leaves that
                // buffer empty. Two requests without bodies therefore match, and a request without
                // a body matches one with a body only if that body writes no bytes.
                try {
                    request.body().writeTo(bodyBuffer);
                    call.request().body().writeTo(newBodyBuffer);
                }
                catch (IOException | NullPointerException e) { }

                // okio Buffer equality compares contents, so equal bytes count as the same body.
                if (bodyBuffer.equals(newBodyBuffer)) {
                    result = callMap.get(request);
                    break;
                }
            }
        }
        return result;
    }
}

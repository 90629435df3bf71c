/*
 * A process-wide runner that moves each request between threads. queue posts to the main thread
 * for onPreExecute, a Run on one shared worker thread executes it, and the outcome is posted back
 * to the main thread. Each stage compares its captured generation with the shared volatile
 * counter, so clear stops work at any of these hops without tracking single requests.
 */
package com.sydato.android.network;

import android.os.Handler;
import android.os.Looper;

import com.sydato.android.network.requestqueue.Request;
import com.sydato.android.network.requestqueue.Response;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs queued requests one at a time on a worker thread, in the order queued. A request that asks
 * for a retry runs again after a growing delay (5 s, doubling up to 5 min); clear drops everything
 * still waiting.
 */
public class RequestQueue {

    /**
     * With doubling the waits before each retry are 5, 10, 20, 40, 80, 160, then 300 s repeatedly,
     * since 320 s is capped to MAX_RETRY_DELAY_MS.
     */
    private static final long INITIAL_RETRY_DELAY_MS = 5000;
    private static final long MAX_RETRY_DELAY_MS = 5 * 60 * 1000;

    private static RequestQueue instance;

    /**
     * One thread means execute calls never overlap; scheduled retries run on the same thread
     * between later queued requests.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Raised by clear; work queued under an older generation is skipped when its turn comes.
     */
    private volatile int generation = 0;

    private RequestQueue() {}

    public static synchronized RequestQueue getInstance() {
        if (instance == null) {
            instance = new RequestQueue();
        }
        return instance;
    }

    /**
     * onPreExecute is posted to the main thread at once; the request runs after those queued before
     * it.
     */
    public <T, E> void queue(final Request<T, E> request) {
        if (request == null) return;
        // Captured now so a clear before the main-thread post runs drops the request before
        // onPreExecute.
        final int queuedGeneration = generation;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (queuedGeneration != generation) return;
                request.onPreExecute();
                executor.execute(new Run<>(request, queuedGeneration, INITIAL_RETRY_DELAY_MS));
            }
        });
    }

    /**
     * Drops the requests still waiting, including those waiting to retry; a request already running
     * finishes but its callbacks are not called.
     */
    public void clear() {
        generation++;
    }

    private class Run<T, E> implements Runnable {
        private final Request<T, E> request;
        private final int queuedGeneration;
        private final long retryDelay;

        Run(Request<T, E> request, int queuedGeneration, long retryDelay) {
            this.request = request;
            this.queuedGeneration = queuedGeneration;
            this.retryDelay = retryDelay;
        }

        @Override
        public void run() {
            // A retry scheduled before clear reaches here with a stale generation and ends without
            // running.
            if (queuedGeneration != generation) return;

            final Response<T, E> response;
            try {
                // A RuntimeException ends the request for good: no retry and neither onSuccess nor
                // onError.
                response = request.execute();
            } catch (RuntimeException e) {
                e.printStackTrace();
                return;
            }
            // A null response is dropped the same way; the second check skips results of a request
            // cleared while it ran.
            if (response == null || queuedGeneration != generation) return;

            if (response.isRetry()) {
                // This Run's own delay is the wait now; the doubled value is handed on for the
                // next retry, e.g. 5000 waits 5000 and passes 10000.
                long nextDelay = Math.min(retryDelay * 2, MAX_RETRY_DELAY_MS);
                executor.schedule(new Run<>(request, queuedGeneration, nextDelay), retryDelay, TimeUnit.MILLISECONDS);
                return;
            }

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again because clear can run between this post and its execution.
                    if (queuedGeneration != generation) return;
                    if (response.isSuccess()) {
                        request.onSuccess(response.getResult());
                    } else {
                        request.onError(response.getError());
                    }
                }
            });
        }
    }
}

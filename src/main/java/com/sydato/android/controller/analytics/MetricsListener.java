/*
 * Batches JSON events in one static queue shared by all threads and sends them to the metrics host
 * through MetricsApi. record appends under the queue's lock and, once the listener is running and
 * at least 50 events wait, asks for an immediate flush. start creates the single instance, whose
 * one-thread executor also flushes every 30 seconds. flush drains the queue in batches of up to 50
 * and stops at the first failed send, putting that batch back.
 */
package com.sydato.android.controller.analytics;

import android.util.Log;

import com.google.gson.JsonObject;
import com.sydato.rest.rest.RetrofitProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Collects tracked events and sends them in batches to the metrics host, on its own background
 * thread. Nothing is sent before start(); events recorded earlier wait in the queue.
 */
public class MetricsListener {

    private static final String TAG = "MetricsListener";

    private static final long FLUSH_INTERVAL_SECONDS = 30;
    private static final int BATCH_SIZE = 50;
    /**
     * The oldest events are dropped beyond this, so an unreachable host cannot grow the queue
     * without bound.
     */
    private static final int MAX_QUEUED = 1000;

    /**
     * Static so record works before start; it is guarded by its own monitor, separate from the
     * class lock that guards instance.
     */
    private static final LinkedList<JsonObject> queue = new LinkedList<>();
    private static MetricsListener instance;

    /**
     * A single thread, so flushes never overlap and the lazy api field and batch order are not
     * raced.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private MetricsApi api;

    private MetricsListener() {}

    /**
     * Starts the periodic sending; later calls do nothing.
     */
    public static synchronized void start() {
        if (instance != null) return;
        instance = new MetricsListener();
        // With a fixed delay, each run starts 30 seconds after the previous one ends, so slow
        // sends do not pile up; the first run comes 30 seconds after start.
        instance.executor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                instance.flush();
            }
        }, FLUSH_INTERVAL_SECONDS, FLUSH_INTERVAL_SECONDS, TimeUnit.SECONDS);
    }

    /**
     * Queues one event; a full batch is sent at once when the listener is running.
     */
    public static void record(JsonObject event) {
        if (event == null) return;
        int size;
        synchronized (queue) {
            queue.addLast(event);
            // For example, adding one event when 1000 are queued drops the oldest.
            while (queue.size() > MAX_QUEUED) {
                queue.removeFirst();
            }
            size = queue.size();
        }

        MetricsListener listener;
        // Read under the same class lock that start writes under.
        synchronized (MetricsListener.class) {
            listener = instance;
        }
        // At 49 queued events nothing is sent early; every record at 50 or more posts another
        // flush, which returns at once if earlier flushes already emptied the queue.
        if (listener != null && size >= BATCH_SIZE) {
            listener.executor.execute(new Runnable() {
                @Override
                public void run() {
                    instance.flush();
                }
            });
        }
    }

    /**
     * Sends the queue batch by batch; a batch that fails is put back in front and the rest waits
     * for the next run.
     */
    private void flush() {
        while (true) {
            List<JsonObject> batch = new ArrayList<>();
            synchronized (queue) {
                while (!queue.isEmpty() && batch.size() < BATCH_SIZE) {
                    batch.add(queue.removeFirst());
                }
            }
            if (batch.isEmpty()) return;

            if (!send(batch)) {
                synchronized (queue) {
                    // The batch goes back to the front, keeping its order; the trim then removes
                    // the newest events beyond 1000, so the failed batch is kept.
                    queue.addAll(0, batch);
                    while (queue.size() > MAX_QUEUED) {
                        queue.removeLast();
                    }
                }
                return;
            }
        }
    }

    private boolean send(List<JsonObject> batch) {
        try {
            if (api == null) {
                // Created lazily on the executor thread; if creation throws, api stays null and is
                // tried again on the next send.
                api = RetrofitProvider.newMarieApi(MetricsApi.class);
            }
            Response<ResponseBody> response = api.sendEvents(batch).execute();
            // The body is closed so the connection is released.
            if (response.body() != null) {
                response.body().close();
            }
            // A 4xx answer will not get better by sending the same events again, so it drops the
            // batch; only a server error keeps it.
            return response.isSuccessful() || response.code() < 500;
        } catch (IOException e) {
            // Returning false keeps the batch for the next run.
            Log.w(TAG, "Could not send metrics: " + e.getMessage());
            return false;
        } catch (RuntimeException e) {
            // RetrofitProvider throws while its handlers are not set yet.
            Log.w(TAG, "Could not send metrics", e);
            return false;
        }
    }
}

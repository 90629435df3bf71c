/*
 * Tests RetryCallAdapterFactory on enqueued calls against a raw ServerSocket. The first failFirst
 * connections are answered with bytes that are not HTTP, so the client fails with an IOException;
 * later connections get a short HTTP response. The factory schedules retries on a
 * RecordingExecutor, which records each delay and runs the retry at once, so backoff delays are
 * checked without waiting. send() enqueues one metrics batch, idles the main looper until a
 * callback fires, and returns the status code or the Throwable.
 */
package com.sydato.rest.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.sydato.android.controller.analytics.MetricsApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Asynchronous calls made through RetryCallAdapterFactory (as RetrofitProvider adds it) against a
 * loopback server that answers the first calls with something that is not HTTP.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RetryingCallTest {

    /** Runs each retry at once and keeps the delay that the factory asked for, in seconds. */
    private static class RecordingExecutor extends ScheduledThreadPoolExecutor {
        /**
         * Written from whichever thread schedules a retry and read by the test thread, hence a
         * copy-on-write list.
         */
        final List<Long> delays = new CopyOnWriteArrayList<>();

        RecordingExecutor() {
            // A single thread runs every retry in turn.
            super(1);
        }

        @Override
        public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
            delays.add(unit.toSeconds(delay));
            // The delay is recorded in whole seconds, then the command runs with no delay so the
            // test never waits out the backoff.
            return super.schedule(command, 0, unit);
        }
    }

    private ServerSocket serverSocket;
    private final AtomicInteger calls = new AtomicInteger();
    private volatile int failFirst;
    private volatile int status = 201;
    private final RecordingExecutor executor = new RecordingExecutor();

    @Before
    public void startServer() throws IOException {
        // Port 8000 on its own loopback address, with a backlog of 50. The base URL in send() must
        // match it.
        serverSocket = new ServerSocket(8000, 50, InetAddress.getByName("127.0.0.23"));
        Thread thread = new Thread(() -> {
            // Serves one connection at a time until stop closes the socket. accept then throws,
            // the loop condition fails, and the thread ends.
            while (!serverSocket.isClosed()) {
                try (Socket socket = serverSocket.accept()) {
                    answer(socket);
                } catch (IOException e) {
                    // closed
                }
            }
        });
        // A daemon thread, so a blocked accept cannot keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }

    private void answer(Socket socket) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        int length = 0;
        // Reads header lines up to the blank line and keeps Content-Length. For example,
        // "Content-Length: 4" gives 4, because substring(15) skips the 15 characters of the name
        // and its colon.
        for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
            if (line.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(line.substring(15).trim());
            }
        }
        // Discards the body so the whole request is consumed before the answer is written.
        for (int i = 0; i < length; i++) {
            in.read();
        }
        OutputStream out = socket.getOutputStream();
        // Counts every connection. With failFirst at 2, connections 1 and 2 get the non-HTTP
        // answer and connection 3 gets a real one.
        if (calls.incrementAndGet() <= failFirst) {
            out.write("NOT HTTP\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
        } else {
            // Content-Length 2 matches the {} body. Connection: close agrees with the socket being
            // closed after one answer.
            out.write(("HTTP/1.1 " + status + " X\r\nContent-Length: 2\r\nConnection: close\r\n\r\n{}").getBytes(StandardCharsets.US_ASCII));
        }
        out.flush();
    }

    @After
    public void stop() throws IOException {
        serverSocket.close();
        // shutdownNow drops any retry still queued, so it cannot outlive the test.
        executor.shutdownNow();
    }

    /** Sends one metrics batch asynchronously and waits for the callback. */
    private Object send() throws InterruptedException {
        // A new Retrofit for each send, with the recording executor given to the retry factory.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://127.0.0.23:8000/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(new RetryCallAdapterFactory(executor))
                .build();
        AtomicReference<Object> result = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        retrofit.create(MetricsApi.class).sendEvents(Collections.singletonList(new JsonObject()))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        result.set(response.code());
                        done.countDown();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        result.set(t);
                        done.countDown();
                    }
                });
        // Retrofit hands callbacks to the main looper on Android.
        for (int i = 0; i < 400 && done.getCount() > 0; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            done.await(50, TimeUnit.MILLISECONDS);
        }
        assertEquals(0, done.getCount());
        return result.get();
    }

    @Test
    public void aFailedCallIsRetriedWithGrowingDelaysUntilItIsAnswered() throws Exception {
        failFirst = 2;

        // Two failures lead to two retries with delays of 2 and then 4 seconds, doubling each
        // time, and the third connection succeeds.
        assertEquals(201, send());
        assertEquals(Arrays.asList(2L, 4L), executor.delays);
        assertEquals(3, calls.get());
    }

    @Test
    public void afterThreeRetriesTheLastFailureComesBackAsTimeoutError() throws Exception {
        failFirst = Integer.MAX_VALUE;

        Object result = send();

        // After the first try and three retries (four connections), onFailure gets a TimeoutError
        // whose cause is the last IOException.
        assertTrue(String.valueOf(result), result instanceof TimeoutError);
        assertTrue(((TimeoutError) result).getCause() instanceof IOException);
        // Delays double from 2 to give 2, 4 and 8, and there is no fourth retry.
        assertEquals(Arrays.asList(2L, 4L, 8L), executor.delays);
        assertEquals(4, calls.get());
    }

    @Test
    public void anHttpErrorGoesToTheCallerWithoutRetry() throws Exception {
        status = 500;

        // A 500 is a valid HTTP response, so it reaches onResponse and is not retried.
        assertEquals(500, send());
        assertEquals(Collections.emptyList(), executor.delays);
        assertEquals(1, calls.get());
    }
}

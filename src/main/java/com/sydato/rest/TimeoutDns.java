/*
 * An OkHttp Dns whose lookup gives up after a fixed number of milliseconds. Both a slow and a
 * failed system lookup become an UnknownHostException.
 */
package com.sydato.rest;

import androidx.annotation.NonNull;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.Dns;

public class TimeoutDns implements Dns {

    private static final List<InetAddress> TIMEOUT = Collections.emptyList();

    private final long timeout;

    private TimeoutDns(long timeout) {
        this.timeout = timeout;
    }

    @NonNull
    public static TimeoutDns timeout(int timeout, @NonNull TimeUnit unit) {
        // Example: timeout(5, SECONDS) stores 5000 ms.
        long timeoutMs = unit.toMillis(timeout);
        return new TimeoutDns(timeoutMs);
    }

    @Override
    public List<InetAddress> lookup(@NonNull final String address) throws UnknownHostException {
        // Resolve off the calling thread; TIMEOUT is emitted if no result arrives in time
        List<InetAddress> list = io.reactivex.Observable.fromCallable(new Callable<List<InetAddress>>() {
            @Override public List<InetAddress> call() throws Exception {
                try {
                    return Dns.SYSTEM.lookup(address);
                } catch (Exception e) {
                    // Lookup failures also map to TIMEOUT, so an unknown host is reported with a
                    // TimeoutException cause as well.
                    return TIMEOUT;
                }
            }
        }).subscribeOn(
            io.reactivex.schedulers.Schedulers.computation()
        )
        .timeout(timeout, TimeUnit.MILLISECONDS, io.reactivex.Observable.just(TIMEOUT))
        .blockingFirst();

        // The caller was blocked for at most about timeout ms. The sentinel is detected by
        // reference, so only the TIMEOUT instance itself reaches this branch.
        if (TIMEOUT == list) {
            String message = "Cannot resolve '" + address + "' in " + timeout + " ms.";
            // The host name becomes the exception message; the timing detail is only in the cause.
            UnknownHostException ex = new UnknownHostException(address);
            ex.initCause(new TimeoutException(message));
            throw ex;
        }

        return list;
    }
}

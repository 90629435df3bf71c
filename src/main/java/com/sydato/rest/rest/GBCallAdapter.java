/*
 * Wraps another Retrofit call adapter so that each call it adapts is first recorded in a shared
 * map. The key is the hash of the request URL followed by the HTTP method, and the value is the
 * simple names of the service method's annotations. GBInterceptor computes the same key to read
 * those names back and decide which headers to add.
 */
package com.sydato.rest.rest;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import retrofit2.Call;
import retrofit2.CallAdapter;

public class GBCallAdapter<R, T> implements CallAdapter<R, T> {

    private final CallAdapter<R, T> nextCallAdapter;
    private final Map<Integer, List<String>> callHashes;
    private final List<String> annotationNames;

    public GBCallAdapter(
        CallAdapter<R, T> nextCallAdapter,
        Map<Integer, List<String>> callHashes,
        List<String> annotationNames
    ) {
        this.nextCallAdapter = nextCallAdapter;
        this.callHashes = callHashes;
        this.annotationNames = annotationNames;
    }

    @Override
    public Type responseType() {
        return nextCallAdapter.responseType();
    }

    @Override
    public T adapt(Call<R> call) {
        registerCall(call);
        return nextCallAdapter.adapt(call);
    }

    private void registerCall(Call call) {
        Request request = call.request();
        String path = request.url().toString() + request.method();
        // A later call with the same URL and method replaces the entry.
        callHashes.put(path.hashCode(), annotationNames);
    }

}

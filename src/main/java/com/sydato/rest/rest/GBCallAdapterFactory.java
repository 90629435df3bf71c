/*
 * Retrofit call adapter factory that wraps the adapter of methods marked GBAPI or GBAuthAPI in a
 * GBCallAdapter, which writes to the map shared with GBInterceptor; every other method gets the
 * next factory's adapter unchanged.
 */
package com.sydato.rest.rest;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;

public class GBCallAdapterFactory extends CallAdapter.Factory {

    private final Map<Integer, List<String>> callHashes;

    public GBCallAdapterFactory(Map<Integer, List<String>> callHashes) {
        this.callHashes = callHashes;
    }

    @Override
    public CallAdapter<?, ?> get(Type type, Annotation[] annotations, Retrofit retrofit) {
        List<String> annotationNames = new ArrayList<>();
        boolean isApiCall = false;
        for (Annotation annotation : annotations) {
            if (annotation instanceof GBAPI || annotation instanceof GBAuthAPI)
                isApiCall = true;
            // Every annotation's name is kept, not just the markers', so the interceptor can also
            // test for HMACSigned and IgnoreUnauthorized.
            annotationNames.add(annotation.annotationType().getSimpleName());
        }

        // Passing this as the factory to skip makes Retrofit search only the factories registered
        // after this one, so the adapter being wrapped is the one that would otherwise apply.
        CallAdapter<?, ?> nextCallAdapter = retrofit.nextCallAdapter(this, type, annotations);
        return isApiCall ?
                new GBCallAdapter(
                        nextCallAdapter,
                        this.callHashes,
                        annotationNames
                ) : nextCallAdapter;
    }
}

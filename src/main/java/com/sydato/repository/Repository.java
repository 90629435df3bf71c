/*
 * Combines a network Fetcher, an optional fallback Fetcher, an optional Persister and a
 * MemoryPolicy into one read path. get serves persisted data when the policy finds the persister
 * fresh and holding the key, and otherwise calls fetch. fetch builds the network Observable, adds
 * error reporting and fallback, hands one copy to the persister and returns another with the
 * configured schedulers applied. Only networkFetcher is dereferenced unconditionally.
 */
package com.sydato.repository;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.functions.Consumer;

public class Repository<KEY, DATA> {

    /**
     * A fluent builder in which every setter returns this. Unset fields stay null, which
     * Repository treats as not configured, except networkFetcher, which fetch calls directly.
     */
    public static class Builder<KEY, DATA> {

        private Persister<KEY, DATA> persister;
        private Fetcher<KEY, DATA> networkFetcher;
        private Fetcher<KEY, DATA> noNetworkFetcher;
        private MemoryPolicy policy;
        private ExceptionHandler exceptionHandler;

        private Scheduler observerScheduler;
        private Scheduler cacheScheduler;
        private Scheduler executionScheduler;

        public Builder<KEY, DATA> networkFetcher(Fetcher<KEY, DATA> networkFetcher) {
            this.networkFetcher = networkFetcher;
            return this;
        }

        public Builder<KEY, DATA> noNetworkFetcher(Fetcher<KEY, DATA> noNetworkFetcher) {
            this.noNetworkFetcher = noNetworkFetcher;
            return this;
        }

        public Builder<KEY, DATA> observeOn(Scheduler observerScheduler) {
            this.observerScheduler = observerScheduler;
            return this;
        }

        public Builder<KEY, DATA> cacheOn(Scheduler cacheScheduler) {
            this.cacheScheduler = cacheScheduler;
            return this;
        }

        public Builder<KEY, DATA> executeOn(Scheduler executionScheduler) {
            this.executionScheduler = executionScheduler;
            return this;
        }

        public Builder<KEY, DATA> persistWith(Persister<KEY, DATA> persister) {
            this.persister = persister;
            return this;
        }

        public Builder<KEY, DATA> cachePolicy(MemoryPolicy policy) {
            this.policy = policy;
            return this;
        }

        public Builder<KEY, DATA> exceptionHandler(ExceptionHandler exceptionHandler) {
            this.exceptionHandler = exceptionHandler;
            return this;
        }

        public Repository<KEY, DATA> build() {
            return new Repository<KEY, DATA>(networkFetcher, noNetworkFetcher,
                persister,
                policy,
                executionScheduler, observerScheduler, cacheScheduler, exceptionHandler
            );
        }
    }

    private Fetcher<KEY, DATA> networkFetcher;
    private Fetcher<KEY, DATA> noNetworkFetcher;
    private MemoryPolicy policy;
    private ExceptionHandler exceptionHandler;

    private Persister<KEY, DATA> persister;

    private Scheduler observerScheduler;
    private Scheduler executionScheduler;
    private Scheduler cacheScheduler;

    private Repository(Fetcher<KEY, DATA> networkFetcher, Fetcher<KEY, DATA> noNetworkFetcher,
                       Persister<KEY, DATA> persister,
                       MemoryPolicy policy,
                       Scheduler executionScheduler, Scheduler observerScheduler, Scheduler cacheScheduler, ExceptionHandler exceptionHandler) {
        this.networkFetcher = networkFetcher;
        this.noNetworkFetcher = noNetworkFetcher;
        this.persister = persister;
        this.policy = policy;
        this.executionScheduler = executionScheduler;
        this.observerScheduler = observerScheduler;
        this.cacheScheduler = cacheScheduler;
        this.exceptionHandler = exceptionHandler;
    }

    public Observable<DATA> fetch(final KEY key) {

        Observable<DATA> networkFetch = networkFetcher.get(key);
        Observable<DATA> dataObservable = networkFetch
            .share() // don't make multiple network requests
            .doOnError(new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // Reporting happens here, before the fallback below takes over, so the handler
                    // sees network failures the caller never receives.
                    throwable.printStackTrace();
                    if (exceptionHandler != null) {
                        exceptionHandler.onError(throwable);
                    }
                }
            });

        if (noNetworkFetcher != null) {
            // The fallback's get(key) is called now, while building, but its Observable is
            // subscribed only if the network path errors.
            dataObservable = dataObservable.onErrorResumeNext(noNetworkFetcher.get(key));
        }

        if (executionScheduler != null) {
            dataObservable = dataObservable.subscribeOn(executionScheduler);
        }

        // With InMemoryCache, write subscribes immediately, so the request starts here rather than
        // when the caller subscribes. A later caller subscription joins the shared upstream if
        // that request is still running.
        if (persister != null) {
            if (cacheScheduler != null) {
                persister.write(key, dataObservable
                    .observeOn(cacheScheduler)); // no need to return to main thread just to cache
            } else {
                persister.write(key, dataObservable);
            }
        }

        // This is applied after the persister copy was taken, so only the caller's stream moves to
        // observerScheduler.
        if (observerScheduler != null) {
            dataObservable = dataObservable
                .observeOn(observerScheduler);
        }

        return dataObservable;
    }

    public Observable<DATA> get(KEY key) {
        // isStale(null) returns true, so a missing persister goes to fetch at the second test.
        // Freshness is per persister, so writing any key refreshes it for all keys. Example with
        // 10 minutes: a write 3 minutes ago and a cached key give a cache read, while a write 11
        // minutes ago gives a fetch.
        if (policy == null || policy.isStale(persister) || persister == null || !persister.containsKey(key)) {
            return fetch(key);
        }
        Observable<DATA> data = persister.read(key);

        if (noNetworkFetcher != null) {
            // Cache hits are neither written back nor reported to exceptionHandler; only the
            // fallback fetcher covers read errors.
            data = data.onErrorResumeNext(noNetworkFetcher.get(key));
        }

        if (executionScheduler != null) {
            data = data.subscribeOn(executionScheduler);
        }

        if (observerScheduler != null) {
            data = data.observeOn(observerScheduler);
        }

        return data;
    }

}

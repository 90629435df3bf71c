/* Stand-in under the shortened name io.reactivex.f_2: RxJava 2's Flowable, wrapping a served io.reactivex.Flowable (a/b as named below). */
package io.reactivex;

import io.reactivex.b.b_2;
import io.reactivex.c.f;
import io.reactivex.c.g;
import io.reactivex.c.p;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public final class f_2<T> implements org.a.a_2<T> {

    final Flowable<T> real;

    f_2(Flowable<T> real) {
        this.real = real;
    }

    /** just */
    public static <T> f_2<T> a(T item) {
        return new f_2<T>(Flowable.just(item));
    }

    /** error */
    public static <T> f_2<T> a(Throwable error) {
        return new f_2<T>(Flowable.<T>error(error));
    }

    /** create */
    public static <T> f_2<T> a(final h_2<T> source, a_2 mode) {
        return new f_2<T>(Flowable.create(new FlowableOnSubscribe<T>() {
            @Override
            public void subscribe(FlowableEmitter<T> emitter) throws Exception {
                source.subscribe(new Emitter<T>(emitter));
            }
        }, mode.real));
    }

    @Override
    public void subscribe(Subscriber<? super T> subscriber) {
        real.subscribe(subscriber);
    }

    /** flatMap */
    public <R> f_2<R> a(g<? super T, ? extends org.a.a_2<? extends R>> mapper) {
        return new f_2<R>(real.flatMap(mapper));
    }

    /** flatMap with a limit on concurrent inner publishers */
    public <R> f_2<R> a(g<? super T, ? extends org.a.a_2<? extends R>> mapper, int maxConcurrency) {
        return new f_2<R>(real.flatMap(mapper, maxConcurrency));
    }

    /** doOnNext */
    public f_2<T> b(f<? super T> onNext) {
        return new f_2<T>(real.doOnNext(onNext));
    }

    /** flatMapIterable */
    public <U> f_2<U> b(g<? super T, ? extends Iterable<? extends U>> mapper) {
        return new f_2<U>(real.flatMapIterable(mapper));
    }

    /** observeOn */
    public f_2<T> a(v scheduler) {
        return new f_2<T>(real.observeOn(scheduler));
    }

    /** subscribeOn */
    public f_2<T> b(v scheduler) {
        return new f_2<T>(real.subscribeOn(scheduler));
    }

    /** doOnError */
    public f_2<T> a(f<? super Throwable> onError) {
        return new f_2<T>(real.doOnError(onError));
    }

    /** doOnCancel */
    public f_2<T> a(io.reactivex.c.a_2 onCancel) {
        return new f_2<T>(real.doOnCancel(onCancel));
    }

    /** filter */
    public f_2<T> a(p<? super T> predicate) {
        return new f_2<T>(real.filter(predicate));
    }

    /** subscribe(onNext, onError, onComplete) */
    public b_2 a(f<? super T> onNext, f<? super Throwable> onError, io.reactivex.c.a_2 onComplete) {
        return b_2.from(real.subscribe(onNext, onError, onComplete));
    }

    /** subscribe(onNext, onError, onComplete, onSubscribe) */
    public b_2 a(f<? super T> onNext, f<? super Throwable> onError, io.reactivex.c.a_2 onComplete,
            final f<? super org.a.c_2> onSubscribe) {
        return b_2.from(real.subscribe(onNext, onError, onComplete, new io.reactivex.functions.Consumer<Subscription>() {
            @Override
            public void accept(Subscription subscription) throws Exception {
                onSubscribe.accept(org.a.c_2.from(subscription));
            }
        }));
    }

    /** The served emitter under the shortened name. */
    private static final class Emitter<T> implements g_2<T> {
        private final FlowableEmitter<T> real;

        Emitter(FlowableEmitter<T> real) {
            this.real = real;
        }

        @Override
        public void a(T value) {
            real.onNext(value);
        }

        @Override
        public void a(Throwable error) {
            real.onError(error);
        }

        @Override
        public void a() {
            real.onComplete();
        }

        @Override
        public boolean b() {
            return real.isCancelled();
        }

        @Override
        public g_2<T> c() {
            return new Emitter<T>(real.serialize());
        }
    }
}

/* Stand-in under the shortened name io.reactivex.w: RxJava 2's Single, wrapping a served io.reactivex.Single (a/b as named below). */
package io.reactivex;

import io.reactivex.b.b_2;
import io.reactivex.c.f;

import java.util.concurrent.Callable;

public final class w<T> {

    final Single<T> real;

    w(Single<T> real) {
        this.real = real;
    }

    /** fromCallable */
    public static <T> w<T> a(Callable<? extends T> callable) {
        return new w<T>(Single.<T>fromCallable(callable));
    }

    /** observeOn */
    public w<T> a(v scheduler) {
        return new w<T>(real.observeOn(scheduler));
    }

    /** subscribeOn */
    public w<T> b(v scheduler) {
        return new w<T>(real.subscribeOn(scheduler));
    }

    /** doOnError */
    public w<T> a(f<? super Throwable> onError) {
        return new w<T>(real.doOnError(onError));
    }

    /** subscribe(onSuccess) */
    public b_2 b(f<? super T> onSuccess) {
        return b_2.from(real.subscribe(onSuccess));
    }

    /** subscribe(SingleObserver) */
    public void a(x<? super T> observer) {
        real.subscribe(observer);
    }
}

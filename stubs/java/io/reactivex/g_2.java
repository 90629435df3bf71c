/* Stand-in under the shortened name io.reactivex.g_2: RxJava 2's FlowableEmitter (a = onNext/onError/onComplete, b = isCancelled, c = serialize). */
package io.reactivex;

public interface g_2<T> {

    /** onNext */
    void a(T value);

    /** onError */
    void a(Throwable error);

    /** onComplete */
    void a();

    /** isCancelled */
    boolean b();

    /** serialize */
    g_2<T> c();
}

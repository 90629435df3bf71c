/* Stand-in under the shortened name io.reactivex.h_2: RxJava 2's FlowableOnSubscribe, given the emitter as io.reactivex.g_2. */
package io.reactivex;

public interface h_2<T> {
    void subscribe(g_2<T> e) throws Exception;
}

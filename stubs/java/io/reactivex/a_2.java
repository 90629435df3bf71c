/* Stand-in under the shortened name io.reactivex.a_2: RxJava 2's BackpressureStrategy. */
package io.reactivex;

public enum a_2 {
    BUFFER(BackpressureStrategy.BUFFER),
    LATEST(BackpressureStrategy.LATEST);

    final BackpressureStrategy real;

    a_2(BackpressureStrategy real) {
        this.real = real;
    }
}

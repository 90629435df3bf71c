/* Stand-in under the shortened name org.a.c_2: Reactive Streams' Subscription (a = request, e = cancel). */
package org.a;

import org.reactivestreams.Subscription;

public interface c_2 extends Subscription {

    /** request(n) */
    default void a(long n) {
        request(n);
    }

    /** cancel() */
    default void e() {
        cancel();
    }

    /** Gives the served library's subscription under this name (the same object if it already is one). */
    static c_2 from(final Subscription s) {
        if (s instanceof c_2) {
            return (c_2) s;
        }
        return new c_2() {
            @Override
            public void request(long n) {
                s.request(n);
            }

            @Override
            public void cancel() {
                s.cancel();
            }
        };
    }
}

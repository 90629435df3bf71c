/* Stand-in under the shortened name io.reactivex.h.a_2: RxJava 2's Schedulers (a = computation, b = io). */
package io.reactivex.h;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.v;

public final class a_2 {

    private static volatile v computation;
    private static volatile v io;

    private a_2() {
    }

    /** Schedulers.computation() */
    public static v a() {
        v s = computation;
        if (s == null) {
            s = new v(Schedulers.computation());
            computation = s;
        }
        return s;
    }

    /** Schedulers.io() */
    public static v b() {
        v s = io;
        if (s == null) {
            s = new v(Schedulers.io());
            io = s;
        }
        return s;
    }
}

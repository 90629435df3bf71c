/* Stand-in under the shortened name io.reactivex.u: RxJava 2's Observer, receiving its Disposable as io.reactivex.b.b_2. */
package io.reactivex;

import io.reactivex.b.b_2;
import io.reactivex.disposables.Disposable;

public interface u<T> extends Observer<T> {

    void onSubscribe(b_2 d);

    /** The served library calls this one; it hands the disposable on under the shortened name. */
    @Override
    default void onSubscribe(Disposable d) {
        onSubscribe(b_2.from(d));
    }
}

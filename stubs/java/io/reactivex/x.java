/* Stand-in under the shortened name io.reactivex.x: RxJava 2's SingleObserver, receiving its Disposable as io.reactivex.b.b_2. */
package io.reactivex;

import io.reactivex.b.b_2;
import io.reactivex.disposables.Disposable;

public interface x<T> extends SingleObserver<T> {

    void onSubscribe(b_2 d);

    /** The served library calls this one; it hands the disposable on under the shortened name. */
    @Override
    default void onSubscribe(Disposable d) {
        onSubscribe(b_2.from(d));
    }
}

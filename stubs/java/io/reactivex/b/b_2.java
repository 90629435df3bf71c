/* Stand-in under the shortened name io.reactivex.b.b_2: RxJava 2's Disposable (io.reactivex.disposables.Disposable). */
package io.reactivex.b;

import io.reactivex.disposables.Disposable;

public interface b_2 extends Disposable {

    /** Gives the served library's disposable under this name (the same object if it already is one). */
    static b_2 from(final Disposable d) {
        if (d instanceof b_2) {
            return (b_2) d;
        }
        return new b_2() {
            @Override
            public void dispose() {
                d.dispose();
            }

            @Override
            public boolean isDisposed() {
                return d.isDisposed();
            }
        };
    }
}

/* Stand-in under the shortened name io.reactivex.s: RxJava 2's ObservableSource. */
package io.reactivex;

public interface s<T> extends ObservableSource<T> {
}

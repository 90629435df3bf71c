/* Stand-in under the shortened name io.reactivex.c.f: RxJava 2's Consumer (io.reactivex.functions.Consumer). */
package io.reactivex.c;

import io.reactivex.functions.Consumer;

public interface f<T> extends Consumer<T> {
}

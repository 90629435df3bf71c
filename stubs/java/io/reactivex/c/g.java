/* Stand-in under the shortened name io.reactivex.c.g: RxJava 2's Function (io.reactivex.functions.Function). */
package io.reactivex.c;

import io.reactivex.functions.Function;

public interface g<T, R> extends Function<T, R> {
}

/* Stand-in under the shortened name io.reactivex.c.p: RxJava 2's Predicate (io.reactivex.functions.Predicate). */
package io.reactivex.c;

import io.reactivex.functions.Predicate;

public interface p<T> extends Predicate<T> {
}

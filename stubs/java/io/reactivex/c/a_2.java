/* Stand-in under the shortened name io.reactivex.c.a_2: RxJava 2's Action (io.reactivex.functions.Action). */
package io.reactivex.c;

import io.reactivex.functions.Action;

public interface a_2 extends Action {
}

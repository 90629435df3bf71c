/* Stand-in under the shortened name kotlin.a.b_2: Kotlin's array extensions (the
   kotlin.collections.ArraysKt facade); b = toList, handing on to the served Kotlin stdlib. */
package kotlin.a;

import java.util.List;

public final class b_2 {

    private b_2() {
    }

    /** The array's elements as a list (Array.toList). */
    public static <T> List<T> b(T[] array) {
        return kotlin.collections.ArraysKt.toList(array);
    }
}

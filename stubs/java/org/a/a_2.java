/* Stand-in under the shortened name org.a.a_2: Reactive Streams' Publisher (org.reactivestreams.Publisher). */
package org.a;

import org.reactivestreams.Publisher;

public interface a_2<T> extends Publisher<T> {
}

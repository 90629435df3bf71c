/* Stand-in under the shortened name com.squareup.picasso.o: Picasso's MemoryPolicy. */
package com.squareup.picasso;

public enum o {
    NO_CACHE(MemoryPolicy.NO_CACHE);

    final MemoryPolicy real;

    o(MemoryPolicy real) {
        this.real = real;
    }
}

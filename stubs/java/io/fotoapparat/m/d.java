/* Stand-in under the shortened name io.fotoapparat.m.d: flash-mode selectors (the flash selector
   functions): each picks a mode out of those the camera offers, or none. */
package io.fotoapparat.m;

import io.fotoapparat.i.b_2;
import kotlin.jvm.functions.Function1;

public final class d {

    private d() {
    }

    /** Flash off (off): picks no lit mode. */
    public static Function1<Iterable<b_2>, b_2> a() {
        return new Function1<Iterable<b_2>, b_2>() {
            @Override
            public b_2 invoke(Iterable<b_2> modes) {
                // Always null; Fotoapparat's off() picks its Off mode when offered.
                return null;
            }
        };
    }

    /** Torch (torch): picks the torch mode when the camera offers it. */
    public static Function1<Iterable<b_2>, b_2> b() {
        return new Function1<Iterable<b_2>, b_2>() {
            @Override
            public b_2 invoke(Iterable<b_2> modes) {
                for (b_2 mode : modes) {
                    if (mode instanceof b_2.e) {
                        return mode;
                    }
                }
                return null;
            }
        };
    }
}

/* Stand-in under the shortened name com.squareup.picasso.s: Picasso itself, handing on to the served Picasso singleton (s.d = Picasso.LoadedFrom). */
package com.squareup.picasso;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;

public final class s {

    private static volatile s shared;

    final Picasso real;

    private s(Picasso real) {
        this.real = real;
    }

    /** Picasso.with(context) */
    public static s a(Context context) {
        Picasso picasso = Picasso.with(context);
        s current = shared;
        if (current == null || current.real != picasso) {
            current = new s(picasso);
            shared = current;
        }
        return current;
    }

    /** load(path) */
    public x a(String path) {
        return new x(real.load(path));
    }

    /** load(file) */
    public x a(File file) {
        return new x(real.load(file));
    }

    /** load(resourceId) */
    public x a(int resourceId) {
        return new x(real.load(resourceId));
    }

    /** cancelRequest(view) */
    public void a(ImageView view) {
        real.cancelRequest(view);
    }

    /** Picasso.LoadedFrom: where a delivered bitmap came from. */
    public enum d {
        MEMORY,
        DISK,
        NETWORK;

        static d from(Picasso.LoadedFrom from) {
            return from == null ? null : d.valueOf(from.name());
        }
    }
}

/* Stand-in under the shortened name c.m: okio's Okio factory methods, handing on to okio.Okio. */
package c;

import java.io.File;
import java.io.FileNotFoundException;

import okio.Okio;
import okio.Sink;
import okio.Source;

public final class m {

    private m() {
    }

    /* buffer(source) */
    public static e a(Source source) {
        return new e(Okio.buffer(source));
    }

    /* buffer(sink) */
    public static d a(Sink sink) {
        return new d(Okio.buffer(sink));
    }

    /* sink(file): writes the file from its start. */
    public static Sink b(File file) throws FileNotFoundException {
        return Okio.sink(file);
    }
}

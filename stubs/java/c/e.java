/* Stand-in under the shortened name c.e: okio's BufferedSource, wrapping a served one. */
package c;

import java.io.Closeable;
import java.io.IOException;

import okio.BufferedSource;

public final class e implements Closeable {

    private final BufferedSource source;

    e(BufferedSource source) {
        this.source = source;
    }

    public BufferedSource real() {
        return source;
    }

    /* exhausted() */
    public boolean g() throws IOException {
        return source.exhausted();
    }

    @Override
    public void close() throws IOException {
        source.close();
    }
}

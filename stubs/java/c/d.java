/* Stand-in under the shortened name c.d: okio's BufferedSink, wrapping a served one. */
package c;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

import okio.BufferedSink;

public final class d implements Closeable, Flushable {

    private final BufferedSink sink;

    d(BufferedSink sink) {
        this.sink = sink;
    }

    public BufferedSink real() {
        return sink;
    }

    /* write(source, byteCount): moves exactly byteCount bytes from the source. */
    public d a(e source, long byteCount) throws IOException {
        sink.write(source.real(), byteCount);
        return this;
    }

    @Override
    public void flush() throws IOException {
        sink.flush();
    }

    @Override
    public void close() throws IOException {
        sink.close();
    }
}

/* Stand-in under the shortened name c.c_2: okio's Buffer. The served okio.Buffer is final, so
 * this wraps one; real() gives it to served code (e.g. ab.writeTo(c_2) writes into it). */
package c;

import java.nio.charset.Charset;

import okio.Buffer;

public final class c_2 {

    private final Buffer buffer;

    public c_2() {
        this(new Buffer());
    }

    private c_2(Buffer buffer) {
        this.buffer = buffer;
    }

    public Buffer real() {
        return buffer;
    }

    /* writeString(text, charset) */
    public c_2 a(String text, Charset charset) {
        buffer.writeString(text, charset);
        return this;
    }

    /* readUtf8(): reads and removes all bytes, as UTF-8 text. */
    public String r() {
        return buffer.readUtf8();
    }

    /* Two buffers are equal when they hold the same bytes. */
    @Override
    public boolean equals(Object other) {
        return other instanceof c_2 && ((c_2) other).buffer.equals(buffer);
    }

    @Override
    public int hashCode() {
        return buffer.hashCode();
    }

    @Override
    public String toString() {
        return buffer.toString();
    }
}

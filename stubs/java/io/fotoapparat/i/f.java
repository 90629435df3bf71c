/* Stand-in under the shortened name io.fotoapparat.i.f: a size in pixels (Resolution):
   b = width, c = height. */
package io.fotoapparat.i;

public final class f {
    /** Width in pixels. */
    public final int b;
    /** Height in pixels. */
    public final int c;

    public f(int width, int height) {
        this.b = width;
        this.c = height;
    }

    /** The same size with width and height swapped (flipDimensions). */
    public f c() {
        return new f(c, b);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof f)) {
            return false;
        }
        f other = (f) o;
        return b == other.b && c == other.c;
    }

    @Override
    public int hashCode() {
        return 31 * b + c;
    }

    @Override
    public String toString() {
        return "Resolution(width=" + b + ", height=" + c + ")";
    }
}

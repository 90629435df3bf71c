/* Stand-in under the shortened name io.fotoapparat.j.a_2: one preview frame from the camera
   (Frame): its size, its NV21 image bytes and its rotation in degrees. */
package io.fotoapparat.j;

import io.fotoapparat.i.f;

public final class a_2 {
    private final f size;
    private final byte[] image;
    private final int rotation;

    public a_2(f size, byte[] image, int rotation) {
        this.size = size;
        this.image = image;
        this.rotation = rotation;
    }

    /** The frame size (size). */
    public f a() {
        return size;
    }

    /** The image bytes, NV21 (image). */
    public byte[] b() {
        return image;
    }

    /** Clockwise rotation of the frame in degrees (rotation). */
    public int c() {
        return rotation;
    }
}

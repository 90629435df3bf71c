/* Stand-in under the shortened name io.fotoapparat.d.a_2: the camera configuration
   (CameraConfiguration): the flash-mode selector and the frame processor that gets every preview
   frame. Written in Kotlin because the app's Kotlin code calls it with named arguments, which
   Java declarations do not accept; a = copy with some values changed. */
package io.fotoapparat.d

import io.fotoapparat.i.b_2
import io.fotoapparat.j.a_2 as Frame

class a_2(
    val flashMode: (Iterable<b_2>) -> b_2? = io.fotoapparat.m.d.a(),
    val frameProcessor: ((Frame) -> Unit)? = null
) {

    /** A copy with the given values changed (copy). */
    fun a(
        flashMode: (Iterable<b_2>) -> b_2? = this.flashMode,
        frameProcessor: ((Frame) -> Unit)? = this.frameProcessor
    ): a_2 = a_2(flashMode, frameProcessor)
}

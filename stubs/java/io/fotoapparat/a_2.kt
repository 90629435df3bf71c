/* Stand-in under the shortened name io.fotoapparat.a_2: the camera controller (Fotoapparat).
   The camera is a host service, so this one opens no camera: it keeps its configuration and
   started state, answers capabilities from deviceFlashModes, and hands frames fed in (feedFrame,
   or feedFrameToStarted for every started camera) to the configured frame processor on the
   caller's thread. Written in Kotlin because the app's Kotlin code calls its constructor with
   named arguments, which Java declarations do not accept. a() = start, b() = stop,
   a(configuration) = updateConfiguration, c() = getCapabilities. */
package io.fotoapparat

import android.content.Context
import io.fotoapparat.d.a_2 as CameraConfiguration
import io.fotoapparat.i.b_2
import io.fotoapparat.i.g
import io.fotoapparat.j.a_2 as Frame
import io.fotoapparat.view.CameraView

class a_2(
    val context: Context,
    val view: CameraView,
    val scaleType: g = g.CenterCrop,
    cameraConfiguration: CameraConfiguration = CameraConfiguration()
) {

    /** What the camera can do (Capabilities): a() = the flash modes it offers. */
    class Capabilities(private val flashModes: Set<b_2>) {
        fun a(): Set<b_2> = flashModes
    }

    /** A result to be told when it is at hand (PendingResult); here it always is. */
    class PendingResult<T>(private val value: T?) {
        /** Tells the callback the result (whenAvailable). */
        fun a(callback: (T?) -> Unit) {
            // The callback runs at once on the calling thread; Fotoapparat's whenAvailable
            // delivers it on the main thread.
            callback(value)
        }
    }

    @Volatile
    var configuration: CameraConfiguration = cameraConfiguration
        private set

    @Volatile
    var isStarted: Boolean = false
        private set

    /** The flash mode chosen by the configuration's selector, null when none is lit. */
    @Volatile
    var currentFlash: b_2? = null
        private set

    /** Starts the camera (start). */
    fun a() {
        isStarted = true
        currentFlash = configuration.flashMode(deviceFlashModes)
        synchronized(started) {
            started.add(this)
        }
    }

    /** Stops the camera (stop). */
    fun b() {
        isStarted = false
        currentFlash = null
        synchronized(started) {
            started.remove(this)
        }
    }

    /** Replaces the configuration (updateConfiguration). */
    fun a(newConfiguration: CameraConfiguration) {
        configuration = newConfiguration
        if (isStarted) {
            currentFlash = newConfiguration.flashMode(deviceFlashModes)
        }
    }

    /** What the camera can do (getCapabilities). */
    fun c(): PendingResult<Capabilities> = PendingResult(Capabilities(deviceFlashModes))

    /** Hands a frame to the frame processor, as the camera does with each preview frame; frames
        fed in while the camera is stopped are dropped. */
    fun feedFrame(frame: Frame) {
        if (isStarted) {
            configuration.frameProcessor?.invoke(frame)
        }
    }

    companion object {
        private val started = LinkedHashSet<a_2>()

        /** The flash modes the stand-in camera offers; none unless set. */
        @JvmStatic
        @Volatile
        var deviceFlashModes: Set<b_2> = emptySet()

        /** Hands a frame to every started camera's frame processor. */
        @JvmStatic
        fun feedFrameToStarted(frame: Frame) {
            val cameras = synchronized(started) { started.toList() }
            for (camera in cameras) {
                camera.feedFrame(frame)
            }
        }
    }
}

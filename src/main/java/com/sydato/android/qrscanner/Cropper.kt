/*
 * Maps a view of viewWidth by viewHeight pixels onto a frame and returns one square crop region.
 * crop() picks the frame size to use based on whether frame.c() is 90, 180 or 270. It then fits
 * the view's aspect ratio inside that size and scales the insets to it. Finally it centres a
 * square, reduced by cropWidthPercent, in the band left between the insets. insetTop and
 * insetBottom are mutable and read on every call, so set them before cropping.
 */
package com.sydato.android.qrscanner

import io.fotoapparat.i.f
import io.fotoapparat.j.a_2

class Cropper(private val viewHeight: Int, private val viewWidth: Int, private val cropWidthPercent: Float) {

    var insetTop: Int = 0
    var insetBottom: Int = 0

    fun crop(frame: a_2): CropData {
        val viewHeightFloat = viewHeight.toFloat()
        val viewWidthFloat = viewWidth.toFloat()
        val aspectRatio = viewWidthFloat / viewHeightFloat
        val reversedAspectRatio = viewHeightFloat / viewWidthFloat

        var rotatedImageSize: f
        // swaps which inset counts as top/bottom
        var rotateDimensions = false
        // swaps the x/y offsets of the result
        var backwardRotation = false

        when (frame.c()) {
            90 -> {
                rotatedImageSize = frame.a().c()
                rotateDimensions = true
                backwardRotation = true
            }
            180 -> {
                rotatedImageSize = frame.a()
                rotateDimensions = true
            }
            270 -> {
                backwardRotation = true
                rotatedImageSize = frame.a().c()
            }
            else -> rotatedImageSize = frame.a()
        }

        val rotatedImageAspectRatio = rotatedImageSize.b.toFloat() / rotatedImageSize.c

        val outWidth: Int
        val outHeight: Int
        // Fits the view ratio inside the frame size: view 1000x2000 (ratio 0.5) with b=1080,
        // c=1920 (ratio 0.5625) takes the else branch, giving outHeight 1920 and outWidth 960.
        if (rotatedImageAspectRatio < aspectRatio) {
            outWidth = rotatedImageSize.b
            outHeight = (outWidth / aspectRatio).toInt()
        } else {
            outHeight = rotatedImageSize.c
            outWidth = (outHeight / reversedAspectRatio).toInt()
        }

        val surfaceNet1: Int
        val surfaceNet2: Int

        if (rotateDimensions) {
            // Insets scale by outHeight/viewHeight, for example 1920/2000 = 0.96, so insets of 100
            // and 50 become 96 and 48.
            surfaceNet1 = (insetBottom * (outHeight / viewHeightFloat)).toInt()
            surfaceNet2 = (insetTop * (outHeight / viewHeightFloat)).toInt()
        } else {
            surfaceNet1 = (insetTop * (outHeight / viewHeightFloat)).toInt()
            surfaceNet2 = (insetBottom * (outHeight / viewHeightFloat)).toInt()
        }

        val cropHeight = outHeight - surfaceNet1 - surfaceNet2
        val cropHeightAdjusted = (Math.min(cropHeight, outWidth) * cropWidthPercent).toInt()
        val outX = (rotatedImageSize.b - cropHeightAdjusted) / 2
        // Continuing the example with cropWidthPercent 0.5: cropHeight 1776, size min(1776,
        // 960)*0.5 = 480, outX (1080-480)/2 = 300, outY (1920+96-48-480)/2 = 744.
        val outY = (rotatedImageSize.c + surfaceNet1 - surfaceNet2 - cropHeightAdjusted) / 2

        // Width and height always come from frame.a() as is; only the offsets are swapped.
        return if (backwardRotation) {
            CropData(frame.a().b, frame.a().c, outY, outX, cropHeightAdjusted)
        } else {
            CropData(frame.a().b, frame.a().c, outX, outY, cropHeightAdjusted)
        }
    }


    data class CropData(val width: Int, val height: Int, val offsetX: Int, val offsetY: Int, val cropSize: Int)
}

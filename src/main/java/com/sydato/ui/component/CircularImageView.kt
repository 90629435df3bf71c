/*
 * Clips the image view to an oval sized to its current width and height, so a square view shows as
 * a circle.
 */
package com.sydato.ui.component

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider

import androidx.appcompat.widget.AppCompatImageView

open class CircularImageView(context: Context, attrs: AttributeSet) : AppCompatImageView(context, attrs) {
    init {
        var myOutline: ViewOutlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setOval(0, 0, view.width, view.height)
            }
        }

        outlineProvider = myOutline
        // Without this the outline would only shape the shadow, not the drawn image.
        clipToOutline = true
    }
}

/*
 * Shows a bottom sheet that offers to copy a preset string to the clipboard or to cancel. The
 * caller creates it, passes the string through setTextToCopy and then shows it. onCreate inflates
 * the layout, forces the sheet fully open and wires both buttons, and each button closes the
 * sheet.
 */
package com.sydato.android.app.activity.guide.details

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.sydato.android.R
import com.sydato.android.util.ClipboardUtil

class CopyTextBottomSheetDialog(context: Context): BottomSheetDialog(context) {
    /**
     * Set only through setTextToCopy; if the copy button is tapped before it is set, reading this
     * lateinit property throws.
     */
    private lateinit var textToCopy: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val contentView = LayoutInflater.from(context).inflate(R.layout.copy_bottom_sheet, null)
        setContentView(contentView)

        // Runs on every layout pass of the content, and each pass again sets the expanded state
        // and a zero peek height on Material's sheet container.
        contentView.viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                (findViewById<FrameLayout>(R.id.design_bottom_sheet)!!.let { bottomSheet ->
                    val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                    bottomSheetBehavior.peekHeight = 0
                })

            }
        })
        // The window takes the full screen width, while its height follows the content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

        findViewById<TextView>(R.id.copyAction).setOnClickListener(object: View.OnClickListener {
            override fun onClick(p0: View?) {
                // The same string is given as both of the first two arguments, and the sheet
                // closes only after the copy call returns.
                ClipboardUtil.copyText(context, textToCopy, textToCopy, true)
                dismiss()
            }
        })

        findViewById<TextView>(R.id.cancelAction).setOnClickListener(object: View.OnClickListener {
            override fun onClick(p0: View?) {
                dismiss()
            }
        })

    }

    fun setTextToCopy(textToCopy: String) {
        this.textToCopy = textToCopy
    }

}

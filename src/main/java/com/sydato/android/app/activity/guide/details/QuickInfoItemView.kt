/*
 * Renders one quick-info row with a title, optional content and an icon, plus tap and long-press
 * actions chosen from the item. bindObject fills in the text, then waits for layout to learn
 * whether either text was cut off. Only then does it show the see-more icon and make a tap open
 * launchDialog with the full text. A long press on a row with content opens
 * CopyTextBottomSheetDialog, and Picasso loads the icon from a scaled bitmap file of the current
 * guide bundle.
 */
package com.sydato.android.app.activity.guide.details

import android.content.Context
import android.content.DialogInterface
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.sydato.android.R
import com.sydato.android.model.QuickInfoItem
import com.sydato.android.util.ClipboardUtil
import com.sydato.android.util.GlobalsUtil
import com.sydato.bindableadapter.Bindable
import com.sydato.persistence.GuideBundleFactory
import com.sydato.ui.themeable.GBRelativeLayout
import com.squareup.picasso.Picasso

class QuickInfoItemView(context: Context, attrs: AttributeSet): GBRelativeLayout(context), Bindable<QuickInfoItem> {
    override fun bindObject(item: QuickInfoItem) {
        findViewById<TextView>(R.id.title).text = item.title

        // Empty content hides the field and also clears its text, so no text from an earlier bound
        // item remains.
        if (item.content.isEmpty()) {
            findViewById<TextView>(R.id.content).visibility = GONE
            findViewById<TextView>(R.id.content).text = ""
        } else {
            findViewById<TextView>(R.id.content).visibility = VISIBLE
            findViewById<TextView>(R.id.content).text = item.content
        }

        // Ellipsis can only be measured once the TextViews have been laid out, so the check runs
        // in a global layout listener; before that a TextView's layout is null and counts as not
        // cut.
        viewTreeObserver
                .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        val titleLayout = findViewById<TextView>(R.id.title).layout
                        val contentLayout = findViewById<TextView>(R.id.content).layout

                        // Only the last line is checked, because text hits the line limit there;
                        // for example, content that fills all its allowed lines and ends in an
                        // ellipsis has a count above 0.
                        val isTitleEllipsized =
                                titleLayout != null && titleLayout.getEllipsisCount(titleLayout.lineCount - 1) > 0
                        val isContentEllipsized =
                                contentLayout != null && contentLayout.getEllipsisCount(contentLayout.lineCount - 1) > 0

                        if (isTitleEllipsized || isContentEllipsized) {
                            // The see-more icon and tap handler are set only when text is cut;
                            // untruncated rows have them cleared below.
                            findViewById<ImageView>(R.id.seeMoreButton).visibility = VISIBLE
                            // Truncated text: tapping the row opens the full text in a dialog
                            setOnClickListener(object : View.OnClickListener {
                                override fun onClick(view: View) {
                                    launchDialog(item.title, item.content)
                                }
                            })
                        } else {
                            findViewById<ImageView>(R.id.seeMoreButton).visibility = GONE
                            // Clearing the tap handler here means a row whose text fits does
                            // nothing when tapped.
                            setOnClickListener(null)
                        }
                    }
                })

        // Long-press copy is offered only for rows with content; otherwise the listener is
        // removed, so the view does not keep an earlier item's handler.
        if (item.content.isNotEmpty()) {
            setOnLongClickListener(object: OnLongClickListener {
                override fun onLongClick(view: View): Boolean {
                    val context = context
                    val bottomSheetDialog = CopyTextBottomSheetDialog(context)
                    // Copies the text the content view shows at the time of the press, which the
                    // branch above set to item.content.
                    bottomSheetDialog.setTextToCopy(findViewById<TextView>(R.id.content).text.toString())
                    bottomSheetDialog.show()

                    return true
                }

            })
        } else {
            setOnLongClickListener(null)
        }

        // The icon file comes from the bundle of the guide held in GlobalsUtil.GUIDE, found by its
        // product identifier.
        val scaledBitmapFile = GuideBundleFactory.get(GlobalsUtil.GUIDE.productIdentifier, context).makeScaledBitmapFile(item.icon)
        Picasso.with(context).load(scaledBitmapFile).into(findViewById<ImageView>(R.id.icon))
    }

    /**
     * Builds an AlertDialog with the full title and content and a Done button. A Copy button is
     * added only when content is not empty, so a row cut only in its title offers no Copy.
     */
    internal fun launchDialog(title: String, content: String) {
        val alertDialogBuilder = AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(R.string.DONE) { dialog, _ -> dialog.dismiss() }
        if (content.isNotEmpty()) {
            alertDialogBuilder.setNegativeButton(R.string.COPY,
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            ClipboardUtil.copyText(context, content, content, true)
                        }
                    })
        }
        val alertDialog = alertDialogBuilder.create()

        alertDialog.show()
        // The width is applied to the window after showing, and the height follows the message.
        alertDialog.window.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Gives 80% of the screen width capped at dialog_max_width in pixels; for example, a 1080 px
     * screen gives 864, and a 600 px maximum brings the result down to 600.
     */
    private val dialogWidth: Int
        get() {
            val res = resources
            val percentOfScreen = res.displayMetrics.widthPixels * 0.8
            val maxWidth = res.getDimension(R.dimen.dialog_max_width)
            return Math.min(percentOfScreen.toInt(), maxWidth.toInt())
        }
}

/*
 * A spinner for the toolbar whose selected-item view shows the choice in the navbar text color.
 * Drawing that view also tints the spinner's background in the same color.
 */
package com.sydato.ui.component

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.SpinnerAdapter
import android.widget.TextView

import com.sydato.ui.R
import com.sydato.ui.util.AppThemeUtil

class ComponentToolbarSpinner(context: Context, attrs: AttributeSet) : ComponentSpinner(context, attrs) {
    override fun setChoices(context: Context, choices: List<String>) {
        // Only getView is overridden. The drop-down list keeps ArrayAdapter's default rendering of
        // this same layout.
        val adapter: ToolbarSpinnerAdapter = ToolbarSpinnerAdapter(context, R.layout.header_spinner_item_drop_down, choices)
        setAdapter(adapter as SpinnerAdapter)
    }

    inner class ToolbarSpinnerAdapter(context: Context, val resourceId: Int, list: List<String>) : ArrayAdapter<String>(context, resourceId, list) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A new row is inflated on every call with no parent, and convertView is never reused.
            var row: View = LayoutInflater.from(context).inflate(resourceId, null, false)
            val themeColor: Int = AppThemeUtil.getColor(context, R.color.navbar_text_main)
            val headerTextView: TextView = row.findViewById(R.id.header)
            headerTextView.text = getItem(position)
            headerTextView.setTextColor(themeColor)
            // Because the adapter is an inner class, this is the enclosing spinner's background,
            // and it is tinted again each time a row is drawn.
            background.setColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP)
            return row
        }
    }
}

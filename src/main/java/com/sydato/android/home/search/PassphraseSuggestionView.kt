/*
 * Shows a static suggestion row in adapter-backed lists that sends the user to passphrase entry.
 * It binds no item data. Its only behaviour is the button click and the themed background.
 */
package com.sydato.android.home.search

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import com.sydato.android.R
import com.sydato.android.home.passphrase.EnterPassphraseActivity
import com.sydato.bindableadapter.Bindable
import com.sydato.models.ThemeColor
import com.sydato.ui.component.ComponentButton
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable

class PassphraseSuggestionView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), Bindable<PassphraseSuggestionItem>, AppThemeThemeable {

    override fun bindObject(at: PassphraseSuggestionItem) {
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // The button is looked up after inflation, when the child views exist. Each tap starts
        // EnterPassphraseActivity from this view's context.
        findViewById<ComponentButton>(R.id.enterPassphraseButton).setOnClickListener { EnterPassphraseActivity.start(context) }
    }

    override fun applyTheme(theme: AppTheme) {
        // Throws if the theme has no ROW_BGD color.
        setBackgroundColor(theme.get(ThemeColor.ROW_BGD)!!)
    }
}

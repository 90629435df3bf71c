/*
 * Screen where the user types a passphrase and continues to fetching guide details. onCreate tints
 * the content and toolbar with a slightly shifted app background and wires the clear and continue
 * buttons. A text watcher shows the clear button only while the field holds text. redeem checks
 * that the text is non-empty and then starts FetchGuideDetailsActivity with it, otherwise it shows
 * a snackbar. The companion launches the screen and exposes a fixed request code.
 */
package com.sydato.android.home.passphrase

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.MenuItem
import android.view.View

import com.google.android.material.snackbar.Snackbar
import com.sydato.android.R
import com.sydato.android.home.guide_download.FetchGuideDetailsActivity
import com.sydato.android.util.SimpleTextWatcher
import com.sydato.models.ThemeColor
import com.sydato.module_common.ObservableActivity
import com.sydato.ui.util.AppThemeUtil
import com.sydato.chameleon.core.ColorUtil

import kotlinx.android.synthetic.main.activity_enter_passphrase.*

class EnterPassphraseActivity : ObservableActivity() {

    override fun getStatusBarThemeColor() = ThemeColor.APP_BGD

    override fun getStatusBarColorFactor(): Float {
        return 0.06f
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enter_passphrase)
        setSupportActionBar(findViewById(R.id.toolbar))

        // Shifts the app background color by 0.03 so the screen stands slightly apart from the app
        // background.
        val bgd = ColorUtil.lightenOrDarkenColorByAmount(AppThemeUtil.getColor(this, R.color.app_bgd), 0.03f, true)
        val text = AppThemeUtil.getColor(this, R.color.app_bgd_text_main)

        contentView.setBackgroundColor(bgd)
        toolbar.setBackgroundColor(bgd)
        toolbar.setTitleTextColor(text)

        clearButton.setOnClickListener { clearPassphrase() }
        continueButton.setOnClickListener { redeem() }
        passphrase.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                // The watcher runs after every edit, so clearing the field through clearPassphrase
                // also hides the button.
                clearButton.visibility = if (editable == null || editable.isEmpty()) View.GONE else View.VISIBLE
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The toolbar's home arrow behaves like the back button.
        if (item != null && item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun clearPassphrase() {
        passphrase.setText(null)
    }

    private fun redeem() {
        val code = passphrase.text.toString()
        if(validateCode(code)) {
            // Passes the field's current text, which equals code here because nothing runs between
            // the two reads.
            val intent = FetchGuideDetailsActivity.makeIntent(this@EnterPassphraseActivity, passphrase.text.toString())
            startActivity(intent)
        } else {
            Snackbar.make(contentView, R.string.PASSPHRASE_EMPTY, Snackbar.LENGTH_SHORT).show()
        }
    }

    private fun validateCode(code: String?): Boolean {
        // Only an empty string fails, so a passphrase of a single space passes and is sent on.
        if(code == null || code.length <= 0) {
            return false
        }
        return true
    }

    companion object {
        /**
         * This value is only read through the getter below, and start launches the screen without
         * a request code.
         */
        private var PASSPHRASE_ENTRY_REQUEST_CODE = 9000

        @JvmStatic
        fun getPASSPHRASE_ENTRY_REQUEST_CODE(): Int {
            return PASSPHRASE_ENTRY_REQUEST_CODE
        }

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, EnterPassphraseActivity::class.java))
        }
    }
}

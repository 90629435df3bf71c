/*
 * Shows an AlertDialog holding an AuthenticatedWebView that loads a consent page for attendeeId
 * from the API host, with an opaque progress overlay over it until the page reports loading
 * complete. The web view calls back through its Listener methods, which set flags and dismiss the
 * dialog. Any dismissal reaches OnDismissListener through the builder's dismiss listener, along
 * with whether the user closed a page that loaded without error. The init block only builds the
 * dialog and starts the load, so show() must be called separately.
 */
package com.sydato.android.privacy

import android.animation.LayoutTransition
import android.app.AlertDialog
import android.content.Context
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.RelativeLayout

import com.sydato.android.R
import com.sydato.chameleon.core.StyleUtil
import com.sydato.module_common.ThemeManager
import com.sydato.rest.Settings
import com.sydato.ui.component.ComponentProgressIndeterminateOverlay

class PrivacyConsentDialog(val context: Context, val attendeeId: Long, val dismissListener: OnDismissListener) : AuthenticatedWebView.Listener {
    /**
     * 85% of the screen width, for example 1080 px gives 918 px; used both for the dialog window
     * width and for the square overlay.
     */
    private val width = (context.resources.displayMetrics.widthPixels * 0.85f).toInt()
    private val webView: AuthenticatedWebView
    private lateinit var loading: ComponentProgressIndeterminateOverlay
    private lateinit var dialog: AlertDialog
    private var webViewLoaded = false
    private var webViewError = false
    private var onStop = false

    interface OnDismissListener {
        fun onDismiss(userInitiated: Boolean)
    }

    init {
        webView = LayoutInflater.from(context).inflate(R.layout.activity_privacy_consent, null) as AuthenticatedWebView
        webView.listener = this
        val viewRoot = RelativeLayout(context)
        loading = ComponentProgressIndeterminateOverlay(ContextThemeWrapper(context, R.style.Progress_Overlay_Opaque), null)
        StyleUtil.setStyle(loading, R.style.Progress_Overlay_Opaque)
        if (ThemeManager.THEME != null) {
            loading.applyTheme(ThemeManager.THEME!!)
        }

        loading.setAnimateVisibilityChanges(false)
        loading.setVisibility(View.VISIBLE)
        loading.show()
        val rel = RelativeLayout.LayoutParams(width, width)
        webView.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        viewRoot.addView(webView)
        viewRoot.layoutTransition = LayoutTransition()
        // Added after the web view so the overlay draws on top; the LayoutTransition animates it
        // when onLoadingComplete hides it.
        viewRoot.addView(loading, rel)
        dialog = AlertDialog.Builder(context)
                .setView(viewRoot)
                .setOnDismissListener { dismiss() }
                .create()
        // Must precede show(), where the dialog content is created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        webView.loadUrl(makeUrl())
    }


    /**
     * Even after a successful load, a later onError or dismissOnStop makes this false.
     */
    private val userInitiated: Boolean
        get() = webViewLoaded && !webViewError && !onStop

    override fun onCloseWindow() {
        dialog.dismiss()
    }

    override fun onLoadingComplete() {
        webViewLoaded = true
        loading.setVisibility(View.GONE)
    }

    override fun onError() {
        // Set before dismissing so the dismiss callback already reports false.
        webViewError = true
        dialog.dismiss()
    }

    fun show() {
        dialog.show()
        // Applied after show() so the window takes the computed width while its height wraps the
        // content.
        dialog.window!!.setLayout(width, RelativeLayout.LayoutParams.WRAP_CONTENT)
    }

    val isShowing: Boolean
        get() = dialog.isShowing

    fun dismissOnStop() {
        onStop = true
        dialog.dismiss()
    }

    private fun dismiss() {
        dismissListener.onDismiss(userInitiated)
    }

    private fun makeUrl(): String {
        return Settings.getAPIHost(context) + "/gdpr-webview/" + "?attendeeId=" + attendeeId
    }
}

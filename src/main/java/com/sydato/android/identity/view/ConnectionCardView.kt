/*
 * A passive view for ConnectionCardPresenter. Public setters hand the guide, the scan result and
 * the close callback to the presenter. Clicks on close and on the action button are sent to it as
 * well. The presenter then drives everything shown on the card back through the View interface
 * methods.
 */
package com.sydato.android.identity.view

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.sydato.android.R
import com.sydato.android.identity.util.AnalyticsTrackerMetrics
import com.sydato.android.identity.util.ConnectionCardPresenter
import com.sydato.android.identity.util.IdentityApi
import com.sydato.android.identity.util.IdentityScanResult
import com.sydato.android.rest.api.NetworkingApi
import com.sydato.common.presenter_utils.AndroidHandler
import com.sydato.common.presenter_utils.ResourceStrings
import com.sydato.persistence.guideset.guide.Guide
import com.sydato.rest.rest.RetrofitProvider

/**
 * The card shown over the scanner for a scanned badge: who it is, and the one action the
 * connection allows (send a request, accept one, or retry after an error). The presenter decides
 * what it shows.
 */
class ConnectionCardView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs),
    ConnectionCardPresenter.View {

    /**
     * Each card builds its own presenter, with its own API clients and main-thread handler.
     */
    private val presenter = ConnectionCardPresenter(
        RetrofitProvider.newBuilderApi(IdentityApi::class.java),
        RetrofitProvider.newBuilderApi(NetworkingApi::class.java),
        AnalyticsTrackerMetrics(),
        ResourceStrings(resources),
        AndroidHandler()
    )

    private val avatar: CircularUserImageView
    private val title: TextView
    private val subtitle: TextView
    private val button: LoadingButton

    init {
        View.inflate(context, R.layout.view_connection_card, this)

        // The !! makes a layout missing any of these ids fail at construction rather than on a
        // later update.
        avatar = findViewById<CircularUserImageView>(R.id.connectionCardAvatar)!!
        title = findViewById<TextView>(R.id.connectionCardTitle)!!
        subtitle = findViewById<TextView>(R.id.connectionCardSubtitle)!!
        button = findViewById<LoadingButton>(R.id.connectionCardButton)!!

        // Set before the click listeners are added, so the presenter has a view before any click
        // can reach it.
        presenter.view = this

        findViewById<ImageView>(R.id.connectionCardClose)!!.setOnClickListener { presenter.onCloseClicked() }
        button.setOnClickListener { presenter.onAction() }
    }

    fun setGuide(guide: Guide) {
        presenter.setGuide(guide)
    }

    fun setOnCloseListener(onCloseListener: () -> Unit) {
        presenter.setOnCloseListener(onCloseListener)
    }

    fun setScanResult(scanResult: IdentityScanResult) {
        // The card waits off-screen below the scanner; it only needs to be drawable to slide in.
        visibility = View.VISIBLE
        // Made visible first, so the presenter's updates land on a view that can be drawn.
        presenter.setScanResult(scanResult)
    }

    override fun setButtonEnabled(enabled: Boolean) {
        button.isEnabled = enabled
    }

    override fun setButtonVisible(visible: Boolean) {
        // GONE, not INVISIBLE, so the layout closes the space the button took.
        button.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setButtonText(text: String) {
        button.setText(text)
    }

    override fun setButtonLoading(isLoading: Boolean) {
        button.setLoading(isLoading, true)
    }

    override fun setTitle(text: String, name: String?) {
        // The person's name stands out in bold within the title.
        val start = if (name.isNullOrEmpty()) -1 else text.indexOf(name)
        if (start < 0) {
            title.text = text
            return
        }

        val spannable = SpannableString(text)
        // start is 0 or more only when name is non-empty, so the !! here holds.
        spannable.setSpan(StyleSpan(Typeface.BOLD), start, start + name!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        title.text = spannable
    }

    override fun setSubtitle(text: String) {
        subtitle.text = text
    }

    override fun setPlaceholderAvatar(name: String) {
        avatar.setPlaceholderAvatar(name)
    }

    override fun setAnonymousAvatar() {
        avatar.setAnonymousAvatar()
    }

    override fun setAvatarUrl(url: String, name: String?) {
        avatar.setAvatar(url, name)
    }

    override fun setAvatarVisible(visible: Boolean) {
        avatar.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onUnknownError() {
        // Only a short toast is shown; the card stays as it is.
        Toast.makeText(context, R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN, Toast.LENGTH_SHORT).show()
    }
}

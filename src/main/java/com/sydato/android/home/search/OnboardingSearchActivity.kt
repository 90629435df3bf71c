/*
 * Runs the onboarding search screen. The search text field and the search container both report to
 * one SearchContainerPresenter, which calls back into this activity through its View methods to
 * show loading, errors and an empty state. The empty state hides the tabs and results and shows a
 * placeholder with a passphrase button. The app bar expands or collapses only when the empty state
 * actually changes.
 */
package com.sydato.android.home.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import com.google.android.material.snackbar.Snackbar
import com.sydato.android.R
import com.sydato.android.home.passphrase.EnterPassphraseActivity
import com.sydato.android.home.searchcontainer.SearchContainer
import com.sydato.android.util.ActionBarUtil
import com.sydato.module_common.ObservableActivity
import com.sydato.ui.util.AppThemeUtil
import com.sydato.chameleon.core.ColorUtil

import kotlinx.android.synthetic.main.activity_onboarding_search.*

class OnboardingSearchActivity : ObservableActivity(), SearchContainerPresenter.View {

    // Kept so onError can tell whether its last snackbar is still on screen and avoid stacking
    // another.
    private var errorSnackbar: Snackbar? = null
    val presenter: SearchContainerPresenter = SearchContainerPresenter(this)
    // Starts true to match the setEmptyState(true) call in onCreate, so that first call does not
    // animate the app bar.
    var lastEmptyState: Boolean = true

    override fun finishActivity() {
        finish()
    }

    override fun setLoading(isLoading: Boolean) {
        searchTextField.setActive(isLoading)
    }

    override fun search(currentQuery: String) {
        searchContainer.search(currentQuery)
    }

    override fun clear() {
        searchAppBar.setExpanded(true, true)
        searchContainer.clear()
    }

    override fun onError() {
        // A new snackbar is made only when none exists yet or the previous one has stopped
        // showing, so repeated errors in quick succession show one message.
        if (errorSnackbar == null || !(errorSnackbar?.isShown ?: false)) {
            errorSnackbar = Snackbar.make(searchContainer, R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN, Snackbar.LENGTH_SHORT)
            errorSnackbar?.show()
        }
    }

    override fun setEmptyState(isEmpty: Boolean) {

        tabLayout.visibility = if (isEmpty) android.view.View.GONE else android.view.View.VISIBLE
        onboardingSearchEmptyState.visibility = if (isEmpty) android.view.View.VISIBLE else android.view.View.GONE
        // INVISIBLE, unlike GONE, keeps the container's space in the layout while the placeholder
        // is shown.
        searchContainer.visibility = if (isEmpty) android.view.View.INVISIBLE else android.view.View.VISIBLE

        // Only a change of state moves the app bar. Going from empty to results (true to false)
        // collapses it, and going back expands it. Repeated calls with the same value leave it
        // alone.
        if (isEmpty != lastEmptyState) {
            // Lets us collapse the app bar when we start a fresh query.
            searchAppBar.setExpanded(isEmpty, true)
        }

        lastEmptyState = isEmpty
    }

    override fun usesChameleon(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_onboarding_search)
        ActionBarUtil.setBackButtonIcon(toolbar, R.drawable.ic_arrowback_24, R.color.navbar_icon_primary)
        setSupportActionBar(toolbar)
        toolbar.setContentInsetsRelative(0, 0)

        // The placeholder's background is the theme's app background, adjusted by ColorUtil by
        // 0.03, so it stands apart from the rest of the screen.
        val lightenedColor = ColorUtil.lightenOrDarkenColorByAmount(AppThemeUtil.getColor(this, R.color.app_bgd), 0.03f, true)
        onboardingSearchEmptyState.setBackgroundColor(lightenedColor)

        searchContainer.setMode(SearchContainer.MODE.ONBOARDING)

        searchContainer.visibility = android.view.View.INVISIBLE
        // The presenter listens to both the container and the text field, so page results and
        // typed queries reach the same state.
        searchContainer.setListener(presenter)

        searchTextField.addSearchListener(presenter)
        searchTextField.setMinCharacters(1)
        searchTextField.setDebounceMillis(500)
        // The tabs follow the container's pages, so the container acts as the ViewPager here.
        tabLayout.setupWithViewPager(searchContainer)

        // Called after all views are wired so the screen opens on the placeholder with the tabs
        // hidden.
        setEmptyState(true)

        passphraseButton.setOnClickListener { EnterPassphraseActivity.start(this) }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The toolbar's up arrow closes the screen; every other item is reported as not handled.
        if (item != null && item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return false
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, OnboardingSearchActivity::class.java))
        }
    }

    override fun isTranslucentStatus(): Boolean {
        return true
    }

    // Scroll flags from the presenter are deliberately ignored on this screen.
    override fun setScrollFlags(hasContent: Boolean) {
    }
}

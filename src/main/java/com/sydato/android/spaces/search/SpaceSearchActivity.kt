/*
 * Screen where the user types a query and sees matching spaces. The text field reports queries,
 * clears and back presses through SearchListener. Results are loaded by a SearchContainer, which
 * calls back through SearchContainerListener when loading finishes or fails. lastEmptyState
 * toggles between an empty-state panel and the results container, and collapses or expands the app
 * bar with it.
 */
package com.sydato.android.spaces.search

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView

import com.google.android.material.snackbar.Snackbar
import com.sydato.android.R
import com.sydato.android.admin.notifications.ui.SearchViewPresenter
import com.sydato.android.home.searchcontainer.SearchContainer
import com.sydato.android.home.searchcontainer.SearchContainerListener
import com.sydato.android.home.view.HomeWindowInsetsAppBarLayout
import com.sydato.android.spaces.view.ComponentTextFieldBoxSearchView
import com.sydato.android.util.ActionBarUtil
import com.sydato.android.util.KeyboardUtil
import com.sydato.module_common.ObservableActivity
import com.sydato.ui.util.AppThemeUtil
import com.sydato.chameleon.core.ColorUtil

/**
 * An activity used for entering and executing searches for spaces
 */
class SpaceSearchActivity : ObservableActivity(), SearchViewPresenter.SearchListener, SearchContainerListener {

    /**
     * Kept so a repeated load error does not stack a new snackbar while the previous one is still
     * visible.
     */
    private var errorSnackbar: Snackbar? = null

    /**
     * Starts true to match the initial layout, where the results container is made invisible in
     * onCreate and the empty-state panel shows.
     */
    private var lastEmptyState: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_space_search)

        // The back arrow is tinted with the navbar icon colour before the toolbar becomes the
        // support action bar.
        val drawable: Drawable? = ContextCompat.getDrawable(this, R.drawable.ic_arrowback_24)
        ActionBarUtil.setBackButtonIcon(findViewById<Toolbar>(R.id.toolbar), drawable, R.color.navbar_icon_primary)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        findViewById<Toolbar>(R.id.toolbar).setContentInsetsRelative(0, 0)

        // The empty-state background is the app background colour shifted by an amount of 0.03
        // through ColorUtil.
        findViewById<NestedScrollView>(R.id.spaceSearchEmptyState).setBackgroundColor(
            ColorUtil.lightenOrDarkenColorByAmount(AppThemeUtil.getColor(this, R.color.app_bgd), 0.03F, true))

        findViewById<SearchContainer>(R.id.searchContainer).setMode(SearchContainer.MODE.SPACE_SEARCH)
        // Hidden until the first load completes, keeping it in step with lastEmptyState being
        // true.
        findViewById<SearchContainer>(R.id.searchContainer).setVisibility(View.INVISIBLE)
        findViewById<SearchContainer>(R.id.searchContainer).setListener(this)

        findViewById<ComponentTextFieldBoxSearchView>(R.id.searchTextField).addSearchListener(this)
        findViewById<ComponentTextFieldBoxSearchView>(R.id.searchTextField).setMinCharacters(1)
        // A query needs at least one character and waits 500 ms of typing pause before the field
        // reports it.
        findViewById<ComponentTextFieldBoxSearchView>(R.id.searchTextField).setDebounceMillis(500)
    }

    override fun isTranslucentStatus(): Boolean {
        return false
    }

    override fun usesChameleon(): Boolean {
        return false
    }

    /**
     * Hides the keyboard before finishing so it does not stay open over the previous screen.
     */
    override fun onBack() {
        KeyboardUtil.hideKeyboard(this)
        finish()
    }

    override fun onClear() {
        findViewById<SearchContainer>(R.id.searchContainer).clear()
        // Switches back to the empty-state panel and expands the app bar.
        setEmptyState(true)
    }

    override fun onQueryChanged(newQuery: String) {
        // Changed and submitted queries take the same path: the field is marked active until
        // onLoadingComplete sets it inactive again.
        findViewById<ComponentTextFieldBoxSearchView>(R.id.searchTextField).setActive(true)
        findViewById<SearchContainer>(R.id.searchContainer).search(newQuery)
    }

    override fun onQuerySubmitted(newQuery: String) {
        findViewById<ComponentTextFieldBoxSearchView>(R.id.searchTextField).setActive(true)
        findViewById<SearchContainer>(R.id.searchContainer).search(newQuery)
    }

    override fun onLoadingComplete(hasFocus: Boolean) {
        findViewById<ComponentTextFieldBoxSearchView>(R.id.searchTextField).setActive(false)
        // Any completed load shows the results container, even for a query with no matches.
        setEmptyState(false)
    }

    override fun onLoadingError() {
        // If the earlier error snackbar is still on screen, this error is dropped instead of shown
        // again.
        errorSnackbar?.let {
            if (it.isShown) {
                return
            }
        }

        errorSnackbar = Snackbar.make(findViewById<SearchContainer>(R.id.searchContainer), R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN, Snackbar.LENGTH_SHORT)
        errorSnackbar!!.show()
    }

    /**
     * Does nothing when the state is unchanged. For example, the first completed load after
     * onCreate passes false, which hides the empty panel, shows results and collapses the app bar,
     * while later loads return early.
     */
    private fun setEmptyState(isEmpty: Boolean) {
        if (lastEmptyState == isEmpty) {
            return
        }

        findViewById<NestedScrollView>(R.id.spaceSearchEmptyState).visibility = if (isEmpty) View.VISIBLE else View.GONE
        findViewById<SearchContainer>(R.id.searchContainer).visibility = if (isEmpty) View.INVISIBLE else View.VISIBLE
        if (isEmpty != lastEmptyState) {
            // The app bar is expanded with animation for the empty state and collapsed when
            // results appear.
            findViewById<HomeWindowInsetsAppBarLayout>(R.id.searchAppBar).setExpanded(isEmpty, true)
        }
        lastEmptyState = isEmpty
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Only the toolbar's home arrow is handled here; other items return false without reaching
        // super.
        if (item?.itemId == android.R.id.home) {
            finish()
            return true
        }
        return false
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            // Starts with no extras, so every search begins with an empty query.
            context.startActivity(Intent(context, SpaceSearchActivity::class.java))
        }
    }
}

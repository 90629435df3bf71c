/*
 * Implements the home screen's search page: a collapsing toolbar with a search field over a guide
 * list, plus empty-state messages. Query changes from the search field go to
 * MyGuidesSearchResultsViewPresenter, and this view implements that presenter's View callbacks, so
 * results come back through setSearchResults and setActiveStateIndicator. When no search is
 * active, resetView swaps a MyGuidesFeedAdapter onto the list and shows either the search field or
 * the space-aware empty state, depending on how many guides the current space holds. EventBus
 * registration follows window attachment, so space changes and guide set updates refresh the page
 * only while it is attached.
 */
package com.sydato.android.home.search

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.appbar.AppBarLayout
import com.sydato.android.R
import com.sydato.android.admin.notifications.ui.SearchViewPresenter
import com.sydato.android.feature.alert.AnchorViewInfo
import com.sydato.android.feature.alert.NotificationAlertView
import com.sydato.android.home.list.MyGuidesFeedAdapter
import com.sydato.android.home.list.MyGuidesSearchAdapter
import com.sydato.android.home.view.HomePage
import com.sydato.android.home.view.HomeWindowInsetsAppBarLayout
import com.sydato.android.home.view.MyGuidesRecyclerView
import com.sydato.android.spaces.view.ComponentTextFieldBoxSearchView
import com.sydato.android.util.DisplayUtil
import com.sydato.android.view.CurrentUserView
import com.sydato.android.view.HomeBottomNavigationView
import com.sydato.android.view.SpaceAwareEmptyState
import com.sydato.module_common.Build
import com.sydato.persistence.events.GuideSetUpdated
import com.sydato.persistence.guideset.GuideSet
import com.sydato.persistence.spaces.SpacesManager
import com.sydato.persistence.spaces.events.SpaceChangedEvent
import com.sydato.ui.util.AppThemeUtil
import com.sydato.chameleon.core.ColorUtil
import com.sydato.ui.util.DrawableUtil
import com.sydato.util.DimensionUtil
import com.sydato.util.router.UriLauncher

import de.greenrobot.event.EventBus

/**
 * Acts as the search field's query-length and focus listener, the results presenter's View, a
 * HomePage and a bottom-navigation tab listener, all through the overrides below.
 */
class MyGuidesSearchView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet) :
    CoordinatorLayout(context, attrs),
    SearchViewPresenter.QueryLengthListener,
    SearchViewPresenter.SearchFocusListener,
    MyGuidesSearchResultsViewPresenter.View,
    HomePage,
    HomeBottomNavigationView.TabSelectionListener {

    // Built with this view as its callback target and registered with the search field in
    // onFinishInflate.
    private val searchResultsPresenter: MyGuidesSearchResultsViewPresenter =
        MyGuidesSearchResultsViewPresenter(this)
    // Created once in init and kept for every search; resetView puts a different adapter on the
    // list, so setSearchResults reassigns this one each time.
    private val adapter: MyGuidesSearchAdapter

    // Scrolls the list to its first item and expands the app bar, so the toolbar and search field
    // come back into view.
    override fun smoothScrollToTop() {
        findViewById<MyGuidesRecyclerView>(R.id.myGuidesRecyclerView).smoothScrollToPosition(0)
        expandAppBar()
    }

    init {
        adapter = MyGuidesSearchAdapter()
    }

    // Results are scoped to the current space's uid at call time; animate is true from
    // onSearchFocused (with an empty query) and false from refreshPage.
    override fun setSearchResults(query: String, animate: Boolean) {
        val resultSet = adapter.getResultSet(query, SpacesManager.get().currentSpace.uid)

        if (animate) {
            runLayoutAnimation()
        }

        // Reassigning on every call restores the search adapter after resetView replaced it with
        // the feed adapter.
        findViewById<MyGuidesRecyclerView>(R.id.myGuidesRecyclerView).adapter = adapter
        adapter.setItems(resultSet)

        refreshEmptySearchResultsMsg(!resultSet.isEmpty())
    }

    // Loads the drop-down layout animation and schedules it before the adapter swap, so the items
    // of the next layout pass animate in.
    private fun runLayoutAnimation() {
        findViewById<MyGuidesRecyclerView>(R.id.myGuidesRecyclerView).layoutAnimation =
            AnimationUtils.loadLayoutAnimation(
                context,
                R.anim.layout_drop_down,
            )
        findViewById<MyGuidesRecyclerView>(R.id.myGuidesRecyclerView).scheduleLayoutAnimation()
    }

    // INVISIBLE rather than GONE keeps the message's space in the layout. With no results, the
    // text depends on the space: with zero guides the primary line is hidden and the subtitle is
    // shown. Otherwise the query is echoed, e.g. query "abc" in a space with 5 guides shows
    // NO_MATCHES_FOUND formatted with "abc" plus a spelling hint.
    private fun refreshEmptySearchResultsMsg(hasResults: Boolean) {
        if (hasResults) {
            findViewById<LinearLayout>(R.id.emptySearchResultsMsg).visibility = View.INVISIBLE
        } else {
            findViewById<LinearLayout>(R.id.emptySearchResultsMsg).visibility = View.VISIBLE

            val guideCount =
                GuideSet
                    .forSpace(SpacesManager.get().currentSpace.uid)
                    .size()
            if (guideCount == 0) {
                findViewById<TextView>(R.id.primaryEmptyStateMsg).visibility = View.GONE
                findViewById<TextView>(R.id.secondaryEmptyStateMsg).text = context.getString(
                    R.string.EMPTY_STATE_MY_GUIDES_SUBTITLE,
                )
            } else {
                findViewById<TextView>(R.id.primaryEmptyStateMsg).visibility = View.VISIBLE
                findViewById<TextView>(R.id.primaryEmptyStateMsg).text = String.format(
                    context.getString(R.string.NO_MATCHES_FOUND),
                    findViewById<ComponentTextFieldBoxSearchView>(R.id.searchTextField)
                        .searchText,
                )
                findViewById<TextView>(R.id.secondaryEmptyStateMsg).text = context.getString(
                    R.string.HAVE_YOU_SPELLED_IT_CORRECTLY,
                )
            }
        }
    }

    // Returns the page to its non-search state: clears the field's text, focus and active flag,
    // shows the feed adapter, hides the no-match message, and re-evaluates whether the space has
    // guides.
    override fun resetView() {
        expandAppBar()
        setActiveStateIndicator(false)
        findViewById<ComponentTextFieldBoxSearchView>(R.id.searchTextField).searchText = null
        findViewById<ComponentTextFieldBoxSearchView>(R.id.searchTextField).unfocusEditText()
        findViewById<MyGuidesRecyclerView>(R.id.myGuidesRecyclerView).adapter =
            MyGuidesFeedAdapter()
        findViewById<LinearLayout>(R.id.emptySearchResultsMsg).visibility = View.INVISIBLE
        updateEmptyState()
        // Visibility and scroll-flag changes above need a new layout pass to take effect.
        this.requestLayout()

        // The list background is the theme's app background shifted by 0.03, so it differs
        // slightly from the page background.
        findViewById<MyGuidesRecyclerView>(R.id.myGuidesRecyclerView).setBackgroundColor(
            ColorUtil.lightenOrDarkenColorByAmount(
                AppThemeUtil.getColor(context, R.color.app_bgd),
                0.03f,
                true,
            ),
        )
    }

    // Wires the field to the presenter and to this view's focus callback, with no debounce delay
    // and a one-character minimum, so searches follow typing immediately.
    override fun onFinishInflate() {
        super.onFinishInflate()

        findViewById<ComponentTextFieldBoxSearchView>(R.id.searchTextField).addSearchListener(
            searchResultsPresenter,
        )
        findViewById<ComponentTextFieldBoxSearchView>(R.id.searchTextField).addSearchFocusListener(
            this,
        )
        findViewById<ComponentTextFieldBoxSearchView>(R.id.searchTextField).setDebounceMillis(0)
        findViewById<ComponentTextFieldBoxSearchView>(R.id.searchTextField).setMinCharacters(1)

        // Normal builds show a tinted spaces icon with a content description, and its click
        // listener does nothing; other builds show no navigation icon.
        if (Build.isNormal(context)) {
            findViewById<Toolbar>(R.id.toolbar).navigationIcon = DrawableUtil.tint(
                context,
                R.drawable.ic_spaces_filled,
                R.color.navbar_icon_primary,
            )
            findViewById<Toolbar>(R.id.toolbar).navigationContentDescription = context.getString(
                R.string.SPACES,
            )
            findViewById<Toolbar>(R.id.toolbar).setContentInsetsRelative(0, 0)
            findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { }
        } else {
            findViewById<Toolbar>(R.id.toolbar).navigationIcon = null
        }

        // With login enabled, the avatar menu is inflated and the notification alert is
        // re-anchored on every layout change of the avatar view. The !! throws if the menu item
        // has no action view.
        if (Build.isLoginEnabled(context)) {
            findViewById<Toolbar>(R.id.toolbar)
                .inflateMenu(R.menu.avatar_menu)
            (findViewById<Toolbar>(R.id.toolbar).menu
                .findItem(R.id.avatarMenu)
                .actionView!!
                .findViewById<View>(R.id.currentUserAvatarView) as CurrentUserView)
                .addOnLayoutChangeListener(
                    object : OnLayoutChangeListener {
                        override fun onLayoutChange(
                            v: View,
                            left: Int,
                            top: Int,
                            right: Int,
                            bottom: Int,
                            oldLeft: Int,
                            oldTop: Int,
                            oldRight: Int,
                            oldBottom: Int,
                        ) {

                            // The 16, 24 and 34 dp offsets are converted to pixels for the current
                            // density; only the horizontal offset is turned into a Float.
                            val horizontalOffsetPx = DimensionUtil.dpToPx(
                                v.context.applicationContext,
                                16f,
                            )
                                .toFloat()
                            val verticalOffsetPx = DimensionUtil.dpToPx(
                                v.context.applicationContext,
                                24f,
                            )
                            val triangleSizePx = DimensionUtil.dpToPx(
                                v.context.applicationContext,
                                34f,
                            )

                            // Right edge of the avatar view (anchor for the alert)
                            val anchorRightEdge = right

                            findViewById<NotificationAlertView>(R.id.myGuidesAlertView).setAnchorViewInfo(
                                AnchorViewInfo(
                                    AnchorViewInfo.ALIGNMENT.END,
                                    anchorRightEdge,
                                    horizontalOffsetPx,
                                    verticalOffsetPx,
                                    triangleSizePx,
                                ),
                            )

                            // The margin is the distance from the avatar's right content edge to
                            // the screen edge, in dp, minus 4. E.g. a 1080 px display with the
                            // avatar at x 960, width 96 and right padding 8 gives 1080 - 1048 = 32
                            // px, which is 16 dp at density 2, so the margin is 12.
                            val coords = DisplayUtil.getAbsoluteViewCoords(v)
                            findViewById<NotificationAlertView>(R.id.myGuidesAlertView).setHorizontalMarginDp(
                                DimensionUtil.pxToDp(
                                    context,
                                    DisplayUtil.getDisplay(context).width - (coords[0] + v.width - v.paddingRight),
                                ) - 4,
                            )
                            // Redraws the alert with the new anchor and margin.
                            findViewById<NotificationAlertView>(R.id.myGuidesAlertView).refresh(false)
                        }
                    },
                )
        }

        // Starts the page in the same state a reset produces, after all listeners are in place.
        resetView()

        // The current space uid is read at click time, so the launched search page matches
        // whichever space is active then.
        findViewById<SpaceAwareEmptyState>(R.id.emptyState)
            .button
            .setOnClickListener {
                UriLauncher.launch(
                    "gb://space/${SpacesManager.get().currentSpace.uid}/home/?page=search",
                    context,
                )
            }
    }

    // Zero guides in the current space hides the search field and shows the empty state; any
    // guides reverse that. The toolbar's scroll behavior is updated either way.
    private fun updateEmptyState() {
        val guides = GuideSet.forSpace(SpacesManager.get().currentSpace.uid)
        val hasGuides = guides.size() != 0
        setScrollFlags(hasGuides)

        if (hasGuides) {
            findViewById<ComponentTextFieldBoxSearchView>(R.id.searchTextField).visibility = VISIBLE
            findViewById<SpaceAwareEmptyState>(R.id.emptyState).visibility = GONE
        } else {
            findViewById<ComponentTextFieldBoxSearchView>(R.id.searchTextField).visibility = GONE
            findViewById<SpaceAwareEmptyState>(R.id.emptyState).visibility = VISIBLE
        }
    }

    // With guides, the toolbar scrolls away and reappears on any upward scroll; with none, flags
    // of 0 keep it pinned. The params are assigned back so the change is applied.
    private fun setScrollFlags(hasGuides: Boolean) {
        val params = findViewById<Toolbar>(R.id.toolbar).layoutParams as AppBarLayout.LayoutParams
        params.scrollFlags = if (hasGuides) AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
            AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS else 0
        findViewById<Toolbar>(R.id.toolbar).layoutParams = params
    }

    // The keyboard showing leaves this page unchanged.
    override fun onKeyboardDeployed() {
        // do nothing
    }

    // The keyboard hiding leaves this page unchanged.
    override fun onKeyboardDismissed() {
        // do nothing
    }

    // Expands with animation.
    override fun expandAppBar() {
        findViewById<HomeWindowInsetsAppBarLayout>(R.id.searchAppBar).setExpanded(true, true)
    }

    // Focusing shows the empty-query results with animation, marks the field active and collapses
    // the app bar to give the list more room.
    override fun onSearchFocused() {
        setSearchResults("", true)
        setActiveStateIndicator(true)
        findViewById<HomeWindowInsetsAppBarLayout>(R.id.searchAppBar).setExpanded(false, true)
    }

    // Only the empty state is hidden; onPageVisible restores it through resetView only if no
    // search is active.
    override fun onPageHidden() {
        findViewById<SpaceAwareEmptyState>(R.id.emptyState).visibility = GONE
    }

    override fun onPageVisible() {
        refreshPage()
    }

    // An active search is rerun with the field's current text and no animation; otherwise the page
    // is reset.
    private fun refreshPage() {
        if (findViewById<ComponentTextFieldBoxSearchView>(R.id.searchTextField).active) {
            val query = findViewById<ComponentTextFieldBoxSearchView>(R.id.searchTextField).searchText
            setSearchResults(query, false)
        } else {
            resetView()
        }
    }

    // Reads the active flag before resetView clears it, so the return value reports whether back
    // was consumed by leaving a search.
    override fun onBackPressed(): Boolean {
        val isSearchActive = findViewById<ComponentTextFieldBoxSearchView>(R.id.searchTextField).active
        resetView()
        return isSearchActive
    }

    // Delivered on the main thread while attached; a space change drops any search in progress.
    fun onEventMainThread(event: SpaceChangedEvent) {
        resetView()
    }

    // A guide set change reruns the active query or resets, so counts and results match the new
    // data.
    fun onEventMainThread(event: GuideSetUpdated) {
        refreshPage()
    }

    // The field's active flag is the state that refreshPage and onBackPressed read.
    override fun setActiveStateIndicator(isActive: Boolean) {
        findViewById<ComponentTextFieldBoxSearchView>(R.id.searchTextField).active = isActive
    }

    // The active state follows whether the field's text is non-empty, read from the field itself.
    override fun onQueryLengthChanged(queryLength: Int) {
        setActiveStateIndicator(findViewById<ComponentTextFieldBoxSearchView>(R.id.searchTextField).searchText.isNotEmpty())
    }

    // Registration is paired with unregistration in onDetachedFromWindow, so events arrive only
    // while attached.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }
}

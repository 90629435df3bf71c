/*
 * A CoordinatorLayout home page that joins a debounced search field, a SearchContainer pager, an
 * empty-state panel and a camera scanner overlay. Typed text goes from searchTextField to the
 * SearchContainerPresenter. The presenter calls back through its View interface to search, clear,
 * show loading, report errors or switch the empty state. EventBus events drive the scanner and
 * arrive only while the view is attached: a ScanSelectedEvent expands the app bar and then the
 * scanner, while a ScanEndedEvent or a space change collapses it. The scannerShowing flag is the
 * shared state that back presses, page hiding and touch dispatch all check.
 */
package com.sydato.android.home.search

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.sydato.android.R
import com.sydato.android.feature.alert.AnchorViewInfo
import com.sydato.android.feature.alert.NotificationAlertView
import com.sydato.android.home.event.ScanEndedEvent
import com.sydato.android.home.event.ScanSelectedEvent
import com.sydato.android.home.passphrase.EnterPassphraseActivity
import com.sydato.android.home.searchcontainer.SearchContainer
import com.sydato.android.home.view.HomeAppBarLayout
import com.sydato.android.home.view.HomePage
import com.sydato.android.home.view.HomeScannerView
import com.sydato.android.home.view.HomeWindowInsetsAppBarLayout
import com.sydato.android.spaces.SpaceUtil
import com.sydato.android.spaces.view.ComponentTextFieldBoxSearchView
import com.sydato.android.util.CameraUtil
import com.sydato.android.util.DisplayUtil
import com.sydato.android.util.MenuUtil
import com.sydato.android.util.PermissionsUtil
import com.sydato.android.view.CurrentUserView
import com.sydato.android.view.HomeBottomNavigationView
import com.sydato.android.view.Overlay
import com.sydato.module_common.Build
import com.sydato.persistence.spaces.SpacesManager
import com.sydato.persistence.spaces.events.SpaceChangedEvent
import com.sydato.ui.component.ComponentButton
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.util.AppThemeUtil
import com.sydato.chameleon.core.ColorUtil
import com.sydato.util.DimensionUtil

import de.greenrobot.event.EventBus

class HomeSearchView(context: Context, attrs: AttributeSet) : CoordinatorLayout(context, attrs), SearchContainerPresenter.View, HomePage, HomeBottomNavigationView.TabSelectionListener, AppThemeThemeable {
    /**
     * Read once in init; it picks the search mode, whether the spaces navigation icon and tabs are
     * set up, and whether tabs can ever become visible.
     */
    private var normalBuild: Boolean = false
    private var errorSnackbar: Snackbar? = null
    /**
     * Starts true from init, so a first setEmptyState(true) does not move the app bar; only a
     * change between calls expands or collapses it.
     */
    private var lastEmptyState: Boolean = false
    /**
     * Set true only by expandScannerView and false only by collapseScannerView.
     */
    private var scannerShowing: Boolean = false

    private val presenter: SearchContainerPresenter

    /**
     * Each view property runs findViewById on every access, so they work only after inflation;
     * onFinishInflate is the first method that uses them.
     */
    private val passphraseButton: ComponentButton get() = findViewById(R.id.passphraseButton)
    private val searchAppBar: HomeWindowInsetsAppBarLayout get() = findViewById(R.id.searchAppBar)
    private val searchTextField: ComponentTextFieldBoxSearchView get() = findViewById(R.id.searchTextField)
    private val viewPager: SearchContainer get() = findViewById(R.id.viewPager)
    private val toolbar: Toolbar get() = findViewById(R.id.toolbar)
    private val tabLayout: TabLayout get() = findViewById(R.id.tabLayout)
    private val scannerOverlay: Overlay get() = findViewById(R.id.scannerOverlay)
    private val scanner: HomeScannerView get() = findViewById(R.id.scanner)
    private val guideSearchEmptyState: NestedScrollView get() = findViewById(R.id.guideSearchEmptyState)
    private val findGuidesAlertView: NotificationAlertView get() = findViewById(R.id.findGuidesAlertView)

    init {
        presenter = SearchContainerPresenter(this)
        normalBuild = Build.isNormal(context)
        lastEmptyState = true
    }

    /**
     * The panel is looked up as nullable, so a call before inflation does nothing; the background
     * is the theme's app_bgd shifted by 0.03 through ColorUtil, the same shift onFinishInflate
     * applies to the plain resource color.
     */
    override fun applyTheme(theme: AppTheme) {
        val guideSearchEmptyState = findViewById<NestedScrollView>(R.id.guideSearchEmptyState)
        guideSearchEmptyState?.let {
            val bgColor = AppThemeUtil.getColor(context, R.color.app_bgd)
            guideSearchEmptyState.setBackgroundColor(ColorUtil.lightenOrDarkenColorByAmount(bgColor, 0.03f, true))
        }
    }

    /**
     * Cancelling first stops a running dismiss animation from bringing the button back; it is then
     * pushed down by its own height and made transparent at once.
     */
    override fun onKeyboardDeployed() {
        passphraseButton.animate().cancel()
        passphraseButton.translationY = passphraseButton.height.toFloat()
        passphraseButton.alpha = 0f
    }

    /**
     * Slides the button back up and fades it in over 300 ms with deceleration, from wherever the
     * hidden state left it.
     */
    override fun onKeyboardDismissed() {
        passphraseButton.animate().cancel()
        passphraseButton.animate().translationY(0f).alpha(1f).setDuration(300).setInterpolator(DecelerateInterpolator()).start()
    }

    /**
     * Returns true only when the back press was used to close the scanner; false leaves handling
     * to the caller.
     */
    override fun onBackPressed(): Boolean {
        if (scannerShowing) {
            collapseScannerView()
            return true
        }

        return false
    }

    /**
     * Closes the scanner so the camera does not keep running while the page is not shown.
     */
    override fun onPageHidden() {
        if (scannerShowing) {
            collapseScannerView()
        }
    }

    /**
     * The scanner is expanded only in the completion callback, after the app bar has finished
     * expanding.
     */
    fun onEventMainThread(sse: ScanSelectedEvent) {
        val appBarLayout: HomeWindowInsetsAppBarLayout = searchAppBar
        appBarLayout.setExpanded(true, true, HomeAppBarLayout.OnAnimationCompleteListener { expandScannerView() })
    }

    fun onEventMainThread(see: ScanEndedEvent) {
        collapseScannerView()
    }

    /**
     * A space change closes the scanner, picks the search mode again for the new space and empties
     * the search text.
     */
    fun onEventMainThread(sce: SpaceChangedEvent) {
        collapseScannerView()
        updateSearchMode()
        val searchTextField = searchTextField
        searchTextField.setSearchText(null)
    }

    /**
     * Only a guidebook space on a normal build gets FIND_GUIDES; every other case, including every
     * non-normal build, uses CURRENT_SPACE_GUIDES_ONLY.
     */
    private fun updateSearchMode() {
        if (normalBuild) {
            val space = SpacesManager.get().currentSpace
            if (SpaceUtil.isGuidebookSpace(context, space)) {
                viewPager.setMode(SearchContainer.MODE.FIND_GUIDES)
            } else {
                viewPager.setMode(SearchContainer.MODE.CURRENT_SPACE_GUIDES_ONLY)
            }
        } else {
            viewPager.setMode(SearchContainer.MODE.CURRENT_SPACE_GUIDES_ONLY)
        }
    }

    /**
     * Casts the context to Activity, which throws if the view was inflated with any other context.
     */
    override fun finishActivity() {
        (context as Activity).finish()
    }

    /**
     * The presenter receives the field's search callbacks; a query fires once typing pauses for
     * 500 ms and at least one character is entered.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        searchTextField.addSearchListener(presenter)
        searchTextField.setDebounceMillis(500)
        searchTextField.setMinCharacters(1)
        updateSearchMode()
        if (normalBuild) {
            toolbar.navigationIcon = VectorDrawableCompat.create(resources, R.drawable.ic_spaces_filled, null)
            toolbar.navigationContentDescription = context.getString(R.string.SPACES)
            toolbar.setContentInsetsRelative(0, 0)
            toolbar.setContentInsetStartWithNavigation(0)
            toolbar.setNavigationOnClickListener { }
            // The tabs are linked to the pager here but hidden a few lines below; only
            // setEmptyState can show them.
            tabLayout.setupWithViewPager(viewPager)
        } else {
            toolbar.navigationIcon = null
        }
        toolbar.setOnMenuItemClickListener { this@HomeSearchView.onMenuItemClicked(it) }
        viewPager.setListener(presenter)
        tabLayout.visibility = View.GONE
        // A tap on the overlay posts ScanEndedEvent, which comes back through onEventMainThread
        // and collapses the scanner.
        scannerOverlay.setOnClickListener { ScanEndedEvent().post() }

        // The scan item, at order 10, is added only when the device reports a camera.
        if (CameraUtil.hasCamera(context)) {
            MenuUtil.buildMenuItem(toolbar.menu, context, com.sydato.apps.evc.android.R.id.scanner, 10, R.string.SCAN_CODE_DESCRIPTION, R.drawable.ic_scan)
        }

        if (Build.isLoginEnabled(context)) {
            toolbar.inflateMenu(R.menu.avatar_menu)

            val item = toolbar.menu.findItem(R.id.avatarMenu)
            val avatarView = item.actionView.findViewById<View>(R.id.currentUserAvatarView) as CurrentUserView
            // Each time the avatar is laid out, the alert is anchored to the avatar's right edge,
            // and its margin becomes the gap from the avatar's content end to the screen edge in
            // dp, minus 4. Example: screen 1080 px, avatar at x 900 with width 120 and right
            // padding 20 gives 1080 - 1000 = 80 px, which is 40 dp at density 2, so the margin is
            // 36 dp.
            avatarView.addOnLayoutChangeListener { view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int ->
                findGuidesAlertView.setAnchorViewInfo(AnchorViewInfo(AnchorViewInfo.ALIGNMENT.END, right, DimensionUtil.dpToPx(view.context.applicationContext, 16f), DimensionUtil.dpToPx(view.context.applicationContext, 24f), DimensionUtil.dpToPx(view.context.applicationContext, 34f)))
                val absPosition = DisplayUtil.getAbsoluteViewCoords(view)
                findGuidesAlertView.setHorizontalMarginDp(DimensionUtil.pxToDp(context, DisplayUtil.getDisplay(context).width - (absPosition[0] + view.width - view.paddingRight)) - 4)
                findGuidesAlertView.refresh(false)
            }
        }

        // These listeners return the insets unchanged, replacing the views' own inset handling, so
        // neither view applies the insets itself.
        ViewCompat.setOnApplyWindowInsetsListener(viewPager) { _, insets -> insets }
        ViewCompat.setOnApplyWindowInsetsListener(guideSearchEmptyState) { _, insets -> insets }
        passphraseButton.setOnClickListener { EnterPassphraseActivity.start(context) }
        // Starts with the scanner hidden and the camera stopped; collapse is also called when the
        // scanner was never shown.
        collapseScannerView()

        val bgColor = ContextCompat.getColor(context, R.color.app_bgd)
        guideSearchEmptyState.setBackgroundColor(ColorUtil.lightenOrDarkenColorByAmount(bgColor, 0.03f, true))
    }

    /**
     * Events are delivered only between attach and detach.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    override fun smoothScrollToTop() {
        searchAppBar.setExpanded(true, true)
    }

    /**
     * Down and up events still pass through, so taps on the overlay can still close the scanner.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Swallow move events while the scanner is showing so the app bar can't be dragged
        return if (scannerShowing && ev.action == MotionEvent.ACTION_MOVE) {
            true
        } else super.dispatchTouchEvent(ev)
    }

    /**
     * Tabs show only for a guidebook space on a normal build and only when results are shown. The
     * empty panel and passphrase button appear together, and the pager takes the opposite
     * visibility. The app bar expands on entering the empty state and collapses on leaving it,
     * only when the state changes.
     */
    override fun setEmptyState(showEmptyState: Boolean) {
        if (normalBuild) {
            val space = SpacesManager.get().currentSpace
            if (SpaceUtil.isGuidebookSpace(context, space)) {
                tabLayout.visibility = if (showEmptyState) View.GONE else View.VISIBLE
            } else {
                tabLayout.visibility = View.GONE
            }
        } else {
            tabLayout.visibility = View.GONE
        }
        guideSearchEmptyState.visibility = if (showEmptyState) View.VISIBLE else View.GONE
        passphraseButton.visibility = if (showEmptyState) View.VISIBLE else View.GONE
        val fragmentContainer = viewPager
        fragmentContainer.visibility = if (showEmptyState) View.GONE else View.VISIBLE
        if (showEmptyState != lastEmptyState) {
            searchAppBar.setExpanded(showEmptyState, true)
        }
        lastEmptyState = showEmptyState
    }

    override fun setScrollFlags(scroll: Boolean) {
        val toolbarLayout = toolbar.layoutParams as AppBarLayout.LayoutParams
        // Note the inversion: scroll=true clears all flags so the toolbar stays fixed, while false
        // makes it scroll away and re-enter on any downward scroll. The params are set again so
        // the change takes effect.
        toolbarLayout.scrollFlags = if (scroll) 0 else AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
        toolbar.layoutParams = toolbarLayout
    }

    /**
     * A new snackbar is made only when none is on screen, so repeated errors do not queue up.
     */
    override fun onError() {
        if (errorSnackbar == null || !errorSnackbar!!.isShown) {
            errorSnackbar = Snackbar.make(this, R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN, Snackbar.LENGTH_SHORT)
            errorSnackbar?.show()
        }
    }

    override fun setLoading(loading: Boolean) {
        searchTextField.setActive(loading)
    }

    override fun search(query: String) {
        viewPager.search(query)
    }

    /**
     * Expands the app bar, empties the pager and fixes the toolbar in place through
     * setScrollFlags(true).
     */
    override fun clear() {
        smoothScrollToTop()
        viewPager.clear()
        setScrollFlags(true)
    }

    /**
     * Without camera permission the scan item asks for it instead of opening the scanner; the item
     * counts as handled either way, and other items return false.
     */
    private fun onMenuItemClicked(item: MenuItem): Boolean {
        when (item.itemId) {
            com.sydato.apps.evc.android.R.id.scanner -> {
                if (PermissionsUtil.hasCameraPermission(context)) {
                    ScanSelectedEvent().post()
                } else {
                    PermissionsUtil.showCameraRequest(context as Activity, R.string.QR_SCANNER_CAMERA_PERMISSION_MESSAGE, false)
                }
                return true
            }
        }
        return false
    }

    /**
     * The flag is set first so touch filtering and back handling apply at once. The camera starts
     * before the scanner becomes visible. The tag records the expanded state, and
     * dispatchDependentViewsChanged tells coordinator behaviors that depend on the scanner to
     * update.
     */
    private fun expandScannerView() {
        scannerShowing = true
        searchTextField.hideKeyboard()

        scannerOverlay.visibility = View.VISIBLE
        scanner.startCamera()
        scanner.visibility = View.VISIBLE
        scanner.setTag(R.id.scannerExpanded, true)
        dispatchDependentViewsChanged(scanner)
    }

    /**
     * Mirrors the expand steps in reverse. It hides the views before stopping the camera, then
     * notifies dependent views of the change.
     */
    private fun collapseScannerView() {
        scannerShowing = false
        scannerOverlay.visibility = View.GONE

        scanner.visibility = View.GONE
        scanner.setTag(R.id.scannerExpanded, false)
        scanner.stopCamera()

        dispatchDependentViewsChanged(scanner)
    }

    override fun onPageVisible() {

    }

}

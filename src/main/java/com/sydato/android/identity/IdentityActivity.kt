/*
 * An activity that shows the identity pager with a "my code" page and a "scan code" page. A bottom
 * navigation bar switches between them, but only for a logged-in user. The page to show comes from
 * saved state or from a launch extra. Each resume rebuilds the adapter, syncs the navigation bar,
 * reapplies the cached window insets and forwards the pause and resume calls to the pager.
 */
package com.sydato.android.identity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import androidx.annotation.IntRange
import com.sydato.android.R
import com.sydato.android.identity.util.IdentityPagerAdapter
import com.sydato.android.util.GlobalsUtil
import com.sydato.module_common.GuideActivity
import kotlinx.android.synthetic.main.activity_identity_scanner.*

class IdentityActivity : GuideActivity() {

    companion object {

        /**
         * These page indices match the 0 to 1 range accepted by start and the two navigation
         * items.
         */
        val PAGE_MY_CODE : Int = 0
        val PAGE_SCAN_CODE : Int = 1
        val CURRENT_PAGE_KEY = "currentPage"

        fun start(context: Context) {
            val intent = Intent(context, IdentityActivity::class.java)
            context.startActivity(intent)
        }

        fun start(context: Context, @IntRange(from = 0, to = 1) page: Int) {
            val intent = Intent(context, IdentityActivity::class.java)
            // onCreate reads this extra back when there is no saved state.
            intent.putExtra(CURRENT_PAGE_KEY, page)
            context.startActivity(intent)
        }
    }

    private var currentPage : Int = -1
    private var currentInsets: WindowInsets? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_identity_scanner)

        // Saved state takes precedence over the launch extra, which defaults to the "my code"
        // page.
        currentPage = when {
            bundle != null -> {
                bundle.getInt(CURRENT_PAGE_KEY)
            } else -> {
                intent.getIntExtra(CURRENT_PAGE_KEY, PAGE_MY_CODE)
            }
        }

        // Remember the latest insets so they can be reapplied on resume
        identityViewPager.setOnApplyWindowInsetsListener(View.OnApplyWindowInsetsListener { _, insets ->
            currentInsets = insets
            insets
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The pager's own current page is saved, since the user may have moved away from the
        // field's value.
        outState.putInt(CURRENT_PAGE_KEY, identityViewPager.currentPage)
    }

    override fun onPause() {
        super.onPause()
        identityViewPager.onPause()
    }

    override fun onResume() {
        super.onResume()

        val isLoggedIn = GlobalsUtil.CURRENT_USER != null

        // The adapter is rebuilt on every resume, so a change in login state takes effect after
        // returning to the screen.
        identityViewPager.setAdapter(IdentityPagerAdapter(guide, isLoggedIn))

        if (isLoggedIn) {
            // The "scan code" page makes the bar translucent and the "my code" page makes it
            // opaque. Any other item is still accepted.
            identityBottomNavigationView.setOnNavigationItemSelectedListener {
                if (it.itemId == R.id.myCode) {
                    currentPage = PAGE_MY_CODE
                    identityViewPager.currentPage = currentPage
                    identityBottomNavigationView.isTranslucent = false
                    true
                } else if (it.itemId == R.id.scanCode) {
                    currentPage = PAGE_SCAN_CODE
                    identityViewPager.currentPage = currentPage
                    identityBottomNavigationView.isTranslucent = true
                    true
                } else {
                    true
                }
            }
            // The navigation selection is synced with the page restored in onCreate.
            identityBottomNavigationView.selectedItemId = if (currentPage == PAGE_MY_CODE) R.id.myCode else R.id.scanCode
            identityBottomNavigationView.visibility = View.VISIBLE
        } else {
            identityBottomNavigationView.visibility = View.GONE
        }

        if (currentPage == PAGE_SCAN_CODE && isLoggedIn) {
            identityViewPager.currentPage = currentPage
            identityBottomNavigationView.selectedItemId = R.id.scanCode
        }

        // The most recently cached insets are reapplied to the pager after its adapter has been
        // replaced.
        currentInsets?.let {
            identityViewPager.onApplyWindowInsets(it)
        }

        identityViewPager.onResume()
    }

    override fun isTranslucentStatus(): Boolean {
        // Reports a translucent status bar for this activity.
        return true
    }

    override fun usesChameleon(): Boolean {
        return true
    }
}

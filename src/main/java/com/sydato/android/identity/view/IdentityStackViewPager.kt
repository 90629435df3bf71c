/*
 * Forwards the pager's page visibility changes to children that implement IdentityPage, and lets
 * the host pass lifecycle resume and pause to the current page. The resumed flag makes onResume
 * act once until the next onPause, so the current page is not told twice that it is visible.
 */
package com.sydato.android.identity.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.sydato.android.home.view.StackViewPager

class IdentityStackViewPager(context: Context, attrs: AttributeSet) : StackViewPager(context, attrs) {

    private var resumed = false

    override fun onPageHidden(page: View) {
        if (page is IdentityPage) {
            page.onPageHidden()
        }
    }

    override fun onPageVisible(page: View) {
        if (page is IdentityPage) {
            page.onPageVisible()
        }
    }

    fun onResume() {

        if (resumed) { return }
        resumed = true

        val page = getChildAt(pageIndexToViewIndex(getCurrentPage()))
        onPageVisible(page)
    }

    fun onPause() {

        // onPause hides the current page even when onResume was never called.
        resumed = false

        val page = getChildAt(pageIndexToViewIndex(getCurrentPage()))
        onPageHidden(page)
    }

    interface IdentityPage {
        fun onPageHidden()
        fun onPageVisible()
    }
}

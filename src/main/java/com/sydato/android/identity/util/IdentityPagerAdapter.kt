/*
 * Supplies the identity pager's pages. A logged-in user gets two pages, their own code at position
 * 0 and the scanner at 1, while a logged-out user gets only the scanner. Each page is inflated on
 * demand, given the guide and added to the container, and the view itself is returned as the page
 * key.
 */
package com.sydato.android.identity.util

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.sydato.android.R
import com.sydato.android.identity.view.IdentityMyCodeView
import com.sydato.android.identity.view.IdentityScanView
import com.sydato.persistence.guideset.guide.Guide

class IdentityPagerAdapter(val guide: Guide, val loggedIn: Boolean): PagerAdapter() {

    override fun isViewFromObject(view: View, key: Any): Boolean {
        // This identity check works because instantiateItem returns the page view itself as its
        // key.
        return view == key
    }

    override fun getCount(): Int {
        return if (loggedIn) 2 else 1
    }

    override fun instantiateItem(container: ViewGroup, i: Int): Any {
        val inflater = LayoutInflater.from(container.context)
        val view = if (loggedIn && i == 0) {
            val view = inflater.inflate(R.layout.identity_page_my_code, container, false) as IdentityMyCodeView
            view.setGuide(guide)
            view
        } else {
            val view = inflater.inflate(R.layout.identity_page_scan, container, false) as IdentityScanView
            view.setGuide(guide)
            // The toolbar-height bottom inset applies only in the two-page, logged-in layout.
            if (loggedIn) view.setInsetBottom(view.resources.getDimensionPixelSize(R.dimen.toolbar_height))
            view.loggedIn = loggedIn
            view
        }
        container.addView(view)
        return view
    }

}

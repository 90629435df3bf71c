package com.sydato.android.schedule

import android.content.Context
import android.util.AttributeSet

import androidx.viewpager.widget.ViewPager

/**
 * Extension of ViewPager that notifies its page change listeners only of changes made
 * by the user. Setting currentItem programmatically mutes the listeners until the next
 * page selection. Requests for the existing currentItem or for pages outside the adapter
 * are ignored.
 */
open class UserAwareViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {

    /**
     * Wrappers for every registered listener, kept so removal can find the wrapper for a given
     * original listener.
     */
    private val listeners = ArrayList<MutingOnPageChangeListener>()

    // When overriding these methods, we wrap listeners so we can control when to notify them.

    override fun addOnPageChangeListener(listener: OnPageChangeListener) {
        val mutingListener = MutingOnPageChangeListener(listener)
        listeners.add(mutingListener)
        super.addOnPageChangeListener(mutingListener)
    }

    override fun removeOnPageChangeListener(listener: OnPageChangeListener) {
        var toRemove: MutingOnPageChangeListener? = null
        // If the same listener was added more than once, only the last wrapper is removed per
        // call.
        for (l in listeners) if (l.wrapped == listener) toRemove = l
        toRemove?.let {
            listeners.remove(it)
            super.removeOnPageChangeListener(it)
        }
    }

    override fun setCurrentItem(item: Int) {
        // Invalid or unchanged requests return before muting, so no listener stays muted waiting
        // for a selection that never comes.
        if (!validRequest(item)) return
        muteListeners()
        super.setCurrentItem(item)
    }

    override fun setCurrentItem(item: Int, smoothScroll: Boolean) {
        if (!validRequest(item)) return
        muteListeners()
        super.setCurrentItem(item, smoothScroll)
    }

    private fun validRequest(item: Int): Boolean {
        // Rejects negative items, a missing adapter, the current page and positions at or past the
        // adapter count.
        return item >= 0 && adapter != null && item != currentItem && item < adapter!!.count
    }

    private fun muteListeners() = listeners.forEach { it.mute = true }

    // Wraps a listener and suppresses its callbacks while muted; the next onPageSelected clears the mute.
    inner class MutingOnPageChangeListener(val wrapped: OnPageChangeListener) : OnPageChangeListener {
        var mute = false
        var position: Int = 0
        var wait = false
        var notify = false

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            if (mute) return
            wrapped.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }

        override fun onPageSelected(position: Int) {
            if (mute) {
                // Swallows exactly one selection; scroll callbacks between the programmatic set
                // and this point are also dropped.
                mute = false
                return
            }
            wrapped.onPageSelected(position)
        }

        override fun onPageScrollStateChanged(state: Int) {
            if (mute) return
            wrapped.onPageScrollStateChanged(state)
        }
    }
}

/*
 * Maps a page name, position index or menu id to one of three home page types. Each lookup builds
 * a new instance, and any unknown input throws.
 */
package com.sydato.android.home.util

import androidx.annotation.IdRes
import com.sydato.android.R

open class HomePage(
    val ordinal: Int,
    val pageName: String,
    @IdRes val menuId: Int) {

    companion object {
        @JvmStatic
        fun getPageByName(name: String): HomePage {
            // Only these three names are accepted, and any other string throws
            // UnsupportedOperationException.
            return when (name) {
                "my_guides" -> MyGuidesPage()
                "explore" -> ExplorePage()
                "search" -> FindGuidesPage()
                else -> throw java.lang.UnsupportedOperationException(name + " is not a valid page name!")
            }
        }

        @JvmStatic
        fun getPageByIndex(index: Int): HomePage {
            // Index 0 is my guides, 1 is explore and 2 is find guides. Any other index throws.
            return when (index) {
                0 -> MyGuidesPage()
                1 -> ExplorePage()
                2 -> FindGuidesPage()
                else -> throw IndexOutOfBoundsException(index.toString() + " is out of bounds!")
            }
        }

        @JvmStatic
        fun getPageById(@IdRes id: Int): HomePage {
            return when (id) {
                R.id.myGuides -> MyGuidesPage()
                R.id.explore -> ExplorePage()
                R.id.findGuides -> FindGuidesPage()
                else -> throw UnsupportedOperationException(id.toString() + " is not a valid page ID!")
            }
        }
    }
}

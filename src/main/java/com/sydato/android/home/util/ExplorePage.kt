package com.sydato.android.home.util

import com.sydato.android.R

/**
 * The Explore tab: the home feed of the current space.
 */
class ExplorePage : HomePage(1, "explore", R.id.explore)

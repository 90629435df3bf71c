package com.sydato.android.home.util

import com.sydato.android.R

/**
 * The My Guides tab: the guides downloaded in the current space.
 */
class MyGuidesPage : HomePage(0, "my_guides", R.id.myGuides)

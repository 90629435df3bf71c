package com.sydato.android.home.util

import com.sydato.android.R

/**
 * The Find Guides tab: guide search.
 */
class FindGuidesPage : HomePage(2, "search", R.id.findGuides)

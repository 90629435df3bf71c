package com.sydato.android.home.searchcontainer

import com.sydato.android.R

/**
 * Guide tab of the onboarding search: guides of every space, as the user has no space of their
 * own yet.
 */
class OnboardingGuideSearchItem : SearchPageItem(R.layout.home_search_page_global_guides, R.string.home_search_tab_guides)

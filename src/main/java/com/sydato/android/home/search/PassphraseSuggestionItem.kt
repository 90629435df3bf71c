package com.sydato.android.home.search

/**
 * The row in guide search results that suggests entering a passphrase; carries no data.
 */
class PassphraseSuggestionItem

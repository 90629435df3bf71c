/*
 * Immutable holder for a title, content text and icon string.
 */
package com.sydato.android.model

@Suppress("UNUSED")
public class QuickInfoItem(val title: String, val content: String, val icon: String)

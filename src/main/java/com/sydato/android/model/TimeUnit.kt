/*
 * Immutable pair of a DateTimeTextView time unit type and an integer value.
 */
package com.sydato.android.model

import com.sydato.android.view.DateTimeTextView

public class TimeUnit(val type: DateTimeTextView.TimeUnitEnum, val value: Int)

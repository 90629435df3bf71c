/*
 * Header view that reuses the collapsing toolbar behaviour of its base class unchanged.
 */
package com.sydato.android.offboarding

import android.content.Context
import android.util.AttributeSet

import com.sydato.android.home.view.BaseHomeCollapsingToolbar

class OffboardingHeaderView(context:Context, attrs:AttributeSet): BaseHomeCollapsingToolbar(context, attrs) {

}

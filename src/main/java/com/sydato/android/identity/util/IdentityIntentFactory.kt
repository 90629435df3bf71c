/*
 * Builds the launch intent for IdentityActivity by taking the parent factory's intent for the
 * GuideUri and adding an extra, so the activity opens on its scan-code page.
 */
package com.sydato.android.identity.util

import android.content.Context
import android.content.Intent

import com.sydato.android.controller.urilauncher.GuideUri
import com.sydato.android.controller.urilauncher.NewIntentFactory
import com.sydato.android.identity.IdentityActivity

class IdentityIntentFactory: NewIntentFactory(IdentityActivity::class.java) {

    override fun createBaseIntent(uri: GuideUri, context: Context): Intent {
        with(super.createBaseIntent(uri, context)) {
            putExtra(IdentityActivity.CURRENT_PAGE_KEY, IdentityActivity.PAGE_SCAN_CODE)
            return this
        }
    }
}

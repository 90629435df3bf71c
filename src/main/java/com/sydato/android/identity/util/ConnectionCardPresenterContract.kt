/*
 * Host-facing calls for the connection card; the guide and close listener must be set before
 * sending, accepting or closing.
 */
package com.sydato.android.identity.util

import com.sydato.persistence.guideset.guide.Guide

interface ConnectionCardPresenterContract {

    fun setGuide(guide: Guide)
    fun setOnCloseListener(onCloseListener: () -> Unit)

    fun setScanResult(scanResult: IdentityScanResult)

    fun onCloseClicked()

    fun onAction()

}

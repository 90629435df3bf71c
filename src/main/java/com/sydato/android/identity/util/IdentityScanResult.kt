/*
 * Holds the fields read from a scanned identity code, and hasName is true when either name part is
 * non-empty.
 */
package com.sydato.android.identity.util

data class IdentityScanResult(
        val attendeeId: Int,
        val importId: String,
        val firstName: String?,
        val lastName: String?,
        val rawResult: String) {

    fun hasName() = !firstName.isNullOrEmpty() || !lastName.isNullOrEmpty()

}

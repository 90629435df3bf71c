/*
 * Describes a scanned attendee's profile as Gson reads it from JSON, with each property bound to
 * its snake_case key by @SerializedName.
 */
package com.sydato.android.identity.util

import com.google.gson.annotations.SerializedName

/**
 * Only avatarUrl, invitationId and importId are declared nullable, and the other properties are
 * typed as always present.
 */
data class EnrichedScanResult(
        @SerializedName("legacy_user_id")   val legacyUserId: String,
        @SerializedName("attendee_id")      val attendeeId: Int,
        @SerializedName("account_id")       val accountId: Int,
        @SerializedName("first_name")       val firstName: String,
        @SerializedName("last_name")        val lastName: String,
        @SerializedName("avatar")           val avatarUrl: String?,
        @SerializedName("connection_state") val connectionState: ConnectionCardPresenter.State,
        @SerializedName("invitation_id")    val invitationId: Int?,
        @SerializedName("import_id")        val importId: String?)

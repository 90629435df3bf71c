/*
 * Drives a connection card for a scanned attendee, folding server replies and button taps into one
 * State. setScanResult clears earlier results, shows LOADING, flags the pending callback ignored
 * and asks identityApi to enrich the scan; the result's connectionState then becomes the card
 * state. onAction picks the next step from the current state: send an invitation, retry enrichment
 * or accept an inbound invitation, with a failed request or accept rolling back and reporting an
 * error. Every state assignment redraws the whole card through setViewState, so view must be
 * assigned first. A successful request or accept logs an analytics event and closes the card after
 * a delay.
 */
package com.sydato.android.identity.util

import com.google.gson.annotations.SerializedName
import com.sydato.analytics.TrackerEvent
import com.sydato.analytics.TrackerEventBuilder
import com.sydato.android.R
import com.sydato.android.rest.api.NetworkingApi
import com.sydato.android.rest.payload.AcceptInvitationPayload
import com.sydato.android.rest.payload.InvitationPayload
import com.sydato.android.util.GlobalsUtil
import com.sydato.common.presenter_utils.HandlerWrapper
import com.sydato.common.presenter_utils.Strings
import com.sydato.models.Connection
import com.sydato.models.Invitation
import com.sydato.models.util.UserUtil
import com.sydato.persistence.guideset.guide.Guide
import retrofit2.Response

open class ConnectionCardPresenter(
    private val identityApi: IdentityApi,
    private val networkingApi: NetworkingApi,
    private val metrics: Metrics,
    private val strings: Strings,
    private val handler: HandlerWrapper,
) : ConnectionCardPresenterContract {

    /**
     * Must be assigned before setScanResult, because the first state change already pushes title,
     * buttons and avatar into it.
     */
    lateinit var view: View
    /**
     * Read for guideId when sending an invitation and for the subtitle name in the SELF state.
     */
    lateinit var guide: Guide
        private set
    /**
     * Called directly on close and posted with a delay after a successful request or accept; it
     * must be set before either happens.
     */
    private lateinit var onCloseListener: () -> Unit

    /**
     * Raw scan, kept for the retry action and as the name source until enrichment succeeds.
     */
    private var scanResult: IdentityScanResult? = null
    /**
     * Null until an enrichment reply succeeds; when non-null its names and avatar take precedence
     * over the raw scan.
     */
    private var enrichedScanResult: EnrichedScanResult? = null
    /**
     * Callback of the most recently enqueued call, whichever of enrichment, invitation or accept
     * it was.
     */
    private var currentCallback: IgnorableCallback<*>? = null

    /**
     * Lateinit, so reading state before the first setScanResult throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _viewState: State
    protected var state: State
        get() = _viewState
        set(value) {
            _viewState = value
            setViewState(value)
        }

    /**
     * Milliseconds the success text stays visible before the card closes itself.
     */
    private val DISMISS_DELAY_MS = 1500L

    override fun setGuide(guide: Guide) {
        this.guide = guide
    }

    override fun setOnCloseListener(onCloseListener: () -> Unit) {
        this.onCloseListener = onCloseListener
    }

    override fun setScanResult(scanResult: IdentityScanResult) {
        // Cleared before the LOADING render, so the redraw uses the new scan's names and cannot
        // reuse an earlier person's avatar URL.
        enrichedScanResult = null
        this.scanResult = scanResult
        state = State.LOADING

        // Only this entry point flags the earlier callback; the request and accept paths just
        // replace currentCallback.
        currentCallback?.ignored = true

        enrichScanResult(scanResult)
    }

    /**
     * The result is stored before state is assigned, so the redraw triggered by the assignment
     * already reads its names and avatar.
     */
    protected fun setEnrichedScanResult(enrichedScanResult: EnrichedScanResult) {
        this.enrichedScanResult = enrichedScanResult
        state = enrichedScanResult.connectionState
    }

    // Event handling

    override fun onCloseClicked() {
        // The listener runs first; abandonment is logged only if the card was still offering Send
        // request (NONE) when closed.
        onCloseListener.invoke()

        if (state == State.NONE) {
            onConnectionAbandoned()
        }
    }

    /**
     * A thrown error, an unsuccessful status or an empty body all end in NO_CONNECTION, which
     * shows the Retry button.
     */
    private fun enrichScanResult(scanResult: IdentityScanResult) {
        val callback = object : IgnorableCallback<EnrichedScanResult>() {
            override fun onFailure(t: Throwable) {
                t.printStackTrace()
                state = State.NO_CONNECTION
            }

            override fun onResponse(response: Response<EnrichedScanResult>) {
                if (response.isSuccessful && response.body() != null) {
                    setEnrichedScanResult(response.body()!!)
                }
                else {
                    state = State.NO_CONNECTION
                }
            }
        }

        // Kept so a later setScanResult can flag this callback ignored.
        this.currentCallback = callback

        identityApi
            .enrichScanResult(EnrichScanResultRequestBody.fromScanResult(scanResult))
            .enqueue(callback)
    }

    /**
     * Keeps the error title and hidden avatar while the button spins; a second failure returns to
     * NO_CONNECTION.
     */
    private fun retryEnrichScanResult(scanResult: IdentityScanResult) {
        state = State.NO_CONNECTION_RETRYING
        enrichScanResult(scanResult)
    }

    /**
     * Only NONE, NO_CONNECTION and INBOUND_REQUEST act, the same three states setButtonEnabled
     * enables; taps in any other state do nothing.
     */
    override fun onAction() {
        when (state) {
            State.NONE -> sendRequest()
            State.NO_CONNECTION -> retryEnrichScanResult(scanResult!!)
            State.INBOUND_REQUEST -> acceptRequest()
            else -> { }
        }
    }

    /**
     * REQUESTING disables the button and shows its spinner; on failure the state rolls back to
     * NONE so the user can send again.
     */
    private fun sendRequest() {
        state = State.REQUESTING

        val callback = object: IgnorableCallback<Invitation>() {
            override fun onFailure(t: Throwable) {
                state = State.NONE
                view.onUnknownError()
            }

            override fun onResponse(response: Response<Invitation>) {
                if (response.isSuccessful && response.body() != null) {
                    state = State.OUTBOUND_REQUEST
                    // Closing is delayed so the Request sent text is visible before the card goes
                    // away.
                    handler.postDelayed(onCloseListener, DISMISS_DELAY_MS)

                    onConnectionInitiated(enrichedScanResult!!.legacyUserId)
                }
                else {
                    state = State.NONE

                    view.onUnknownError()
                }
            }
        }

        this.currentCallback = callback

        // The invitation carries the enriched user id, the guide id widened to Long and the method
        // tag "scan".
        networkingApi
            .sendInvitation(InvitationPayload(
                enrichedScanResult!!.legacyUserId,
                guide.guideId.toLong(),
                "scan"
            ))
            .enqueue(callback)
    }

    /**
     * Reaching INBOUND_REQUEST requires an enriched result with a non-null invitationId; otherwise
     * the !! throws.
     */
    private fun acceptRequest() {
        state = State.ACCEPTING

        val invitationId = enrichedScanResult!!.invitationId!!

        acceptInvitation(invitationId)
    }

    /**
     * Any failure returns to INBOUND_REQUEST, which re-enables Accept for another try.
     */
    private fun acceptInvitation(i: Int) {
        val callback = object: IgnorableCallback<Connection>() {
            override fun onFailure(t: Throwable) {
                state = State.INBOUND_REQUEST
                view.onUnknownError()
            }

            override fun onResponse(response: Response<Connection>) {
                if (response.isSuccessful && response.body() != null) {
                    state = State.CONNECTED
                    handler.postDelayed(onCloseListener, DISMISS_DELAY_MS)

                    onConnectionReciprocated(enrichedScanResult!!.legacyUserId)
                }
                else {
                    state = State.INBOUND_REQUEST

                    view.onUnknownError()
                }
            }
        }

        this.currentCallback = callback

        networkingApi
            .acceptInvitation(i.toLong(), AcceptInvitationPayload("scan"))
            .enqueue(callback)
    }

    // Metrics

    private fun onConnectionAbandoned() {
        metrics.trackEvent(
            TrackerEventBuilder()
                .setEvent("ConnectionAbandoned")
                .addProperty("connection_method", "scan")
                .build()
        )
    }

    /**
     * Guide and organization ids come from GlobalsUtil, not from the guide passed to setGuide.
     */
    private fun onConnectionInitiated(userId: String) {
        metrics.trackEvent(
            TrackerEventBuilder()
                .setEvent("ConnectionInitiated")
                .addProperty("target_user_id", userId)
                .addProperty("guide_id", GlobalsUtil.GUIDE_ID)
                .addProperty("organization_id", GlobalsUtil.GUIDE_OWNER_ID)
                .addProperty("connection_method", "scan")
                .build()
        )
    }

    private fun onConnectionReciprocated(userId: String) {
        metrics.trackEvent(
            TrackerEventBuilder()
                .setEvent("ConnectionReciprocated")
                .addProperty("target_user_id", userId)
                .addProperty("guide_id", GlobalsUtil.GUIDE_ID)
                .addProperty("organization_id", GlobalsUtil.GUIDE_OWNER_ID)
                .addProperty("connection_method", "scan")
                .build()
        )
    }

    // View Representation

    private fun setViewState(value: State) {
        // Every setter runs on every state change; setAvatar reads the stored results rather than
        // the state.
        setTitle(value)
        setSubtitle(value)
        setButtonText(value)
        setButtonEnabled(value)
        setButtonLoading(value)
        setButtonVisibility(value)
        setAvatar()
        setAvatarVisibility(value)
    }

    /**
     * Example: CONNECTED with only a last name "Lee" gives name "Lee", so CONNECTED_WITH_ATTENDEE
     * is formatted with "Lee" and the name is also passed on; error states format no name and pass
     * null.
     */
    private fun setTitle(value: State) {
        val name = when (value) {
            State.NO_CONNECTION, State.NO_CONNECTION_RETRYING -> null
            else -> getName()
        }

        val titleId = when (value) {
            State.NO_CONNECTION,
            State.NO_CONNECTION_RETRYING -> R.string.WHOOPS
            State.SELF -> R.string.CONNECTION_CARD_TITLE_SELF
            State.CONNECTED -> R.string.CONNECTED_WITH_ATTENDEE
            else -> R.string.CONNECT_WITH_ATTENDEE
        }

        if (name == null) {
            view.setTitle(strings.getString(titleId), null)
        } else {
            view.setTitle(strings.getString(titleId, name), name)
        }
    }

    /**
     * SELF shows the guide's name, CONNECTED and error states show no name, and every other state
     * shows the attendee's first name.
     */
    private fun setSubtitle(value: State) {
        val name = when (value) {
            State.NO_CONNECTION,
            State.NO_CONNECTION_RETRYING,
            State.CONNECTED -> null
            State.SELF -> guide.name
            else -> getFirstName()
        }

        val subtitleId = when (value) {
            State.SELF -> R.string.CONNECTION_CARD_SUBTITLE_SELF
            State.NO_CONNECTION, State.NO_CONNECTION_RETRYING -> R.string.CONNECTION_CARD_SUBTITLE_ERROR
            State.CONNECTED -> R.string.CONNECTION_CARD_SUBTITLE_CONNECTED
            else -> R.string.CONNECTION_CARD_SUBTITLE
        }

        view.setSubtitle(
            if (name == null) strings.getString(subtitleId)
            else strings.getString(subtitleId, name)
        )
    }

    private fun setButtonText(value: State) {
        // The when lists every constant without an else, so adding a State constant fails to
        // compile until it gets button text here.
        val text = when (value) {
            State.LOADING -> ""
            State.NONE, State.REQUESTING -> strings.getString(R.string.SEND_REQUEST)
            State.OUTBOUND_REQUEST -> strings.getString(R.string.REQUEST_SENT)
            State.INBOUND_REQUEST, State.ACCEPTING -> strings.getString(R.string.ACCEPT_CONNECTION)
            State.CONNECTED -> strings.getString(R.string.CONNECTED)
            State.SELF -> ""
            State.NO_CONNECTION, State.NO_CONNECTION_RETRYING -> strings.getString(R.string.RETRY)
        }

        view.setButtonText(text)
    }

    private fun setButtonEnabled(value: State) {
        val enabled = when (value) {
            // Enabled exactly in the states that onAction handles.
            State.NONE, State.INBOUND_REQUEST, State.NO_CONNECTION -> true
            else -> false
        }

        view.setButtonEnabled(enabled)
    }

    private fun setButtonLoading(value: State) {
        val loading = when (value) {
            // True for the states with a call in flight: initial enrichment, retry, invitation and
            // accept.
            State.LOADING, State.REQUESTING, State.ACCEPTING, State.NO_CONNECTION_RETRYING -> true
            else -> false
        }

        view.setButtonLoading(loading)
    }

    private fun setButtonVisibility(value: State) {
        // In the SELF state the button is hidden and no action is offered.
        view.setButtonVisible(value != State.SELF)
    }

    /**
     * Example: with no avatar URL, a null first name and last name "Lee", a placeholder is built
     * from "Lee"; if both names are null or empty the anonymous avatar is shown.
     */
    private fun setAvatar() {
        val avatarUrl = enrichedScanResult?.avatarUrl

        if (!avatarUrl.isNullOrEmpty()) {
            view.setAvatarUrl(avatarUrl, enrichedScanResult!!.firstName)
        } else {
            val firstName = getFirstNameFromScanResult()
            val lastName = getLastNameFromScanResult()

            val name = when {
                !firstName.isNullOrEmpty() -> firstName
                !lastName.isNullOrEmpty() -> lastName
                else -> null
            }

            if (name == null) {
                view.setAnonymousAvatar()
            } else {
                view.setPlaceholderAvatar(name)
            }
        }
    }

    private fun setAvatarVisibility(value: State) {
        view.setAvatarVisible(
            value !== State.NO_CONNECTION && value !== State.NO_CONNECTION_RETRYING
        )
    }

    // View Helpers

    private fun getFirstNameFromScanResult(): String? {
        // The enriched name wins once present; before that the raw scan is read, and the !! throws
        // if setScanResult was never called.
        return if (enrichedScanResult != null) enrichedScanResult!!.firstName else scanResult!!.firstName
    }

    private fun getLastNameFromScanResult(): String? {
        return if (enrichedScanResult != null) enrichedScanResult!!.lastName else scanResult!!.lastName
    }

    /**
     * Falls back through full name, first name alone and last name alone, then to the localized
     * ATTENDEE string, so it never returns null.
     */
    private fun getName(): String {
        val firstName = getFirstNameFromScanResult()
        val lastName = getLastNameFromScanResult()

        return when {
            !firstName.isNullOrEmpty() && !lastName.isNullOrEmpty() -> UserUtil.getName(firstName, lastName)
            !firstName.isNullOrEmpty() -> firstName
            !lastName.isNullOrEmpty() -> lastName
            else -> strings.getString(R.string.ATTENDEE)
        }
    }

    /**
     * Same fallback order as getName, but the two-name case is resolved by UserUtil.getFirstName.
     */
    private fun getFirstName(): String {
        val firstName = getFirstNameFromScanResult()
        val lastName = getLastNameFromScanResult()

        return when {
            !firstName.isNullOrEmpty() && !lastName.isNullOrEmpty() -> UserUtil.getFirstName(firstName, lastName)
            !firstName.isNullOrEmpty() -> firstName
            !lastName.isNullOrEmpty() -> lastName
            else -> strings.getString(R.string.ATTENDEE)
        }
    }

    // Enums

    enum class State {
        LOADING,
        NO_CONNECTION,
        NO_CONNECTION_RETRYING,
        @SerializedName("not_connected") NONE,
        REQUESTING,
        @SerializedName("outbound") OUTBOUND_REQUEST,
        @SerializedName("inbound") INBOUND_REQUEST,
        ACCEPTING,
        @SerializedName("connected") CONNECTED,
        @SerializedName("self") SELF,
    }

    // Injected contracts

    interface View {
        fun setButtonEnabled(enabled: Boolean)
        fun setButtonVisible(visible: Boolean)
        fun setButtonText(text: String)
        fun setButtonLoading(isLoading: Boolean)
        /**
         * name is null in the error states, where the title is not formatted with a name.
         */
        fun setTitle(text: String, name: String?)
        fun setSubtitle(text: String)
        fun setPlaceholderAvatar(name: String)
        fun setAnonymousAvatar()
        fun setAvatarUrl(url: String, name: String?)
        fun setAvatarVisible(visible: Boolean)
        fun onUnknownError()
    }

    /**
     * Receives the ConnectionAbandoned, ConnectionInitiated and ConnectionReciprocated events.
     */
    interface Metrics {
        fun trackEvent(trackerEvent: TrackerEvent)
    }

}

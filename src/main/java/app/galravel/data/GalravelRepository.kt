/*
 * Wraps each GalravelApi call in net or netEmpty so that callers get a Net result instead of a
 * thrown error, and copies parts of successful results into SessionStore. The auth calls verify,
 * resolveDeviceLimit and linkPoll all pass through storeAuth, which writes the tokens and account
 * settings. The gate calls answerMath and verifyPin store a gateToken, and patchMe and setPin
 * refresh the cached account flags. Session writes after API calls happen only on Net.Ok, so a
 * failed call leaves the stored session as it was.
 */
package app.galravel.data

import app.galravel.BuildConfig
import app.galravel.network.AccountDto
import app.galravel.network.AppReleaseDto
import app.galravel.network.AuthSuccess
import app.galravel.network.GalravelApi
import app.galravel.network.DeviceBody
import app.galravel.network.DeviceLimitResolve
import app.galravel.network.DeviceListDto
import app.galravel.network.DownloadCreate
import app.galravel.network.DownloadSyncRequest
import app.galravel.network.DownloadSyncResponse
import app.galravel.network.ExtendBody
import app.galravel.network.GateTokenResponse
import app.galravel.network.HandoffDto
import app.galravel.network.HeartbeatBody
import app.galravel.network.HeartbeatDto
import app.galravel.network.HistoryDto
import app.galravel.network.HomeDto
import app.galravel.network.ItemsDto
import app.galravel.network.LinkCodeDto
import app.galravel.network.LinkCodeRequest
import app.galravel.network.LinkPollRequest
import app.galravel.network.MathAnswer
import app.galravel.network.MathChallenge
import app.galravel.network.OfflinePackageDto
import app.galravel.network.OtpRequest
import app.galravel.network.OtpVerify
import app.galravel.network.PatchMe
import app.galravel.network.PinBody
import app.galravel.network.PlaybackDto
import app.galravel.network.ProfileDto
import app.galravel.network.ProfileWrite
import app.galravel.network.ProgressBatch
import app.galravel.network.ProgressBatchItem
import app.galravel.network.ProgressBody
import app.galravel.network.SubscriptionDto
import app.galravel.network.TitleCardDto
import app.galravel.network.TodayDto
import app.galravel.network.WorldDetailDto

/** Repository over the app's API calls. Successful auth calls persist tokens in the session. */
class GalravelRepository(
    private val api: GalravelApi,
    private val session: SessionStore,
) {
    // --- auth & gates ---
    suspend fun requestOtp(email: String): Net<Unit> = netEmpty { api.requestOtp(OtpRequest(email)) }

    suspend fun verify(email: String, code: String): Net<AuthSuccess> {
        // The device id comes from the current session snapshot, so it must already be set before
        // verification.
        val device = session.snapshot()
        val body = OtpVerify(email, code, DeviceBody(device.deviceId, appVersion = BuildConfig.VERSION_NAME))
        // also returns the same Net unchanged. Because storeAuth is suspending, the session is
        // updated before the caller receives the Ok result.
        return net { api.verifyOtp(body) }.also { if (it is Net.Ok) storeAuth(it.value) }
    }

    /**
     * On success this stores auth the same way as verify. The pending value and the deviceId are
     * passed through untouched.
     */
    suspend fun resolveDeviceLimit(pending: String, deviceId: String): Net<AuthSuccess> =
        net { api.resolveDeviceLimit(DeviceLimitResolve(pending, deviceId)) }.also {
            if (it is Net.Ok) storeAuth(it.value)
        }

    suspend fun math(): Net<MathChallenge> = net { api.mathChallenge() }

    suspend fun answerMath(id: String, answer: Int): Net<GateTokenResponse> =
        net { api.answerMath(MathAnswer(id, answer)) }.also {
            // The previous gateToken is overwritten. answerMath and verifyPin write the same
            // field, so the most recent successful gate decides the stored token.
            if (it is Net.Ok) session.update { s -> s.copy(gateToken = it.value.gateToken) }
        }

    /**
     * The server returns no body, so hasPin is set locally and only on success. A failed call
     * leaves the old flag.
     */
    suspend fun setPin(pin: String): Net<Unit> = netEmpty { api.setPin(PinBody(pin)) }.also {
        if (it is Net.Ok) session.update { s -> s.copy(hasPin = true) }
    }

    suspend fun verifyPin(pin: String): Net<GateTokenResponse> =
        net { api.verifyPin(PinBody(pin)) }.also {
            // This mirrors answerMath: on success it replaces gateToken, and on failure it keeps
            // the old one.
            if (it is Net.Ok) session.update { s -> s.copy(gateToken = it.value.gateToken) }
        }

    // --- profiles ---
    suspend fun profiles(): Net<ItemsDto<ProfileDto>> = net { api.profiles() }
    suspend fun createProfile(body: ProfileWrite) = net { api.createProfile(body) }
    suspend fun patchProfile(id: String, body: ProfileWrite) = net { api.patchProfile(id, body) }

    // --- account ---
    suspend fun patchMe(body: PatchMe): Net<AccountDto> = net { api.patchMe(body) }.also {
        // This copies the returned account into the session but leaves the tokens and email alone.
        // uiLang is stored as returned, whereas storeAuth keeps the old language when the returned
        // one is blank.
        if (it is Net.Ok) session.update { s -> s.copy(
            uiLang = it.value.uiLang, hasPin = it.value.hasPin,
            entitlementActive = it.value.entitlement.active,
            wifiOnly = it.value.dlWifiOnly, quality = it.value.dlQuality,
        ) }
    }

    // --- discovery ---
    suspend fun home(): Net<HomeDto> = net { api.home() }
    suspend fun search() = net { api.search("") }
    suspend fun world(slug: String): Net<WorldDetailDto> = net { api.world(slug) }
    suspend fun title(id: String): Net<TitleCardDto> = net { api.title(id) }
    suspend fun catalogTitle(id: String): Net<TitleCardDto> = net { api.catalogTitle(id) }

    // --- playback & habit ---
    suspend fun today(id: String): Net<TodayDto> = net { api.today(id) }
    suspend fun playback(videoId: String): Net<PlaybackDto> = net { api.playback(videoId) }
    suspend fun heartbeat(body: HeartbeatBody): Net<HeartbeatDto> = net { api.heartbeat(body) }
    /**
     * The ExtendBody value is fixed at 15, so callers cannot send a different value.
     */
    suspend fun extend(id: String): Net<TodayDto> = net { api.extend(id, ExtendBody(15)) }
    suspend fun history(id: String) = net { api.history(id) }
    suspend fun progress(videoId: String, body: ProgressBody) = netEmpty { api.putProgress(videoId, body) }
    suspend fun batch(items: List<ProgressBatchItem>) = netEmpty { api.progressBatch(ProgressBatch(items)) }
    /**
     * The flag picks which endpoint is called: true adds a favorite and false removes it. Both
     * paths return a Net<Unit>.
     */
    suspend fun favorite(id: String, on: Boolean): Net<Unit> =
        if (on) netEmpty { api.favorite(id) } else netEmpty { api.unfavorite(id) }

    // --- offline ---
    suspend fun createDownload(profileId: String, videoId: String, quality: String?) =
        net { api.createDownload(DownloadCreate(profileId, videoId, quality)) }
    /**
     * The ids are sent as one request, and the response comes back unchanged inside Net.
     */
    suspend fun syncDownloads(ids: List<String>) = net { api.syncDownloads(DownloadSyncRequest(ids)) }

    // --- account & devices ---
    suspend fun subscription(): Net<SubscriptionDto> = net { api.subscription() }
    suspend fun handoff(): Net<HandoffDto> = net { api.webHandoff() }
    suspend fun cancel(): Net<SubscriptionDto> = net { api.cancelSubscription() }
    suspend fun devices(): Net<DeviceListDto> = net { api.devices() }
    suspend fun deleteDevice(id: String) = netEmpty { api.deleteDevice(id) }

    // --- TV pairing ---
    suspend fun linkCode(): Net<LinkCodeDto> {
        // Like verify, this takes the device id from the session snapshot, which links the code to
        // this install.
        val deviceId = session.snapshot().deviceId
        return net { api.linkCode(LinkCodeRequest(deviceId)) }
    }
    /**
     * Tokens are stored only once polling returns Ok. Non-Ok results leave the session untouched,
     * so the caller can keep polling.
     */
    suspend fun linkPoll(token: String): Net<AuthSuccess> =
        net { api.linkPoll(LinkPollRequest(token)) }.also { if (it is Net.Ok) storeAuth(it.value) }

    // --- app update ---
    suspend fun latest(): Net<AppReleaseDto> = net { api.latestApp() }

    /** Switch the active profile (client-side only). */
    suspend fun selectProfile(id: String) {
        // Only the local session changes here and no API call is made, so the server is not told
        // about the switch.
        session.update { it.copy(profileId = id) }
    }

    private suspend fun storeAuth(auth: AuthSuccess) {
        session.update {
            // Every field is overwritten from the response except uiLang, which falls back to the
            // previous value when blank. For example, if the stored value is "de" and the response
            // has "", "de" is kept.
            it.copy(
                accessToken = auth.accessToken,
                refreshToken = auth.refreshToken,
                uiLang = auth.account.uiLang.ifBlank { it.uiLang },
                hasPin = auth.account.hasPin,
                entitlementActive = auth.account.entitlement.active,
                wifiOnly = auth.account.dlWifiOnly,
                quality = auth.account.dlQuality,
                email = auth.account.email,
            )
        }
    }
}

package app.galravel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.galravel.data.Net
import app.galravel.data.nowIso
import app.galravel.data.parentIdleExpired
import app.galravel.data.deviceLimit
import app.galravel.feature.parent.ParentSection
import app.galravel.network.HeartbeatBody
import app.galravel.network.HomeDto
import app.galravel.network.PatchMe
import app.galravel.network.ProfileDto
import app.galravel.network.ProgressBody
import app.galravel.network.ShelfDto
import app.galravel.network.TitleCardDto
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class GalravelViewModel @Inject constructor(
    val graph: AppGraph,
) : ViewModel() {

    val mutable = MutableStateFlow(UiState())
    val ui: StateFlow<UiState> = mutable

    /**
     * go and pop use tryEmit and ignore its result, so they never suspend. With replay 1, a
     * collector that subscribes late still gets the last order. Once a slow collector has 17
     * orders pending (replay plus 16 extra), further orders are dropped.
     */
    val orders = MutableSharedFlow<NavOrder>(replay = 1, extraBufferCapacity = 16)

    /** One-shot signal emitted when the user starts a download. */
    val downloadRequests = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    init {
        // Mirror engine state into the UI state.
        viewModelScope.launch { graph.engine.state.collect(EngineSnapshotCollector(this@GalravelViewModel)) }
        // Started after the engine mirror, so playback state is collected from the first frame.
        bootstrap()
    }

    /** Cold-start routing. */
    fun bootstrap() {
        viewModelScope.launch {
            val snapshot = graph.session.snapshot()
            mutable.update { it.copy(lang = snapshot.uiLang, wifiOnly = snapshot.wifiOnly) }
            // A null or blank token counts as signed out.
            if (snapshot.accessToken.isNullOrBlank()) {
                go(WelcomeRoute)
            } else {
                // Already signed in: route by the account's profiles.
                routeAfterAuth(isNew = false)
            }
        }
    }

    // ---- Auth / onboarding -------------------------------------------------------------------------
    fun openSignIn() = go(SignInRoute)
    fun changeEmail() = go(SignInRoute)
    fun onEmail(value: String) = mutable.update { it.copy(email = value, error = null) }
    fun onCode(value: String) {
        mutable.update { it.copy(code = value, error = null) }
        // Auto-submits only at exactly six characters. submitCode reads the state after this
        // update, so it includes the new value.
        if (value.length == 6) submitCode()
    }

    fun requestCode() {
        viewModelScope.launch {
            when (val result = graph.repo.requestOtp(mutable.value.email.trim())) {
                is Net.Ok -> go(CodeRoute)
                is Net.Err -> mutable.update { it.copy(error = result.message) }
            }
        }
    }

    fun submitCode() {
        // Captured before launch, so edits made while the request runs do not change what is
        // verified.
        val snapshot = mutable.value
        viewModelScope.launch {
            when (val result = graph.repo.verify(snapshot.email.trim(), snapshot.code)) {
                is Net.Ok -> routeAfterAuth(result.value.isNew)
                is Net.Err -> onVerifyError(result)
            }
        }
    }

    // ---- Device link -------------------------------------------------------------------------------
    /** Fetches a link code, shows it (LinkCodeRoute) and polls until it is claimed. */
    fun showLink() {
        viewModelScope.launch {
            when (val result = graph.repo.linkCode()) {
                is Net.Err -> mutable.update { it.copy(error = result.message) }
                is Net.Ok -> {
                    mutable.update { it.copy(linkCode = result.value.code) }
                    go(LinkCodeRoute)
                    pollLink(result.value.pollToken, result.value.interval)
                }
            }
        }
    }

    /** Device-limit: revoke the chosen device, then enter the app. */
    fun revoke(deviceId: String) {
        // The pending token exists only after a DEVICE_LIMIT verify error. Without it, this does
        // nothing.
        val token = mutable.value.pending ?: return
        viewModelScope.launch {
            when (val result = graph.repo.resolveDeviceLimit(token, deviceId)) {
                is Net.Ok -> routeAfterAuth(result.value.isNew)
                is Net.Err -> mutable.update { it.copy(error = result.message) }
            }
        }
    }

    // ---- Welcome promise / PIN / first profile / limits --------------------------------------------
    fun pickLang(lang: String) {
        mutable.update { it.copy(lang = lang) }
        viewModelScope.launch { graph.repo.patchMe(PatchMe(uiLang = lang)) }
        go(PromiseRoute)
    }
    fun acceptPromise() = go(PinRoute)
    /**
     * The PIN is capped at eight characters; the gate input below is capped at six.
     */
    fun pinDigit(digit: Int) {
        val pin = (mutable.value.pin + digit).take(8)
        mutable.update { it.copy(pin = pin) }
        if (pin.length < 8) return
        // The eighth digit ends the repeat: equal halves are saved, a mismatch starts over.
        if (pin.take(4) == pin.drop(4)) viewModelScope.launch { graph.repo.setPin(pin.take(4)); go(KidRoute) }
        else mutable.update { it.copy(pin = "") }
    }
    fun pinDelete() = mutable.update { it.copy(pin = it.pin.dropLast(1)) }
    fun skipPin() = go(KidRoute)
    fun nextKid() = go(LimitsRoute)
    fun onKidName(value: String) = mutable.update { it.copy(kidName = value) }
    fun onKidYear(year: Int) = mutable.update { it.copy(kidYear = year) }
    fun onKidAvatar(animal: String) = mutable.update { it.copy(kidAvatar = animal) }
    fun onLimits(index: Int) = mutable.update { it.copy(limitsIndex = index) }

    fun finishLimits() {
        val snapshot = mutable.value
        viewModelScope.launch { finishLimits(snapshot) }
    }

    // ---- Who-are-you -------------------------------------------------------------------------------
    fun pickProfile(id: String) {
        viewModelScope.launch {
            graph.repo.selectProfile(id)
            // An id not in the held profiles list leaves profile null.
            mutable.update { it.copy(profile = mutable.value.profiles.firstOrNull { p -> p.id == id }) }
            openHome()
        }
    }

    // ---- Kid: open a title / play / seek / end -----------------------------------------------------
    fun openTitle(id: String) {
        viewModelScope.launch {
            when (val result = graph.repo.title(id)) {
                is Net.Ok -> {
                    // Each opened title starts with askGrownUp and favorite cleared.
                    mutable.update { it.copy(title = result.value, askGrownUp = false, favorite = false) }
                    go(TitleRoute(id))
                }
                is Net.Err -> mutable.update { it.copy(error = result.message) }
            }
        }
    }

    fun play() {
        val title = mutable.value.title ?: return
        val videoId = title.videoId ?: return
        viewModelScope.launch { startPlayback(videoId) }
    }

    fun setAudio(lang: String) {
        graph.engine.setAudio(lang)
        mutable.update { it.copy(audio = lang) }
    }
    fun seek(delta: Int) = graph.engine.seekBy(delta)
    fun toggle() = graph.engine.toggle()

    /** Lock the transport; a second tap unlocks. */
    fun lock() = mutable.update { it.copy(locked = !it.locked) }

    /** Hide the player controls. */
    fun hideControls() = mutable.update { it.copy(controlsVisible = false) }

    /** End-again overlay: replay the same playback from its start position. */
    fun endAgain() {
        val playback = mutable.value.playback ?: return
        // Reopens the same playback object, so the same session id is used and no new heartbeat is
        // sent. The start position may be non-zero.
        graph.engine.open(playback)
        mutable.update { it.copy(positionSec = playback.startPositionSec, ended = false) }
    }

    /** End-home overlay: persist progress, release the player, back to home. */
    fun endHome() {
        viewModelScope.launch {
            val playback = mutable.value.playback
            val profileId = graph.session.snapshot().profileId.orEmpty()
            if (playback != null && profileId.isNotBlank()) {
                // Progress is sent with the position equal to the full duration. It is skipped
                // when there is no playback or no profile id. The player is released and home
                // opens whatever the progress call returns.
                graph.repo.progress(playback.videoId, ProgressBody(
                    profileId = profileId,
                    positionSec = playback.durationSec,
                    durationSec = playback.durationSec,
                    audioLang = mutable.value.audio,
                    clientUpdatedAt = nowIso(),
                ))
            }
            graph.engine.release()
            openHome()
        }
    }

    // ---- Gate / math / cooldown --------------------------------------------------------------------
    fun openGate() {
        // Every gate entry starts with empty input, zero wrong tries and no cooldown.
        mutable.update { it.copy(gateInput = "", gateMessage = null, cooldownUntil = 0L, wrongs = 0) }
        viewModelScope.launch {
            val parent = graph.session.snapshot()
            // With a PIN, no math challenge is fetched. Clearing math keeps a stale challenge from
            // showing.
            if (parent.hasPin) {
                mutable.update { it.copy(math = null) }
                go(GateRoute)
            }
            else when (val result = graph.repo.math()) {
                is Net.Ok -> { mutable.update { it.copy(math = result.value) }; go(GateRoute) }
                is Net.Err -> mutable.update { it.copy(error = result.message) }
            }
        }
    }

    fun gateDigit(digit: Int) = mutable.update { it.copy(gateInput = (it.gateInput + digit).take(6)) }
    fun gateDelete() = mutable.update { it.copy(gateInput = it.gateInput.dropLast(1)) }

    fun submitGate() {
        val snapshot = mutable.value
        // The check reads the state captured before the coroutine starts.
        if (snapshot.cooldownUntil > System.currentTimeMillis()) return   // respect the countdown
        viewModelScope.launch { submitGate(snapshot) }
    }

    fun closeOverlay() = pop()

    // ---- Parent portal -----------------------------------------------------------------------------
    /** Open one parent section. Crossing the idle gate returns to the kid home screen. */
    fun section(section: ParentSection) {
        val state = mutable.value
        // A parentTouch of 0 means no touch has been recorded yet, so it never counts as expired.
        // Each section change below refreshes the touch, so the idle time is measured from the
        // last section opened.
        if (parentIdleExpired(state.parentTouch, System.currentTimeMillis()) && state.parentTouch != 0L) {
            viewModelScope.launch { openHome() }
            return
        }
        mutable.update {
            it.copy(catalogTitle = null, parentSection = section, parentTouch = System.currentTimeMillis())
        }
        viewModelScope.launch { loadSection(section) }
    }

    /** A catalog row tapped: load the title and show its detail inside the portal. */
    fun openCatalogTitle(id: String) {
        viewModelScope.launch {
            when (val result = graph.repo.catalogTitle(id)) {
                is Net.Ok -> mutable.update { it.copy(catalogTitle = result.value, wifiDialog = false, error = null) }
                is Net.Err -> mutable.update { it.copy(error = result.message) }
            }
        }
    }

    /**
     * Start an offline download of the open catalog title and hand the package to the download starter.
     * With Wi-Fi-only on and a cellular connection, the download is held and the Wi-Fi notice is shown.
     */
    fun downloadCurrent() {
        val title = mutable.value.catalogTitle ?: return
        val session = graph.session.snapshot()
        // Wi-Fi-only is read from the session, not from the UI state.
        if (session.wifiOnly && graph.network.cellular.value) {
            mutable.update { it.copy(wifiDialog = true) }
            return
        }
        val videoId = title.videoId ?: return
        val profileId = session.profileId ?: return
        // Emitted before the download is created on the server, so listeners are signalled even if
        // creation then fails. With no subscriber, the signal is dropped.
        downloadRequests.tryEmit(Unit)
        viewModelScope.launch {
            when (val result = graph.repo.createDownload(profileId, videoId, session.quality)) {
                is Net.Ok -> {
                    // Queued until the package's data is in the cache; only then is the title offered offline.
                    graph.book.remember(result.value, profileId, state = "queued", progress = 0f)
                    graph.downloadStarter(result.value) {
                        viewModelScope.launch { graph.book.remember(result.value, profileId, state = "done", progress = 1f) }
                    }
                    mutable.update { it.copy(wifiDialog = false, error = null) }
                }
                is Net.Err -> mutable.update { it.copy(error = result.message) }
            }
        }
    }

    /** The Wi-Fi-only notice was dismissed. */
    fun dismissWifi() = mutable.update { it.copy(wifiDialog = false) }

    /** Manage subscription: open the billing handoff URL. */
    fun manageSub() {
        viewModelScope.launch {
            when (val result = graph.repo.handoff()) {
                is Net.Ok -> graph.handoff.open(graph.context, result.value.url)
                is Net.Err -> mutable.update { it.copy(error = result.message) }
            }
        }
    }

    /** Cancel the subscription on the server and show the returned subscription state. */
    fun cancelSub() {
        viewModelScope.launch {
            when (val result = graph.repo.cancel()) {
                is Net.Ok -> mutable.update { it.copy(subscription = result.value) }
                is Net.Err -> mutable.update { it.copy(error = result.message) }
            }
        }
    }

    fun signOut() {
        viewModelScope.launch {
            graph.session.clearAuth()
            // Replaces the whole state, dropping the language, profiles and every parent-portal
            // value.
            mutable.value = UiState()                       // fresh slate
            go(WelcomeRoute)
        }
    }
    fun setSounds(on: Boolean) {
        mutable.update { it.copy(sounds = on) }
        viewModelScope.launch { graph.repo.patchMe(PatchMe(uiSounds = on)) }
    }
    fun setWifiOnly(on: Boolean) {
        mutable.update { it.copy(wifiOnly = on) }
        viewModelScope.launch {
            // The session is written before the server, so a failed sync still keeps the local
            // setting.
            graph.session.update { it.copy(wifiOnly = on) }                      // local source of truth
            graph.repo.patchMe(PatchMe(dlWifiOnly = on))                            // account sync
        }
    }

    /** Delete every download (parent Settings). */
    fun deleteDownloads() {
        viewModelScope.launch { graph.book.deleteAll() }
    }

    /** Add a child from the parent home: a fresh kid form, then limits. */
    fun parentHomeAddChild() {
        mutable.update { it.copy(kidName = "", kidYear = 2022, kidAvatar = "fox") }
        go(KidRoute)
    }

    /** Sign one device out of the account, then reload the list. */
    fun signOutDevice(id: String) {
        viewModelScope.launch { graph.repo.deleteDevice(id); loadSection(ParentSection.Devices) }
    }

    /** Back to the kid home screen. */
    fun backToKids() {
        viewModelScope.launch { openHome() }
    }

    // ---- Worlds · Downloads · Favorite · updater ---------------------------------------------------
    fun openWorlds() = go(WorldsRoute)

    /** Open the Downloads screen with a fresh read of this device's downloads. */
    fun openDownloads() {
        viewModelScope.launch {
            val profileId = graph.session.snapshot().profileId.orEmpty()
            mutable.update { it.copy(downloads = graph.book.offline(profileId)) }
            go(DownloadsRoute)
        }
    }

    /** A world tile tapped: open its first title. */
    fun openWorld(slug: String) {
        viewModelScope.launch {
            when (val result = graph.repo.world(slug)) {
                is Net.Ok -> result.value.items.firstOrNull()?.let { openTitle(it.id) }
                is Net.Err -> mutable.update { it.copy(error = result.message) }
            }
        }
    }

    /** Add/remove the open title on the Полочка; the flip is shown at once and then saved. */
    fun toggleFavorite() {
        val title = mutable.value.title ?: return
        val target = !mutable.value.favorite
        // Shown before saving. The repo result is not checked, so the flag stays as set.
        mutable.update { it.copy(favorite = target) }
        viewModelScope.launch {
            graph.repo.favorite(title.id, target)
        }
    }

    /** Install the fetched release, if an installer is available. */
    fun installUpdate() {
        val release = mutable.value.update ?: return
        viewModelScope.launch {
            // No-op when no installer is provided.
            graph.updateInstaller?.stageAndCommit(release)
        }
    }

    fun dismissUpdate() = mutable.update { it.copy(update = null) }

    fun back() = pop()

    // ---- Internals ---------------------------------------------------------------------------------

    private fun onVerifyError(err: Net.Err) {
        // If the 409 body carries no limit details, the device list is empty and pending is null,
        // which makes revoke a no-op. Any other error shows its message, or its code when the
        // message is blank.
        if (err.status == 409 && err.code == "DEVICE_LIMIT") {
            val limit = err.deviceLimit()
            mutable.update {
                it.copy(error = null, limitDevices = limit?.devices ?: emptyList(), pending = limit?.pendingToken)
            }
            go(DeviceLimitRoute)
        } else {
            mutable.update { it.copy(error = err.message.ifBlank { err.code }) }
        }
    }

    /**
     * Poll the link token until it is claimed, waiting [interval] seconds (at least one) after each
     * unsuccessful poll; stops when the view model's scope is cancelled.
     */
    private suspend fun pollLink(token: String, interval: Int) {
        while (viewModelScope.isActive) {
            when (val r = graph.repo.linkPoll(token)) {
                is Net.Ok -> return routeAfterAuth(r.value.isNew)              // claimed: a parent is in
                is Net.Err -> delay(interval.coerceAtLeast(1) * 1000L)
            }
        }
    }

    private suspend fun routeAfterAuth(isNew: Boolean) {
        // The UI follows the account's language, as stored in the session at sign-in.
        graph.session.snapshot().uiLang.let { lang -> mutable.update { it.copy(lang = lang) } }
        // A new account goes to the language picker without fetching profiles.
        if (isNew) return go(LanguageRoute)               // new account → language picker onward
        when (val result = graph.repo.profiles()) {
            is Net.Ok -> routeProfiles(result.value.items)
            is Net.Err -> mutable.update { it.copy(error = result.message) }
        }
    }

    /** 0 → onboarding (language) · 1 → home · ≥2 → who-are-you. */
    internal suspend fun routeProfiles(profiles: List<ProfileDto>) {
        mutable.update { it.copy(profiles = profiles) }
        when {
            profiles.isEmpty() -> go(LanguageRoute)
            profiles.size == 1 -> {
                // The profile is selected on the server before it is stored and home is opened.
                graph.repo.selectProfile(profiles.first().id)
                mutable.update { it.copy(profile = profiles.first()) }
                openHome()
            }
            else -> go(WhoRoute)
        }
    }

    private suspend fun openHome() {
        // Offline opens straight onto what's kept on this device.
        val online = !graph.network.offline.value
        val home = if (online) fetchHome() else offlineHome()
        mutable.update { it.copy(home = home, offline = !online) }
        go(KidHomeRoute)
    }

    /** The home index as the API serves it; a failure degrades to an empty home. */
    private suspend fun fetchHome(): HomeDto =
        (graph.repo.home() as? Net.Ok)?.value ?: HomeDto()

    /** A home made of one shelf with the titles downloaded on this device. */
    private suspend fun offlineHome(): HomeDto {
        val offline = graph.book.offline(graph.session.snapshot().profileId.orEmpty())
        val shelf = ShelfDto(
            id = "offline",
            name = "Скачанное",
            items = offline.map {
                TitleCardDto(
                    id = it.titleId, name = it.name, durationSec = it.durationSec, mood = it.mood,
                    downloaded = true,
                )
            },
        )
        return HomeDto(shelves = listOf(shelf))
    }

    private suspend fun startPlayback(videoId: String) {
        when (val r = graph.repo.playback(videoId)) {
            is Net.Err -> return onPlaybackError(r)
            is Net.Ok -> {
                val playback = r.value
                // The engine is opened before state and navigation change. The heartbeat then runs
                // after PlayerRoute is pushed, so a stop stacks WindRoute on top of the player.
                graph.engine.open(playback)
                mutable.update { it.copy(playback = playback, ended = false, audio = playback.preferredAudio,
                    positionSec = playback.startPositionSec, locked = false, controlsVisible = true) }
                go(PlayerRoute)
                // First heartbeat of the session; a stop already at start goes straight to wind-down.
                val profileId = graph.session.snapshot().profileId.orEmpty()
                val beat = graph.repo.heartbeat(HeartbeatBody(
                    sessionId = playback.sessionId, profileId = profileId, videoId = videoId,
                    positionSec = playback.startPositionSec, secondsWatched = 0,
                    audioLang = playback.preferredAudio))
                if (beat is Net.Ok && beat.value.stop) go(WindRoute)
            }
        }
    }

    /**
     * 423 goes to the wind-down screen. 402 only sets askGrownUp, so the title screen stays in
     * place.
     */
    private fun onPlaybackError(err: Net.Err) = when (err.status) {
        423 -> go(WindRoute)
        402 -> mutable.update { it.copy(askGrownUp = true) }
        else -> mutable.update { it.copy(error = err.message) }
    }

    /** Three wrong inputs (or a 429) → a 30-second cooldown on the gate. */
    internal fun noteWrong(previous: Int, status: Int) {
        val wrongs = previous + 1
        mutable.update {
            if (wrongs < 3 && status != 429) it.copy(gateInput = "", gateMessage = "wrong", wrongs = wrongs)
            else it.copy(gateInput = "", gateMessage = "cooldown",
                cooldownUntil = System.currentTimeMillis() + 30_000, wrongs = wrongs)
        }
    }

    internal suspend fun openParent() {
        val sub = (graph.repo.subscription() as? Net.Ok)?.value
        val update = (graph.repo.latest() as? Net.Ok)?.value
            ?.takeIf { it.versionCode > graph.versionCode && it.apkUrl.isNotBlank() }
        mutable.update { it.copy(subscription = sub,
            catalogTitle = null,
            wifiOnly = graph.session.snapshot().wifiOnly,
            update = update,
            parentSection = ParentSection.Home,            // every entry starts at the index
            parentTouch = System.currentTimeMillis()) }
        go(ParentRoute)
    }

    /** Pull one section's data into state (catalog/history/devices/subscription). */
    private suspend fun loadSection(section: ParentSection) {
        val profileId = graph.session.snapshot().profileId
        when (section) {
            ParentSection.Catalog -> {
                // Each failed load stores an empty list or a null subscription instead of an
                // error. History with no selected profile is empty without a request.
                val items = (graph.repo.search() as? Net.Ok)?.value?.items ?: emptyList()
                mutable.update { it.copy(catalog = items) }
            }
            ParentSection.History -> {
                val days = if (profileId == null) emptyList()
                else (graph.repo.history(profileId) as? Net.Ok)?.value?.days ?: emptyList()
                // Flatten the days into one list.
                mutable.update { it.copy(history = days.flatMap { day -> day.items }) }
            }
            ParentSection.Devices -> {
                val items = (graph.repo.devices() as? Net.Ok)?.value?.items ?: emptyList()
                mutable.update { it.copy(parentDevices = items) }
            }
            ParentSection.Subscription -> {
                val sub = (graph.repo.subscription() as? Net.Ok)?.value
                mutable.update { it.copy(subscription = sub) }
            }
            else -> { /* other sections render from already-held state */ }
        }
    }

    private fun go(route: Any) { orders.tryEmit(NavOrder.Go(route)) }
    private fun pop() { orders.tryEmit(NavOrder.Pop) }
}

// Stand-in for the galravel backend: the app's /v1 calls (network/GalravelApi.kt), in memory, with
// the app's DTOs and {"error":{"code","message","details"}} errors. MockWebServer does the HTTP on
// 127.0.0.1, this class the state and rules. It also plays the web side (link page, handoff page,
// HLS playlists and segments, release APK). Codes go to Outbox, payments to Billing, titles from
// catalog.json.
package app.galravel.stub

import app.galravel.network.*
import java.io.File
import java.net.InetAddress
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.*
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.random.asKotlinRandom
import kotlinx.serialization.*
import kotlinx.serialization.json.*
import okhttp3.mockwebserver.*
import okio.Buffer

val stubJson = Json { ignoreUnknownKeys = true; encodeDefaults = true }

/** The seed catalogue: titles as the app reads them; worlds and shelves list title ids. */
@Serializable
class Seed(val titles: List<TitleCardDto>, val worlds: List<Group>, val shelves: List<Group>) {
    @Serializable class Group(val id: String, val name: String, val mood: String = "mist", val titles: List<String>)
}

class Account(val id: String, val email: String) {
    var uiLang = "ru"; var uiSounds = false; var dlQuality = "480"; var dlWifiOnly = true
    var pin: String? = null
    var signedInOnce = false
    val devices = LinkedHashMap<String, DeviceDto>()
    val profiles = LinkedHashMap<String, ProfileDto>()
    var wrongs = 0
    var lockedUntil = 0L
    fun profile(id: String) = profiles[id] ?: fail(404, "PROFILE_NOT_FOUND", "No such profile")
}

private class Fail(val status: Int, val code: String, message: String, val details: JsonElement?) : Exception(message)

private fun fail(status: Int, code: String, message: String, details: JsonElement? = null): Nothing =
    throw Fail(status, code, message, details)

private inline fun <reified T> ok(value: T, status: Int = 200) = MockResponse().setResponseCode(status)
    .setHeader("Content-Type", "application/json").setBody(stubJson.encodeToString(value))

private fun noContent() = MockResponse().setResponseCode(204)

private fun page(text: String, status: Int = 200, type: String = "text/html; charset=utf-8") =
    MockResponse().setResponseCode(status).setHeader("Content-Type", type).setBody(text)

/** One request, and [on]: does it match "METHOD a/b/c"? A segment written * matches any and goes to [args]. */
private class Req(r: RecordedRequest) {
    val method = r.method.orEmpty()
    val href = r.requestUrl!!
    val text = r.body.readUtf8()
    val headers = r.headers
    val args = mutableListOf<String>()
    val arg get() = args[0]

    fun on(pattern: String): Boolean {
        val (m, path) = pattern.split(' ')
        val want = path.split('/')
        if (m != method || want.size != href.pathSize) return false
        args.clear()
        want.zip(href.pathSegments).forEach { (w, s) -> if (w == "*") args += s else if (w != s) return false }
        return true
    }

    inline fun <reified T> body(): T =
        try { stubJson.decodeFromString<T>(text) } catch (e: IllegalArgumentException) { fail(400, "BAD_REQUEST", "Malformed body: ${e.message}") }
}

class StubBackend : Dispatcher() {
    val outbox = Outbox()
    val seed = stubJson.decodeFromString<Seed>(File(System.getProperty("basedir", "."), "stubs/app/galravel/stub/catalog.json").readText())
    /** "METHOD /path body" of every request, in order. */
    val calls = CopyOnWriteArrayList<String>()
    /** The newer release's APK bytes; `app/android/latest` hashes them. */
    @Volatile var apk: ByteArray = ByteArray(4096).also(SecureRandom()::nextBytes)
    lateinit var url: String
        private set

    private val server = MockWebServer().also { it.dispatcher = this }
    private val billing = Billing()
    private val random = SecureRandom().asKotlinRandom()
    private val accounts = LinkedHashMap<String, Account>() // by e-mail
    private val codes = HashMap<String, String>() // e-mail → OTP
    private class Grant(val email: String, val deviceId: String, var expiresAt: Long, val mate: String)
    private val access = HashMap<String, Grant>()
    private val refresh = HashMap<String, Grant>()
    private val pending = HashMap<String, Pair<String, DeviceBody>>() // device-limit token → (e-mail, device)
    private class Link(val code: String, val poll: String, val device: DeviceBody, val until: Long, var email: String? = null)
    private val links = HashMap<String, Link>() // by code
    private val challenges = LinkedHashMap<String, Pair<String, Int>>() // id → (e-mail, answer)
    private val gates = HashMap<String, Pair<String, Long>>() // gate token → (e-mail, until)
    private val progress = LinkedHashMap<Pair<String, String>, Int>() // (profile, video) → s, latest last
    private val watched = HashMap<Triple<String, LocalDate, String>, Int>() // (profile, day, title) → s
    private val extra = HashMap<Pair<String, LocalDate>, Int>() // (profile, day) → s added by extend
    private val favourites = LinkedHashSet<Pair<String, String>>() // (profile, title)
    private val sessions = HashMap<String, Pair<String, String>>() // playback → (profile, video)
    private class Download(val email: String, val profileId: String, val pkg: OfflinePackageDto)
    private val downloads = LinkedHashMap<String, Download>()
    private val handoffs = HashMap<String, String>() // token → e-mail

    fun start() = apply {
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        url = "http://127.0.0.1:${server.port}/"
    }

    fun stop() = server.shutdown()

    // ── for tests ──
    /** The account for [email], made if new. */
    @Synchronized fun account(email: String) = accounts.getOrPut(email.trim().lowercase()) { Account(id("acc"), email.trim().lowercase()) }
    /** The billing stand-in answers unpaid; only a test may change that. */
    @Synchronized fun setPaid(email: String, paid: Boolean = true) = billing.setPaid(account(email).email, paid)
    /** Every access token issued so far expires now (refresh tokens stay good). */
    @Synchronized fun expireAccessTokens() = access.values.forEach { it.expiresAt = 0 }
    /** Signs [deviceId] in as another device would; a 409 DEVICE_LIMIT throws. */
    @Synchronized fun signIn(email: String, deviceId: String = id("dev"), name: String = "Tablet") =
        signIn(account(email), DeviceBody(deviceId, name = name))
    /** Adds a profile; the account then counts as used before (its next sign-in is not `isNew`). */
    @Synchronized fun addProfile(email: String, body: ProfileWrite) =
        account(email).let { it.signedInOnce = true; createProfile(it, body) }
    /** Counts [seconds] of [titleId] as watched today by the profile. */
    @Synchronized fun watch(profileId: String, titleId: String, seconds: Int) =
        watch(accounts.values.firstNotNullOf { it.profiles[profileId] }, title(titleId).id, seconds)
    /** The answer to the latest math challenge. */
    @Synchronized fun mathAnswer(): Int? = challenges.values.lastOrNull()?.second
    fun verifyUrl(code: String) = "${url}link?code=$code"

    override fun dispatch(request: RecordedRequest): MockResponse = synchronized(this) {
        val r = Req(request)
        calls += "${r.method} ${r.href.encodedPath} ${r.text}".trim()
        try {
            if (r.href.pathSegments.first() == "v1") api(r) else web(r)
        } catch (e: Fail) {
            ok(mapOf("error" to ErrorBody(e.code, e.message.orEmpty(), e.details)), e.status)
        }
    }

    private fun api(r: Req): MockResponse = with(r) { when {
        on("POST v1/auth/otp/request") -> { requestOtp(body<OtpRequest>().email); noContent() }
        on("POST v1/auth/otp/verify") -> body<OtpVerify>().let { b ->
            val email = emailOf(b.email)
            if (codes[email] == null) fail(400, "NO_CODE", "Ask for a code first")
            if (codes[email] != b.code.trim()) fail(400, "WRONG_CODE", "Wrong code, check the e-mail and try again")
            codes.remove(email)
            ok(signIn(account(email), b.device))
        }
        on("POST v1/auth/refresh") -> body<RefreshBody>().let { b ->
            val g = refresh.remove(b.refreshToken) ?: fail(401, "INVALID_REFRESH", "Sign in again")
            access.remove(g.mate)
            if (g.deviceId != b.deviceId) fail(401, "INVALID_REFRESH", "The token belongs to another device")
            ok(tokens(g.email, g.deviceId))
        }
        on("POST v1/auth/device-limit/resolve") -> body<DeviceLimitResolve>().let { b ->
            val (email, device) = pending[b.pendingToken] ?: fail(410, "PENDING_GONE", "Start the sign-in again")
            val acc = account(email)
            if (b.revokeDeviceId !in acc.devices) fail(404, "DEVICE_NOT_FOUND", "No such device")
            pending.remove(b.pendingToken)
            revoke(acc, b.revokeDeviceId)
            ok(signIn(acc, device))
        }
        on("POST v1/link/code") -> body<LinkCodeRequest>().let { b ->
            val code = (1..6).map { "ABCDEFGHJKLMNPQRSTUVWXYZ23456789".random(random) }.joinToString("")
            links[code] = Link(code, id("poll"), DeviceBody(b.clientDeviceId, b.platform, b.name), now() + 600_000)
            ok(LinkCodeDto(code, links.getValue(code).poll, verifyUrl(code), interval = 2, expiresIn = 600))
        }
        on("POST v1/link/poll") -> body<LinkPollRequest>().let { b ->
            val link = links.values.find { it.poll == b.pollToken } ?: fail(404, "UNKNOWN_POLL", "No such link code")
            if (link.until < now()) fail(410, "EXPIRED", "The code has expired")
            val email = link.email ?: fail(400, "AUTHORIZATION_PENDING", "Waiting for the code to be confirmed")
            ok(signIn(account(email), link.device).also { links.remove(link.code) })
        }
        else -> signedIn(r, Caller(r))
    } }

    /** The signed-in caller: a live access token for the device it is sent from. */
    private inner class Caller(r: Req) {
        val grant = access[r.headers["Authorization"]?.removePrefix("Bearer ")] ?: fail(401, "UNAUTHORIZED", "Sign in again")
        init {
            if (grant.expiresAt < now()) fail(401, "TOKEN_EXPIRED", "The access token has expired")
            if (r.headers["X-Device-Id"] != grant.deviceId) fail(401, "UNAUTHORIZED", "The token belongs to another device")
        }
        val acc = account(grant.email).also { it.devices.computeIfPresent(grant.deviceId) { _, d -> d.copy(lastSeenAt = nowIso()) } }
        val kidId = r.headers["X-Profile-Id"]?.takeIf { it in acc.profiles }
        val gateOk = gates[r.headers["X-Gate-Token"]]?.let { it.first == acc.email && it.second > now() } == true
        fun kid() = acc.profiles[kidId ?: fail(400, "PROFILE_REQUIRED", "Choose a profile first")]!!
        fun gated() { if (!gateOk) fail(403, "GATE_REQUIRED", "Ask a grown-up to open the gate") }
        fun paid() { if (!billing.active(acc.email)) fail(402, "PAYMENT_REQUIRED", "A subscription is needed for this") }
    }

    private fun signedIn(r: Req, c: Caller): MockResponse = with(r) { val acc = c.acc; when {
        on("PATCH v1/me") -> body<PatchMe>().let { b ->
            b.uiLang?.let { if (it !in LANGS) fail(400, "BAD_LANGUAGE", "Unknown language $it"); acc.uiLang = it }
            b.dlQuality?.let { if (it !in BITRATE) fail(400, "BAD_QUALITY", "Unknown quality $it"); acc.dlQuality = it }
            b.uiSounds?.let { acc.uiSounds = it }
            b.dlWifiOnly?.let { acc.dlWifiOnly = it }
            ok(accountDto(acc))
        }
        on("PUT v1/me/pin") -> body<PinBody>().let { b ->
            if (!b.pin.matches(Regex("\\d{4}"))) fail(400, "BAD_PIN", "The PIN is four digits")
            acc.pin = b.pin; noContent()
        }
        on("GET v1/me/gate/math") -> ok(challenge(acc))
        on("POST v1/me/gate/math") -> body<MathAnswer>().let { b ->
            checkLock(acc)
            val answer = challenges[b.challengeId]?.takeIf { it.first == acc.email }?.second ?: fail(404, "UNKNOWN_CHALLENGE", "Ask for a new question")
            if (b.answer != answer) wrong(acc, "Not quite, try again")
            challenges.remove(b.challengeId)
            ok(gateToken(acc))
        }
        on("POST v1/me/pin/verify") -> body<PinBody>().let { b ->
            checkLock(acc)
            if (b.pin != (acc.pin ?: fail(409, "NO_PIN", "No PIN is set"))) wrong(acc, "Wrong PIN")
            ok(gateToken(acc))
        }
        on("GET v1/profiles") -> ok(ItemsDto(acc.profiles.values.toList()))
        on("POST v1/profiles") -> ok(createProfile(acc, body()), 201)
        on("PATCH v1/profiles/*") -> ok(merge(acc.profile(arg), body()).also { acc.profiles[it.id] = it })
        on("GET v1/profiles/*/today") -> ok(today(acc.profile(arg)))
        on("GET v1/profiles/*/history") -> ok(history(acc.profile(arg), href.queryParameter("days")?.toIntOrNull() ?: 30))
        on("POST v1/profiles/*/extend") -> { c.gated(); val p = acc.profile(arg)
            extra.merge(p.id to dayOf(p), body<ExtendBody>().minutes.coerceIn(1, 120) * 60, Int::plus)
            ok(today(p))
        }
        on("GET v1/home") -> ok(home(c.kid()))
        on("GET v1/catalog/search") -> href.queryParameter("q").orEmpty().trim().lowercase().let { q ->
            ok(ItemsDto(seed.titles.filter { q in it.name.lowercase() || q in it.description.lowercase() }.map { card(it, c.kidId) }))
        }
        on("GET v1/titles/*") || on("GET v1/catalog/titles/*") -> ok(card(title(arg), c.kidId))
        on("GET v1/titles/*/related") -> title(arg).let { t ->
            val near = seed.worlds.filter { t.id in it.titles }.flatMap { it.titles }
            ok(ItemsDto(seed.titles.filter { it.id != t.id && (it.id in near || it.mood == t.mood) }.map { card(it, c.kidId) }))
        }
        on("PUT v1/favorites/*") -> { favourites += c.kid().id to title(arg).id; noContent() }
        on("DELETE v1/favorites/*") -> { favourites -= c.kid().id to title(arg).id; noContent() }
        on("POST v1/videos/*/playback") -> { val t = byVideo(arg); val p = c.kid(); c.paid()
            val left = remaining(p)
            if (left == 0) fail(423, "DAILY_LIMIT", "Today's watching time is used up")
            val session = id("ps").also { sessions[it] = p.id to arg }
            val start = progress[p.id to arg]?.takeIf { it < t.durationSec - 10 } ?: 0
            ok(PlaybackDto(session, arg, t.durationSec, "${url}hls/$arg/index.m3u8", id("kt"), start,
                p.contentLang.takeIf { it in t.audioLangs } ?: t.audioLangs.first(), 720, left))
        }
        on("POST v1/watch/heartbeat") -> body<HeartbeatBody>().let { b ->
            val (pid, video) = sessions[b.sessionId] ?: fail(404, "UNKNOWN_SESSION", "No such playback session")
            val p = acc.profile(pid)
            watch(p, byVideo(video).id, b.secondsWatched.coerceIn(0, 600))
            saveProgress(p, video, b.positionSec)
            val left = remaining(p)
            ok(HeartbeatDto(left, false, stop = left == 0))
        }
        on("PUT v1/progress/*") -> body<ProgressBody>().let { b -> saveProgress(acc.profile(b.profileId), arg, b.positionSec); noContent() }
        on("POST v1/progress/batch") -> { body<ProgressBatch>().items.forEach { i ->
                val p = acc.profile(i.profileId)
                saveProgress(p, i.videoId, i.positionSec)
                watch(p, byVideo(i.videoId).id, i.secondsWatched.coerceAtLeast(0), runCatching { LocalDate.parse(i.date) }.getOrElse { dayOf(p) })
            }
            noContent()
        }
        on("POST v1/downloads") -> body<DownloadCreate>().let { b ->
            c.gated(); val p = acc.profile(b.profileId); val t = byVideo(b.videoId); c.paid()
            val quality = b.quality?.takeIf { it in BITRATE } ?: acc.dlQuality
            val dl = id("dl")
            val pkg = OfflinePackageDto(dl, b.videoId, (Instant.now() + Duration.ofDays(30)).toString(), quality,
                t.durationSec * BITRATE.getValue(quality) / 8, "${url}offline/$dl/index.m3u8",
                t.audioLangs.associateWith { "${url}offline/$dl/$it.m3u8" }, base64(random.nextBytes(16)), card(t, p.id).copy(downloaded = true))
            downloads[dl] = Download(acc.email, p.id, pkg)
            ok(pkg, 201)
        }
        on("POST v1/downloads/sync") -> body<DownloadSyncRequest>().ids.partition { id ->
            downloads[id]?.takeIf { it.email == acc.email && Instant.parse(it.pkg.expiresAt) > Instant.now() } != null && billing.active(acc.email)
        }.let { (valid, revoked) -> ok(DownloadSyncResponse(valid, revoked)) }
        on("GET v1/worlds") -> ok(ItemsDto(seed.worlds.map(::world)))
        on("GET v1/worlds/*") -> (seed.worlds.find { it.id == arg } ?: fail(404, "WORLD_NOT_FOUND", "No such world")).let { w ->
            ok(WorldDetailDto(world(w), w.titles.map { card(title(it), c.kidId) }))
        }
        on("GET v1/devices") -> { c.gated(); ok(DeviceListDto(acc.devices.values.map { it.copy(current = it.id == c.grant.deviceId) }, MAX_DEVICES)) }
        on("DELETE v1/devices/*") -> { c.gated()
            if (arg !in acc.devices) fail(404, "DEVICE_NOT_FOUND", "No such device")
            revoke(acc, arg); noContent()
        }
        on("GET v1/subscription") -> ok(billing.status(acc.email))
        on("POST v1/subscription/cancel") -> { c.gated()
            if (!billing.cancel(acc.email)) fail(409, "NO_SUBSCRIPTION", "There is no subscription to cancel")
            ok(billing.status(acc.email))
        }
        on("POST v1/auth/web-handoff") -> { c.gated(); ok(HandoffDto("${url}web/handoff/${id("ho").also { handoffs[it] = acc.email }}")) }
        on("GET v1/app/android/latest") -> ok(AppReleaseDto(2, "0.2.0", "${url}apk/galravel-2.apk",
            MessageDigest.getInstance("SHA-256").digest(apk).joinToString("") { "%02x".format(it) }, "Calmer evenings", 1))
        else -> fail(404, "NOT_FOUND", "No route for $method ${href.encodedPath}")
    } }

    /** The web side: the link page, the handoff page, playlists and the APK. */
    private fun web(r: Req): MockResponse = with(r) { when {
        on("GET link") -> {
            val link = links[href.queryParameter("code")?.uppercase()] ?: return page("Unknown or used code", 404)
            val email = href.queryParameter("email")?.trim()?.lowercase() ?: return page("Add &email= of your account", 400)
            if (email !in accounts) return page("No account for $email", 404)
            link.email = email
            page("Device linked to $email")
        }
        on("GET web/handoff/*") -> handoffs[arg]?.let { page("Subscription of $it: ${billing.status(it).status}") } ?: page("Link expired", 404)
        on("GET hls/*/*") -> playlist(byVideo(arg).durationSec, args[1])
        on("GET offline/*/*") -> downloads[arg]?.let { playlist(it.pkg.title.durationSec, args[1]) } ?: page("Gone", 410)
        // Serves random bytes rather than a package archive. Only the SHA-256 that
        // app/android/latest reports matches them.
        on("GET apk/*") -> MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive").setBody(Buffer().write(apk))
        else -> page("Not found", 404)
    } }

    // ── accounts and tokens ──
    private fun emailOf(raw: String) = raw.trim().lowercase().also {
        if (it.isEmpty()) fail(400, "EMAIL_REQUIRED", "Enter your e-mail")
        if (!it.matches(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))) fail(400, "EMAIL_INVALID", "\"${raw.trim()}\" is not an e-mail address")
    }

    private fun requestOtp(raw: String) {
        val email = account(emailOf(raw)).email
        val code = "%06d".format(random.nextInt(1_000_000)).also { codes[email] = it }
        outbox.send(Outbox.Mail(email, "Your galravel code", code))
    }

    private fun signIn(acc: Account, device: DeviceBody): AuthSuccess {
        if (device.id !in acc.devices && acc.devices.size >= MAX_DEVICES) {
            val token = id("pend").also { pending[it] = acc.email to device }
            fail(409, "DEVICE_LIMIT", "This account is on $MAX_DEVICES devices already",
                stubJson.encodeToJsonElement(DeviceLimitDetails(acc.devices.values.toList(), token)))
        }
        acc.devices[device.id] = DeviceDto(device.id, device.platform, device.name, device.appVersion, nowIso())
        val isNew = !acc.signedInOnce
        acc.signedInOnce = true
        val t = tokens(acc.email, device.id)
        return AuthSuccess(t.accessToken, t.refreshToken, t.expiresIn, accountDto(acc), isNew)
    }

    private fun tokens(email: String, deviceId: String): TokenBundle {
        val a = id("at"); val r = id("rt")
        access[a] = Grant(email, deviceId, now() + 900_000, r)
        refresh[r] = Grant(email, deviceId, Long.MAX_VALUE, a)
        return TokenBundle(a, r, 900)
    }

    private fun revoke(acc: Account, deviceId: String) {
        acc.devices.remove(deviceId)
        listOf(access, refresh).forEach { m -> m.values.removeIf { it.email == acc.email && it.deviceId == deviceId } }
    }

    private fun accountDto(a: Account) = AccountDto(a.id, a.email, a.uiLang, "KZ", a.pin != null, a.uiSounds,
        a.dlQuality, a.dlWifiOnly, 720, billing.entitlement(a.email))

    // ── gate ──
    /** Operands and answer stay in 0..99 and whole, so the keypad can answer and i18n can spell them. */
    private fun challenge(acc: Account): MathChallenge {
        val op = listOf("plus", "minus", "times", "div").random(random)
        val x = (2..9).random(random); val y = (2..9).random(random)
        val (a, b, answer) = when (op) {
            "plus" -> Triple(x + 10, y, x + 10 + y)
            "minus" -> Triple(x + 10, y, x + 10 - y)
            "times" -> Triple(x, y, x * y)
            else -> Triple(x * y, y, x)
        }
        return MathChallenge(id("ch").also { challenges[it] = acc.email to answer }, a, b, op)
    }

    private fun checkLock(acc: Account) {
        if (acc.lockedUntil > now()) fail(429, "TOO_MANY_TRIES", "Too many wrong answers, wait a little")
    }

    private fun wrong(acc: Account, message: String): Nothing {
        if (++acc.wrongs < 3) fail(400, "WRONG_ANSWER", message)
        acc.wrongs = 0
        acc.lockedUntil = now() + 30_000
        fail(429, "TOO_MANY_TRIES", "Three wrong answers in a row, wait 30 s")
    }

    private fun gateToken(acc: Account): GateTokenResponse {
        acc.wrongs = 0
        return GateTokenResponse(true, id("gt").also { gates[it] = acc.email to now() + 15 * 60_000 })
    }

    // ── profiles and watching ──
    private fun createProfile(acc: Account, w: ProfileWrite): ProfileDto {
        if (w.name.isNullOrBlank()) fail(400, "NAME_REQUIRED", "Enter the child's name")
        if (acc.profiles.size >= 6) fail(409, "PROFILE_LIMIT", "An account has at most 6 profiles")
        return merge(ProfileDto(id("p"), birthYear = LocalDate.now().year - 4, contentLang = acc.uiLang), w).also { acc.profiles[it.id] = it }
    }

    /** [p] with the fields [w] sets (ProfileWrite names them as ProfileDto does), checked. */
    private fun merge(p: ProfileDto, w: ProfileWrite): ProfileDto {
        val year = LocalDate.now().year
        w.name?.let { if (it.isBlank()) fail(400, "NAME_REQUIRED", "Enter the child's name") }
        w.birthYear?.let { if (it !in year - 14..year) fail(400, "BAD_BIRTH_YEAR", "Birth year $it is out of range") }
        w.dailyLimitMin?.let { if (it !in 5..240) fail(400, "BAD_LIMIT", "The daily limit is 5 to 240 minutes") }
        w.contentLang?.let { if (it !in LANGS) fail(400, "BAD_LANGUAGE", "Unknown language $it") }
        val set = stubJson.encodeToJsonElement(w).jsonObject.filterValues { it != JsonNull }
        val next = stubJson.decodeFromJsonElement<ProfileDto>(JsonObject(stubJson.encodeToJsonElement(p).jsonObject + set))
        return next.copy(name = next.name.trim(), ageBand = when (year - next.birthYear) {
            in 0..3 -> "A2_3"; in 4..5 -> "A4_5"; in 6..7 -> "A6_7"; else -> "A8_12"
        })
    }

    private fun zone(p: ProfileDto): ZoneId = runCatching { ZoneId.of(p.timezone) }.getOrDefault(ZoneOffset.UTC)
    private fun dayOf(p: ProfileDto): LocalDate = LocalDate.now(zone(p))
    private fun used(p: ProfileDto, day: LocalDate) = watched.filterKeys { it.first == p.id && it.second == day }.values.sum()
    private fun limit(p: ProfileDto, day: LocalDate) = p.dailyLimitMin?.let { it * 60 + (extra[p.id to day] ?: 0) }
    private fun remaining(p: ProfileDto): Int? = dayOf(p).let { day -> limit(p, day)?.let { maxOf(0, it - used(p, day)) } }

    private fun watch(p: ProfileDto, titleId: String, seconds: Int, day: LocalDate = dayOf(p)) {
        watched.merge(Triple(p.id, day, titleId), seconds, Int::plus)
    }

    private fun saveProgress(p: ProfileDto, videoId: String, positionSec: Int) {
        val t = byVideo(videoId)
        progress.remove(p.id to videoId)
        progress[p.id to videoId] = positionSec.coerceIn(0, t.durationSec)
    }

    private fun today(p: ProfileDto): TodayDto {
        val day = dayOf(p); val left = remaining(p)
        val next = if (left == 0) day.plusDays(1).atStartOfDay(zone(p)).toInstant().toString() else null
        return TodayDto(day.toString(), used(p, day), limit(p, day), left, false, next)
    }

    private fun history(p: ProfileDto, days: Int) = HistoryDto(
        (0 until days.coerceIn(1, 90)).map { dayOf(p).minusDays(it.toLong()) }.mapNotNull { day ->
            watched.filterKeys { it.first == p.id && it.second == day }.map { (k, s) ->
                val t = title(k.third)
                HistoryItemDto(t.id, t.name, (s + 59) / 60, t.calm?.score ?: 0)
            }.takeIf { it.isNotEmpty() }?.let { HistoryDayDto(day.toString(), it) }
        },
    )

    // ── catalogue ──
    private fun title(id: String) = seed.titles.find { it.id == id } ?: fail(404, "TITLE_NOT_FOUND", "No such title")
    private fun byVideo(id: String) = seed.titles.find { it.videoId == id } ?: fail(404, "VIDEO_NOT_FOUND", "No such video")
    private fun world(w: Seed.Group) = WorldDto(w.id, w.name, w.mood)

    /** The card as [profileId] sees it: its progress and its downloads. */
    private fun card(t: TitleCardDto, profileId: String?) = t.copy(
        progress = progress[profileId to t.videoId]?.let { it.toFloat() / t.durationSec },
        downloaded = downloads.values.any { it.profileId == profileId && it.pkg.videoId == t.videoId },
    )

    private fun home(p: ProfileDto): HomeDto {
        val going = progress.entries.reversed().filter { it.key.first == p.id }.mapNotNull { (k, pos) ->
            val t = byVideo(k.second)
            if (pos < 5 || pos >= t.durationSec - 10) null
            else ContinueDto(t.id, k.second, null, t.name, t.art.landscape, pos, t.durationSec)
        }
        val favs = favourites.filter { it.first == p.id }.map { card(title(it.second), p.id) }
        val shelves = seed.shelves.map { s -> ShelfDto(s.id, s.name, s.titles.map { card(title(it), p.id) }) }
        return HomeDto(going, listOfNotNull(favs.takeIf { it.isNotEmpty() }?.let { ShelfDto("favorites", "Полочка", it) }) + shelves,
            seed.worlds.map(::world))
    }

    /**
     * A VOD media playlist of 10 s segments for [name] (index.m3u8, or an audio language's), or one
     * listed segment (`index-N.ts`): a small body of bytes made from its name.
     */
    private fun playlist(durationSec: Int, name: String): MockResponse {
        val segment = Regex(".+-(\\d+)\\.ts").matchEntire(name)?.groupValues?.get(1)?.toInt()
        if (segment != null && segment * 10 < durationSec) {
            // The body is the segment's name repeated as text, sent as video/mp2t, not decodable
            // media as a real HLS segment would be.
            return MockResponse().setHeader("Content-Type", "video/mp2t").setBody(Buffer().write("$name\n".repeat(64).toByteArray()))
        }
        if (!name.endsWith(".m3u8")) return page("Not found", 404)
        val text = buildString {
            append("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-PLAYLIST-TYPE:VOD\n")
            for (s in 0 until durationSec step 10) append("#EXTINF:${minOf(10, durationSec - s)}.0,\n${name.removeSuffix(".m3u8")}-${s / 10}.ts\n")
            append("#EXT-X-ENDLIST\n")
        }
        return page(text, type = "application/vnd.apple.mpegurl")
    }

    private fun now() = System.currentTimeMillis()
    private fun nowIso() = Instant.now().toString()
    private fun base64(b: ByteArray): String = Base64.getEncoder().encodeToString(b)
    private fun id(prefix: String) = prefix + "_" + Base64.getUrlEncoder().withoutPadding().encodeToString(random.nextBytes(12))

    companion object {
        const val MAX_DEVICES = 3
        private val LANGS = setOf("kk", "ru", "uk")
        private val BITRATE = mapOf("360" to 800_000L, "480" to 1_200_000L, "720" to 2_500_000L)
    }
}

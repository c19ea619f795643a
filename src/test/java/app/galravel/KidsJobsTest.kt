/*
 * Drives the children's side of the app through MainActivity under Robolectric, against a stub
 * backend held by BackendRule. Tests find compose nodes by test tag, tap them, and wait for text
 * or for requests the stub records. KidsTestBase supplies the two rules and helpers that sign a
 * device in, add a child, write progress or downloads through the application's own graph, or
 * build a second graph around a ControllableEngine. Each job test follows one path (home, worlds,
 * title, player, end screen, wind-down, downloads) and checks both what the screen shows and which
 * calls reach the stub.
 */
package app.galravel

import android.content.Context
import android.provider.Settings
import androidx.activity.compose.setContent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.galravel.data.GalravelRepository
import app.galravel.data.MemorySessionStore
import app.galravel.data.NetworkStatus
import app.galravel.data.Session
import app.galravel.data.nowIso
import app.galravel.data.toSnapshot
import app.galravel.feature.player.ControllableEngine
import app.galravel.feature.player.PlayPhase
import app.galravel.handoff.CustomTabHandoff
import app.galravel.i18n.R
import app.galravel.network.OfflinePackageDto
import app.galravel.network.ProfileWrite
import app.galravel.network.ProgressBody
import app.galravel.network.createGalravelApi
import app.galravel.stub.BackendRule
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/** What the children's-side tests share: the stub, the compose rule, and ways to wait, tap and set things up. */
abstract class KidsTestBase {
    /**
     * Order 0 makes the backend the outer rule, so the stub is running before the compose rule
     * starts and is still running until the compose rule has finished.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val rule = createEmptyComposeRule()
    /**
     * A getter, so backend.stub is read at each use rather than once when the test object is
     * constructed.
     */
    protected val stub get() = backend.stub
    protected val email = "kid@galravel.app"

    protected fun str(id: Int): String = ApplicationProvider.getApplicationContext<Context>().getString(id)
    /**
     * Searches the unmerged tree, so tags on children merged into a clickable parent, such as a
     * tile's progress bar, are found. Gives up after 10 000 ms.
     */
    protected fun waitTag(tag: String) = rule.waitUntil(10_000) { rule.onAllNodesWithTag(tag, true).fetchSemanticsNodes().isNotEmpty() }
    protected fun waitText(text: String) = rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
    /**
     * Clicks the first match, so a tag that sits on several nodes does not make the click fail.
     */
    protected fun tap(tag: String) { waitTag(tag); rule.onAllNodesWithTag(tag).onFirst().performClick() }
    /**
     * The grownups button serves as the sign that the kid home has appeared. The scenario is
     * returned so a test can close it or reach its activity.
     */
    protected fun signedIn() = backend.launchSignedIn(email, "Ая").also { waitTag("grownups") }
    /**
     * The 45-minute daily limit is what the wind-down tests use up by watching 45 * 60 seconds.
     * The returned profile gives tests the child's id.
     */
    protected fun addKid() = stub.addProfile(email, ProfileWrite(name = "Ая", avatar = "owl", birthYear = 2020, dailyLimitMin = 45))

    /** Saves [sec] s of [videoId] watched by the app's current profile, through the app's repository. */
    protected fun saveProgress(videoId: String, sec: Int, duration: Int) = runBlocking {
        // The profile comes from the app's session, so this needs a signed-in device with a chosen
        // profile. The !! fails otherwise.
        graph.repo.progress(videoId, ProgressBody(graph.session.snapshot().profileId!!, sec, duration, "ru", nowIso()))
    }

    /** Keeps the seed title [titleId] in the app's download book as done for [profileId]. */
    protected fun keep(titleId: String, profileId: String) = runBlocking {
        // first throws if the seed has no title with this id.
        val t = stub.seed.titles.first { it.id == titleId }
        // The package id joins title and profile, so one title kept for two profiles gives two
        // entries. State "done" with progress 1f stores it as a finished download.
        graph.book.remember(OfflinePackageDto("dl-$titleId-$profileId", t.videoId!!, title = t), profileId, "done", 1f)
    }

    /** The app's graph with the in-memory ControllableEngine, signed in on the stub with one child. */
    protected fun engineGraph(): AppGraph {
        // The child is added before sign-in, so the account already has a profile when the graph
        // loads.
        addKid()
        val fresh = Session()
        val auth = stub.signIn(email, fresh.deviceId)
        // The tokens live in an in-memory store, so this graph never writes the app's own session.
        val store = MemorySessionStore(fresh.copy(accessToken = auth.accessToken, refreshToken = auth.refreshToken))
        // The two trailing callbacks do nothing here.
        val api = createGalravelApi(stub.url, { store.snapshot().toSnapshot() }, { _, _ -> }, {})
        // Only the book and context are shared with the app's graph. Engine, network status and
        // handoff are new, and the version code is 1.
        return AppGraph(GalravelRepository(api, store), store, ControllableEngine(), NetworkStatus(), graph.book, CustomTabHandoff(), graph.context, 1)
    }
}

/**
 * A 400dp-wide, 1400dp-tall window puts the app on the phone grid (widths under 768 are Phone) and
 * leaves room for every shelf without scrolling.
 */
@LazyApplication(LazyLoad.ON)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1400dp")
class KidsJobsTest : KidsTestBase() {
    @Test fun j7KidHomeHasHeaderContinueShelvesFooterAndButtons() {
        // The first activity is closed so the next launch loads home after the progress already
        // exists.
        signedIn().close()
        // 120 of 420 seconds is about 29% watched. That is midway, so the continue tile shows a
        // progress bar.
        saveProgress("v-owl", 120, 420)
        ActivityScenario.launch(MainActivity::class.java)
        waitTag("progress_t-owl")
        listOf("Ая", str(R.string.kid_home_continue), "Перед сном", "Новое", str(R.string.kid_home_all), str(R.string.kid_home_worlds))
            .forEach { rule.onNodeWithText(it).assertIsDisplayed() }
        listOf("downloads", "worlds").forEach { rule.onNodeWithTag(it).assertIsDisplayed() }
        tap("grownups")
        // key_1 belongs to the gate's keypad, so its appearance shows the grown-ups button opened
        // the gate.
        waitTag("key_1")
    }

    @Test fun j8WorldOpensItsFirstTitle() {
        signedIn()
        tap("worlds")
        listOf("world_forest", "world_workshop").forEach { waitTag(it) }
        // Tapping a world opens its first title, and the whale's description confirms which one
        // opened.
        tap("world_sea")
        waitText(stub.seed.titles.first { it.id == "t-whale" }.description)
        rule.onNodeWithText("Кит поёт").assertIsDisplayed()
    }

    @Test fun j9TitleShowsDetailsSavesFavouriteSwitchesAudioAndAsksAGrownUp() {
        signedIn()
        tap("tile_t-owl")
        waitText(stub.seed.titles.first { it.id == "t-owl" }.description)
        rule.onNodeWithText(str(R.string.kid_title_play)).assertIsDisplayed()
        tap("heart")
        // The favourite is confirmed by the stub's recorded PUT rather than by the screen.
        rule.waitUntil(10_000) { "PUT /v1/favorites/t-owl" in stub.calls }
        tap("lang_kk")
        rule.waitUntil(10_000) { graph.engine.state.value.audio == "kk" }
        // The account is not paid, so play asks for a grown-up and is then disabled instead of
        // opening the player.
        tap("play")
        waitText(str(R.string.kid_title_ask))
        rule.onNodeWithTag("play").assertIsNotEnabled()
        rule.onNodeWithContentDescription("back").performClick()
        waitTag("worlds")
    }

    @Test fun j10PlayerOpensAtStartBeatsSeeksSwitchesAudioAndLocks() {
        Settings.Global.putFloat(graph.context.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f) // seek buttons
        // A paid account lets playback start.
        stub.setPaid(email)
        signedIn()
        saveProgress("v-owl", 120, 420)
        tap("tile_t-owl")
        waitText(str(R.string.kid_title_resume))
        tap("play")
        waitTag("position")
        // The player opens at the saved 120 seconds rather than at 0.
        rule.onNodeWithTag("position").assertTextEquals("120")
        // The first heartbeat must report the same 120-second position.
        rule.waitUntil(10_000) { stub.calls.any { it.startsWith("POST /v1/watch/heartbeat") && "\"positionSec\":120," in it } }
        tap("seek_fwd")
        // One forward seek adds 10 seconds: 120 → 130.
        rule.onNodeWithTag("position").assertTextEquals("130")
        tap("lang_uk")
        rule.waitUntil(10_000) { graph.engine.state.value.audio == "uk" }
        tap("player_lock")
        // While locked the play toggle is gone. A second tap on the lock brings it back.
        rule.onNodeWithTag("player_toggle").assertDoesNotExist()
        tap("player_lock")
        waitTag("player_toggle")
        val back = rule.onNodeWithTag("player_back").fetchSemanticsNode().boundsInRoot
        // The audio buttons must not overlap the back button's bounds.
        assertTrue(rule.onAllNodesWithTag("lang_kk").fetchSemanticsNodes().none { it.boundsInRoot.overlaps(back) })
        tap("player_back")
        waitTag("play")
    }

    @Test fun j10EndScreenAgainReplaysAndHomeSavesProgress() {
        stub.setPaid(email)
        // Built on engineGraph, so the test decides when playback ends by calling
        // engine.complete().
        val vm = GalravelViewModel(engineGraph())
        val engine = vm.graph.engine as ControllableEngine
        // Replaces MainActivity's content with a screen bound to this view model instead of the
        // activity's own.
        ActivityScenario.launch(MainActivity::class.java).onActivity { it.setContent { Day { GalravelNav(vm) } } }
        tap("tile_t-owl")
        waitText(str(R.string.kid_title_from_start))
        rule.onNodeWithText(str(R.string.kid_title_from_start)).performClick() // "from the start" plays too
        tap("player_toggle")
        // The toggle tap leaves the engine Idle, which shows that "from the start" had set it
        // playing.
        assertEquals(PlayPhase.Idle, engine.state.value.phase)
        engine.complete()
        tap("end_again")
        waitTag("player_toggle")
        // Again restarts the same title, so the engine is Playing once more.
        assertEquals(PlayPhase.Playing, engine.state.value.phase)
        engine.complete()
        tap("end_home")
        waitTag("worlds")
        // Going home from the end writes progress exactly once, at the full 420 seconds.
        assertEquals(1, stub.calls.count { it.startsWith("PUT /v1/progress/v-owl") && "\"positionSec\":420," in it })
    }

    @Test fun j10HomeFromTheEndLetsTheNextTitlePlay() {
        stub.setPaid(email)
        val scenario = signedIn()
        tap("tile_t-owl")
        tap("play")
        // The HLS request shows the real engine has begun loading the owl stream.
        until { stub.calls.any { it.startsWith("GET /hls/v-owl/") } }
        // The stream's end as the engine reports it (Robolectric's clock doesn't play it through).
        scenario.vm().mutable.update { it.copy(ended = true) }
        // With the end reached, home must not stop the whale, the next title, from fetching its
        // stream.
        tap("end_home")
        tap("worlds")
        tap("world_sea")
        tap("play")
        until { stub.calls.any { it.startsWith("GET /hls/v-whale/") } }
    }

    @Test fun j11WindDownLeadsToTheGrownUpsGate() {
        stub.setPaid(email)
        signedIn()
        // 45 * 60 = 2700 seconds uses up the child's whole 45-minute limit, so play leads to the
        // wind-down screen.
        stub.watch(graph.session.snapshot().profileId!!, "t-owl", 45 * 60)
        tap("tile_t-owl")
        tap("play")
        tap("wind_grownups")
        waitTag("key_1")
    }

    @Test fun j21KidDownloadsShowsThisProfilesTitlesOrTheEmptyMessage() {
        val scenario = signedIn()
        tap("downloads")
        waitText(str(R.string.kid_empty_downloads))
        // System back returns from the empty downloads screen to home.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        keep("t-owl", graph.session.snapshot().profileId!!)
        // A package kept for another profile must not show here.
        keep("t-whale", "p_other")
        tap("downloads")
        waitText(str(R.string.kid_downloads_title))
        rule.onNodeWithTag("tile_t-owl").assertExists()
        // Downloads offers no grown-ups button.
        listOf("tile_t-whale", "grownups").forEach { rule.onNodeWithTag(it).assertDoesNotExist() }
        rule.onNodeWithText(str(R.string.kid_empty_downloads)).assertDoesNotExist()
    }
}

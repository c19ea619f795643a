/*
 * Checks the rules the children's screens rest on: window size classes, when a continue tile shows
 * progress, when play becomes resume, the offline home, and how the view model branches on
 * playback answers. Some tests render Home directly from a hand-built UiState. The last drives
 * GalravelViewModel with no UI, collecting the routes of its NavOrder.Go orders.
 */
package app.galravel

import androidx.activity.compose.setContent
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import app.galravel.designsystem.GalravelGrid
import app.galravel.designsystem.galravelWindow
import app.galravel.feature.player.ControllableEngine
import app.galravel.i18n.R
import app.galravel.network.ContinueDto
import app.galravel.network.HomeDto
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

@LazyApplication(LazyLoad.ON)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1400dp")
class KidsRulesTest : KidsTestBase() {
    @Test fun windowGridFollowsWidthAndShortWindowsKeepTabletGridWithPhoneType() {
        // Reduces each window to grid, phone typography flag and column count.
        fun w(width: Int, height: Int) = galravelWindow(width, height).let { Triple(it.grid, it.phoneTypography, it.columns) }
        // One dp under 768 wide stays on the phone grid with 2 columns.
        assertEquals(Triple(GalravelGrid.Phone, true, 2), w(767, 900))
        assertEquals(Triple(GalravelGrid.Tablet, false, 3), w(768, 900))
        assertEquals(Triple(GalravelGrid.Tablet, false, 3), w(1023, 700))
        // At 1024 wide and 700 high the landscape grid gives 4 columns.
        assertEquals(Triple(GalravelGrid.TabletLandscape, false, 4), w(1024, 700))
        // 1280 wide but 699 high is too short for landscape, so it keeps the tablet grid with
        // phone type.
        assertEquals(Triple(GalravelGrid.Tablet, true, 3), w(1280, 699))
        assertEquals(Triple(GalravelGrid.Phone, true, 2), w(500, 600))
    }

    @Test fun continueTileShowsProgressOnlyForAKnownDurationMidway() {
        fun c(id: String, pos: Int, duration: Int) = ContinueDto(titleId = id, name = id, positionSec = pos, durationSec = duration)
        // a is 300/1200 = 25%. b has duration 0, so its length is unknown. c at 10/1200 is under
        // 1%. d at 1190/1200 is over 99%. Only a is midway.
        val home = HomeDto(listOf(c("a", 300, 1200), c("b", 10, 0), c("c", 10, 1200), c("d", 1190, 1200)))
        val vm = GalravelViewModel(graph)
        ActivityScenario.launch(MainActivity::class.java).onActivity { it.setContent { Day { Home(vm, UiState(home = home)) } } }
        // Waits for d, the last tile, so every tile has been composed before the checks.
        waitTag("tile_d")
        rule.onNodeWithTag("progress_a", true).assertExists()
        listOf("b", "c", "d").forEach { rule.onNodeWithTag("progress_$it", true).assertDoesNotExist() }
    }

    @Test fun playLabelTurnsToResumeOnlyAboveThreePercent() {
        signedIn()
        // 9 of 300 seconds is exactly 3%, which is not above the threshold, so it shows play. 13
        // of 420 is about 3.1%, so it shows resume.
        saveProgress("v-fog", 9, 300)
        saveProgress("v-owl", 13, 420)
        for ((tile, label) in listOf("tile_t-fog" to R.string.kid_title_play, "tile_t-owl" to R.string.kid_title_resume)) {
            tap(tile)
            waitText(str(label))
            rule.onNodeWithContentDescription("back").performClick()
            waitTag("grownups")
        }
    }

    @Test fun offlineHomeIsABannerOverThisProfilesDownloadsOnly() {
        val kid = addKid()
        keep("t-owl", kid.id)
        keep("t-whale", "p_other")
        // Going offline before launch makes home come from downloads alone.
        graph.network.setOffline(true)
        backend.launchSignedIn(email)
        waitTag("offline_banner")
        rule.onNodeWithTag("tile_t-owl").assertExists()
        rule.onNodeWithTag("tile_t-whale").assertDoesNotExist()
        // Server shelves must not appear, and home must not be requested.
        rule.onNodeWithText("Перед сном").assertDoesNotExist()
        assertFalse(stub.calls.any { it.startsWith("GET /v1/home") })
    }

    @Test fun playbackBranches402AsksA423AndAStoppingBeatWindDown() {
        val g = engineGraph()
        val engine = g.engine as ControllableEngine
        val vm = GalravelViewModel(g)
        val seen = Collections.synchronizedList(mutableListOf<Any>())
        // Records every route the view model sends, from the main dispatcher, for the whole test.
        CoroutineScope(Dispatchers.Main).launch { vm.orders.collect { if (it is NavOrder.Go) seen += it.route } }
        until { KidHomeRoute in seen }
        vm.openTitle("t-owl")
        until { TitleRoute("t-owl") in seen }
        vm.play()                                        // 402: the title stays, nothing is opened
        until { vm.ui.value.askGrownUp }
        assertNull(engine.opened)
        assertEquals(TitleRoute("t-owl"), seen.last())

        // After payment the next play passes the 402.
        stub.setPaid(email)
        val plays = stub.calls.size
        vm.play()                                        // the main looper waits while the day runs out
        // The start index keeps earlier playback calls out of the count.
        until(idle = false) { stub.calls.drop(plays).any { "/playback" in it } }
        // Watching the 45-minute limit makes the first heartbeat say stop.
        stub.watch(vm.ui.value.profiles.single().id, "t-owl", 45 * 60)
        until { seen.last() == WindRoute }
        assertEquals(PlayerRoute, seen[seen.size - 2])   // the first beat said stop
        // The opened session is kept so the 423 play below can be shown not to open a new one.
        val session = engine.opened!!.sessionId

        seen.clear()
        vm.play()                                        // 423
        until { WindRoute in seen }
        // A 423 goes straight to wind-down, with no player route before it.
        assertEquals(listOf<Any>(WindRoute), seen)
        assertEquals(session, engine.opened!!.sessionId)
        assertTrue(stub.calls.last().startsWith("POST /v1/videos/v-owl/playback"))
    }
}

/*
 * Walks the grown-ups' jobs end to end from MainActivity against the stub: the gate with its
 * wrong-answer message, the parent area's sections, the update dialog, catalog downloads,
 * subscription, devices, downloads settings, history, settings and sign-out. ParentTestBase holds
 * the rules, keeps the launched scenario so @After can close it, and gives ComposeTestRule
 * extensions that wait, scroll-and-tap, type gate answers and pass the gate with the stub's right
 * answer. until runs the main looper while polling, so view-model work posted there gets done
 * during the wait.
 */
package app.galravel

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.galravel.feature.downloads.GalravelDownloadService
import app.galravel.feature.parent.ParentSection
import app.galravel.i18n.R
import app.galravel.i18n.numberWords
import app.galravel.i18n.operatorWord
import app.galravel.network.OfflinePackageDto
import app.galravel.network.TitleCardDto
import app.galravel.stub.BackendRule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/** Jobs J12–J20: the grown-ups' gate and area, from MainActivity against the stub. */
@LazyApplication(LazyLoad.ON)
@RunWith(RobolectricTestRunner::class)
class ParentJobsTest : ParentTestBase() {

    /**
     * The first gate is closed and reopened to show closing dismisses it cleanly.
     */
    @Test fun j12GateAsksInWordsCountsWrongAndOpensParent() {
        val vm = launchKid().vm()
        compose.tap("grownups")
        compose.tap("sheet_close")
        until { compose.onAllNodesWithTag("gate_ok").fetchSemanticsNodes().isEmpty() }
        compose.tap("grownups")
        compose.waitTag("gate_ok")
        val m = vm.ui.value.math!!
        // The question must be the view model's numbers and operator written out as Russian words.
        compose.onNodeWithText(text(R.string.gate_math, numberWords(m.a, "ru"), operatorWord(m.op, "ru"), numberWords(m.b, "ru"))).assertExists()
        val answer = stub.mathAnswer()!!
        // One more than the right answer is always wrong.
        compose.answer(answer + 1)
        compose.waitText(text(R.string.gate_wrong))
        // A typed digit then delete leaves the input empty before the right answer.
        compose.tap("key_7"); compose.tap("key_delete")
        compose.answer(answer)
        compose.waitTag("back_to_kids")
    }

    @Test fun j13ShellSectionsUpdateDialogAndBackToKids() {
        launchKid()
        // later = false keeps the update dialog open so the test can use it.
        compose.enterParent(later = false)
        compose.waitText(text(R.string.update_available))
        // Without a subscription status the area shows no banner.
        compose.onAllNodesWithTag("parent_banner").assertCountEquals(0)
        compose.tap("dialog_confirm")
        // Confirming the update downloads the APK from the stub.
        until { stub.calls.any { it.startsWith("GET /apk/") } }
        compose.tap("dialog_dismiss")
        until { compose.onAllNodesWithText(text(R.string.update_available)).fetchSemanticsNodes().isEmpty() }
        compose.tap("nav_Help")
        compose.waitText(text(R.string.help_faq_q))
        compose.tap("back_to_kids")
        until { compose.onAllNodesWithTag("back_to_kids").fetchSemanticsNodes().isEmpty() }
        compose.waitTag("grownups")
    }

    @Test fun j14ParentHomeCardsAddChildAndChangeLimits() {
        val vm = launchKid().vm()
        compose.enterParent()
        compose.waitText("Ada")
        compose.tap("change_limits")
        // The limits card switches the section to Limits.
        until { vm.ui.value.parentSection == ParentSection.Limits }
        compose.tap("add_child")
        compose.waitTag("kid_name")
        compose.onNodeWithTag("kid_name").performTextInput("Bo")
        // The year, avatar and limit choices must come back from the stub exactly as stored below.
        compose.tap("year_2020"); compose.tap("avatar_deer"); compose.tap("kid_next")
        // The second segment is the 60-minute limit, as the assertion below shows.
        compose.tap("segment_2"); compose.tap("limits_done")
        compose.waitTag("who_grownups")
        val bo = stub.account(MAIL).profiles.values.single { it.name == "Bo" }
        assertEquals(listOf(2020, 60, "deer"), listOf(bo.birthYear, bo.dailyLimitMin, bo.avatar))
    }

    @Test fun j15CatalogDownloadShowsServerErrorThenKeepsAndHandsOnThePackage() {
        launchKid()
        compose.enterParent()
        compose.tap("nav_Catalog")
        compose.tap("catalog_t-owl")
        // Leaving cellular means the Wi-Fi-only setting cannot hold the download.
        graph.network.setCellular(false)
        compose.tap("download_for")
        // An unpaid account gets the server's error text on screen.
        compose.waitText("A subscription is needed for this")
        stub.setPaid(MAIL)
        compose.tap("download_for")
        until { runBlocking { graph.book.all() }.isNotEmpty() }
        val kept = runBlocking { graph.book.all() }.single()
        assertEquals("v-owl", kept.videoId)
        // The kept package must carry a key for its video.
        assertTrue(runBlocking { graph.book.key("v-owl") }!!.isNotBlank())
        // Drains the started-service queue until one is the download service.
        until { generateSequence { shadowOf(app).nextStartedService }.any { it.component?.className == GalravelDownloadService::class.java.name } }
        // The earlier error must clear after a successful download.
        until { compose.onAllNodesWithText("A subscription is needed for this").fetchSemanticsNodes().isEmpty() }
    }

    @Test fun j16SubscriptionStatusManageInCustomTabAndCancel() {
        stub.setPaid(MAIL)
        launchKid()
        compose.enterParent()
        compose.tap("nav_Subscription")
        compose.waitText("ACTIVE")
        compose.tap("manage_sub")
        var tab: Intent? = null
        until {
            // Each poll drains the started activities, so ?: tab keeps an intent found on an
            // earlier poll.
            tab = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW } ?: tab
            tab != null
        }
        assertTrue(tab!!.dataString!!.startsWith(stub.url + "web/handoff/"))
        // The tab is a custom tab, opened with a session extra.
        assertTrue(tab!!.hasExtra(CustomTabsIntent.EXTRA_SESSION))
        compose.tap("cancel_sub")
        compose.waitText("CANCELED")
        // A canceled subscription also shows the canceled banner.
        compose.waitText(text(R.string.banner_canceled))
    }

    @Test fun j17DevicesListAndSignOneOut() {
        // A second device is signed in beforehand so the list has one to sign out.
        stub.signIn(MAIL, "dev-old", "Old phone")
        launchKid()
        compose.enterParent()
        compose.tap("nav_Devices")
        compose.waitText(text(R.string.parent_this_device))
        compose.tap("signout_dev-old")
        until { compose.onAllNodesWithTag("signout_dev-old").fetchSemanticsNodes().isEmpty() }
        // The device is also gone from the stub's account.
        assertTrue("dev-old" !in stub.account(MAIL).devices)
        compose.waitText("Tablet")
    }

    @Test fun j18DownloadsWifiOnlyToSessionThenAccountAndDeleteAll() {
        launchKid()
        val owl = TitleCardDto(id = "t-owl", name = "Сова и луна")
        // Puts one finished package with a key under profile "p", so delete-all has something to
        // remove.
        runBlocking { graph.book.remember(OfflinePackageDto("dl-1", "v-owl", keyBase64 = "a2V5", title = owl), "p", "done", 1f) }
        compose.enterParent()
        compose.tap("nav_Downloads")
        compose.tap("wifi_only")
        // The switch must turn off both the local session setting and the account's.
        until { !graph.session.snapshot().wifiOnly && !stub.account(MAIL).dlWifiOnly }
        compose.tap("delete_all")
        // Delete-all empties the book and profile "p"'s offline list.
        until { runBlocking { graph.book.all().isEmpty() && graph.book.offline("p").isEmpty() } }
    }

    @Test fun j19HistoryShowsMinutesAndCalmScore() {
        launchKid()
        // 300 seconds watched appears as 5 minutes.
        stub.watch(stub.account(MAIL).profiles.keys.single(), "t-owl", 300)
        compose.enterParent()
        compose.tap("nav_History")
        compose.waitText("Сова и луна · 5")
        compose.waitText("92")
    }

    @Test fun j20HelpSettingsSoundsVersionAndSignOut() {
        launchKid()
        compose.enterParent()
        compose.tap("nav_Help")
        compose.waitText(text(R.string.help_faq_q))
        compose.tap("nav_Settings")
        compose.waitText(text(R.string.parent_version, "0.1.0"))
        // Sounds sits lower on the screen, so it is scrolled into view first.
        compose.onNodeWithText(text(R.string.parent_sounds)).performScrollTo().performClick()
        until { stub.account(MAIL).uiSounds }
        compose.tap("sign_out")
        // Sign-out clears the access token and returns to the trial screen.
        compose.waitTag("try_trial")
        assertEquals(null, graph.session.snapshot().accessToken)
    }
}

/** The rules, the stub and the steps shared by the grown-ups' tests. */
abstract class ParentTestBase {
    /**
     * Outer rule, so the stub starts before and stops after the compose rule.
     */
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    private var scenario: ActivityScenario<MainActivity>? = null

    /** Signed in with one child, on the kid home. */
    protected fun launchKid(): ActivityScenario<MainActivity> = backend.launchSignedIn(MAIL, "Ada").also { scenario = it }

    /** Ends the view model's work, so no session write waits on the main thread when BackendRule resets it. */
    @After fun closeActivity() {
        scenario?.close()
        // Runs what closing left on the main looper before the rules tear down.
        shadowOf(Looper.getMainLooper()).idle()
    }

    protected val app get() = ApplicationProvider.getApplicationContext<Application>()
    protected val stub get() = backend.stub
    /**
     * Formats the string resource with args, as Context.getString does.
     */
    protected fun text(id: Int, vararg args: Any) = app.getString(id, *args)

    protected fun ComposeTestRule.waitTag(tag: String) =
        waitUntil(10_000) { onAllNodesWithTag(tag).fetchSemanticsNodes().isNotEmpty() }

    protected fun ComposeTestRule.waitText(text: String) =
        waitUntil(10_000) { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /** Waits for [cond], running the main looper's work meanwhile. */
    protected fun until(cond: () -> Boolean) = compose.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); cond() }

    protected fun ComposeTestRule.tap(tag: String) {
        waitTag(tag)
        // scrollTo fails on nodes outside a scrollable container. runCatching ignores that failure
        // and the click still happens.
        onNodeWithTag(tag).apply { runCatching { performScrollTo() } }.performClick()
    }

    /** Types [n] on the gate's keypad and submits it. */
    protected fun ComposeTestRule.answer(n: Int) {
        // 25 becomes key_2 then key_5.
        n.toString().forEach { tap("key_$it") }
        tap("gate_ok")
    }

    /** Kid home → gate → the right answer → the parent area; [later] dismisses the update dialog. */
    protected fun ComposeTestRule.enterParent(later: Boolean = true) {
        tap("grownups")
        waitTag("gate_ok")
        answer(stub.mathAnswer()!!)
        // back_to_kids shows that the parent area has opened.
        waitTag("back_to_kids")
        if (later) tap("dialog_dismiss")
    }

    companion object {
        /**
         * The account every parent test signs in as.
         */
        const val MAIL = "mum@galravel.test"
    }
}

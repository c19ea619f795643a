/*
 * Checks the rules under the grown-ups' jobs by calling GalravelViewModel directly and setting its
 * state through mutable: gate counting and cooldown, PIN in place of math, numbers and operators
 * in words, banners by subscription status, the idle timeout and update offers. The update test
 * puts a MockWebServer in front of the stub to change a single answer. The last test checks that
 * Wi-Fi-only holds downloads only on cellular.
 */
package app.galravel

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.lifecycle.viewModelScope
import app.galravel.data.PARENT_IDLE_MS
import app.galravel.data.GalravelRepository
import app.galravel.data.toSnapshot
import app.galravel.feature.parent.ParentSection
import app.galravel.i18n.R
import app.galravel.i18n.numberWords
import app.galravel.i18n.operatorWord
import app.galravel.network.AppReleaseDto
import app.galravel.network.SubscriptionDto
import app.galravel.network.createGalravelApi
import java.net.InetAddress
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/** The rules the grown-ups' jobs rest on: gate counting and cooldown, words, banner, idle, update, Wi-Fi-only. */
@LazyApplication(LazyLoad.ON)
@RunWith(RobolectricTestRunner::class)
class ParentRulesTest : ParentTestBase() {
    /**
     * Counts only math-answer posts, so the gate's other traffic does not move the count.
     */
    private val mathPosts get() = stub.calls.count { it.startsWith("POST /v1/me/gate/math") }

    @Test fun gateCoolsDownAfterThreeWrongsOrA429AndIgnoresSubmitMeanwhile() {
        val vm = launchKid().vm()
        // Waits until the expected number of posts has gone out and the input is cleared, so the
        // state is read after the answer has come back.
        fun submit(n: Int, posts: Int) {
            n.toString().forEach { vm.gateDigit(it.digitToInt()) }
            vm.submitGate()
            until { mathPosts == posts && vm.ui.value.gateInput.isEmpty() }
        }
        // Milliseconds left until the cooldown ends. It is negative once the cooldown has passed.
        fun coolingFor() = vm.ui.value.cooldownUntil - System.currentTimeMillis()
        vm.openGate()
        until { vm.ui.value.math != null }
        val wrong = stub.mathAnswer()!! + 1
        submit(wrong, 1)
        assertEquals("wrong" to 1, vm.ui.value.gateMessage to vm.ui.value.wrongs)
        submit(wrong, 2)
        assertEquals("wrong" to 2, vm.ui.value.gateMessage to vm.ui.value.wrongs)
        submit(wrong, 3) // the server's third wrong is a 429
        assertEquals("cooldown", vm.ui.value.gateMessage)
        // A cooldown of about 25–30 s is left after the 429.
        assertTrue(coolingFor() in 25_000L..30_000L)
        vm.gateDigit(1); vm.submitGate()
        compose.waitForIdle()
        // During cooldown a submit sends nothing, so the count stays at 3.
        assertEquals(3, mathPosts)
        // A fresh gate while the server still locks: the first answer, even right, gets 429 → cooldown.
        val first = vm.ui.value.math
        vm.openGate()
        until { vm.ui.value.math != first }
        submit(stub.mathAnswer()!!, 4)
        // A cooldown from the server's 429 counts as one wrong.
        assertEquals("cooldown" to 1, vm.ui.value.gateMessage to vm.ui.value.wrongs)
        // Two wrongs counted before: the third is a cooldown though the server only says 400.
        stub.account(MAIL).lockedUntil = 0
        vm.mutable.update { it.copy(cooldownUntil = 0, wrongs = 2) }
        submit(stub.mathAnswer()!! + 1, 5)
        assertEquals("cooldown", vm.ui.value.gateMessage)
        // The third wrong alone, answered 400 by the server, still starts a cooldown.
        assertTrue(coolingFor() > 25_000)
    }

    @Test fun gateAsksTheAccountsPinInsteadOfMath() {
        stub.account(MAIL).pin = "2468"
        launchKid()
        compose.tap("grownups")
        compose.waitText(text(R.string.gate_pin_prompt))
        compose.answer(1357)
        compose.waitText(text(R.string.gate_wrong))
        compose.answer(2468)
        compose.waitTag("back_to_kids")
        // With a PIN set the math question is never fetched.
        assertTrue(stub.calls.none { it.startsWith("GET /v1/me/gate/math") })
    }

    @Test fun numbersAndOperatorsInWordsPerLanguage() {
        val ru = listOf(0 to "ноль", 13 to "тринадцать", 42 to "сорок два", 90 to "девяносто", 215 to "двести пятнадцать")
        val kk = listOf(0 to "нөл", 11 to "он бір", 57 to "елу жеті", 100 to "жүз", 300 to "үш жүз")
        val uk = listOf(0 to "нуль", 19 to "дев'ятнадцять", 45 to "сорок п'ять", 999 to "дев'ятсот дев'яносто дев'ять")
        // "en" is checked against the Russian cases, so it uses the same words.
        listOf("ru" to ru, "kk" to kk, "uk" to uk, "en" to ru).forEach { (lang, cases) ->
            cases.forEach { (n, words) -> assertEquals("$n/$lang", words, numberWords(n, lang)) }
        }
        // Numbers outside the covered range, such as 1000 or -3, stay as digits.
        assertEquals(listOf("1000", "-3"), listOf(numberWords(1000, "ru"), numberWords(-3, "kk")))
        val ops = mapOf(
            "ru" to listOf("плюс", "минус", "умножить на", "разделить на"),
            "kk" to listOf("қосу", "алу", "көбейту", "бөлу"),
            "uk" to listOf("плюс", "мінус", "помножити на", "поділити на"),
        )
        ops.forEach { (lang, words) ->
            assertEquals(words, listOf("plus", "minus", "times", "div").map { operatorWord(it, lang) })
            assertEquals(words, listOf("+", "-", "×", "÷").map { operatorWord(it, lang) })
        }
        // An unknown operator comes back unchanged.
        assertEquals("^", operatorWord("^", "ru"))
    }

    @Test fun bannerFollowsSubscriptionStatus() {
        val vm = launchKid().vm()
        compose.enterParent()
        // ON_HOLD and HOLD share a banner, as do both spellings of canceled. ACTIVE and NONE show
        // none.
        mapOf(
            "PAST_DUE" to R.string.banner_past_due, "TRIAL_ENDING" to R.string.banner_trial,
            "PAUSED" to R.string.banner_paused, "ON_HOLD" to R.string.banner_hold, "HOLD" to R.string.banner_hold,
            "CANCELLED" to R.string.banner_canceled, "CANCELED" to R.string.banner_canceled,
            "DELETE_SCHEDULED" to R.string.banner_delete, "ACTIVE" to null, "NONE" to null,
        ).forEach { (status, id) ->
            vm.mutable.update { it.copy(subscription = SubscriptionDto(status)) }
            compose.waitForIdle()
            if (id == null) compose.onAllNodesWithTag("parent_banner").assertCountEquals(0)
            else compose.onNodeWithTag("parent_banner").assertTextEquals(text(id))
        }
    }

    @Test fun tenMinutesIdleReturnsToKidHomeOnTheNextSection() {
        val vm = launchKid().vm()
        compose.enterParent()
        fun idleFor(ms: Long, section: ParentSection) {
            // Backdates the last touch by ms before asking for a section.
            vm.mutable.update { it.copy(parentTouch = System.currentTimeMillis() - ms) }
            vm.section(section)
            compose.waitForIdle()
        }
        // A minute short of the idle limit still lets the section change.
        idleFor(PARENT_IDLE_MS - 60_000, ParentSection.Help)
        assertEquals(ParentSection.Help, vm.ui.value.parentSection)
        // A last touch of 0 does not count as idle, so Settings opens.
        vm.mutable.update { it.copy(parentTouch = 0) }
        vm.section(ParentSection.Settings)
        until { vm.ui.value.parentSection == ParentSection.Settings }
        // At exactly PARENT_IDLE_MS the request goes to kid home, and the section stays Settings.
        idleFor(PARENT_IDLE_MS, ParentSection.History)
        compose.waitTag("grownups")
        compose.onAllNodesWithTag("back_to_kids").assertCountEquals(0)
        assertEquals(ParentSection.Settings, vm.ui.value.parentSection)
    }

    @Test fun updateOffersOnlyANewerReleaseWithAnApk() {
        launchKid()
        val blank = MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                // Only the latest-release call is replaced, with version 9 and an empty APK URL.
                // Every other path goes to the stub.
                override fun dispatch(request: RecordedRequest) = if (!request.path!!.endsWith("/latest")) stub.dispatch(request)
                else MockResponse().setHeader("Content-Type", "application/json").setBody("""{"versionCode":9,"apkUrl":""}""")
            }
            // Port 0 picks any free port on loopback.
            start(InetAddress.getByName("127.0.0.1"), 0)
        }
        val blankRepo = GalravelRepository(
            createGalravelApi(blank.url("/").toString(), { graph.session.snapshot().toSnapshot() }, { _, _ -> }, {}), graph.session,
        )
        fun offered(repo: GalravelRepository, versionCode: Int): AppReleaseDto? {
            // Copies the app's graph, swapping only the repository and the version code.
            val g = with(graph) { AppGraph(repo, session, engine, network, book, handoff, context, versionCode) }
            val vm = GalravelViewModel(g)
            vm.viewModelScope.launch { vm.openParent() }
            // Waits until openParent has marked the touch and loaded the profile, by which point
            // the update check has returned.
            until { vm.ui.value.parentTouch != 0L && vm.ui.value.profile != null }
            return vm.ui.value.update
        }
        // The stub's release is version 2, so version 1 is offered it and version 2 is not. The
        // blank release is newer but has no APK, so it is not offered.
        assertEquals(2, offered(graph.repo, 1)?.versionCode)
        assertNull(offered(graph.repo, 2))
        assertNull(offered(blankRepo, 1))
        blank.shutdown()
    }

    @Test fun wifiOnlyHoldsDownloadsOnCellularOnly() {
        launchKid()
        // The trailing space counts the downloads POST itself and not its sub-paths.
        val posts = { stub.calls.count { it.startsWith("POST /v1/downloads ") } }
        compose.enterParent()
        compose.tap("nav_Catalog")
        compose.tap("catalog_t-owl")
        graph.network.setCellular(true)
        compose.tap("download_for")
        compose.waitText(text(R.string.wifi_need))
        compose.tap("dialog_dismiss")
        until { compose.onAllNodesWithTag("dialog_dismiss").fetchSemanticsNodes().isEmpty() }
        // On cellular with Wi-Fi-only on, the dialog appears and no download is posted.
        assertEquals(0, posts())
        runBlocking { graph.session.update { it.copy(wifiOnly = false) } }
        compose.tap("download_for")
        // With the setting off, cellular no longer holds it.
        until { posts() == 1 }
        runBlocking { graph.session.update { it.copy(wifiOnly = true) } }
        graph.network.setCellular(false)
        compose.tap("download_for")
        // On Wi-Fi the setting does not hold it either.
        until { posts() == 2 }
    }
}

package app.galravel

import android.content.Context
import android.content.res.Configuration
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import app.galravel.i18n.R
import app.galravel.network.ProfileWrite
import app.galravel.stub.BackendRule
import java.time.Duration
import java.util.Locale
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

private fun text(id: Int, lang: String = "ru"): String {
    val context = ApplicationProvider.getApplicationContext<Context>()
    val cfg = Configuration(context.resources.configuration).apply { setLocale(Locale.forLanguageTag(lang)) }
    return context.createConfigurationContext(cfg).getString(id)
}

private fun ComposeTestRule.waitTag(tag: String) =
    waitUntil(10_000) { onAllNodesWithTag(tag).fetchSemanticsNodes().isNotEmpty() }

private fun ComposeTestRule.waitText(text: String) =
    waitUntil(10_000) { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

/** Clicks [tag] once it shows; [scroll] first brings it into view (screens that scroll). */
private fun ComposeTestRule.tap(tag: String, scroll: Boolean = false) =
    waitTag(tag).also { onNodeWithTag(tag).apply { if (scroll) performScrollTo() }.performClick() }

/** Welcome → e-mail → get code → Code screen, for [email]. */
private fun ComposeTestRule.requestCode(email: String) {
    tap("sign_in_email")
    waitTag("email")
    onNodeWithTag("email").performTextInput(email)
    tap("get_code")
    waitTag("otp")
}

@LazyApplication(LazyLoad.ON)
@RunWith(RobolectricTestRunner::class)
class AuthJobsTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()
    private val stub get() = backend.stub

    @Test fun j1_noTokenStartsAtWelcome() {
        compose.waitTag("try_trial")
        compose.waitText(text(R.string.landing_title))
        assertTrue(stub.calls.none { it.contains("/v1/profiles") })
        val context = ApplicationProvider.getApplicationContext<Context>() // the Application scheduled the sync
        assertEquals(1, WorkManager.getInstance(context).getWorkInfosForUniqueWork("galravel-sync").get().size)
    }

    @Test fun j2_emailSignIn() {
        compose.tap("sign_in_email")
        compose.tap("get_code") // blank e-mail: the server's message shows
        compose.waitText("Enter your e-mail")
        compose.onNodeWithTag("email").performTextInput("ana@example.com")
        compose.tap("get_code")
        compose.waitTag("otp")
        val first = stub.outbox.lastCode("ana@example.com")!!
        compose.onNodeWithTag("otp").performTextReplacement(first.map { if (it == '0') '1' else '0' }.joinToString(""))
        compose.waitText("Wrong code, check the e-mail and try again")
        compose.tap("change_email")
        compose.tap("get_code")
        compose.waitUntil(10_000) { stub.outbox.mails.size == 2 }
        compose.tap("resend")
        compose.waitUntil(10_000) { stub.outbox.mails.size == 3 }
        compose.onNodeWithTag("otp").performTextReplacement(stub.outbox.lastCode("ana@example.com")!!)
        compose.waitTag("pick_ru") // a new account goes on to Language
        assertTrue(graph.session.snapshot().accessToken != null)
    }

    @Test fun j3_deviceLimit() {
        val others = listOf("tab1", "tab2", "tab3").onEach { stub.signIn("bo@example.com", it) }
        compose.requestCode("bo@example.com")
        compose.onNodeWithTag("otp").performTextReplacement(stub.outbox.lastCode("bo@example.com")!!)
        compose.waitText(text(R.string.parent_devices_limit))
        compose.tap("revoke_${others[0]}")
        compose.waitTag("pick_ru")
        val devices = stub.account("bo@example.com").devices.keys
        assertFalse(others[0] in devices)
        assertTrue(graph.session.snapshot().deviceId in devices)
    }

    @Test fun j4_linkCode() {
        stub.addProfile("cy@example.com", ProfileWrite(name = "Cy", avatar = "owl", birthYear = 2020))
        stub.account("cy@example.com").uiLang = "kk"
        compose.tap("show_link_code")
        compose.waitText(text(R.string.link_help))
        val code = compose.onAllNodesWithText("", substring = true).fetchSemanticsNodes()
            .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.map { it.text }
            .first { it.matches(Regex("[A-Z2-9]{6}")) }
        val page = OkHttpClient().newCall(Request.Builder().url(stub.verifyUrl(code) + "&email=cy@example.com").build()).execute()
        assertEquals(200, page.code)
        compose.waitUntil(10_000) { // the app polls every 2 s (the stub's interval): move the main clock on
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            compose.onAllNodesWithTag("worlds").fetchSemanticsNodes().isNotEmpty() // claimed: one profile → kid home
        }
        compose.waitText("Cy")
        compose.waitText(text(R.string.kid_home_worlds, "kk")) // the account's language, without a restart
    }
}

@LazyApplication(LazyLoad.ON)
@RunWith(RobolectricTestRunner::class)
class OnboardingJobsTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    @Test fun j5_onboarding() {
        backend.launchSignedIn("dee@example.com")
        compose.tap("pick_kk")
        compose.waitText(text(R.string.onb_promise_title, "kk")) // the UI switched to Kazakh
        compose.tap("promise_ok")
        "12341234".forEach { compose.tap("key_$it", scroll = true) }
        compose.waitTag("kid_name")
        compose.onNodeWithTag("kid_name").performTextInput("Aru")
        compose.tap("year_2020", scroll = true)
        compose.tap("avatar_owl", scroll = true)
        compose.tap("kid_next", scroll = true)
        compose.tap("segment_3")
        compose.tap("limits_done")
        compose.waitTag("worlds")
        compose.waitText("Aru")
        val account = backend.stub.account("dee@example.com")
        assertEquals("kk", account.uiLang)
        assertEquals("1234", account.pin)
        val p = account.profiles.values.single()
        assertEquals(listOf("Aru", "owl", 2020, "kk", 90), listOf(p.name, p.avatar, p.birthYear, p.contentLang, p.dailyLimitMin))
        assertEquals(p.id, graph.session.snapshot().profileId)
    }

    @Test fun j6_whoPicksAProfile() {
        backend.launchSignedIn("eve@example.com", "Ana", "Bo")
        compose.waitText(text(R.string.kid_who_title))
        compose.tap("avatar_Bo")
        compose.waitTag("worlds")
        val bo = backend.stub.account("eve@example.com").profiles.values.first { it.name == "Bo" }
        assertEquals(bo.id, graph.session.snapshot().profileId)
        compose.waitText("Bo")
    }
}

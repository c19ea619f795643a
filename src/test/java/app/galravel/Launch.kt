package app.galravel

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.galravel.network.ProfileWrite
import app.galravel.stub.BackendRule
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/** The app's own graph, as the Application built it. */
val graph: AppGraph get() = ApplicationProvider.getApplicationContext<GalravelApplication>().graph

/**
 * A device already signed in as [email], whose account has a profile per name in [kids]: the stub
 * signs this device in and its tokens go into the app's session; then MainActivity starts.
 */
fun BackendRule.launchSignedIn(email: String, vararg kids: String): ActivityScenario<MainActivity> {
    kids.forEach { stub.addProfile(email, ProfileWrite(name = it, avatar = "owl", birthYear = 2020, dailyLimitMin = 45)) }
    val auth = stub.signIn(email, graph.session.snapshot().deviceId)
    runBlocking { graph.session.update { it.copy(accessToken = auth.accessToken, refreshToken = auth.refreshToken, hasPin = auth.account.hasPin) } }
    return ActivityScenario.launch(MainActivity::class.java)
}

/** The view model MainActivity holds. */
fun ActivityScenario<MainActivity>.vm(): GalravelViewModel {
    var vm: GalravelViewModel? = null
    onActivity { vm = ViewModelProvider(it)[GalravelViewModel::class.java] }
    return vm!!
}

/** Waits at most 10 s for [done], running the main looper (and so the view model) unless [idle] is false. */
fun until(idle: Boolean = true, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        if (idle) shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
}

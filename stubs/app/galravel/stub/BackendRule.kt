// The wiring between a Robolectric test (or the start) and the stand-ins: a fresh StubBackend per
// test with `galravel.api` pointing at it, the keystore stand-in installed, and the app's session
// reset afterwards (the session DataStore is one per JVM, so a sign-in would leak into the next test),
// and the media cache and download manager let go (also one per JVM, on the first asker's context).
package app.galravel.stub

import android.os.Looper
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.offline.DownloadManager
import app.galravel.GalravelApplication
import app.galravel.data.Session
import app.galravel.feature.downloads.MediaCacheHolder
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The application builds AppGraph (and reads `galravel.api`) in onCreate, so it must not exist yet
 * when this rule starts. Use it like this:
 *
 *     @LazyApplication(LazyLoad.ON)
 *     @RunWith(RobolectricTestRunner::class)
 *     class SomeJobTest {
 *         @get:Rule(order = 0) val backend = BackendRule()
 *         @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()
 *     }
 */
class BackendRule : ExternalResource() {
    lateinit var stub: StubBackend
        private set

    override fun before() {
        check(RuntimeEnvironment.application == null) {
            "The application already exists, so it cannot see the stub: annotate the test class with " +
                "@LazyApplication(LazyLoad.ON) and give BackendRule @get:Rule(order = 0)"
        }
        FakeAndroidKeyStore.install()
        stub = StubBackend().start()
        System.setProperty("galravel.api", stub.url)
    }

    override fun after() {
        (RuntimeEnvironment.application as? GalravelApplication)?.graph?.session?.let { session ->
            // Off the main thread, which keeps running meanwhile: a view model's session write
            // still in flight may need it to finish, and the reset waits for that write.
            val reset = thread { runBlocking { session.update { Session(deviceId = it.deviceId) } } }
            while (reset.isAlive) { shadowOf(Looper.getMainLooper()).idle(); reset.join(5) }
        }
        for (name in listOf("manager", "cache", "databaseProvider")) {
            val field = MediaCacheHolder::class.java.getDeclaredField(name).apply { isAccessible = true }
            when (val held = field.get(MediaCacheHolder)) { is DownloadManager -> held.release(); is SimpleCache -> held.release() }
            field.set(MediaCacheHolder, null)
        }
        System.clearProperty("galravel.api")
        stub.stop()
    }
}

package app.galravel

import android.app.Application
import android.content.Intent
import android.content.pm.PackageInstaller
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performSemanticsAction
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadRequest
import androidx.media3.exoplayer.offline.DownloadService
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import app.galravel.feature.downloads.GalravelDownloadService
import app.galravel.feature.downloads.MediaCacheHolder
import app.galravel.network.OfflinePackageDto
import app.galravel.stub.BackendRule
import java.util.Base64
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/** J15 storage, J22 background sync, J23 token refresh, J24 app update, from MainActivity. */
@LazyApplication(LazyLoad.ON)
@RunWith(RobolectricTestRunner::class)
class StorageSyncJobsTest {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()
    private val stub get() = backend.stub

    private fun has(tag: String) = compose.onAllNodesWithTag(tag).fetchSemanticsNodes().isNotEmpty()
    private fun tap(tag: String) {
        compose.waitUntil(10_000) { has(tag) }
        compose.onNodeWithTag(tag).performSemanticsAction(SemanticsActions.OnClick)
    }
    /** [done] polled with the main looper run in between (WorkManager and the view model post there). */
    private fun await(done: () -> Boolean) = compose.waitUntil(10_000) { compose.waitForIdle(); done() }
    private fun calls(prefix: String) = stub.calls.filter { it.startsWith(prefix) }

    /** Signed in with one child: kid home ([atHome] there), the grown-ups' gate answered, the parent area. */
    private fun openParent(atHome: () -> Unit = {}) {
        backend.launchSignedIn(EMAIL, "Ari")
        compose.waitUntil(10_000) { has("grownups") }
        atHome()
        tap("grownups")
        compose.waitUntil(10_000) { has("key_1") && stub.mathAnswer() != null }
        stub.mathAnswer().toString().forEach { tap("key_$it") }
        tap("gate_ok")
    }

    @Test fun downloadIsKeptInTheBookAndHandedToTheService() {
        stub.setPaid(EMAIL)
        openParent()
        tap("dialog_dismiss") // the update offer: later
        // Robolectric's network is cellular; the device moves to Wi-Fi and the app's callback hears it.
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).apply { addTransportType(NetworkCapabilities.TRANSPORT_WIFI); addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) }
        val cm = graph.context.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, wifi)
        tap("nav_Catalog")
        tap("catalog_t-owl")
        tap("download_for")
        val profileId = graph.session.snapshot().profileId!!
        val app = shadowOf(graph.context as Application)
        await { app.peekNextStartedService() != null }
        val row = runBlocking { graph.book.all() }.single()
        // Nothing has arrived yet: queued, and not offered offline.
        assertEquals(listOf("t-owl", "queued", profileId), listOf(row.titleId, row.state, row.profileId))
        assertTrue(runBlocking { graph.book.offline(profileId) }.isEmpty())
        assertEquals(16, Base64.getDecoder().decode(runBlocking { graph.book.key("v-owl") }).size)
        val started = app.nextStartedService
        assertEquals(GalravelDownloadService::class.java.name, started.component!!.className)
        assertEquals(row.id, started.getParcelableExtra(DownloadService.KEY_DOWNLOAD_REQUEST, DownloadRequest::class.java)!!.id)
        // The service runs the request: the package's playlist and every segment reach the cache.
        Robolectric.buildService(GalravelDownloadService::class.java, started).create().startCommand(0, 1)
        await { MediaCacheHolder.manager(graph.context).downloadIndex.getDownload(row.id)?.state == Download.STATE_COMPLETED }
        // Complete: the book marks it done and the child's downloads list it.
        await { runBlocking { graph.book.offline(profileId) }.map { it.titleId } == listOf("t-owl") }
        assertEquals("done", runBlocking { graph.book.all() }.single().state)
    }

    @Test fun periodicSyncPostsTheDownloadedIds() {
        backend.launchSignedIn(EMAIL, "Ari")
        compose.waitUntil(10_000) { has("grownups") }
        val work = WorkManager.getInstance(graph.context)
        val info = work.getWorkInfosForUniqueWork("galravel-sync").get().single()
        assertEquals(TimeUnit.HOURS.toMillis(6), info.periodicityInfo!!.repeatIntervalMillis)
        // The period made past (as work-testing's driver does) and the work rescheduled: WorkManager
        // builds the app's worker with its own factory and runs it.
        val runNow = {
            val impl = WorkManagerImpl.getInstance(graph.context)
            // Off the main thread, which Room refuses.
            runBlocking(Dispatchers.IO) { impl.workDatabase.workSpecDao().setLastEnqueueTime(info.id.toString(), 0); impl.rescheduleEligibleWork() }
            await { work.getWorkInfoById(info.id).get()!!.run { state == WorkInfo.State.ENQUEUED && nextScheduleTimeMillis > System.currentTimeMillis() + 3_600_000 } }
        }
        runNow() // nothing downloaded: nobody is called
        assertTrue(calls("POST /v1/downloads/sync").isEmpty())
        runBlocking { graph.book.remember(OfflinePackageDto(id = "dl_1", videoId = "v-owl"), "p", "done", 1f) }
        runNow()
        assertEquals(listOf("POST /v1/downloads/sync {\"ids\":[\"dl_1\"]}"), calls("POST /v1/downloads/sync"))
    }

    @Test fun expiredTokenIsRefreshedOnceAndTheCallRetried() {
        var old: String? = null
        openParent { old = graph.session.snapshot().accessToken; stub.expireAccessTokens() }
        compose.waitUntil(10_000) { has("nav_Catalog") }
        // The math question got a 401, one refresh and a retry; the calls after it use the stored pair.
        assertEquals(1, calls("POST /v1/auth/refresh").size)
        assertEquals(2, calls("GET /v1/me/gate/math").size)
        assertNotEquals(old, graph.session.snapshot().accessToken)
    }

    @Test fun updateIsDownloadedCheckedAndCommitted() {
        openParent()
        tap("dialog_confirm") // install
        // The stand-in installer finishes a committed session at once and answers its status receiver.
        await { shadowOf(graph.context as Application).broadcastIntents.any { it.action == "app.galravel.INSTALL_STATUS" } }
        assertEquals(listOf("GET /apk/galravel-2.apk"), calls("GET /apk/"))
        // The installer asks the user to confirm: the intent it carries is started.
        val confirm = Intent("android.content.pm.action.CONFIRM_INSTALL")
        graph.context.sendBroadcast(Intent("app.galravel.INSTALL_STATUS").setPackage(graph.context.packageName)
            .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION).putExtra(Intent.EXTRA_INTENT, confirm))
        await { generateSequence { shadowOf(graph.context as Application).nextStartedActivity }.any { it.action == confirm.action } }
    }

    private companion object { const val EMAIL = "ann@example.kz" }
}

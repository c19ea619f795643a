/*
 * Robolectric tests of three rules, run against the stub backend. The download book keeps keys
 * encrypted, and deleteAll leaves keys and queued progress in place. Concurrent 401s lead to one
 * token refresh, a missing refresh token leaves the session alone, and a rejected refresh clears
 * it. An update whose checksum fails commits nothing. signIn puts a fresh pair for the graph's own
 * device id into the session before the token tests expire it.
 */
package app.galravel

import android.app.Application
import app.galravel.data.AndroidKeystoreCipher
import app.galravel.data.DownloadBook
import app.galravel.data.Net
import app.galravel.data.PendingProgressEntity
import app.galravel.data.galravelDatabase
import app.galravel.network.AppReleaseDto
import app.galravel.network.OfflinePackageDto
import app.galravel.network.TitleCardDto
import app.galravel.stub.BackendRule
import app.galravel.update.UpdateInstaller
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/** The rules under J15 (DownloadBook), J23 (RefreshAuthenticator) and J24 (UpdateInstaller). */
@LazyApplication(LazyLoad.ON)
@RunWith(RobolectricTestRunner::class)
class StorageSyncRulesTest {
    @get:Rule val backend = BackendRule()
    private val stub get() = backend.stub
    private fun refreshes() = stub.calls.count { it.startsWith("POST /v1/auth/refresh") }

    /** The app's session holds a fresh pair for this device; returns its access token. */
    private suspend fun signIn(): String {
        // The stub binds each token to the device it was issued for and rejects calls whose
        // X-Device-Id differs, so the app's stored device id is used.
        val auth = stub.signIn("ann@example.kz", graph.session.snapshot().deviceId)
        graph.session.update { it.copy(accessToken = auth.accessToken, refreshToken = auth.refreshToken) }
        return auth.accessToken
    }

    @Test fun bookKeepsTheKeyEncryptedAndDeleteAllKeepsKeysAndProgress() = runBlocking {
        val dao = galravelDatabase(graph.context).dao()
        val book = DownloadBook(dao, AndroidKeystoreCipher())
        val pkg = OfflinePackageDto(id = "dl_1", videoId = "v-owl", keyBase64 = "c2VjcmV0LWtleS0xMjM0", title = TitleCardDto(id = "t-owl"))
        book.remember(pkg, "p1", "queued", 0f)
        // The DAO row holds ciphertext, yet book.key returns the original base64 key through
        // AndroidKeystoreCipher.
        assertNotEquals(pkg.keyBase64, dao.key("v-owl")!!.cipher)
        assertEquals(pkg.keyBase64, book.key("v-owl"))
        assertTrue(book.offline("p1").isEmpty()) // the offline title only once done
        book.remember(pkg, "p1", "done", 1f)
        assertEquals(listOf("t-owl"), book.offline("p1").map { it.titleId })
        book.queueProgress(PendingProgressEntity(videoId = "v-owl", profileId = "p1", positionSec = 30, durationSec = 420,
            audioLang = "ru", clientUpdatedAt = "2026-01-01T00:00:00Z", secondsWatched = 30, date = "2026-01-01"))
        // As asserted below, this empties the rows and the offline list but keeps the video key
        // and the queued progress item.
        book.deleteAll()
        assertTrue(book.all().isEmpty() && book.offline("p1").isEmpty())
        assertEquals(pkg.keyBase64, book.key("v-owl"))
        assertEquals(listOf(30), book.pending().map { it.positionSec })
    }

    @Test fun concurrent401sCollapseToOneRefresh() = runBlocking {
        val old = signIn()
        stub.expireAccessTokens()
        // Four parallel calls each meet the expired token. All must succeed while the stub records
        // a single refresh.
        val results = List(4) { async(Dispatchers.IO) { graph.repo.profiles() } }.awaitAll()
        assertTrue(results.all { it is Net.Ok })
        assertEquals(1, refreshes())
        assertNotEquals(old, graph.session.snapshot().accessToken)
    }

    @Test fun noRefreshTokenKeepsTheSessionAndARejectedRefreshClearsIt() = runBlocking {
        val old = signIn()
        stub.expireAccessTokens()
        // Without a refresh token the 401 comes back unchanged: there is no refresh call and the
        // old access token stays.
        graph.session.update { it.copy(refreshToken = null) }
        assertEquals(401, (graph.repo.profiles() as Net.Err).status)
        assertEquals(0, refreshes())
        assertEquals(old, graph.session.snapshot().accessToken)
        // The stub does not know rt_revoked and answers its refresh with 401. The check below
        // passes only if both tokens are then null.
        graph.session.update { it.copy(refreshToken = "rt_revoked") }
        assertEquals(401, (graph.repo.profiles() as Net.Err).status)
        assertEquals(1, refreshes())
        graph.session.snapshot().let { assertNull(it.accessToken ?: it.refreshToken) }
    }

    @Test fun wrongChecksumCommitsNothing() = runBlocking {
        // A digest of 64 zeros cannot match the stub's APK bytes. The APK is fetched once, yet no
        // installer session or status broadcast follows.
        UpdateInstaller(graph.context).stageAndCommit(AppReleaseDto(2, apkUrl = "${stub.url}apk/galravel-2.apk", sha256 = "0".repeat(64)))
        assertEquals(1, stub.calls.count { it.startsWith("GET /apk/") })
        assertTrue(graph.context.packageManager.packageInstaller.allSessions.isEmpty())
        assertTrue(shadowOf(graph.context as Application).broadcastIntents.isEmpty()) // no commit answered
    }
}

package app.galravel.network

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import okhttp3.Authenticator
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.Route

// Trigger: 401 on a request. Rotates the token pair over a separate refresh client.
// On refresh failure it clears the session (via SessionClearer) and returns null, so the
// original caller sees a plain 401. Lock + header-changed check make concurrent 401s
// collapse to one refresh.
class RefreshAuthenticator(
    private val baseUrl: String,
    private val tokens: TokenReader,
    private val writer: TokenWriter,
    private val clearer: SessionClearer,
    private val refreshClient: OkHttpClient,
) : Authenticator {
    private val lock = ReentrantLock()

    override fun authenticate(route: Route?, response: Response): Request? {
        // The count includes this response, so a retry that also got 401 gives up here instead of
        // looping.
        if (responseCount(response) >= 2) return null // already retried once
        lock.withLock {
            val snap = tokens.snapshot()
            // Another thread already refreshed — our stale token is in flight; reuse that result.
            val sentAuth = response.request.header("Authorization")
            // A non-blank stored token that differs from the one sent was refreshed by another
            // thread, so retry with it.
            if (snap.accessToken.isNullOrBlank().not() && sentAuth != "Bearer ${snap.accessToken}") {
                return response.request.newBuilder()
                    .header("Authorization", "Bearer ${snap.accessToken}")
                    .build()
            }
            // With no refresh token there is nothing to rotate; the caller sees the 401 and the
            // session is not cleared.
            val refresh = snap.refreshToken ?: return null
            val body = galravelJson.encodeToString(
                RefreshBody.serializer(),
                RefreshBody(refreshToken = refresh, deviceId = snap.deviceId),
            )
            // This is a synchronous call under the lock, so concurrent 401s wait and then take the
            // header check.
            val refreshResp = refreshClient.newCall(
                Request.Builder()
                    .url("${baseUrl.trimEnd('/')}/v1/auth/refresh")
                    .header("X-Device-Id", snap.deviceId)
                    .post(body.toRequestBody("application/json".toMediaType()))
                    .build(),
            ).execute()
            refreshResp.use {
                if (!it.isSuccessful) {
                    clearer.clear() // refresh rejected → signed out
                    return null
                }
                val bundle = galravelJson.decodeFromString(
                    TokenBundle.serializer(),
                    it.body?.string().orEmpty(),
                )
                // The new pair is stored before the lock is released, so waiting threads reuse it.
                writer.update(bundle.accessToken, bundle.refreshToken)
                return response.request.newBuilder()
                    .header("Authorization", "Bearer ${bundle.accessToken}")
                    .build()
            }
        }
    }

    private fun responseCount(response: Response): Int {
        var count = 1
        var prior = response.priorResponse
        while (prior != null) {
            count++
            prior = prior.priorResponse
        }
        return count
    }
}

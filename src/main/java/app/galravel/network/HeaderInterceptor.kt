/*
 * OkHttp interceptor that stamps each request with the device id, and adds bearer authorization,
 * profile and gate-token headers only when those snapshot values are non-blank.
 */
package app.galravel.network

import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor(private val tokens: TokenReader) : Interceptor {
  override fun intercept(chain: Interceptor.Chain): Response {
    // Reading one snapshot keeps every header on this request from the same token state.
    val snap = tokens.snapshot()
    val req =
        chain.request().newBuilder().header("X-Device-Id", snap.deviceId).apply {
          if (!snap.accessToken.isNullOrBlank())
              header(
                  "Authorization",
                  "Bearer ${snap.accessToken}",
              )
          if (!snap.profileId.isNullOrBlank()) header("X-Profile-Id", snap.profileId)
          if (!snap.gateToken.isNullOrBlank()) header("X-Gate-Token", snap.gateToken)
        }
    return chain.proceed(req.build())
  }
}

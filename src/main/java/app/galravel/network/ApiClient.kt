/*
 * Builds the GalravelApi Retrofit client and decodes error bodies. Each request gets headers from
 * the token reader; on authentication challenges the refresh authenticator works through a
 * separate plain client and may persist new tokens or clear the session. galravelJson decodes both
 * responses and error bodies.
 */
package app.galravel.network

import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit

/**
 * Unknown keys are skipped, and nulls or unknown enum values fall back to property defaults.
 */
val galravelJson = Json {
    ignoreUnknownKeys = true
    explicitNulls = false
    coerceInputValues = true
}

fun createGalravelApi(
    baseUrl: String,
    tokenProvider: TokenReader,
    persistTokens: TokenWriter,
    onSessionDead: SessionClearer,
): GalravelApi {
    // Has no interceptor or authenticator, so a failing refresh call cannot re-enter the
    // authenticator.
    val rawClient = OkHttpClient.Builder().build()
    val builder = OkHttpClient.Builder()
        .addInterceptor(HeaderInterceptor(tokenProvider))
        .authenticator(RefreshAuthenticator(baseUrl, tokenProvider, persistTokens, onSessionDead, rawClient))
    // Logging is opt-in: only when the JVM property galravel.http.log is "1".
    if (System.getProperty("galravel.http.log") == "1") {
        builder.addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
    }
    val client = builder.build()
    val contentType = "application/json".toMediaType()
    // Retrofit needs a trailing slash, so a base ending in /v1 becomes /v1/.
    return Retrofit.Builder()
        .baseUrl(if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/")
        .client(client)
        .addConverterFactory(galravelJson.asConverterFactory(contentType))
        .build()
        .create(GalravelApi::class.java)
}

/** A missing or blank body yields the default error; an unparseable one yields "UNKNOWN" with the raw body. */
fun parseError(body: String?): ErrorBody = runCatching { if (body.isNullOrBlank()) ErrorBody() else galravelJson.decodeFromString(ErrorEnvelope.serializer(), body).error }.getOrElse { ErrorBody("UNKNOWN", body.orEmpty()) }

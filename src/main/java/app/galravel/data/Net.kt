package app.galravel.data

import app.galravel.network.DeviceLimitDetails
import app.galravel.network.galravelJson
import app.galravel.network.parseError
import retrofit2.Response

sealed interface Net<out T> {
    data class Ok<T>(val value: T) : Net<T>
    /**
     * Being Net<Nothing>, Err fits any Net<T> because T is declared out.
     */
    data class Err(val status: Int, val code: String, val message: String, val details: String? = null) : Net<Nothing>
}

/**
 * Await a Retrofit call and map it to [Net]. Error bodies are parsed into code, message and
 * details. Any exception thrown along the way becomes a NETWORK error with code 0.
 */
suspend fun <T> net(block: suspend () -> Response<T>): Net<T> = try {
    val res = block()
    if (res.isSuccessful) {
        // A success with no body becomes an error carrying the HTTP status and code EMPTY, not Ok.
        res.body()?.let { Net.Ok(it) } ?: Net.Err(res.code(), "EMPTY", "")
    } else {
        errorOf(res)
    }
} catch (e: Exception) {
    Net.Err(0, "NETWORK", e.message ?: "")
}

/** Like [net] but for Unit-bodied successes. */
suspend fun netEmpty(block: suspend () -> Response<Unit>): Net<Unit> = try {
    val res = block()
    // Any successful status counts here; the body is never read.
    if (res.isSuccessful) Net.Ok(Unit) else errorOf(res)
} catch (e: Exception) {
    Net.Err(0, "NETWORK", e.message ?: "")
}

private fun errorOf(res: Response<*>): Net.Err {
    val env = parseError(res.errorBody()?.string())
    // Details stay as JSON text so deviceLimit() can decode them when needed.
    return Net.Err(res.code(), env.code, env.message, env.details?.toString())
}

/** Decodes the error details as [DeviceLimitDetails]; null if absent or not decodable. */
fun Net.Err.deviceLimit(): DeviceLimitDetails? =
    details?.let { runCatching { galravelJson.decodeFromString(DeviceLimitDetails.serializer(), it) }.getOrNull() }

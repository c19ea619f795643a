package app.galravel.network

import kotlinx.serialization.Serializable

/** Error envelope of the shape `{"error": {"code", "message", "details"?}}`. */
@Serializable
internal data class ErrorEnvelope(val error: ErrorBody = ErrorBody())

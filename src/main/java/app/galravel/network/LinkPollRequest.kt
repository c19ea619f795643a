package app.galravel.network

import kotlinx.serialization.Serializable

@Serializable
internal data class LinkPollRequest(
    val pollToken: String,
)

/*
 * Serializable payload pairing profile and video IDs; quality defaults to null when absent.
 */
package app.galravel.network

import kotlinx.serialization.Serializable

@Serializable
data class DownloadCreate(
    val profileId: String,
    val videoId: String,
    val quality: String? = null,
)

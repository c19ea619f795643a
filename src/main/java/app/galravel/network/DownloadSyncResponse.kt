/*
 * Serializable reply splitting IDs into valid and revoked lists; a missing list decodes as empty.
 */
package app.galravel.network

import kotlinx.serialization.Serializable

@Serializable
data class DownloadSyncResponse(
    val valid: List<String> = emptyList(),
    val revoked: List<String> = emptyList(),
)

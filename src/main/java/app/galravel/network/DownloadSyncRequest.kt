/*
 * Serializable body wrapping a list of ID strings under one field.
 */
package app.galravel.network

import kotlinx.serialization.Serializable

@Serializable
data class DownloadSyncRequest(val ids: List<String>)

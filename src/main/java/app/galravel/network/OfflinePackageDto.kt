package app.galravel.network

import kotlinx.serialization.Serializable

/**
 * Wire DTO for one offline package: the video it belongs to, its expiry,
 * the pinned quality and size, the variant and audio playlists, the key
 * and the title card shown for it.
 */
@Serializable
data class OfflinePackageDto(
    val id: String = "",
    val videoId: String = "",
    val expiresAt: String = "",
    /** Quality of the packaged variant. */
    val quality: String = "480",
    /** On-disk bytes for the whole package. */
    val sizeBytes: Long = 0L,
    val variantPlaylistUrl: String = "",
    val audioPlaylists: Map<String, String> = emptyMap(),
    val keyBase64: String = "",
    val title: TitleCardDto = TitleCardDto(),
)

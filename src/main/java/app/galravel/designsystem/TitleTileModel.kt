package app.galravel.designsystem

/** The model every title tile renders from. */
data class TitleTileModel(
    val id: String,
    val title: String,
    val artworkUrl: String?,
    val durationSec: Int,
    val mood: String,
    val progress: Float? = null,
    val downloaded: Boolean = false,
    val locked: Boolean = false,
)

package app.galravel

import kotlinx.serialization.Serializable

/** Загрузки. */
@Serializable
data object DownloadsRoute

package app.galravel

import kotlinx.serialization.Serializable

/**
 * Destination for one title; [id] identifies the title.
 */
@Serializable
data class TitleRoute(val id: String)

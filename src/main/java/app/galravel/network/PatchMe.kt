/*
 * Serializable holder of four nullable fields, each null unless given.
 */
package app.galravel.network

import kotlinx.serialization.Serializable

@Serializable
data class PatchMe(
    val uiLang: String? = null,
    val uiSounds: Boolean? = null,
    val dlQuality: String? = null,
    val dlWifiOnly: Boolean? = null
)

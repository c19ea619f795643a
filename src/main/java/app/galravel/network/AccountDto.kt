package app.galravel.network

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so a missing key (or null, under galravelJson) decodes.
 */
@Serializable
data class AccountDto(
    val id: String = "",
    val email: String = "",
    val uiLang: String = "ru",
    val country: String = "KZ",
    val hasPin: Boolean = false,
    val uiSounds: Boolean = false,
    val dlQuality: String = "480",
    val dlWifiOnly: Boolean = true,
    val maxQuality: Int = 720,
    val entitlement: EntitlementDto = EntitlementDto(),
)

package app.galravel

import kotlinx.serialization.Serializable

/** Превышен лимит устройств. */
@Serializable
data object DeviceLimitRoute

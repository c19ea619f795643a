package app.galravel

import kotlinx.serialization.Serializable

/** Дневной лимит (выбор 20/45/60/90 мин). */
@Serializable
data object LimitsRoute

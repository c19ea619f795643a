package app.galravel

import kotlinx.serialization.Serializable

/** Стартовый маршрут. */
@Serializable
data object BootRoute

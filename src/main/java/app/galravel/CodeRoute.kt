package app.galravel

import kotlinx.serialization.Serializable

/** Вход по коду. */
@Serializable
data object CodeRoute

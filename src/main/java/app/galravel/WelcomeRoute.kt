package app.galravel

import kotlinx.serialization.Serializable

/* Type-safe destinations: one serializable type per screen, never a String. */
@Serializable
data object WelcomeRoute

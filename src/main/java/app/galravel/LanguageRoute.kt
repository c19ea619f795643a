package app.galravel

import kotlinx.serialization.Serializable

/** Выбор языка. */
@Serializable
data object LanguageRoute

/*
 * Groups seven text styles, from display down to caption, into one value.
 */
package app.galravel.designsystem

import androidx.compose.runtime.Immutable
import androidx.compose.ui.text.TextStyle

/**
 * Tells Compose these fields never change after construction, so composables reading them may skip
 * recomposition.
 */
@Immutable
data class GalravelType(
    val display: TextStyle,
    val h1: TextStyle,
    val h2: TextStyle,
    val title: TextStyle,
    val body: TextStyle,
    val label: TextStyle,
    val caption: TextStyle,
)

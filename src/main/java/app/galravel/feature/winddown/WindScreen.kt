package app.galravel.feature.winddown

import androidx.compose.runtime.Composable
import app.galravel.designsystem.WindDownScreen

/**
 * Wind-down screen: renders the calm view from designsystem. The grown-ups action is handed to
 * [onGrownups].
 */
@Composable
fun WindScreen(title: String, body: String, grownups: String, onGrownups: () -> Unit) {
    // The three String parameters are passed by position, so swapping them still compiles but
    // shows the wrong text.
    WindDownScreen(title, body, grownups, onGrownups)
}

package app.galravel.designsystem

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

/**
 * The "time to rest" screen: a centred moon icon with title and body text, and a discreet
 * hand-back to grown-ups in the bottom-end corner.
 */
@Composable
fun WindDownScreen(title: String, body: String, grownups: String, onGrownups: () -> Unit) {
    val colors = GalravelTheme.colors
    // Background is applied before padding, so the canvas colour fills the whole screen while the
    // centred content and the corner link sit 32dp in from every edge.
    Box(
        Modifier
            .fillMaxSize()
            .background(colors.bgCanvas)
            .padding(32.dp)
            .testTag("winddown"),
    ) {
        Column(
            Modifier.align(Alignment.Center),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // No content description is given, so screen readers skip the icon and the title and
            // body text carry the meaning.
            GalravelIcon(GalravelIcons.starMoon, null, Modifier.size(96.dp), tint = GalravelTokens.Mood.lavender)
            Spacer(Modifier.height(16.dp))
            Text(title, style = GalravelTheme.type.display, color = colors.textPrimary)
            Spacer(Modifier.height(12.dp))
            Text(body, style = GalravelTheme.type.body, color = colors.textSecondary)
        }
        // Discreet grown-up hand-back in the corner.
        Text(
            grownups,
            style = GalravelTheme.type.caption,
            color = colors.textMuted,
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .clickable(onClick = onGrownups)
                .padding(12.dp)
                .testTag("wind_grownups"),
        )
    }
}

/** Preview of the kids components inside the theme. */
@Composable
private fun PreviewPlay() {
    GalravelTheme {
        // A font scale of 1.6 previews the ring with enlarged text.
        PlayRing(
            goal = app.galravel.domain.core.SessionGoal(kind = app.galravel.domain.core.SessionGoalKind.DURATION_MINUTES, target = 10),
            progress = 0.4f,
            fontScale = 1.6f,
            onWindDown = {},
            onSummonGrownups = {},
        )
    }
}

package app.galravel.designsystem

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

// Icon buttons with a circular background; the download button adds a progress ring
// while downloading.
@Composable
fun HeartButton(filled: Boolean, label: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    val colors = GalravelTheme.colors
    Box(
        modifier = modifier
            .size(64.dp)
            .clip(CircleShape)
            .background(colors.surfaceCard)
            .clickable(onClick = onClick)
            .testTag("heart"),
        contentAlignment = Alignment.Center,
    ) {
        // A filled heart uses the clay mood color instead of the primary text color.
        GalravelIcon(
            GalravelIcons.heart,
            label,
            Modifier.size(28.dp),
            if (filled) GalravelTokens.Mood.clay else colors.textPrimary,
        )
    }
}

@Composable
fun DownloadButton(state: DownloadVisual, progress: Float, label: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    val colors = GalravelTheme.colors
    // This `when` is used as a value, so adding a DownloadVisual state fails to compile until it
    // gets a branch. Idle, Downloading, Error and Paused share the download icon.
    val icon = when (state) {
        DownloadVisual.Idle -> GalravelIcons.download
        DownloadVisual.Queued -> GalravelIcons.clock
        DownloadVisual.Downloading -> GalravelIcons.download
        DownloadVisual.Done -> GalravelIcons.check
        DownloadVisual.Error -> GalravelIcons.download
        DownloadVisual.Paused -> GalravelIcons.download
        DownloadVisual.Expired -> GalravelIcons.wifiOff
    }
    Box(
        modifier = modifier
            .size(64.dp)
            .clip(CircleShape)
            .background(colors.surfaceCard)
            .clickable(onClick = onClick)
            .testTag("download"),
        contentAlignment = Alignment.Center,
    ) {
        // Only the Downloading state draws a ring: a grey 48dp track with the accent-colored ring
        // stacked on it. The icon is the Box's last child, so it draws on top. Progress is clamped
        // to 0.05..1, so 0 becomes 0.05 and 1.3 becomes 1.
        if (state == DownloadVisual.Downloading) {
            Box(Modifier.size(48.dp).border(3.dp, colors.lineSubtle, CircleShape))
            Box(
                Modifier
                    .size(48.dp)
                    .border(3.dp, colors.accentPlay, CircleShape)
                    .scale(progress.coerceIn(0.05f, 1f)),
            )
        }
        GalravelIcon(icon, label, Modifier.size(28.dp), colors.textPrimary)
    }
}

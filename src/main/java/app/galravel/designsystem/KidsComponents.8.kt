package app.galravel.designsystem

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

/**
 * Episode tile: a rounded, clickable card showing the caption, title,
 * duration chip and an optional progress bar. The current episode is
 * marked with a border.
 */
@Composable
fun EpisodeCard(
    title: String,
    caption: String,
    durationLabel: String,
    current: Boolean,
    progress: Float?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = GalravelTheme.colors
    val window = rememberGalravelWindow()
    // Phone grids get a narrower card. Every other grid uses 240dp.
    val cardWidth = if (window.grid == GalravelGrid.Phone) 180.dp else 240.dp
    val shape = RoundedCornerShape(GalravelTokens.Radius.lg)
    // Order matters here: clip comes before background, so the fill takes the rounded shape.
    // Clickable comes before padding, so the whole card, padding included, takes taps and its
    // ripple stays inside the shape.
    Column(
        modifier = modifier
            .width(cardWidth)
            .clip(shape)
            .background(colors.surfaceCard)
            .then(
                if (current) Modifier.border(3.dp, colors.textPrimary.copy(alpha = 0.4f), shape)
                else Modifier,
            )
            .clickable(onClick = onClick)
            .padding(12.dp),
    ) {
        Text(caption, style = GalravelTheme.type.caption, color = colors.textSecondary)
        Text(title, style = GalravelTheme.type.title, color = colors.textPrimary, maxLines = 2)
        DurationChip(durationLabel)
        // The bar is hidden for episodes that are barely started or nearly finished.
        if (progress != null && progress > 0.03f && progress < 0.95f) {
            Spacer(Modifier.height(8.dp))
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(6.dp)
                    .background(colors.bgSunken),
            ) {
                // Progress is a fraction of the track width. For example, 0.5 fills half the
                // card's inner width. The check above keeps it strictly between 0.03 and 0.95.
                Box(
                    Modifier
                        .fillMaxWidth(progress)
                        .height(6.dp)
                        .background(colors.textPrimary.copy(alpha = 0.8f)),
                )
            }
        }
    }
}

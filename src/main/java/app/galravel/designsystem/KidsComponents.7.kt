package app.galravel.designsystem

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

@Composable
fun WorldTile(
    name: String,
    mood: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val window = rememberGalravelWindow()
    // Larger tiles on anything wider than a phone grid
    val size = if (window.grid == GalravelGrid.Phone) 156.dp else 220.dp
    // Order matters: clip before background and clickable keeps the fill and ripple inside the
    // rounded corners, and padding comes last so the full tile, padding included, takes the tap.
    Box(
        modifier
            .size(size)
            .clip(RoundedCornerShape(GalravelTokens.Radius.xl))
            .background(moodColor(mood))
            .clickable(onClick = onClick)
            .padding(16.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // The icon has no content description because the name text beneath it labels the tile.
        GalravelIcon(
            id = moodIcon(mood),
            contentDescription = null,
            modifier = Modifier.align(Alignment.Center).size(64.dp),
            tint = GalravelTheme.colors.textPrimary,
        )
        Text(
            name,
            modifier = Modifier.align(Alignment.BottomStart),
            color = GalravelTheme.colors.textPrimary,
            style = GalravelTheme.type.title,
        )
    }
}

package app.galravel.designsystem

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

@Composable
public fun DurationChip(
    text: String,
    modifier: Modifier = Modifier,
) {
    // Clip comes before background so the fill takes the rounded shape, and padding comes after so
    // it sits inside the colored area.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(GalravelTokens.Radius.xs))
            .background(GalravelTheme.colors.chipBg)
            .padding(horizontal = 8.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null description leaves the icon unannounced, so screen readers read only the text.
        GalravelIcon(id = GalravelIcons.clock, contentDescription = null, modifier = Modifier.size(14.dp), tint = GalravelTheme.colors.textPrimary)
        Spacer(Modifier.width(4.dp))
        Text(text = text, color = GalravelTheme.colors.textPrimary, style = GalravelTheme.type.caption)
    }
}

package app.galravel.designsystem

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

/**
 * A pill-shaped kid button with an icon and a label.
 *
 * [primary] fills it with the play accent, [quiet] makes it transparent with a subtle outline.
 * When [tag] is set, it is applied as the test tag.
 */
@Composable
fun KidButton(
    label: String,
    icon: Int,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    primary: Boolean = false,
    quiet: Boolean = false,
    tag: String? = null,
) {
    val colors = GalravelTheme.colors
    // Phones get a fixed height; larger grids use the kid touch token.
    val height = if (rememberGalravelWindow().grid == GalravelGrid.Phone) 72.dp else GalravelTokens.Touch.kidPrimary
    // primary takes precedence over quiet for the fill, but the quiet border below still applies
    // if both are set.
    val bg = when {
        primary -> colors.accentPlay
        quiet -> Color.Transparent
        else -> colors.surfaceCard
    }
    // Quiet buttons share the default text colour, since only the fill differs.
    val fg = if (primary) colors.accentPlayOn else colors.textPrimary
    // Modifier order matters: clip precedes background and clickable so the fill and the press
    // ripple stay inside the pill, and padding follows clickable so the whole pill, including its
    // side padding, takes taps.
    Row(
        modifier = modifier
            .height(height)
            .clip(RoundedCornerShape(GalravelTokens.Radius.pill))
            .background(bg)
            .then(
                if (quiet) {
                    // Uses the same pill shape as the clip so the outline follows the rounded
                    // edge.
                    Modifier.border(2.dp, colors.lineSubtle, RoundedCornerShape(GalravelTokens.Radius.pill))
                } else {
                    Modifier
                }
            )
            .clickable(onClick = onClick)
            .padding(horizontal = 24.dp)
            .then(if (tag != null) Modifier.testTag(tag) else Modifier),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        GalravelIcon(icon, null, Modifier.size(32.dp), fg)
        Spacer(Modifier.width(8.dp))
        Text(label, color = fg, style = GalravelTheme.type.label)
    }
}

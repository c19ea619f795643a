package app.galravel.designsystem

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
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
 * The end-of-episode screen. The up-next card is shown only when both
 * `nextTitle` and `nextLabel` are given; Again and Home are always shown.
 */
@Composable
fun TheEndScreen(
    title: String,
    again: String,
    home: String,
    nextLabel: String?,
    nextTitle: String?,
    onAgain: () -> Unit,
    onHome: () -> Unit,
    onNext: () -> Unit,
) {
    val c = GalravelTheme.colors
    // Background comes before padding, so the canvas color fills the whole screen while the 32 dp
    // only insets the content.
    Box(
        Modifier.fillMaxSize().background(c.bgCanvas).padding(32.dp),
    ) {
        Column(
            Modifier.align(Alignment.Center),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            GalravelIcon(GalravelIcons.Moon, null, Modifier.size(80.dp))
            Spacer(Modifier.height(16.dp))
            Text(
                title,
                color = c.textPrimary,
                style = GalravelTheme.type.display,
                modifier = Modifier.testTag("the_end"),
            )
            // Both values must be non-null. The check also smart-casts them to String for the two
            // calls below, so showing the card with only one of them would need a fallback.
            if (nextTitle != null && nextLabel != null) {
                Spacer(Modifier.height(24.dp))
                Text(nextLabel, color = c.textSecondary, style = GalravelTheme.type.caption)
                EpisodeCard(nextTitle, nextLabel, "", false, null, onNext)
            }
            // This gap stays even without the up-next card, so the buttons always sit 24 dp below
            // what precedes them.
            Spacer(Modifier.height(24.dp))
            // The test tags let UI tests find each button.
            Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                KidButton(
                    again,
                    GalravelIcons.Back10,
                    onAgain,
                    quiet = true,
                    tag = "end_again",
                )
                KidButton(
                    home,
                    GalravelIcons.House,
                    onHome,
                    primary = true,
                    tag = "end_home",
                )
            }
        }
    }
}

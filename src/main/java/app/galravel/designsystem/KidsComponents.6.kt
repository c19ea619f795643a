package app.galravel.designsystem

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// The continue-watching row: a header with an icon and title, then a horizontally
// scrolling shelf of up to four title tiles.
@Composable
fun ContinueRow(
    title: String,
    items: List<TitleTileModel>,
    duration: (Int) -> String,
    onItem: (String) -> Unit,
) {
    val window = rememberGalravelWindow()
    Column(Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.padding(horizontal = window.padding),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // With no content description, screen readers skip the icon and read the title text.
            GalravelIcon(GalravelIcons.Moon, null, Modifier.size(28.dp))
            Spacer(Modifier.width(8.dp))
            Text(title, color = GalravelTheme.colors.textPrimary, style = GalravelTheme.type.h2)
        }
        Spacer(Modifier.height(12.dp))
        // The scroll comes before the padding, so the side padding sits inside the scrolled
        // content and moves with the tiles.
        Row(
            modifier = Modifier
                .horizontalScroll(rememberScrollState())
                .padding(horizontal = window.padding),
            horizontalArrangement = Arrangement.spacedBy(window.shelfGap),
            verticalAlignment = Alignment.Top,
        ) {
            // Only the first four items are shown, so at most four duration calls are made. A
            // shorter list shows every item, and an empty list leaves the header above an empty
            // shelf.
            items.take(4).forEach { item ->
                TitleTile(
                    model = item,
                    durationLabel = duration(item.durationSec),
                    width = window.continueWidth,
                    onClick = { onItem(item.id) },
                )
            }
        }
    }
}

/*
 * Shows a downloads list as a full-screen padded column on the theme's canvas colour: a heading,
 * then either a single empty-state message or one tile per item in list order. The caller formats
 * durations and receives the item's id on a tap, so this screen holds no state of its own.
 */
package app.galravel.feature.downloads

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.galravel.designsystem.GalravelTheme
import app.galravel.designsystem.EmptyState
import app.galravel.designsystem.TitleTile
import app.galravel.designsystem.TitleTileModel

@Composable
fun DownloadsScreen(
    title: String,
    empty: String,
    items: List<TitleTileModel>,
    duration: (Int) -> String,
    onOpen: (String) -> Unit,
) = Column(
    Modifier
        .fillMaxSize()
        .background(GalravelTheme.colors.bgCanvas)
        .padding(24.dp),
) {
    Text(title, color = GalravelTheme.colors.textPrimary, style = GalravelTheme.type.h1)
    if (items.isEmpty()) {
        EmptyState(empty)
    } else {
        // Keying remember on onOpen and item gives each tile the same click lambda across
        // recompositions; a new lambda is built only when the callback or that item changes.
        items.forEach { item -> TitleTile(item, duration(item.durationSec), onClick = remember(onOpen, item) { { onOpen(item.id) } }) }
    }
}

package app.galravel.designsystem

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

// Titled, horizontally scrolling row showing at most the first eight tiles.
@Composable
fun Shelf(title: String, items: List<TitleTileModel>, duration: (Int) -> String, onItem: (String) -> Unit) {
    val window = rememberGalravelWindow()
    // Lists shorter than eight show every item; an empty list still shows the title above an empty
    // row.
    val visible = items.take(8)
    Column(Modifier.fillMaxWidth().semantics { contentDescription = "list" }) {
        Text(
            title,
            style = GalravelTheme.type.h2,
            color = GalravelTheme.colors.textPrimary,
            modifier = Modifier.padding(horizontal = window.padding),
        )
        Spacer(Modifier.height(12.dp))
        // Padding comes after horizontalScroll, so it insets the first and last tiles inside the
        // scrolled content while the scroll area still spans the full width.
        Row(
            Modifier
                .horizontalScroll(rememberScrollState())
                .padding(horizontal = window.padding),
            horizontalArrangement = Arrangement.spacedBy(window.shelfGap),
            verticalAlignment = Alignment.Top,
        ) {
            visible.forEach { item ->
                val d = duration(item.durationSec)
                // Keyed on onItem and item, so a recomposition reuses the same click lambda for
                // each tile and only makes a new one when the callback or the item changes.
                val open = remember(onItem, item) { { onItem(item.id) } }
                TitleTile(item, d, onClick = open)
            }
        }
    }
}

/*
 * Compose screens for a child's home and a list of worlds. Both keep no state of their own: every
 * label, list and callback arrives as a parameter, and taps are passed back up through the
 * lambdas. KidHomeScreen stacks the header, optional banner, continue row and shelves in one
 * scrolling column and takes its side padding from rememberGalravelWindow. WorldsScreen turns each
 * world into a tile that reports that world's slug to onOpen.
 */
package app.galravel.feature.kidhome

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

import app.galravel.designsystem.GalravelIcons
import app.galravel.designsystem.GalravelTheme
import app.galravel.designsystem.ContinueRow
import app.galravel.designsystem.KidButton
import app.galravel.designsystem.KidHeader
import app.galravel.designsystem.OfflineBanner
import app.galravel.designsystem.Shelf
import app.galravel.designsystem.TitleTileModel
import app.galravel.designsystem.WorldTile
import app.galravel.designsystem.rememberGalravelWindow

// Scrolling kid home: header, optional offline banner, continue row, up to five shelves,
// footer note and the worlds button.
@Composable
fun KidHomeScreen(
    name: String,
    animal: String,
    mood: String,
    offline: Boolean,
    offlineText: String,
    downloadsLabel: String,
    grownupsLabel: String,
    continueTitle: String,
    continueItems: List<TitleTileModel>,
    shelves: List<Pair<String, List<TitleTileModel>>>,
    footer: String,
    worlds: String,
    duration: (Int) -> String,
    onTile: (String) -> Unit,
    onWorlds: () -> Unit,
    onDownloads: () -> Unit,
    onGrownups: () -> Unit,
) {
    // The window's padding is applied only to the footer text and the worlds button here, so those
    // two follow the window size.
    val w = rememberGalravelWindow()
    Column(
        Modifier
            .fillMaxSize()
            .background(GalravelTheme.colors.bgCanvas)
            .verticalScroll(rememberScrollState()),
    ) {
        KidHeader(name, animal, mood, downloadsLabel, grownupsLabel, onDownloads, onGrownups)
        if (offline) OfflineBanner(offlineText)
        // When the list is empty, both the row and its 12dp spacer are skipped, so no gap is left
        // above the first shelf.
        if (continueItems.isNotEmpty()) {
            Spacer(Modifier.height(12.dp))
            ContinueRow(continueTitle, continueItems, duration, onTile)
        }
        // Shelves render in list order, capped at five. Seven pairs render only the first five,
        // and three render all three. Each shelf is preceded by a 20dp gap.
        for ((title, items) in shelves.take(5)) {
            Spacer(Modifier.height(20.dp))
            Shelf(title, items, duration, onTile)
        }
        Spacer(Modifier.height(24.dp))
        Text(
            footer,
            color = GalravelTheme.colors.textSecondary,
            style = GalravelTheme.type.body,
            modifier = Modifier.padding(horizontal = w.padding),
        )
        Spacer(Modifier.height(12.dp))
        // Unlike the footer's horizontal-only padding, w.padding here applies on all four sides.
        KidButton(
            worlds,
            GalravelIcons.Moon,
            onWorlds,
            modifier = Modifier.padding(w.padding),
            tag = "worlds",
        )
        // This trailing gap keeps the button off the bottom edge when the column is scrolled to
        // its end.
        Spacer(Modifier.height(32.dp))
    }
}

/**
 * A plain column with 24dp padding and no vertical scroll. Each world's click lambda captures that
 * triple's slug.
 */
@Composable
fun WorldsScreen(
    title: String,
    worlds: List<Triple<String, String, String>>,
    onOpen: (String) -> Unit,
) {
    Column(
        Modifier
            .fillMaxSize()
            .background(GalravelTheme.colors.bgCanvas)
            .padding(24.dp),
    ) {
        Text(title, color = GalravelTheme.colors.textPrimary, style = GalravelTheme.type.h1)
        // Each triple is (slug, name, mood).
        for ((slug, name, mood) in worlds) {
            // The test tag is built from the slug, so slug "forest" gives "world_forest". onOpen
            // receives the slug, not the display name.
            WorldTile(name, mood, { onOpen(slug) }, Modifier.padding(top = 12.dp).testTag("world_$slug"))
        }
    }
}

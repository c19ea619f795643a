package app.galravel.designsystem

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.window.layout.WindowMetricsCalculator

/**
 * Picks the grid from the actual window size, so layout follows split-screen
 * and resizable windows rather than the device class.
 */
fun galravelWindow(widthDp: Int, heightDp: Int): GalravelWindow {
    // Windows under 700dp tall count as short. With the first branch, a 1280x600 window gets the
    // Tablet grid, not TabletLandscape.
    val short = heightDp < 700
    // A wide but short window stays on the tablet grid.
    val grid = when {
        short && widthDp >= 768 -> GalravelGrid.Tablet
        widthDp < 768 -> GalravelGrid.Phone
        widthDp < 1024 -> GalravelGrid.Tablet
        else -> GalravelGrid.TabletLandscape
    }
    // A short Tablet-grid window is still flagged phone-like, so 900x600 gives Tablet spacing with
    // isPhone true.
    val isPhone = grid == GalravelGrid.Phone || (grid == GalravelGrid.Tablet && short)
    return when (grid) {
        GalravelGrid.Phone -> GalravelWindow(grid, isPhone, 16.dp, 200.dp, 260.dp, 12.dp, 72.dp, 96.dp, 104.dp, 2)
        GalravelGrid.Tablet -> GalravelWindow(grid, isPhone, 24.dp, 240.dp, 320.dp, 16.dp, 80.dp, 108.dp, 124.dp, 3)
        GalravelGrid.TabletLandscape ->
            GalravelWindow(grid, isPhone, 32.dp, 280.dp, 360.dp, 20.dp, 88.dp, 120.dp, 140.dp, 4)
    }
}

/** The window metrics, sized to the app's current window. */
@Composable
fun rememberGalravelWindow(): GalravelWindow {
    val configuration = LocalConfiguration.current
    val activity = LocalContext.current as? Activity
    // Prefer the real window bounds. Configuration is the fallback when the context is not an
    // Activity.
    val (widthDp, heightDp) = activity?.let(::metricsSize)
        ?: (configuration.screenWidthDp to configuration.screenHeightDp)
    // Rebuilds the metrics only when the dp size changes.
    return remember(widthDp, heightDp) { galravelWindow(widthDp, heightDp) }
}

private fun metricsSize(activity: Activity): Pair<Int, Int> {
    val bounds = WindowMetricsCalculator.getOrCreate()
        .computeCurrentWindowMetrics(activity).bounds
    val density = activity.resources.displayMetrics.density
    // Pixels become dp by truncation: 1080px at density 2.625 gives 411.
    return (bounds.width() / density).toInt() to (bounds.height() / density).toInt()
}

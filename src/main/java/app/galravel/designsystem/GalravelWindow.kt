package app.galravel.designsystem

import androidx.compose.runtime.Immutable
import androidx.compose.ui.unit.Dp

/**
 * Layout values that depend on the current window size.
 */
@Immutable
data class GalravelWindow(
    val grid: GalravelGrid,
    /** Whether the phone-sized typography applies. */
    val phoneTypography: Boolean,
    /** Outer screen padding. */
    val padding: Dp,
    /** Shelf tile width. */
    val tileWidth: Dp,
    /** Continue tile width. */
    val continueWidth: Dp,
    /** Horizontal shelf row gap. */
    val shelfGap: Dp,
    /** Header height. */
    val headerHeight: Dp,
    /** Play button size. */
    val playSize: Dp,
    /** Profile avatar size. */
    val avatarSize: Dp,
    /** Column count for adaptive grids. */
    val columns: Int,
)

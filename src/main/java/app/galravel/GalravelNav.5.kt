package app.galravel

import androidx.compose.runtime.Composable
import app.galravel.designsystem.TitleTileModel
import app.galravel.feature.downloads.DownloadsScreen
import app.galravel.feature.kidhome.WorldsScreen
import app.galravel.feature.player.PlayerScreen
import app.galravel.i18n.R
import app.galravel.i18n.tr

/**
 * A missing title shows as an empty name, and the position is passed as its plain seconds count,
 * so 75 appears as "75". Resuming after the lock calls vm::play.
 */
@Composable
internal fun Player(vm: GalravelViewModel, state: UiState, showSeek: Boolean) =
    PlayerScreen(
        state.title?.name ?: "",
        state.audio,
        state.positionSec.toString(),
        state.ended,
        tr(R.string.kid_end_title),
        tr(R.string.kid_end_again),
        tr(R.string.kid_end_home),
        showSeek,
        state.locked,
        null,
        tr(R.string.kid_title_play),
        onBack = vm::back, onToggle = vm::toggle, onSeek = vm::seek, onSelectAudio = vm::setAudio,
        onLock = vm::lock, onEndAgain = vm::endAgain, onEndHome = vm::endHome, onResume = vm::play,
    )

/**
 * Every row here comes from state.downloads, so each tile is marked as downloaded.
 */
@Composable
internal fun Downloads(vm: GalravelViewModel, state: UiState) =
    DownloadsScreen(
        tr(R.string.kid_downloads_title), tr(R.string.kid_empty_downloads),
        state.downloads.map { TitleTileModel(it.titleId, it.name, null, durationSec = it.durationSec, mood = it.mood, isDownloaded = true) },
        minutes(), onOpen = vm::openTitle,
    )

/**
 * With no home loaded, the worlds list is empty rather than null.
 */
@Composable
internal fun Worlds(vm: GalravelViewModel, state: UiState) =
    WorldsScreen(tr(R.string.kid_home_worlds), (state.home?.worlds ?: emptyList()).map { Triple(it.slug, it.name, it.mood) }, vm::openWorld)

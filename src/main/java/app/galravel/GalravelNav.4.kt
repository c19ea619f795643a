package app.galravel

import androidx.compose.runtime.Composable
import app.galravel.designsystem.DownloadVisual
import app.galravel.feature.title.TitleScreen
import app.galravel.i18n.R
import app.galravel.i18n.tr

// Builds the title screen: it reads the current title from the state, works out
// its labels and progress, and passes the screen's callbacks bound to the view model.
@Composable
private fun Title(vm: GalravelViewModel, state: UiState) {
    // The title may be null. Name and synopsis then fall back to empty text and the mood to
    // "mist".
    val t = state.title
    // With no title, progress falls back to 0, so the play label is shown. Above 0.03 the label
    // switches to resume; for example, 0.02 still shows play.
    val progress = t?.progress ?: 0f
    // The ask label is passed only when a grown-up must ask; askGated is always its inverse.
    TitleScreen(
        titleName = t?.name ?: "",
        synopsis = t?.description ?: "",
        mood = t?.mood ?: "mist",
        playLabel = if (progress > 0.03f) tr(R.string.kid_title_resume) else tr(R.string.kid_title_play),
        askLabel = if (state.askGrownUp) tr(R.string.kid_title_ask) else null,
        askGated = !state.askGrownUp,
        audio = state.audio,
        isFavorite = state.favorite,
        tr(R.string.kid_title_related),
        downloadVisual = DownloadVisual.Idle,
        autoplayLabel = tr(R.string.kid_downloads_title),
        showSeason2Badge = false,
        fromStartLabel = tr(R.string.kid_title_from_start),
        relatedLabel = tr(R.string.kid_title_related),
        related = emptyList(),
        fmtMinutes = minutes(),
        onBack = vm::back,
        onPlay = vm::play,
        onResume = vm::play,
        onAudio = vm::setAudio,
        onFavorite = vm::toggleFavorite,
        onRequest = {},
        onOpenRelated = vm::openTitle,
    )
}

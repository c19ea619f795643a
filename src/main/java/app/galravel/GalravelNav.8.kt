package app.galravel

import androidx.compose.runtime.Composable
import app.galravel.designsystem.TitleTileModel
import app.galravel.feature.parent.ParentSection
import app.galravel.i18n.R
import app.galravel.i18n.tr
import app.galravel.network.ContinueDto
import app.galravel.network.TitleCardDto

/**
 * A null or unknown status shows no banner. Both spellings of each status map to the same text.
 */
@Composable
private fun banner(status: String?): String? = when (status) {
    "PAST_DUE" -> tr(R.string.banner_past_due)
    "TRIAL_ENDING" -> tr(R.string.banner_trial)
    "PAUSED" -> tr(R.string.banner_paused)
    "ON_HOLD", "HOLD" -> tr(R.string.banner_hold)
    "CANCELLED", "CANCELED" -> tr(R.string.banner_canceled)
    "DELETE_SCHEDULED" -> tr(R.string.banner_delete)
    else -> null
}

@Composable
private fun sectionTitle(s: ParentSection): String = when (s) {
    // Home uses the Profiles title.
    ParentSection.Home, ParentSection.Profiles -> tr(R.string.parent_profiles)
    ParentSection.Limits -> tr(R.string.parent_limits_daily)
    ParentSection.Devices -> tr(R.string.parent_devices)
    ParentSection.Downloads -> tr(R.string.parent_downloads)
    ParentSection.Subscription -> tr(R.string.parent_subscription)
    ParentSection.History -> tr(R.string.parent_history)
    ParentSection.Settings -> tr(R.string.parent_settings)
    ParentSection.Catalog -> tr(R.string.parent_catalog)
    ParentSection.Help -> tr(R.string.parent_help)
}

/**
 * Progress is set only when durationSec is positive, so a zero duration gives null rather than a
 * division by zero. For example, 300 of 1200 seconds gives 0.25. The value is not clamped to one.
 */
private fun ContinueDto.toTile() = TitleTileModel(
    id = titleId,
    name = name,
    landscapeUrl = null,
    durationSec = durationSec,
    mood = "mist",
    progress = if (durationSec > 0) positionSec.toFloat() / durationSec else null,
)

/**
 * A blank landscape URL becomes null, so it is treated the same as no art.
 */
private fun TitleCardDto.toTile() = TitleTileModel(
    id = this.id,
    name = this.name,
    landscapeUrl = art.landscape.url.ifBlank { null },
    durationSec = durationSec,
    mood = mood,
    progress = progress,
    downloaded = downloaded,
)

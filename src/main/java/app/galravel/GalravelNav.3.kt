package app.galravel

import androidx.compose.runtime.Composable
import app.galravel.feature.kidhome.KidHomeScreen
import app.galravel.feature.onboarding.LimitsScreen
import app.galravel.feature.profiles.WhoProfile
import app.galravel.feature.profiles.WhoScreen
import app.galravel.i18n.R
import app.galravel.i18n.tr

@Composable
internal fun Limits(vm: GalravelViewModel, state: UiState) {
    // state.limitsIndex is a position in this four-item list of labels.
    LimitsScreen(
        tr(R.string.onb_limits_title),
        tr(R.string.parent_limits_daily),
        tr(R.string.onb_limits_done),
        listOf("20", "45", "60", "90"),
        state.limitsIndex,
        vm::onLimits,
        vm::finishLimits,
    )
}

@Composable
internal fun Who(vm: GalravelViewModel, state: UiState) {
    // Every profile gets the same fixed "sage" value.
    WhoScreen(
        tr(R.string.kid_who_title),
        state.profiles.map { WhoProfile(it.id, it.name, it.avatar, "sage") },
        tr(R.string.kid_grownups),
        vm::pickProfile,
        vm::openGate,
    )
}

@Composable
internal fun Home(vm: GalravelViewModel, state: UiState) {
    val profile = state.profile
    // With no profile the screen still renders, using an empty name and the "fox" avatar; a null
    // home gives an empty continue row and no shelves.
    KidHomeScreen(
        profile?.name ?: "",
        profile?.avatar ?: "fox",
        "sage",
        state.offline,
        tr(R.string.kid_offline_banner),
        tr(R.string.kid_downloads_title),
        tr(R.string.kid_grownups),
        tr(R.string.kid_home_continue),
        (state.home?.continueItems ?: emptyList()).map { it.toTile() },
        // Each shelf becomes its name paired with its tiles.
        (state.home?.shelves ?: emptyList()).map { shelf -> shelf.name to shelf.items.map { it.toTile() } },
        tr(R.string.kid_home_all),
        tr(R.string.kid_home_worlds),
        minutes(),
        vm::openTitle,
        vm::openWorlds,
        vm::openDownloads,
        vm::openGate,
    )
}

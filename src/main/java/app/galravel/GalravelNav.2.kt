package app.galravel

import androidx.compose.runtime.Composable
import app.galravel.feature.auth.DeviceLimitScreen
import app.galravel.feature.auth.LinkCodeScreen
import app.galravel.feature.onboarding.KidScreen
import app.galravel.feature.onboarding.PinScreen
import app.galravel.feature.onboarding.PromiseScreen
import app.galravel.i18n.R
import app.galravel.i18n.tr

// ============================================================================
//  Screens
// ============================================================================

@Composable
private fun Devices(vm: GalravelViewModel, state: UiState) {
    // Devices are passed as id-to-name pairs in the order of state.limitDevices, so rows with
    // equal names stay distinct.
    DeviceLimitScreen(
        title = tr(R.string.parent_devices_limit),
        devices = state.limitDevices.map { it.id to it.name },
        cta = tr(R.string.parent_devices_sign_out),
        onRemove = vm::revoke,
    )
}

@Composable
private fun Link(state: UiState) {
    // Only the code comes from state; helper and waiting texts are resolved here.
    LinkCodeScreen(code = state.linkCode, helper = tr(R.string.link_help), waiting = tr(R.string.link_waiting))
}

@Composable
private fun Promise(vm: GalravelViewModel) =
    PromiseScreen(tr(R.string.onb_promise_title), tr(R.string.onb_promise_body), tr(R.string.onb_promise_ok), vm::acceptPromise)

@Composable
private fun Pin(vm: GalravelViewModel, state: UiState) = PinScreen(
    title = tr(R.string.onb_pin_title), body = tr(R.string.onb_pin_body),
    confirmTitle = tr(R.string.onb_pin_again), skipLabel = tr(R.string.onb_pin_skip),
    pin = state.pin, onDigit = vm::pinDigit, onDelete = vm::pinDelete, onSkip = vm::skipPin,
)

/**
 * Name, year and avatar are read from state and change only through the view model callbacks, so
 * this wrapper keeps no local state.
 */
@Composable
private fun Kid(vm: GalravelViewModel, state: UiState) = KidScreen(
    title = tr(R.string.onb_kid_title), nameLabel = tr(R.string.onb_kid_name),
    name = state.kidName, year = state.kidYear, avatar = state.kidAvatar,
    onName = vm::onKidName, onYear = vm::onKidYear, onAvatar = vm::onKidAvatar,
    onContinue = vm::nextKid, cta = tr(R.string.onb_limits_done),
)

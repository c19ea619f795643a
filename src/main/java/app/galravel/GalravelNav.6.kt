package app.galravel

import androidx.compose.runtime.Composable
import app.galravel.feature.gate.GateScreen
import app.galravel.feature.winddown.WindScreen
import app.galravel.i18n.R
import app.galravel.i18n.numberWords
import app.galravel.i18n.operatorWord
import app.galravel.i18n.tr

@Composable
internal fun Gate(vm: GalravelViewModel, state: UiState) {
    // With a math challenge, numbers and operator are spelled out in state.lang; otherwise the
    // gate asks for the PIN.
    val q = state.math?.let {
        tr(R.string.gate_math, numberWords(it.a, state.lang), operatorWord(it.op, state.lang), numberWords(it.b, state.lang))
    } ?: tr(R.string.gate_pin_prompt)
    // Only "wrong" and "cooldown" show a message; null or any other value shows none. The 30 is
    // fixed here, not read from state.
    val msg = when (state.gateMessage) {
        "wrong" -> tr(R.string.gate_wrong)
        "cooldown" -> tr(R.string.gate_cooldown, 30)
        else -> null
    }
    GateScreen(
        title = tr(R.string.gate_title),
        question = q,
        message = msg,
        forgotHint = tr(R.string.gate_forgot),
        input = state.gateInput,
        onDigit = vm::gateDigit,
        onDelete = vm::gateDelete,
        onSubmit = vm::submitGate,
        onForgot = vm::openGate,
        onClose = vm::closeOverlay,
        continueLabel = tr(R.string.onb_limits_done),
    )
}

@Composable
internal fun Wind(vm: GalravelViewModel) {
    WindScreen(
        title = tr(R.string.kid_wind_title),
        tomorrow = tr(R.string.kid_wind_tomorrow),
        grownups = tr(R.string.kid_grownups),
        onGrownups = vm::openGate,
    )
}

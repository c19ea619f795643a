package app.galravel

import app.galravel.data.Net

/**
 * Проверка ввода родительского шлюза: если есть задачка [UiState.math], ввод уходит как ответ
 * на неё (нечисловой ввод считается как -1), иначе — как PIN.
 * Успех открывает родительскую зону, ошибка передаётся в [noteWrong].
 */
internal suspend fun GalravelViewModel.submitGate(state: UiState) {
    val r = if (state.math != null) {
        // Non-numeric input such as "12a" is sent as -1, so a request is still made.
        graph.repo.answerMath(state.math.challengeId, state.gateInput.toIntOrNull() ?: -1)
    } else {
        graph.repo.verifyPin(state.gateInput)
    }
    // noteWrong gets the wrong-attempt count from the state passed in.
    when (r) {
        is Net.Ok -> openParent()
        is Net.Err -> noteWrong(state.wrongs, r.status)
    }
}

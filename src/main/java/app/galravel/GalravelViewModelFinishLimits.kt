package app.galravel

import app.galravel.data.Net
import app.galravel.network.ProfileWrite
import kotlinx.coroutines.flow.update

/**
 * Завершить онбординг лимитов: сохранить имя, аватар, возраст, язык и дневной лимит в профиль,
 * потом загрузить список профилей и передать его в [routeProfiles].
 */
internal suspend fun GalravelViewModel.finishLimits(state: UiState) {
    // Index 0–3 picks 20, 45, 60 or 90 minutes; any other index, e.g. 7, falls back to 45.
    val dailyMinutes = listOf(20, 45, 60, 90).getOrElse(state.limitsIndex) { 45 }
    // Сперва сохраняем профиль, и только потом выбираем профиль по свежему списку.
    graph.repo.createProfile(
        ProfileWrite(
            name = state.kidName.ifBlank { "Малыш" },
            avatar = state.kidAvatar,
            birthYear = state.kidYear,
            contentLang = state.lang,
            dailyLimitMin = dailyMinutes,
        ),
    )
    // If fetching profiles fails, only error is set and no profile routing happens.
    when (val profiles = graph.repo.profiles()) {
        is Net.Ok -> routeProfiles(profiles.value.items)
        is Net.Err -> mutable.update { it.copy(error = profiles.message) }
    }
}

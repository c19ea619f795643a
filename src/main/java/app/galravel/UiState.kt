package app.galravel

import app.galravel.data.OfflineTitleEntity
import app.galravel.feature.parent.ParentSection
import app.galravel.network.AppReleaseDto
import app.galravel.network.DeviceDto
import app.galravel.network.HistoryItemDto
import app.galravel.network.HomeDto
import app.galravel.network.MathChallenge
import app.galravel.network.PlaybackDto
import app.galravel.network.ProfileDto
import app.galravel.network.SubscriptionDto
import app.galravel.network.TitleCardDto

/** Состояние экрана. */
data class UiState(
    val email: String = "", val code: String = "", val error: String? = null, val lang: String = "ru",
    val profiles: List<ProfileDto> = emptyList(),
    val profile: ProfileDto? = null,
    val home: HomeDto? = null,
    val title: TitleCardDto? = null,
    val askGrownUp: Boolean = false,
    val playback: PlaybackDto? = null,
    val ended: Boolean = false,
    val audio: String = "ru",
    val positionSec: Int = 0,
    val locked: Boolean = false,
    val math: MathChallenge? = null,
    val gateInput: String = "",
    val gateMessage: String? = null,
    val cooldownUntil: Long = 0,
    val wrongs: Int = 0,
    val limitDevices: List<DeviceDto> = emptyList(),
    val pending: String? = null,
    val linkCode: String = "",
    val subscription: SubscriptionDto? = null,
    val catalog: List<TitleCardDto> = emptyList(),
    val catalogTitle: TitleCardDto? = null,
    val offline: Boolean = false,
    val wifiDialog: Boolean = false,
    val wifiOnly: Boolean = true,
    val update: AppReleaseDto? = null,
    // Форма ребёнка.
    val kidName: String = "", val kidYear: Int = 2022, val kidAvatar: String = "fox",
    // Родительский контур.
    val pin: String = "",
    val limitsIndex: Int = 1,
    val parentSection: ParentSection = ParentSection.Home,
    val parentTouch: Long = 0L,
    val sounds: Boolean = false,
    val history: List<HistoryItemDto> = emptyList(),
    val parentDevices: List<DeviceDto> = emptyList(),
    // Скачанные на устройство тайтлы.
    val downloads: List<OfflineTitleEntity> = emptyList(),
    val favorite: Boolean = false,
    /** Панель управления плеером на экране. */
    val controlsVisible: Boolean = true,
)

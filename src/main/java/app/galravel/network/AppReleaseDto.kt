package app.galravel.network

import kotlinx.serialization.Serializable

/** Latest app release: version, APK location and its SHA-256 checksum. */
@Serializable
data class AppReleaseDto(
    val versionCode: Int = 1,
    val versionName: String = "0.1.0",
    val apkUrl: String = "",
    val sha256: String = "",
    val notes: String = "",
    val minSupported: Int = 1,
)

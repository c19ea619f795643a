/*
 * Serializable device payload that needs only an id; the other fields default to Android values
 * and the build's version name.
 */
package app.galravel.network

import app.galravel.BuildConfig
import kotlinx.serialization.Serializable

@Serializable
data class DeviceBody(val id: String, val platform: String = "android", val name: String = "Android", val appVersion: String = BuildConfig.VERSION_NAME)

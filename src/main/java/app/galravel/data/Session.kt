package app.galravel.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import app.galravel.network.TokenSnapshot
import java.util.UUID

/** Session credentials plus UI config. */
data class Session(
    val accessToken: String? = null,
    val refreshToken: String? = null,
    val deviceId: String = UUID.randomUUID().toString(),
    val profileId: String? = null,
    val gateToken: String? = null,
    val uiLang: String = "ru",
    val hasPin: Boolean = false,
    val entitlementActive: Boolean = true,
    val wifiOnly: Boolean = true,
    val quality: String = "480",
    /** The signed-in account email. */
    val email: String = "",
)

/**
 * Top-level delegate, so the process keeps one DataStore for the "galravel_session" file. DataStore
 * fails when two active instances use the same file name, so a second declaration of this name
 * must not be added.
 */
private val Context.sessionDataStore: DataStore<Preferences> by preferencesDataStore(name = "galravel_session")

/** Maps only the credential and device fields of the session into a [TokenSnapshot]. */
fun Session.toSnapshot(): TokenSnapshot = TokenSnapshot(
    accessToken = accessToken,
    refreshToken = refreshToken,
    deviceId = deviceId,
    profileId = profileId,
    gateToken = gateToken,
)

package app.galravel.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import app.galravel.network.TokenSnapshot
import app.galravel.network.galravelJson
import java.util.UUID
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.Serializable

/** Session credentials plus UI config. */
@Serializable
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
private val SESSION_KEY = stringPreferencesKey("session")

/**
 * [SessionStore] kept in [sessionDataStore] as one JSON value. snapshot() is synchronous, so the
 * session is read once at construction, held in memory and written back on every update.
 */
class DataStoreSessionStore(context: Context) : SessionStore {
    private val store = context.sessionDataStore
    private val current = AtomicReference(
        runBlocking { store.data.first()[SESSION_KEY] }?.let { galravelJson.decodeFromString(Session.serializer(), it) } ?: Session(),
    )

    init {
        // Stores the device id at once, so one made on a first start is kept from then on.
        runBlocking { update { it } }
    }

    override fun snapshot(): Session = current.get()

    override suspend fun update(block: (Session) -> Session) {
        // DataStore runs one edit at a time, so concurrent updates apply in turn and none is lost.
        store.edit { prefs ->
            val next = block(current.get())
            current.set(next)
            prefs[SESSION_KEY] = galravelJson.encodeToString(Session.serializer(), next)
        }
    }

    override suspend fun clearAuth() {
        update { it.copy(accessToken = null, refreshToken = null, profileId = null) }
    }
}

/** Maps only the credential and device fields of the session into a [TokenSnapshot]. */
fun Session.toSnapshot(): TokenSnapshot = TokenSnapshot(
    accessToken = accessToken,
    refreshToken = refreshToken,
    deviceId = deviceId,
    profileId = profileId,
    gateToken = gateToken,
)

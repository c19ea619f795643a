package app.galravel.data

/** Holds the current [Session]; implementations decide how it is kept. */
interface SessionStore {
    fun snapshot(): Session
    /**
     * Callers pass a transform of the current session, not a replacement value.
     */
    suspend fun update(block: (Session) -> Session)
    suspend fun clearAuth()
}

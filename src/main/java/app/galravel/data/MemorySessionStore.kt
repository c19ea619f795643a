/*
 * Holds the session in memory in an atomic reference, so reads and updates need no lock.
 */
package app.galravel.data

import java.util.concurrent.atomic.AtomicReference

class MemorySessionStore(initial: Session = Session()) : SessionStore {
    private val ref = AtomicReference(initial)
    override fun snapshot(): Session = ref.get()
    override suspend fun update(block: (Session) -> Session) {
        // updateAndGet may rerun block under contention, so block must have no side effects.
        ref.updateAndGet(block)
    }

    override suspend fun clearAuth() {
        update { it.copy(accessToken = null, refreshToken = null, profileId = null) }
    }
}

package app.galravel.data

/**
 * Ten minutes: 10 * 60 * 1000 = 600,000 ms.
 */
const val PARENT_IDLE_MS = 10 * 60 * 1000L

/** True once at least [limitMs] have passed since the last interaction. */
fun parentIdleExpired(lastInteractionMs: Long, nowMs: Long, limitMs: Long = PARENT_IDLE_MS): Boolean =
    nowMs - lastInteractionMs >= limitMs

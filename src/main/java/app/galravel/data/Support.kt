package app.galravel.data

import java.time.Instant

/**
 * Ten minutes: 10 * 60 * 1000 = 600,000 ms.
 */
const val PARENT_IDLE_MS = 10 * 60 * 1000L

/** True once at least [limitMs] have passed since the last interaction. */
fun parentIdleExpired(lastInteractionMs: Long, nowMs: Long, limitMs: Long = PARENT_IDLE_MS): Boolean =
    nowMs - lastInteractionMs >= limitMs

/** The current instant as an ISO-8601 UTC string, e.g. 2025-01-31T18:05:09.123Z. */
fun nowIso(): String = Instant.now().toString()

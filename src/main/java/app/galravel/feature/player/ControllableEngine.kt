/*
 * Keeps playback state purely in memory: each transport call rewrites the snapshot in the state
 * flow, and nothing is decoded. open sets phase, position and audio from the session, and release
 * restores defaults but keeps opened.
 */
package app.galravel.feature.player

import app.galravel.network.PlaybackDto
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** In-memory engine that only mirrors transport calls into its state. */
class ControllableEngine : PlaybackEngine {
    private val mutable = MutableStateFlow(EngineSnapshot())
    override val state: StateFlow<EngineSnapshot> = mutable

    /** The session last opened. */
    var opened: PlaybackDto? = null
        private set

    override fun open(session: PlaybackDto) {
        opened = session
        mutable.value = EngineSnapshot(PlayPhase.Playing, session.startPositionSec, session.preferredAudio)
    }

    override fun setAudio(lang: String) {
        mutable.value = mutable.value.copy(audio = lang)
    }

    override fun seekBy(deltaSec: Int) {
        // Clamped at zero: from 5 s, seekBy(-10) gives 0, not -5.
        mutable.value = mutable.value.copy(
            positionSec = (mutable.value.positionSec + deltaSec).coerceAtLeast(0),
        )
    }

    override fun toggle() {
        // Any phase other than Playing, including Ended, switches to Playing.
        val next = if (mutable.value.phase == PlayPhase.Playing) PlayPhase.Idle else PlayPhase.Playing
        mutable.value = mutable.value.copy(phase = next)
    }

    override fun complete() {
        mutable.value = mutable.value.copy(phase = PlayPhase.Ended)
    }

    override fun release() {
        mutable.value = EngineSnapshot()
    }
}

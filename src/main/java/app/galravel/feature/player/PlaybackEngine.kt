package app.galravel.feature.player

import app.galravel.network.PlaybackDto
import kotlinx.coroutines.flow.StateFlow

/**
 * Drives whatever actually decodes+presents the stream. Implemented by [Media3PlaybackEngine]
 * and the in-memory [ControllableEngine].
 */
interface PlaybackEngine {
    /** Observable snapshot the screen renders + drives transport from. */
    val state: StateFlow<EngineSnapshot>

    /** Load [session] (HLS url + key_token + preferred audio + resume offset) and start. */
    fun open(session: PlaybackDto)

    /** Switch to the audio track with [lang]. */
    fun setAudio(lang: String)

    /** Seek by [deltaSec] (negative = rewind). */
    fun seekBy(deltaSec: Int)

    /** Toggle play/pause. */
    fun toggle()

    /** Jump to the end. */
    fun complete()

    /** Release the underlying player. */
    fun release()
}

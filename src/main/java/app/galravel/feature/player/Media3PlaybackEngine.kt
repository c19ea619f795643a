package app.galravel.feature.player

import android.content.Context
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.ResolvingDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import app.galravel.network.PlaybackDto
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Real engine: one [ExoPlayer] driven by the playback-session handoff, resumed at
 * `start_position_sec`. The session `key_token` is threaded into key requests via a
 * [ResolvingDataSource]. Audio-track selection is data-driven: Media3's
 * [TrackSelectionParameters] carry the preferred language, and [setAudio] additionally issues a
 * live override against the current track set for an immediate switch. State is mirrored out
 * via a listener into the flow the screen observes.
 */
class Media3PlaybackEngine(context: Context) : PlaybackEngine {
    private val appContext = context.applicationContext
    private var trackSelector = DefaultTrackSelector(appContext)
    /**
     * The player uses this selector, so later parameter changes on it affect playback.
     */
    private var player = newPlayer()
    private var released = false
    private val mutable = MutableStateFlow(EngineSnapshot())
    override val state: StateFlow<EngineSnapshot> = mutable

    private var keyToken = ""

    private fun newPlayer(): ExoPlayer =
        ExoPlayer.Builder(appContext).setTrackSelector(trackSelector).build().also { it.addListener(listener()) }

    private fun listener() =
            object : Player.Listener {
                override fun onPlaybackStateChanged(state: Int) {
                    // Only the ended state is mirrored here; other states leave the snapshot
                    // unchanged.
                    if (state == Player.STATE_ENDED) mutable.value = mutable.value.copy(phase = PlayPhase.Ended)
                }

                override fun onIsPlayingChanged(isPlaying: Boolean) {
                    val phase =
                        when {
                            player.playbackState == Player.STATE_ENDED -> PlayPhase.Ended
                            isPlaying -> PlayPhase.Playing
                            else -> PlayPhase.Idle
                        }
                    // Position is whole seconds, truncated: 12,999 ms becomes 12.
                    mutable.value =
                        mutable.value.copy(
                            phase = phase,
                            positionSec = (player.currentPosition / 1000).toInt(),
                        )
                }
            }

    override fun open(session: PlaybackDto) {
        // A released ExoPlayer cannot be reused, so the next session gets a fresh player.
        if (released) {
            trackSelector = DefaultTrackSelector(appContext)
            player = newPlayer()
            released = false
        }
        // keyFactory reads keyToken on every key request, so the latest opened session's token is
        // used.
        keyToken = session.keyToken
        // Prefer the handoff audio language and cap the ladder height.
        trackSelector.parameters =
            trackSelector.buildUponParameters()
                .setPreferredAudioLanguage(session.preferredAudio)
                .setMaxVideoSize(Int.MAX_VALUE, session.maxHeight)
                .build()
        val source = HlsMediaSource.Factory(keyFactory()).createMediaSource(MediaItem.fromUri(session.hlsUrl))
        player.setMediaSource(source)
        // Resume offset in milliseconds: 90 s becomes 90,000 ms.
        player.seekTo(session.startPositionSec * 1000L)
        player.prepare()
        player.playWhenReady = true
        // Snapshot is built from the session values rather than read from the player.
        mutable.value = EngineSnapshot(PlayPhase.Playing, session.startPositionSec, session.preferredAudio)
    }

    override fun setAudio(lang: String) {
        trackSelector.parameters =
            trackSelector.buildUponParameters().setPreferredAudioLanguage(lang).build()
        // Live switch: override the matching audio group against the current track set.
        for (group in player.currentTracks.groups) {
            if (group.type != C.TRACK_TYPE_AUDIO) continue
            for (i in 0 until group.length) {
                // Each matching audio track replaces the audio override, so with several matches
                // the last one wins.
                if (group.getTrackFormat(i).language == lang) {
                    player.trackSelectionParameters =
                        player.trackSelectionParameters.buildUpon()
                            .setOverrideForType(TrackSelectionOverride(group.mediaTrackGroup, i))
                            .build()
                }
            }
        }
        mutable.value = mutable.value.copy(audio = lang, positionSec = (player.currentPosition / 1000).toInt())
    }

    override fun seekBy(deltaSec: Int) {
        // Clamped at zero so rewinding near the start lands on 0, not a negative position.
        player.seekTo((player.currentPosition + deltaSec * 1000L).coerceAtLeast(0))
        mutable.value = mutable.value.copy(positionSec = (player.currentPosition / 1000).toInt())
    }

    override fun toggle() {
        player.playWhenReady = !player.playWhenReady
    }

    override fun complete() {
        // duration is C.TIME_UNSET, a negative value, until known; the clamp then seeks to 0.
        player.seekTo(player.duration.coerceAtLeast(0))
    }

    override fun release() {
        // The state flow keeps its last value; the next open builds a new player.
        player.release()
        released = true
    }

    /** Appends the session key token as `t=` to key requests that don't carry one yet. */
    private fun keyFactory(): ResolvingDataSource.Factory {
        val upstream = DefaultHttpDataSource.Factory()
        return ResolvingDataSource.Factory(upstream) { spec ->
            val path = spec.uri.path.orEmpty()
            // Only key URIs get the token; an existing t parameter is never overwritten, and a
            // blank token adds nothing.
            if ("/v1/keys/" in path && keyToken.isNotBlank() && spec.uri.getQueryParameter("t") == null) {
                spec.buildUpon().setUri(spec.uri.buildUpon().appendQueryParameter("t", keyToken).build()).build()
            } else {
                spec
            }
        }
    }
}
